/*
 * Holds the control totals that close a batch and renders them as one fixed-width text line:
 * record code, variant, total amount in cents, sum of account numbers, number of posts, then ten
 * spaces. The amount and the account total are stored raw and formatted when the line is built.
 * The post count is formatted when it is set. Unset fields render as all zeros, and toString joins
 * the fields in a fixed order that write sends through ClieopUtils.writeln.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Niveau 3.Controletotalen
 *
 */
public class BatchSluitRecord {
    private static final String recordcode = "9990";
    private static final String variantcode = "A";
    
    private BigDecimal totaalBedrag;
    private BigInteger totaalRekeningNummers;
    private String aantalPosten;

    private static final String filler = StringUtils.repeat(" ", 10);
    
    public String getRecordcode() {
        return recordcode;
    }

    public String getVariantcode() {
        return variantcode;
    }

    public BigDecimal getTotaalBedrag() {
        return totaalBedrag;
    }

    private static final String defaultTotaalBedrag = StringUtils.repeat("0", 18);
    
    public String getTotaalBedragAsString() {
        if (totaalBedrag == null) {
            return defaultTotaalBedrag;
        } else {
            // Converts the amount to cents: 12.34 becomes 1234, then is padded to
            // 000000000000001234. toBigIntegerExact throws ArithmeticException if more than two
            // decimals remain, e.g. 1.005 shifts to 100.5.
            BigInteger bd = totaalBedrag.movePointRight(2).toBigIntegerExact();
            String s = bd.toString();
            s = StringUtils.leftPad(s, 18, '0');
            // Only the 18 rightmost digits are kept, so a longer value loses its leading digits
            // instead of widening the line.
            s = StringUtils.right(s, 18);
            return s;
        }
    }
    
    public void setTotaalBedrag(BigDecimal totaalBedrag) {
        this.totaalBedrag = totaalBedrag;
    }

    public String getTotaalRekeningNummers() {
        if (totaalRekeningNummers == null) {
            return StringUtils.repeat("0", 10);
        } else {
            String s = totaalRekeningNummers.toString();
            s = StringUtils.leftPad(s, 10, '0');
            // Same cut as the amount: only the 10 low-order digits of the account total are kept,
            // so 12345678901 becomes 2345678901.
            s = StringUtils.right(s, 10);
            return s;
        }
    }

    public void setTotaalRekeningNummers(BigInteger totaalRekeningNummers) {
        this.totaalRekeningNummers = totaalRekeningNummers;
    }

    public String getAantalPosten() {
        if (aantalPosten == null) {
            return StringUtils.repeat("0", 7);
        } else {
            return aantalPosten;
        }
    }

    public void setAantalPosten(Long aantalPosten) {
        // The count is converted once here by Btl91Utils.getLongAsString with the arguments 0, 0,
        // 9999999 and 7. The getter returns the stored string unchanged, so any change to these
        // limits belongs here.
        this.aantalPosten = Btl91Utils.getLongAsString(aantalPosten, 0L, 0L, 9999999L, 7);
    }

    public String getFiller() {
        return filler;
    }

    @Override
    public String toString() {
        // The order of these terms fixes the column layout; reordering them changes the record
        // that is written.
        String rec = getRecordcode()
                + getVariantcode()
                + getTotaalBedragAsString()
                + getTotaalRekeningNummers()
                + getAantalPosten()
                + getFiller();
        return rec;
    }

    /**
     * Write record to output stream
     * @param os
     * @throws IOException
     */
    public void write(OutputStream os) throws IOException {
        ClieopUtils.writeln(os, toString());
    }

}

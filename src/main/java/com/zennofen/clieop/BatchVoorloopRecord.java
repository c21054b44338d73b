/*
 * Builds the header line that opens each batch. It combines a constant record code, variant,
 * transaction group and currency with the payer account, batch sequence number and batch
 * identification set by the caller. Each getter produces its padded field, and toString joins them
 * in column order for write to emit through ClieopUtils.writeln. The account becomes ten zeros
 * when unset, while the sequence number is filled in lazily on first read.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Batch structuur Niveau 1.Voorloop
 *
 */
public class BatchVoorloopRecord {
    private static final String recordcode = "0010";
    private static final String variantcode = "B";
    private static final String transactiegroep = "00";
    private String rekeningnummerOpdrachtgever;
    private String batchvolgnummer;
    private static final String aanleveringsmuntsoort = "EUR";
    private String batchidentificatie;
    private static final String filler = StringUtils.repeat(" ", 10);

    public String getRecordcode() {
        return recordcode;
    }

    public String getVariantcode() {
        return variantcode;
    }

    public String getTransactiegroep() {
        return transactiegroep;
    }

    public String getRekeningnummerOpdrachtgever() {
        // Null gives ten zeros. Any other value goes through Btl91Utils.rightPad with 10, so
        // padding a supplied account is left to that helper.
        if (rekeningnummerOpdrachtgever == null) {
            return "0000000000";
        } else {
            return Btl91Utils.rightPad(rekeningnummerOpdrachtgever, 10);
        }
    }

    public void setRekeningnummerOpdrachtgever(String rekeningnummerOpdrachtgever) {
        this.rekeningnummerOpdrachtgever = rekeningnummerOpdrachtgever;
    }

    public String getBatchvolgnummer() {
        // An unset number is replaced on first read by whatever setBatchvolgnummer(null) stores,
        // so calling this getter changes the record.
        if (batchvolgnummer == null) {
            setBatchvolgnummer(null);
        }
        return Btl91Utils.rightPad(batchvolgnummer, 4);
    }

    public void setBatchvolgnummer(Long batchvolgnummer) {
        // The stored value is the string Btl91Utils.getLongAsString returns for the arguments 1,
        // 1, 9999 and 4. ClieopExporter passes a counter that starts at 1 for each file.
        this.batchvolgnummer = Btl91Utils.getLongAsString(batchvolgnummer, 1L, 1L, 9999L, 4);
    }

    public String getAanleveringsmuntsoort() {
        return aanleveringsmuntsoort;
    }

    public String getBatchidentificatie() {
        // Unlike the account getter, this has no null check: a null identification is passed
        // straight to rightPad.
        return Btl91Utils.rightPad(batchidentificatie, 16);
    }

    public void setBatchidentificatie(String batchidentificatie) {
        this.batchidentificatie = batchidentificatie;
    }

    public String getFiller() {
        return filler;
    }

    @Override
    public String toString() {
        // Concatenation order fixes the column positions in the written line.
        String rec = getRecordcode()
                + getVariantcode()
                + getTransactiegroep()
                + getRekeningnummerOpdrachtgever()
                + getBatchvolgnummer()
                + getAanleveringsmuntsoort()
                + getBatchidentificatie()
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

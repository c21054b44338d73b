/*
 * Builds the file header line from a constant record code, variant and file name, plus the
 * creation date, sender identification, file identification and duplicate code. The getters pad
 * each field through Btl91Utils.rightPad, and toString joins the fields in column order. write
 * emits the result through ClieopUtils.writeln. The date is stored as the string
 * ClieopUtils.setDate returns, and it is filled in lazily on first read if never supplied.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Niveau 0.Bestand voorloop record
 *
 */
public class BestandsVoorloopRecord {
    private static final String recordcode = "0001";
    private static final String variantcode = "A";
    private String aanmaakdatumbestand;
    private static final String bestandsNaam = "CLIEOP03";
    /**
     * The sender identification and duplicate code keep these defaults unless a caller overwrites
     * them; their getters pad to 5 and 1.
     */
    private String inzenderIdentificatie = "ZENNOFEN";
    private String bestandsIdentificatie;
    private String duplicaatCode = "1";
    private static final String filler = StringUtils.repeat(" ", 21);

    public String getRecordcode() {
        return recordcode;
    }

    public String getVariantcode() {
        return variantcode;
    }

    public String getAanmaakdatumbestand() {
        if (aanmaakdatumbestand == null) {
            // When no date was set, the field takes the result of setDate(null). Reading the
            // header therefore changes it, and later reads return that same stored value.
            setAanmaakdatumbestand(null);
        }
        return Btl91Utils.rightPad(aanmaakdatumbestand, 6);
    }

    public void setAanmaakdatumbestand(Date aanmaakdatumbestand) {
        this.aanmaakdatumbestand = ClieopUtils.setDate(aanmaakdatumbestand);
    }

    public String getBestandsNaam() {
        return bestandsNaam;
    }

    public String getInzenderIdentificatie() {
        return Btl91Utils.rightPad(inzenderIdentificatie, 5);
    }

    public void setInzenderIdentificatie(
            String inzenderIdentificatie) {
        this.inzenderIdentificatie = inzenderIdentificatie;
    }

    public String getBestandsIdentificatie() {
        // ClieopExporter stores the value from its SeqNrProvider here and also uses this padded
        // value in the exported file name.
        return Btl91Utils.rightPad(bestandsIdentificatie, 4);
    }

    public void setBestandsIdentificatie(String bestandsIdentificatie) {
        this.bestandsIdentificatie = bestandsIdentificatie;
    }

    public String getDuplicaatCode() {
        return Btl91Utils.rightPad(duplicaatCode, 1);
    }

    public void setDuplicaatCode(String duplicaatCode) {
        this.duplicaatCode = duplicaatCode;
    }

    public String getFiller() {
        return filler;
    }

    @Override
    public String toString() {
        // The order of these terms is the column order of the header line.
        String rec = getRecordcode()
                + getVariantcode()
                + getAanmaakdatumbestand()
                + getBestandsNaam()
                + getInzenderIdentificatie()
                + getBestandsIdentificatie()
                + getDuplicaatCode()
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

package com.zennofen.clieop;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Niveau 0.Bestand sluit record
 *
 */
public class BestandsSluitRecord {

    /**
     * Fixed file closing record: code 9999, variant A and 45 spaces, 50 characters like the other
     * records.
     */
    private static final String sluitRecord = "9999" + "A" + StringUtils.repeat(" ", 45);

    @Override
    public String toString() {
        return sluitRecord;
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

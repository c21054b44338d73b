/*
 * Top-level container of an export: a file header, a list of batches and a closing record, written
 * in that order to an output stream. toString renders the same bytes into memory and decodes them
 * as US-ASCII, so any byte outside ASCII turns into the replacement character. Every part starts
 * as a fresh instance, so a file with no batches still yields a header line and a closing line.
 */
package com.zennofen.clieop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bestand structuur Niveau 0.
 *
 */
public class ClieopFile {
    private static Logger log = LoggerFactory.getLogger(ClieopFile.class);

    // Bestandvoorloop record
    private BestandsVoorloopRecord bestandsVoorloopRecord = new BestandsVoorloopRecord();

    // Bestandreeks
    private List<ClieopBatch> batches = new ArrayList<>();

    // Bestandsluit record
    private BestandsSluitRecord bestandsSluitRecord = new BestandsSluitRecord();

    public BestandsVoorloopRecord getBestandsVoorloopRecord() {
        return bestandsVoorloopRecord;
    }

    public void setBestandsVoorloopRecord(BestandsVoorloopRecord bestandsVoorloopRecord) {
        this.bestandsVoorloopRecord = bestandsVoorloopRecord;
    }

    public List<ClieopBatch> getBatches() {
        return batches;
    }

    public void setBatches(List<ClieopBatch> batches) {
        this.batches = batches;
    }

    public BestandsSluitRecord getBestandsSluitRecord() {
        return bestandsSluitRecord;
    }

    public void setBestandsSluitRecord(BestandsSluitRecord bestandsSluitRecord) {
        this.bestandsSluitRecord = bestandsSluitRecord;
    }

    /**
     * Write file to output stream
     * @param os
     * @throws IOException
     */
    public void write(OutputStream os) throws IOException {
        // The header comes first, then the batches in list order, then the closing record; the
        // exporter adds batches in batch-number order.
        getBestandsVoorloopRecord().write(os);

        for (ClieopBatch batch: getBatches()) {
            batch.write(os);
        }

        getBestandsSluitRecord().write(os);
    }

    @Override
    public String toString() {
        // Declared outside try so that finally can reach it.
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            this.write(bos);
            bos.flush();
            // US-ASCII is a standard charset, so an IOException here comes from write, not from
            // decoding.
            String s = bos.toString("US-ASCII");
            return s;
        } catch (IOException e) {
            // On any I/O error the method returns an empty string rather than throwing, so callers
            // cannot tell a failure from empty content.
            log.error("Error while converting Clieop batch to String", e);
            return "";
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}

/*
 * Groups the records of one batch and writes them in a fixed order: batch header,
 * fixed-description records, principal record, each post, then the closing totals record. Every
 * part starts as a new empty instance or list, so a batch written without setup still produces a
 * header, a principal record and a closing record. Setters replace whole parts, while the getters
 * return the live lists, which ClieopExporter appends posts to directly.
 */
package com.zennofen.clieop;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch structuur Niveau 1.
 *
 */
public class ClieopBatch {

    private BatchVoorloopRecord batchVoorloopRecord = new BatchVoorloopRecord();
    private List<VastOmschrijvingRecord> vasteOmschrijvingRecords = new ArrayList<>();
    private OpdrachtgeverRecord opdrachtgeverRecord = new OpdrachtgeverRecord();
    private List<Post> posten = new ArrayList<>();
    private BatchSluitRecord batchSluitRecord = new BatchSluitRecord();

    public BatchVoorloopRecord getBatchVoorloopRecord() {
        return batchVoorloopRecord;
    }

    public void setBatchVoorloopRecord(BatchVoorloopRecord batchVoorloopRecord) {
        this.batchVoorloopRecord = batchVoorloopRecord;
    }

    public List<VastOmschrijvingRecord> getVasteOmschrijvingRecords() {
        return vasteOmschrijvingRecords;
    }

    public void setVasteOmschrijvingRecords(
            List<VastOmschrijvingRecord> vasteOmschrijvingRecords) {
        this.vasteOmschrijvingRecords = vasteOmschrijvingRecords;
    }

    public OpdrachtgeverRecord getOpdrachtgeverRecord() {
        return opdrachtgeverRecord;
    }

    public void setOpdrachtgeverRecord(OpdrachtgeverRecord opdrachtgeverRecord) {
        this.opdrachtgeverRecord = opdrachtgeverRecord;
    }

    public List<Post> getPosten() {
        return posten;
    }

    public void setPosten(List<Post> posten) {
        this.posten = posten;
    }

    public BatchSluitRecord getBatchSluitRecord() {
        return batchSluitRecord;
    }

    public void setBatchSluitRecord(BatchSluitRecord batchSluitRecord) {
        this.batchSluitRecord = batchSluitRecord;
    }

    /**
     * Write batch to output stream
     * @param os Output stream
     * @throws IOException I/O Exception
     */
    public void write(OutputStream os) throws IOException {
        // The header goes first and the closing record last. The exporter fills the closing totals
        // from the same posts before write is called.
        getBatchVoorloopRecord().write(os);

        // Fixed descriptions, if present, come before the principal record; ClieopExporter never
        // adds any, so this list stays empty on that path.
        for (VastOmschrijvingRecord r: getVasteOmschrijvingRecords()) {
            r.write(os);
        }

        getOpdrachtgeverRecord().write(os);

        // Posts are written in list order, which is the order in which the exporter added them.
        for (Post p: getPosten()) {
            p.write(os);
        }

        getBatchSluitRecord().write(os);
    }
}

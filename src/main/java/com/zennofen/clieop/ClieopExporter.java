/*
 * Turns a credit transfer batch from the domain model into one CLIEOP file, then into byte content
 * with a file name. SepaCtiExporter filters, groups and sorts the transactions. Each group is then
 * cut into chunks of at most maxBatchSize, and each chunk becomes a ClieopBatch with its own
 * header, one post per transaction and closing totals. A file sequence number is drawn from
 * SeqNrProvider once per non-empty export and becomes the file identification in the header.
 */
package com.zennofen.clieop;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ExportedFile;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.pain_001_001_03.SepaCtiExporter;
import com.zennofen.sepa.pain_001_001_03.SepaCtiGroupKey;
import com.zennofen.util.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API for exporting transactions from internal domain model to CLIEOP format
 *
 */
public class ClieopExporter {
    /**
     * This is queried once per call that finds transactions, so each non-empty export consumes one
     * value.
     */
    private final SeqNrProvider seqNrProvider;

    private int seqNr;

    /**
     * Passed on to SepaCtiExporter.groupAndSortTransactionsInternal together with the limit;
     * transactions that do not end up in the grouped map appear in no record or total.
     */
    private final Predicate<CreditTransferInitiation> filter;

    private static final Logger log = LoggerFactory.getLogger(ClieopExporter.class);

    public ClieopExporter(Predicate<CreditTransferInitiation> filter, SeqNrProvider seqNrProvider) {
        this.filter = filter;
        this.seqNrProvider = seqNrProvider;
    }

    /**
     * Takes the last 10 characters of the IBAN as the account number, e.g. NL00BANK0123456789
     * gives 0123456789. A null IBAN gives null, and a shorter string is returned whole.
     */
    private String getAccountNumber(String iban) {
        return StringUtils.right(iban, 10);
    }

    private BigInteger getAccountNumberAsBigInteger(String iban) {
        try {
            // A blank value trims to null and yields zero. All zeros strip to an empty string,
            // which BigInteger rejects, and the catch returns zero. Letters in the last 10
            // characters are also swallowed as zero, so such an account adds nothing to the
            // control total.
            String bban = StringUtils.trimToNull(StringUtils.right(iban, 10));
            bban = StringUtils.stripStart(bban, "0");
            if (bban == null) {
                return new BigInteger("0");
            }
            return new BigInteger(bban);
        } catch (Exception e) {
            return BigInteger.ZERO;
        }
    }

    /**
     * Converts CLIEOP export results to files, named after the
     * message id of the batch and the file identification
     *
     * @param ddb      credit transfer batch providing the message id
     * @param docs     CLIEOP export results
     * @return List of exported files, one per export result
     * @throws IOException In case of export failure on ByteArrayOutputStream
     */
    public List<ExportedFile> exportResultToExportedFileList(CreditTransferBatch ddb, List<ExportResult<ClieopFile>> docs) throws IOException {

        // Each result's ClieopFile is rendered completely into memory. The name is the batch
        // message id, a hyphen and the file identification as the header getter returns it.
        List<ExportedFile> exportedFiles = new ArrayList<>();

        for (ExportResult<ClieopFile> r : docs) {
            ClieopFile b = r.document;
            ExportedFile file = new ExportedFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            b.write(bos);
            bos.close();
            file.setContent(bos.toByteArray());
            file.setName(ddb.getMsgId() + "-" + b.getBestandsVoorloopRecord().getBestandsIdentificatie());
            exportedFiles.add(file);
        }

        return exportedFiles;
    }

    public List<ExportedFile> exportCreditTransferBatchToFile(CreditTransferBatch ddb, Integer limit) throws IOException {
        // limit is only passed through to the grouping step.
        List<ExportResult<ClieopFile>> docs = this.exportCreditTransferBatch(ddb, limit);
        return exportResultToExportedFileList(ddb, docs);
    }

    /**
     * Exports with at most 100000 transactions per CLIEOP batch
     */
    public List<ExportResult<ClieopFile>> exportCreditTransferBatch(CreditTransferBatch batch, Integer limit) {
        // Uses 100000 as the chunk size; limit is passed on unchanged.
        return exportCreditTransferBatch(batch, limit, 100000);
    }

    /**
     *
     * @param maxBatchSize
     *            Maximum number of transactions per CLIEOP enclosure
     */
    public List<ExportResult<ClieopFile>> exportCreditTransferBatch(CreditTransferBatch batch, Integer limit, int maxBatchSize) {
        List<ExportResult<ClieopFile>> results = new ArrayList<>();

        // 1. Flatten
        // 2. Sort
        // 3. Group
        // 4. Split
        SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupedTransactions
            = SepaCtiExporter.groupAndSortTransactionsInternal(batch, limit, this.filter, null);
        // No entry passed the filter: no file, and no sequence number drawn.
        if (groupedTransactions.isEmpty()) {
            return results;
        }

        // Batch numbers run from 1 across all groups and chunks of this file, not per group.
        long batchNr = 1;
        ClieopFile clieopFile = new ClieopFile();
        BestandsVoorloopRecord vlpRec = clieopFile.getBestandsVoorloopRecord();
        // The creation date comes from the batch's creation timestamp, converted by DateUtils.
        vlpRec.setAanmaakdatumbestand(DateUtils.localDateTimeToDate(batch.getCreDtTm()));
        // The provider returns a String that is stored raw and padded only when the header is
        // rendered.
        vlpRec.setBestandsIdentificatie(seqNrProvider.getSeqNr());
        BigDecimal totaalBedragFile = new BigDecimal(0);
        int nbOfTxs = 0;
        // Groups are visited in the sorted map's key order, so batch numbers follow that order.
        for (SepaCtiGroupKey s : groupedTransactions.keySet()) {
            List<CreditTransferInitiation> list = groupedTransactions.get(s);

            // Process iteratively
            for (int first = 0; first < list.size(); first += maxBatchSize) {
                int last = Math.min(first + maxBatchSize, list.size());

                // The payer account, execution date and payer name for the whole batch come from
                // the chunk's first transaction only.
                CreditTransferInitiation groupTx = list.get(first);

                // Dit IS de batch
                ClieopBatch clieopBatch = new ClieopBatch();
                BatchVoorloopRecord batchVlpRec = clieopBatch.getBatchVoorloopRecord();
                batchVlpRec.setBatchvolgnummer(batchNr++);
                batchVlpRec.setRekeningnummerOpdrachtgever(getAccountNumber(groupTx.getDbtrAcct_Id_IBAN_UsingBatch()));

                OpdrachtgeverRecord opdrGeverRec = clieopBatch.getOpdrachtgeverRecord();
                // The execution date becomes a Date at midnight in the JVM's default time zone.
                opdrGeverRec.setGewensteVerwerkingsDatum(Date.from(groupTx.getReqdExctnDt().atStartOfDay(ZoneId.systemDefault()).toInstant()));
                opdrGeverRec.setNaamOpdrachtgever(groupTx.getDbtr_Nm_UsingBatch());

                // This is reset for each chunk, so at most one truncation warning is logged per
                // batch.
                boolean descTruncated = false;

                //
                // BATCH CONTROL TOTALS
                //
                BigDecimal totaalBedrag = new BigDecimal(0);
                BigInteger totaalRekeningNummers = new BigInteger("0");

                //
                // APPEND POSTEN
                //
                for (int i = first; i < last; i++) {
                    CreditTransferInitiation tx = list.get(i);

                    Post p = new Post();

                    // Counts across all chunks and groups, giving the number of posts in the file.
                    nbOfTxs++;

                    TransactieRecord txRec = p.getTransactieRecord();
                    txRec.setBedrag(tx.getInstdAmt());

                    // The last 10 characters of the IBAN are preferred; if they are blank or null,
                    // the plain account number field is used instead.
                    String cdtrAcct = getAccountNumber(tx.getCdtrAcct_Id_IBAN());
                    if (StringUtils.isBlank(cdtrAcct)) {
                        cdtrAcct = tx.getCdtrAccountNumber();
                    }

                    // Both this debtor account and the creditor account feed the account total
                    // below for every post, so a shared payer account is counted once per
                    // transaction.
                    String dbtrAcct = getAccountNumber(tx.getDbtrAcct_Id_IBAN_UsingBatch());
                    if (StringUtils.isBlank(dbtrAcct)) {
                        dbtrAcct = tx.getDbtrAccountNumber();
                    }

                    txRec.setRekeningnummerBegunstigde(cdtrAcct);
                    txRec.setRekeningnummerBetaler(dbtrAcct);

                    // First determine transaction type
                    String transactiesoort = "0005";

                    if (tx.getCtgyPurp() != null) {
                        switch (tx.getCtgyPurp()) {
                        case SALA:
                            transactiesoort = "0008";
                            break;
                        default:
                            transactiesoort = "0005";
                            break;
                        }
                    }
                    txRec.setTransactiesoort(transactiesoort);

                    //
                    // BUILD POST RECORDS
                    //

                    String desc = tx.getRmtInfUstrd();

                    // Split the description into at most 4 records of 32 characters
                    int cnt = 0;

                    // The do-while always writes at least one description record, even when the
                    // description is null or empty. For example, 100 characters give records of
                    // 32, 32, 32 and 4, while 140 characters give four records of 32 and leave 12
                    // characters over.
                    do {
                        String subDescr = StringUtils.left(desc, 32);
                        desc = StringUtils.substring(desc, 32);
                        OmschrijvingRecord orec = new OmschrijvingRecord();
                        orec.setOmschrijving(subDescr);
                        p.getOmschrijvingRecords().add(orec);
                        cnt++;
                    } while (StringUtils.isNotEmpty(desc) && cnt < 4);

                    // desc still holds the text that did not fit into four records; that text is
                    // logged but left out of the file.
                    if (!descTruncated && StringUtils.isNotEmpty(desc)) {
                        descTruncated = true;
                        log.warn("Description has been truncated (only logged once per batch), text not in transaction: " + desc);
                    }

                    //
                    // CALCULATE CONTROL TOTALS
                    //

                    totaalBedrag = totaalBedrag.add(tx.getInstdAmt());

                    // Strip prefix if > 10 digits
                    totaalRekeningNummers = totaalRekeningNummers
                            .add(getAccountNumberAsBigInteger(cdtrAcct))
                            .add(getAccountNumberAsBigInteger(dbtrAcct));

                    clieopBatch.getPosten().add(p);
                }

                //
                // BATCH CONTROL TOTALS
                //
                BatchSluitRecord batchSluitRecord = clieopBatch.getBatchSluitRecord();
                // The post count is the chunk size, e.g. last 6 minus first 3 gives 3, which
                // matches the posts just added.
                batchSluitRecord.setAantalPosten((long) (last - first));
                // BatchSluitRecord renders this in cents, so a transaction amount with more than
                // two decimals makes rendering throw.
                batchSluitRecord.setTotaalBedrag(totaalBedrag);
                batchSluitRecord.setTotaalRekeningNummers(totaalRekeningNummers);

                //
                // ADD BATCH
                //
                totaalBedragFile = totaalBedragFile.add(totaalBedrag);
                clieopFile.getBatches().add(clieopBatch);
            }
        }

        // One result for the whole file. ctrlSum is the sum of all batch totals and nbOfTxs
        // counts every post in the file.
        ExportResult<ClieopFile> result = new ExportResult<>();
        result.ctrlSum = totaalBedragFile;
        result.nbOfTxs = nbOfTxs;
        result.document = clieopFile;
        results.add(result);

        return results;
    }

    public int getSeqNr() {
        return seqNr;
    }

    public void setSeqNr(int seqNr) {
        this.seqNr = seqNr;
    }
}

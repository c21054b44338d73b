/*
 * Turns a credit transfer batch into BTL91 payment files. exportCreditTransferBatch groups and
 * sorts the transactions through the SEPA exporter's grouping and splits each group into chunks of
 * at most 9999. For each chunk it builds a header record from the chunk's first transaction, one
 * four-part payment record per transaction, and then totals and closing records. The two
 * conversion methods then serialize each resulting batch into file content. The payment number in
 * opdrachtnummer is shared instance state: it is reset for every chunk and advanced once for each
 * payment record that is built successfully.
 */
package com.zennofen.btl91;

import com.google.common.base.Predicate;
import com.zennofen.clieop.SeqNrProvider;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.pain_001_001_03.SepaCtiExporter;
import com.zennofen.sepa.pain_001_001_03.SepaCtiGroupKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Btl91Exporter {

    /**
     * May be null, in which case no extra account information is looked up and no lookup can
     * reject a transaction.
     */
    private final Btl91Amender btl91Amender;

    private final Predicate<CreditTransferInitiation> filter;

    /**
     * Locale used to render country names in Dutch, for example Locale("", "DE") displays as
     * "Duitsland".
     */
    private Locale nlLoc = new Locale("nl", "NL");

    /**
     * Running payment number within the chunk being built, shared by every getBetaalRecord call on
     * this instance.
     */
    private Long opdrachtnummer = 1L;

    private final SeqNrProvider seqNrProvider;

    /**
     * Rejected transactions are reported to the "TXERR" logger instead of failing the whole
     * export.
     */
    private Logger txErrLog = LoggerFactory.getLogger("TXERR");

    public Btl91Exporter(Predicate<CreditTransferInitiation> filter, Btl91Amender btl91Enricher, SeqNrProvider seqNrProvider) {
        this.filter = filter;
        this.btl91Amender = btl91Enricher;
        this.seqNrProvider = seqNrProvider;
    }

    // Convert ExportResult to list of ExportedFile
    public List<ExportedFile> exportResultToExportedFileList(CreditTransferBatch ctb, List<ExportResult<Btl91Batch>> docs)
            throws IOException {
        List<ExportedFile> exportedFiles = new ArrayList<ExportedFile>();

        for (ExportResult<Btl91Batch> r : docs) {
            Btl91Batch b = r.document;

            ExportedFile file = new ExportedFile();

            // Write file to stream
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole batch is serialized into memory, so the file content is complete before it
            // is attached.
            b.write(bos);
            bos.close();

            file.setContent(bos.toByteArray());
            // The payment information id is used as the file name without an extension.
            file.setName(b.getPmtInfId());

            exportedFiles.add(file);
        }

        return exportedFiles;
    }

    // Convert ExportResult to list of ExportedSepaXmlFile
    public List<ExportedSepaXmlFile> exportResultToSepaXML(CreditTransferBatch ctb, List<ExportResult<Btl91Batch>> docs) throws IOException {
        List<ExportedSepaXmlFile> exportedFiles = new ArrayList<ExportedSepaXmlFile>();
        Integer i = 1;
        for (ExportResult<Btl91Batch> r : docs) {
            Btl91Batch b = r.document;

            ExportedSepaXmlFile file = new ExportedSepaXmlFile();

            // Write file to stream
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            b.write(bos);
            bos.close();

            file.setContent(bos.toByteArray());
            // Unlike the plain file list, the name gets a ".txt" suffix, and each file carries the
            // currency, count and control sum of its chunk.
            file.setName(b.getPmtInfId() + ".txt");
            file.setCurrency(r.currency);
            file.setNbOfTxs(r.nbOfTxs);
            file.setCtrlSum(r.ctrlSum);

            exportedFiles.add(file);
            i++;
        }

        return exportedFiles;
    }

    public List<ExportedSepaXmlFile> exportCreditTransferBatchToSepaFile(CreditTransferBatch ddb, Integer limit) throws IOException {
        List<ExportResult<Btl91Batch>> docs = exportCreditTransferBatch(ddb, limit);

        return exportResultToSepaXML(ddb, docs);
    }

    public List<ExportResult<Btl91Batch>> exportCreditTransferBatch(CreditTransferBatch batch, Integer limit) {

        List<ExportResult<Btl91Batch>> results = new ArrayList<>();

        // The transactions are grouped and sorted the same way as in the SEPA export, with the
        // same limit and filter, so each map entry is one group of transactions.
        SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupedTransactions = SepaCtiExporter.groupAndSortTransactionsInternal(batch, limit, filter, s -> null);

        // Numbers every chunk across all groups, not per group, so each file gets its own id.
        int groupId = 1;

        for (Map.Entry<SepaCtiGroupKey, List<CreditTransferInitiation>> s : groupedTransactions.entrySet()) {

            List<CreditTransferInitiation> list = s.getValue();

            int first = 0;
            // per 9999 transactions
            while (first < list.size()) {

                // Chunk bounds, for example 20000 transactions give the ranges [0,9999),
                // [9999,19998) and [19998,20000): three files.
                int last = Math.min(first + 9999, list.size());

                Btl91Batch btl91Batch = new Btl91Batch();
                // The header record comes from the chunk's first transaction. A failed account
                // lookup here is not caught and ends the whole export.
                getVoorloopRecord(btl91Batch, batch, list.get(first));
                // The reset must come before the loop so that payment numbers restart at 1 in
                // every file.
                opdrachtnummer = 1L;

                String groupIdStr = String.format("%05d", groupId);
                // For example, msgId "MSG1" and groupId 7 give "MSG1-BTL91-00007". If the id is
                // longer than 35 characters, the leading characters of msgId are cut so that the
                // group number survives.
                String pmtInfId = StringUtils.right(batch.getMsgId() + "-BTL91-" + groupIdStr, 35);
                btl91Batch.setPmtInfId(pmtInfId);
                groupId++;

                Currency batchCurr = null;
                BigDecimal ctrlSum = new BigDecimal("0.00");

                for (int i = first; i < last; i++) {

                    CreditTransferInitiation tx = list.get(i);

                    // The id is stamped on the transaction even if its record is rejected below.
                    tx.setPmtInfId(pmtInfId);

                    try {
                        BetaalRecord betaalRecord = getBetaalRecord(tx);
                        btl91Batch.addBetaalRecord(betaalRecord);

                        // The amount is added only after the record was accepted, so rejected
                        // transactions do not count toward ctrlSum.
                        ctrlSum = ctrlSum.add(tx.getInstdAmt());

                        if (batchCurr == null) {
                            batchCurr = tx.getInstdAmt_Ccy();
                        } else {
                            // The first accepted transaction sets the currency, and any later
                            // mismatch switches it to XXX for good. For example, EUR, EUR, USD
                            // gives XXX.
                            if ((batchCurr != Currency.XXX) && (batchCurr != tx.getInstdAmt_Ccy())) {
                                batchCurr = Currency.XXX;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // A transaction is rejected when the amender has no information for it or
                        // reports a different BIC. It is skipped and the chunk goes on. Because
                        // the exception comes before the increment, payment numbers stay gapless.
                        txErrLog.error("Cannot add transaction from batch " + batch.getMsgId() + " with EndToEndId: " + tx.getEndToEndId() + " (" + e.getMessage() + ")");
                    }
                }

                btl91Batch.setTotaalRecords(btl91Batch.computeTotaalRecords());
                btl91Batch.setSluitRecord(btl91Batch.computeSluitRecord());

                ExportResult<Btl91Batch> result = new ExportResult<>();

                // Counts only the records that were added. For example, 3 transactions with one
                // rejected give 2.
                result.nbOfTxs = btl91Batch.getBetaalRecords().size();
                result.document = btl91Batch;
                result.currency = batchCurr;
                result.ctrlSum = ctrlSum;
                result.isSepa = false;

                results.add(result);

                first += 9999;
            }
        }

        return results;
    }

    private BetaalRecord getBetaalRecord(CreditTransferInitiation tx) {
        BetaalRecord btlRec = new BetaalRecord();

        // All four parts get the same payment number. The increment inside getBetaalRecord1
        // changes only its own parameter, not this field.
        getBetaalRecord1(btlRec.getBetaalRecord1(), opdrachtnummer, tx);
        getBetaalRecord2(btlRec.getBetaalRecord2(), opdrachtnummer, tx);
        getBetaalRecord3(btlRec.getBetaalRecord3(), opdrachtnummer, tx);
        getBetaalRecord4(btlRec.getBetaalRecord4(), opdrachtnummer, tx);

        // Increase opdrachtnummer
        opdrachtnummer++;

        return btlRec;
    }

    /**
     * Fills the debtor part: account, currencies, amount and requested execution date.
     */
    private void getBetaalRecord1(BetaalRecord1 btlRec1, Long opdrachtnummer, CreditTransferInitiation tx) {
        btlRec1.setOpdrachtnummer(opdrachtnummer++);

        // Debtor account is in IBAN format
        String dbtrIban = tx.getDbtrAcct_Id_IBAN_UsingBatch();

        // Only domestic NL accounts can be transformed by bankaccountnumber
        DomesticBankAccount dba = AccountDef.toDomesticBankAccount(dbtrIban);
        if (null != dba) {
            if (dba.getCountry() == CountryCode.NL) {
                btlRec1.setRekeningnummerOpdrachtgever(dba.getBankAccountNumber());
            }
        }

        btlRec1.setMuntsoortRekeningnummer(tx.getBatch().getAcct_Ccy().name());
        btlRec1.setAanleveringsmuntsoort(tx.getInstdAmt_Ccy().name());
        btlRec1.setOpdrachtbedrag(tx.getInstdAmt());

        // The requested execution date is taken at midnight in the JVM's default time zone.
        btlRec1.setGewensteVerwerkingsdatum(Date.from(tx.getReqdExctnDt().atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private void getBetaalRecord2(BetaalRecord2 btlRec2, Long opdrachtnummer, CreditTransferInitiation tx) {
        btlRec2.setOpdrachtnummer(opdrachtnummer);
        btlRec2.setRekeningnummerBegunstigde(tx.getCdtrAcct_Id_IBAN());
        btlRec2.setNaamBegunstigde(tx.getCdtr_Nm());
        btlRec2.setAdresBegunstigde(tx.getCdtrStreet());
        btlRec2.setWoonplaatsBegunstigde(tx.getCdtrCity());

        CountryCode country = tx.getCdtr_PstlAdr_Ctry();
        if (country == null) {
            try {
                // Without a postal country, the first two IBAN characters are tried as the
                // country, for example "NL91..." gives NL. A null or short IBAN, or an unknown
                // code, leaves the country null.
                country = CountryCode.valueOf(tx.getCdtrAcct_Id_IBAN().substring(0, 2));
            } catch (Exception e) {
                // Account number not filled in or country not available
            }
        }

        if (country != null) {
            btlRec2.setLandcodeBegunstigde(country.name());

            Locale locale = new Locale("", country.name());
            btlRec2.setLandnaamBegunstigde(locale.getDisplayCountry(nlLoc));
        }

        // Additional info retrieval
        if (btl91Amender != null) {
            // Amender data replaces the creditor address and country fields set above. A missing
            // entry rejects the transaction.
            Btl91AmendInfo info = this.btl91Amender.getInfo(tx.getCdtrAcct_Id_IBAN());
            if (info == null) {
                throw new IllegalArgumentException("Cannot find additional information for account " + tx.getCdtrAcct_Id_IBAN());
            } else {
                btlRec2.setAdresBegunstigde(info.getStreet());
                btlRec2.setWoonplaatsBegunstigde(info.getCity());
                btlRec2.setLandcodeBegunstigde(info.getCountry());
                btlRec2.setLandnaamBegunstigde(info.getCountryName());
            }
        }

    }

    private void getBetaalRecord3(BetaalRecord3 btlRec3, Long opdrachtnummer, CreditTransferInitiation tx) {
        btlRec3.setOpdrachtnummer(opdrachtnummer);
        btlRec3.setSwiftAdresBankBegunstigde(tx.getCdtrAgt_FinInstnId_BIC());

        // Set country code and name
        CountryCode country = null;
        try {
            // Characters 4 to 6 of a BIC are its country code, for example "ABCDNL2A" gives "NL".
            // A bad or short BIC leaves the country unset.
            country = CountryCode.valueOf(btlRec3.getSwiftAdresBankBegunstigde().substring(4, 6));
        } catch (Exception e) {
        }

        if (country != null) {
            Locale locale = new Locale("", country.name());
            btlRec3.setLandcodeBankBegunstigde(country.name());
            btlRec3.setLandnaamBankBegunstigde(locale.getDisplayCountry(nlLoc));
        }

        if (btl91Amender != null) {
            Btl91AmendInfo info = this.btl91Amender.getInfo(tx.getCdtrAcct_Id_IBAN());
            if (info == null) {
                throw new IllegalArgumentException("Cannot find additional information for account " + tx.getCdtrAcct_Id_IBAN());
            } else {
                // The BIC from the transaction is kept so that it can be compared with the one the
                // amender supplies. Any difference rejects the transaction.
                String bic = btlRec3.getSwiftAdresBankBegunstigde();

                btlRec3.setSwiftAdresBankBegunstigde(info.getBic());
                if (!bic.equals(btlRec3.getSwiftAdresBankBegunstigde())) {
                    throw new IllegalArgumentException("Expected BIC number " + tx.getCdtrAgt_FinInstnId_BIC() + " for account " + tx.getCdtrAcct_Id_IBAN() + " but amender provided "
                            + btlRec3.getSwiftAdresBankBegunstigde().trim());
                }

                // The bank name and city come only from the amender, and the bank country code it
                // supplies overrides the one derived from the BIC.
                btlRec3.setNaamBankBegunstigde(info.getBankName());
                btlRec3.setWoonplaatsBankBegunstigde(info.getBankCity());
                btlRec3.setLandcodeBankBegunstigde(info.getBankCountry());
            }
        }

    }

    private void getBetaalRecord4(BetaalRecord4 btlRec4, Long opdrachtnummer, CreditTransferInitiation tx) {

        btlRec4.setOpdrachtnummer(opdrachtnummer);

        // A null remittance becomes "". The text is split into four 35-character lines, anything
        // past 140 characters is dropped, and lines past the end of the text become empty.
        String desc = StringUtils.defaultString(tx.getRmtInfUstrd());
        btlRec4.setRedenVanBetaling1(StringUtils.substring(desc, 0, 35));
        btlRec4.setRedenVanBetaling2(StringUtils.substring(desc, 35, 70));
        btlRec4.setRedenVanBetaling3(StringUtils.substring(desc, 70, 105));
        btlRec4.setRedenVanBetaling4(StringUtils.substring(desc, 105, 140));
    }

    /**
     * Fills the header record of the batch in place from the debtor data of one transaction.
     */
    private VoorloopRecord getVoorloopRecord(Btl91Batch btl91Batch, CreditTransferBatch batch, CreditTransferInitiation tx) {
        VoorloopRecord vlpRec = btl91Batch.getVoorloopRecord();

        if (tx.getDbtrAgt_FinInstnId_BIC_UsingBatch() != null) {
            // Only the first four characters of the debtor BIC are stored, which is its bank code.
            vlpRec.setDeviezenBank(tx.getDbtrAgt_FinInstnId_BIC_UsingBatch().substring(0, 4));
        }

        vlpRec.setAanmaakdatumbestand(new Date());
        // Each chunk draws a new batch number from the provider, so building N chunks consumes N
        // sequence numbers.
        vlpRec.setBatchnummer(seqNrProvider.getSeqNr());

        vlpRec.setNaamOpdrachtgever(tx.getDbtr_Nm_UsingBatch());

        // Include address fields
        vlpRec.setAdresOpdrachtgever(tx.getDbtrStreet_UsingBatch());

        // Gives "postcode city", postcode only, city only, or null when both are missing, for
        // example "1234 AB" and "Amsterdam" give "1234 AB Amsterdam".
        String pcAndCity = tx.getDbtrPostalCode_UsingBatch();
        if (pcAndCity != null) {
            if (tx.getDbtrCity_UsingBatch() != null) {
                pcAndCity = pcAndCity + " " + tx.getDbtrCity_UsingBatch();
            }
        } else {
            pcAndCity = tx.getDbtrCity_UsingBatch();
        }
        vlpRec.setPostcodeEnWoonplaatsOpdrachtgever(pcAndCity);

        // Set country code and name
        CountryCode country = tx.getDbtr_PstlAdr_Ctry_UsingBatch();
        if (country == null) {
            try {
                // Like the creditor country, the country falls back to the IBAN prefix. Only its
                // Dutch display name goes into the header.
                country = CountryCode.valueOf(tx.getDbtrAcct_Id_IBAN_UsingBatch().substring(0, 2));
            } catch (Exception e) {
            }
        }

        if (country != null) {
            Locale locale = new Locale("", country.name());
            vlpRec.setLandnaamOpdrachtgever(locale.getDisplayCountry(nlLoc));
        }

        vlpRec.setGewensteUitvoeringsdatum(Date.from(tx.getReqdExctnDt().atStartOfDay(ZoneId.systemDefault()).toInstant()));

        // Additional info retrieval
        if (btl91Amender != null) {
            // With an amender, the debtor address comes from its data instead. The
            // postcode-and-city field then holds the amender city only, and a missing entry throws
            // out of exportCreditTransferBatch.
            Btl91AmendInfo info = this.btl91Amender.getInfo(tx.getDbtrAcct_Id_IBAN_UsingBatch());
            if (info == null) {
                throw new IllegalArgumentException("Cannot find additional information for account " + tx.getDbtrAcct_Id_IBAN_UsingBatch());
            } else {
                vlpRec.setAdresOpdrachtgever(info.getStreet());
                vlpRec.setPostcodeEnWoonplaatsOpdrachtgever(info.getCity());
                vlpRec.setLandnaamOpdrachtgever(info.getCountryName());
            }
        }

        return vlpRec;
    }

}

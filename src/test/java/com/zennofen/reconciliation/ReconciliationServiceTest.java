/*
 * Before each test, boots the full application on a temporary folder and stores one own account
 * and one exported credit transfer batch. The batch holds two transfers: E2E-1 for 12.30 and E2E-2
 * for 7.25. Tests build camt.053 statements in versions 02 and 08, plus an MT940 statement, for
 * those same transfers. They run these through the parsers and the store helper, which mirrors the
 * view's import, and check that a statement is stored only once and reconciles the batch. Other
 * tests set statuses by hand and check the resulting batch status, the rescheduling and the
 * per-status statistics. reloadBatch clears the session and cache so each check reads the
 * database.
 */
package com.zennofen.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Injector;
import com.google.inject.persist.UnitOfWork;
import com.zennofen.App;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.BankStatementEntryDao;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.mt940.MT940Parser;
import com.zennofen.service.ReportingService;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import jakarta.persistence.EntityManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bank statements of an exported credit transfer batch, imported and reconciled through the
 * program's own services on a new database (the steps below the licence check of the view).
 */
class ReconciliationServiceTest {

    /**
     * The own IBAN, used by the stored account, by the camt Acct element and by the MT940 :25:
     * line.
     */
    static final String OWN = "NL91ABNA0417164300";

    @TempDir
    Path home;

    Injector injector;
    ReconciliationService service;
    /**
     * The batch stored in boot; its id is used to read it back fresh after each change.
     */
    CreditTransferBatch batch;

    @BeforeEach
    void boot() throws Exception {
        File dir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        App app = new App(new ErrorMessageHandlerConsole());
        app.boot(dir, new File(dir, "preferences"));
        injector = app.getInjector();
        service = injector.getInstance(ReconciliationService.class);

        OwnBankAccountDao obaDao = injector.getInstance(OwnBankAccountDao.class);
        OwnBankAccount oba = obaDao.newInstance();
        oba.setIban(OWN);
        oba.setName("Own B.V.");
        obaDao.persist(oba);
        CreditTransferBatchDao batchDao = injector.getInstance(CreditTransferBatchDao.class);
        CreditTransferInitiationDao ctiDao = injector.getInstance(CreditTransferInitiationDao.class);
        batch = batchDao.newInstance();
        batch.copyOwnBankAccount(oba);
        // The batch starts as EXPORTED; assertReconciled later expects RECONCILED.
        batch.setStatus(BatchStatus.EXPORTED);
        // End-to-end id, creditor IBAN and amount for each transfer; camt repeats the same triples
        // so each statement entry lines up with one transfer.
        String[][] txs = { { "E2E-1", "DE89370400440532013000", "12.30" }, { "E2E-2", "NL20INGB0001234567", "7.25" } };
        for (String[] t : txs) {
            CreditTransferInitiation cti = ctiDao.newInstance();
            cti.setEndToEndId(t[0]);
            cti.setCdtrAcct_Id_IBAN(t[1]);
            cti.setCdtr_Nm("Peer");
            cti.setInstdAmt(new BigDecimal(t[2]));
            cti.setInstdAmt_Ccy("EUR");
            batch.addCreditTransferInitiation(cti);
        }
        batchDao.persist(batch);
    }

    @AfterEach
    void stop() {
        injector.getInstance(Initializer.class).stop();
    }

    /** The view's import: entries of known statements are skipped, the rest stored and reconciled. */
    List<BankStatementEntry> store(List<BankStatementEntry> entries) throws Exception {
        List<OwnBankAccount> own = injector.getInstance(OwnBankAccountDao.class).findAll();
        Set<String> skip = service.getExistingStmtIds(entries, own);
        List<BankStatementEntry> imported = new ArrayList<>();
        service.persist(entries, imported, new ArrayList<>(), own, skip);
        service.reconcile(imported);
        return imported;
    }

    CreditTransferBatch reloadBatch() {
        // Ending the unit of work and evicting the shared cache makes find load the batch and its
        // transfers from the database, not return the objects changed in this test.
        injector.getInstance(UnitOfWork.class).end();
        injector.getInstance(EntityManager.class).getEntityManagerFactory().getCache().evictAll();
        return injector.getInstance(CreditTransferBatchDao.class).find(batch.getId());
    }

    /** The transaction E2E-1 (12.30). */
    List<CreditTransferInitiation> first() {
        // Filters the in-memory batch from boot, so the transfers passed on are the original
        // instances, not reloaded ones.
        return batch.getEntries().stream().filter(tx -> "E2E-1".equals(tx.getEndToEndId())).collect(Collectors.toList());
    }

    void assertReconciled() {
        CreditTransferBatch read = reloadBatch();
        assertEquals(BatchStatus.RECONCILED, read.getStatus());
        // Every transfer must be OK, not just the batch status.
        read.getEntries().forEach(tx -> assertEquals(ReconciliationStatus.OK, tx.getReconciliationStatus()));
    }

    /** A statement of the batch's two transfers; party is the creditor element, if any. */
    static byte[] camt(String version, String party) {
        // The version sets both the namespace suffix and the statement id, so "02" and "08"
        // produce the two distinct statements STMT-02 and STMT-08. Each entry is a debit booked on
        // 2024-05-08 carrying the transfer's end-to-end id and creditor IBAN. The party text goes
        // before CdtrAcct inside RltdPties, so an empty party leaves only the account.
        StringBuilder ntries = new StringBuilder();
        for (String[] t : new String[][] { { "E2E-1", "DE89370400440532013000", "12.30" }, { "E2E-2", "NL20INGB0001234567", "7.25" } }) {
            ntries.append("<Ntry><Amt Ccy=\"EUR\">").append(t[2]).append("</Amt><CdtDbtInd>DBIT</CdtDbtInd>")
                    .append("<BookgDt><Dt>2024-05-08</Dt></BookgDt><NtryDtls><TxDtls><Refs><EndToEndId>").append(t[0])
                    .append("</EndToEndId></Refs><RltdPties>").append(party).append("<CdtrAcct><Id><IBAN>").append(t[1])
                    .append("</IBAN></Id></CdtrAcct></RltdPties></TxDtls></NtryDtls></Ntry>");
        }
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.053.001."
                + version + "\"><BkToCstmrStmt><GrpHdr><MsgId>M1</MsgId></GrpHdr><Stmt><Id>STMT-" + version
                + "</Id><Acct><Id><IBAN>" + OWN + "</IBAN></Id></Acct>" + ntries + "</Stmt></BkToCstmrStmt></Document>")
                .getBytes(StandardCharsets.UTF_8);
    }

    static List<BankStatementEntry> camt08(byte[] xml) throws Exception {
        // Fully qualified because each version has its own class named Camt053Importer.
        com.zennofen.sepa.camt_053_001_08.Camt053Importer importer = new com.zennofen.sepa.camt_053_001_08.Camt053Importer();
        return importer.getBankStatementEntries(importer.fromInputStream(new ByteArrayInputStream(xml)).getValue());
    }

    @Test
    void camt053Version02And08ImportOnceAndReconcileTheBatch() throws Exception {
        com.zennofen.sepa.camt_053_001_02.Camt053Importer v02 = new com.zennofen.sepa.camt_053_001_02.Camt053Importer();
        byte[] xml = camt("02", "<Cdtr><Nm>Peer</Nm></Cdtr>");
        // The first import of STMT-02 stores both entries.
        assertEquals(2, store(v02.getBankStatementEntries(v02.fromInputStream(new ByteArrayInputStream(xml)).getValue())).size());
        assertReconciled();
        // The same bytes again: STMT-02 is already stored, so nothing is imported.
        assertEquals(0, store(v02.getBankStatementEntries(v02.fromInputStream(new ByteArrayInputStream(xml)).getValue())).size());

        xml = camt("08", "<Cdtr><Pty><Nm>Peer</Nm></Pty></Cdtr>");
        // STMT-08 is a new statement id, so its two entries are stored although they repeat the
        // same transfers, giving 2 + 2 = 4 entries in total.
        assertEquals(2, store(camt08(xml)).size());
        assertEquals(0, store(camt08(xml)).size());
        assertEquals(4, injector.getInstance(BankStatementEntryDao.class).countAll());
    }

    @Test
    void camt053Version08ReadsAnEntryWithoutCreditorParty() throws Exception {
        // An empty party leaves no Cdtr element, yet each entry still yields the creditor IBAN.
        List<BankStatementEntry> entries = camt08(camt("08", ""));
        assertEquals(List.of("DE89370400440532013000", "NL20INGB0001234567"),
                entries.stream().map(BankStatementEntry::getPeerIbanOrAcct).collect(Collectors.toList()));
    }

    @Test
    void camt053ReturnWithoutReasonIsImported() throws Exception {
        // a return without a reason element aborted the statement before (both versions)
        String rtrInf = "</RltdPties><RtrInf><AddtlInf>Account closed</AddtlInf></RtrInf>";
        // Inserts an RtrInf holding only AddtlInf right after RltdPties in each entry; both
        // versions must still read both entries.
        byte[] xml = new String(camt("02", ""), StandardCharsets.UTF_8).replace("</RltdPties>", rtrInf)
                .getBytes(StandardCharsets.UTF_8);
        com.zennofen.sepa.camt_053_001_02.Camt053Importer v02 = new com.zennofen.sepa.camt_053_001_02.Camt053Importer();
        assertEquals(2, v02.getBankStatementEntries(v02.fromInputStream(new ByteArrayInputStream(xml)).getValue()).size());
        xml = new String(camt("08", ""), StandardCharsets.UTF_8).replace("</RltdPties>", rtrInf).getBytes(StandardCharsets.UTF_8);
        assertEquals(2, camt08(xml).size());
    }

    /**
     * The caller fills in the :25: account line. The two :61: lines are debits of 12,30 and 7,25
     * booked 2024-05-08, so the opening 100,00 minus 12,30 minus 7,25 gives the 80,45 closing
     * balance. Each :86: line carries the end-to-end id and the counterparty IBAN.
     */
    static final String MT940 = ":940:\n:20:STMT1\n:25:%s\n:28C:00001\n:60F:C240507EUR100,00\n"
            + ":61:2405080508D12,30NTRFEREF\n:86:/EREF/E2E-1/CNTP/DE89370400440532013000\n"
            + ":61:2405080508D7,25NTRFEREF\n:86:/EREF/E2E-2/CNTP/NL20INGB0001234567\n:62F:C240508EUR80,45\n-\n";

    List<BankStatementEntry> parseMt940(String accountLine) throws Exception {
        MT940Parser parser = injector.getInstance(MT940Parser.class);
        parser.setReader(new LineNumberReader(new StringReader(String.format(MT940, accountLine))));
        // The statement id is given by hand; the test with an account number instead of an IBAN
        // expects it prefixed with the own IBAN.
        parser.setStmtId("statement.sta");
        parser.parse();
        return parser.getBankStatementEntries();
    }

    @Test
    void mt940ImportsOnceAndReconcilesTheBatch() throws Exception {
        // Here the :25: line is the IBAN followed by the currency.
        assertEquals(2, store(parseMt940(OWN + "EUR")).size());
        assertReconciled();
        assertEquals(0, store(parseMt940(OWN + "EUR")).size());
    }

    @Test
    void mt940AccountLineWithoutIbanFindsTheOwnAccount() throws Exception {
        // Only the trailing account number of OWN is given, yet every entry must resolve to OWN
        // and get the statement id OWN + "/statement.sta".
        List<BankStatementEntry> entries = parseMt940("417164300");
        assertEquals(List.of(OWN, OWN), entries.stream().map(BankStatementEntry::getOwnIban).collect(Collectors.toList()));
        assertEquals(OWN + "/statement.sta", entries.get(0).getStmt_Id());
        assertEquals(2, store(entries).size());
    }

    @Test
    void statementListShowsTheEntriesOfItsDateRange() throws Exception {
        // Here the :25: line is the bare IBAN without a currency.
        store(parseMt940(OWN));
        BankStatementEntryDao dao = injector.getInstance(BankStatementEntryDao.class);
        // Both entries are booked 2024-05-08, so a range with both ends on that day finds them and
        // a range starting the next day finds none.
        assertEquals(2, dao.getRange(LocalDate.of(2024, 5, 8), LocalDate.of(2024, 5, 8)).getList().size());
        assertEquals(0, dao.getRange(LocalDate.of(2024, 5, 9), LocalDate.of(2024, 6, 1)).getList().size());
    }

    @Test
    void statusSetByHandDecidesTheBatchStatus() {
        // force true sets REVERSED on E2E-1 only; with one reversed and one unreconciled transfer,
        // the batch becomes PARTIALLY_RECONCILED.
        service.setReconciliationStatus(first(), ReconciliationStatus.REVERSED, true);
        assertEquals(BatchStatus.PARTIALLY_RECONCILED, reloadBatch().getStatus());
        // without force only transactions still "not reconciled" change
        service.setReconciliationStatus(new ArrayList<>(reloadBatch().getEntries()), ReconciliationStatus.OK, false);
        Map<ReconciliationStatus, Long> counts = reloadBatch().getEntries().stream()
                .collect(Collectors.groupingBy(CreditTransferInitiation::getReconciliationStatus, Collectors.counting()));
        assertEquals(Map.of(ReconciliationStatus.REVERSED, 1L, ReconciliationStatus.OK, 1L), counts);
    }

    @Test
    void reversedTransactionsAreRescheduledAsANewBatch() {
        service.setReconciliationStatus(first(), ReconciliationStatus.REVERSED, true);
        // reschedule copies the reversed transfers into a new batch, so the result counts 1 batch
        // and 1 transaction.
        ReconciliationService.RescheduleResult<CreditTransferBatch> result = service.reschedule(reloadBatch());
        assertEquals(1, result.nrBatches);
        assertEquals(1, result.nrTransactions);
        // The original keeps its status; the copy is a DRAFT whose single transfer starts at NONE.
        assertEquals(BatchStatus.PARTIALLY_RECONCILED, reloadBatch().getStatus());
        List<CreditTransferBatch> batches = injector.getInstance(CreditTransferBatchDao.class).findAll();
        assertEquals(2, batches.size());
        // The copy is the batch whose id differs from the one stored in boot.
        CreditTransferBatch copy = batches.stream().filter(b -> !b.getId().equals(batch.getId())).findFirst().get();
        assertEquals(BatchStatus.DRAFT, copy.getStatus());
        assertEquals(1, copy.getEntries().size());
        assertEquals(ReconciliationStatus.NONE, copy.getEntries().iterator().next().getReconciliationStatus());
    }

    @Test
    void statisticsCountAndSumPerStatus() {
        service.setReconciliationStatus(first(), ReconciliationStatus.OK, true);
        Map<ReconciliationStatus, String> stats = injector.getInstance(ReportingService.class)
                .getReconciliationStatusStats(reloadBatch()).stream()
                .collect(Collectors.toMap(s -> s.reconciliationStatus, s -> s.count + " " + s.totalAmount.stripTrailingZeros()));
        assertEquals(Map.of(ReconciliationStatus.OK, "1 12.3", ReconciliationStatus.NONE, "1 7.25"), stats);
    }
}

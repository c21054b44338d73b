/*
 * Boots one application with its database for the whole class and registers a single own bank
 * account that every test batch copies. Each test writes or loads a file, turns it into
 * transactions through BatchImport, and reads the batch back from the database to check amounts,
 * names, IBANs and dates. Fixed formats go through importFile with a null profile. CSV and Excel
 * go through a stored import profile. Formats that Demo refuses are parsed with
 * readCreditTransfers or readDirectDebits and saved with store, which skips the check in
 * importFile. Batches are never deleted, so each test makes its own and only inspects those.
 */
package com.zennofen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.App;
import com.zennofen.controller.Controller;
import com.zennofen.controller.Initializer;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiationImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.importer.ImportFileType;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Imports files of every format into batches of a Demo installation, as the Import button does
 * after its dialog. The formats that Demo refuses are read and stored below the product check.
 */
class BatchImportTest {

    static {
        // keep derby.log out of the project folder (unless the build already chose a place)
        if (System.getProperty("derby.stream.error.file") == null) {
            // The static initializer runs when the class loads, so the property is set before
            // @BeforeAll boots the database.
            System.setProperty("derby.stream.error.file", "target/derby.log");
        }
    }

    /**
     * This is the IBAN of the own account; CSV rows are expected to take it as their debtor
     * account through the batch.
     */
    private static final String OWN_IBAN = "NL91ABNA0417164300";

    @TempDir
    static Path home;

    private static App app;
    private static Controller controller;
    private static OwnBankAccount ownAccount;
    private final BatchImport batchImport = new BatchImport(controller);

    @BeforeAll
    static void boot() throws Exception {
        File appDataDir = home.resolve("zennofen").toFile();
        app = new App(new ErrorMessageHandlerConsole());
        app.boot(appDataDir, new File(appDataDir, "preferences"));
        controller = app.getInjector().getInstance(Controller.class);
        ownAccount = controller.getOwnBankAccountDao().newInstance();
        ownAccount.setIban(OWN_IBAN);
        ownAccount.setName("ACME BV");
        // The account must be persisted before the batch helpers copy it into new batches.
        controller.getOwnBankAccountDao().persist(ownAccount);
    }

    @AfterAll
    static void stop() {
        app.getInjector().getInstance(Initializer.class).stop();
    }

    @Test
    void csvAndExcelThroughImportProfiles() throws Exception {
        CreditTransferInitiationImportProfile ctProfile = new CreditTransferInitiationImportProfile();
        ctProfile.setImportProfileName("bank csv");
        ctProfile.setSeparator(";");
        ctProfile.setDecimalSeparator(",");
        ctProfile.setDateFormat("dd-MM-yyyy");
        ctProfile.setCdtr_Nm("Name");
        ctProfile.setCdtrAcct_Id_IBAN("IBAN");
        ctProfile.setInstdAmt("Amount");
        ctProfile.setRmtInfUstrd("Text");
        controller.getCreditTransferInitiationImportProfileDao().persist(ctProfile);
        // The profile maps header names to fields, reads ";" columns and "," decimals, so "12,34"
        // must become 12.34.
        File csv = write("ct.csv", "Name;IBAN;Amount;Text\nPeer GmbH;DE89370400440532013000;12,34;Invoice 1\n"
                + "Jan Jansen;NL02ABNA0123456789;5,00;Invoice 2\n");
        CreditTransferBatch ct = ctBatch();
        assertEquals(2, batchImport.importFile(ImportFileType.CSV, csv, ctProfile, ct));
        List<CreditTransferInitiation> txs = stored(ct);
        // stored sorts by amount, so 5.00 comes before 12.34 and index 1 is the Peer GmbH row.
        assertTx(txs.get(0), "5.00", "Jan Jansen", "NL02ABNA0123456789");
        assertTx(txs.get(1), "12.34", "Peer GmbH", "DE89370400440532013000");
        assertEquals("Invoice 1", txs.get(1).getRmtInfUstrd());
        assertEquals(OWN_IBAN, txs.get(1).getDbtrAcct_Id_IBAN_UsingBatch());

        DirectDebitInitiationImportProfile ddProfile = new DirectDebitInitiationImportProfile();
        ddProfile.setImportProfileName("bank excel");
        ddProfile.setSeparator(";");
        ddProfile.setDecimalSeparator(",");
        ddProfile.setDateFormat("dd-MM-yyyy");
        ddProfile.setDbtr_Nm("Name");
        ddProfile.setDbtrAcct_Id_IBAN("IBAN");
        ddProfile.setInstdAmt("Amount");
        ddProfile.setMndtId("Mandate");
        controller.getDirectDebitInitiationImportProfileDao().persist(ddProfile);
        DirectDebitBatch dd = ddBatch();
        // A Double amount becomes a numeric cell, so 25.5 needs no decimal separator and is
        // checked as 25.50.
        assertEquals(1, batchImport.importFile(ImportFileType.EXCEL, excel("dd.xlsx", 25.5), ddProfile, dd));
        DirectDebitInitiation ddi = stored(dd).get(0);
        assertDdi(ddi, "25.50", "Max Muster", "DE89370400440532013000");
        assertEquals("M-1", ddi.getMndtId());

        // a row with a cell that cannot be read names its line, and nothing is stored
        assertThrows(Exception.class, () -> batchImport.importFile(ImportFileType.EXCEL, excel("bad.xlsx", "abc"), ddProfile, dd));
        // The data row is sheet row index 1 and is reported as 2; only the one transaction from
        // dd.xlsx remains.
        assertEquals(2, batchImport.errorRow);
        assertEquals(1, stored(dd).size());

        // a mandate id that a formula computes is read as the sheet shows it
        assertEquals(1, batchImport.importFile(ImportFileType.EXCEL, excel("formula.xlsx", 7.0, "1000+23"), ddProfile, dd));
        assertEquals("1023", stored(dd).get(0).getMndtId());
    }

    @Test
    void painFilesBecomeTransactionsOfTheBatch() throws Exception {
        File pain001 = write("ct.xml", """
                <?xml version="1.0" encoding="UTF-8"?>
                <Document xmlns="urn:iso:std:iso:20022:tech:xsd:pain.001.001.03"><CstmrCdtTrfInitn>
                <GrpHdr><MsgId>MSG-1</MsgId><CreDtTm>2024-01-15T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>
                <InitgPty><Nm>ACME BV</Nm></InitgPty></GrpHdr>
                <PmtInf><PmtInfId>PMT-1</PmtInfId><PmtMtd>TRF</PmtMtd><ReqdExctnDt>2024-01-16</ReqdExctnDt>
                <Dbtr><Nm>ACME BV</Nm></Dbtr><DbtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></DbtrAcct>
                <DbtrAgt><FinInstnId><BIC>ABNANL2A</BIC></FinInstnId></DbtrAgt>
                <CdtTrfTxInf><PmtId><EndToEndId>E2E-1</EndToEndId></PmtId><Amt><InstdAmt Ccy="EUR">12.34</InstdAmt></Amt>
                <Cdtr><Nm>Peer GmbH</Nm></Cdtr><CdtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></CdtrAcct>
                <RmtInf><Ustrd>Invoice 1</Ustrd></RmtInf></CdtTrfTxInf></PmtInf></CstmrCdtTrfInitn></Document>
                """);
        CreditTransferBatch ct = ctBatch();
        // readCreditTransfers parses the file and store saves the result, leaving out importFile
        // and its Demo check.
        assertEquals(1, batchImport.store(ImportFileType.ISO20022,
                batchImport.readCreditTransfers(ImportFileType.ISO20022, pain001, null), ct));
        CreditTransferInitiation cti = stored(ct).get(0);
        assertTx(cti, "12.34", "Peer GmbH", "DE89370400440532013000");
        assertEquals("E2E-1", cti.getEndToEndId());
        // The ReqdExctnDt of the payment information, not the creation date of the group header,
        // becomes the execution date.
        assertEquals(LocalDate.of(2024, 1, 16), cti.getReqdExctnDt());

        // the same file into a new, unsaved batch: it is stored with the own bank account of the
        // file, and as the end-to-end id is taken the transaction gets a new one
        CreditTransferBatch again = controller.getCreditTransferBatchDao().newInstance();
        assertEquals(1, batchImport.store(ImportFileType.ISO20022,
                batchImport.readCreditTransfers(ImportFileType.ISO20022, pain001, null), again));
        // newIds is the flag that store raises when it had to replace taken end-to-end ids.
        assertTrue(batchImport.newIds);
        assertEquals(OWN_IBAN, again.getAcct_Id_IBAN());
        assertTrue(again.getDescription().startsWith("ISO20022: "), again.getDescription());
        assertTrue(stored(again).get(0).getEndToEndId().startsWith(again.getMsgId()));

        // pain.008.001.08: the .02 importer finds nothing, the .08 one reads it
        File pain008 = write("dd.xml", """
                <?xml version="1.0" encoding="UTF-8"?>
                <Document xmlns="urn:iso:std:iso:20022:tech:xsd:pain.008.001.08"><CstmrDrctDbtInitn>
                <GrpHdr><MsgId>MSG-2</MsgId><CreDtTm>2024-01-15T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs>
                <InitgPty><Nm>ACME BV</Nm></InitgPty></GrpHdr>
                <PmtInf><PmtInfId>PMT-2</PmtInfId><PmtMtd>DD</PmtMtd><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl>
                <LclInstrm><Cd>CORE</Cd></LclInstrm><SeqTp>RCUR</SeqTp></PmtTpInf><ReqdColltnDt>2024-01-20</ReqdColltnDt>
                <Cdtr><Nm>ACME BV</Nm></Cdtr><CdtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></CdtrAcct>
                <CdtrAgt><FinInstnId><BICFI>ABNANL2A</BICFI></FinInstnId></CdtrAgt>
                <DrctDbtTxInf><PmtId><EndToEndId>E2E-2</EndToEndId></PmtId><InstdAmt Ccy="EUR">25.00</InstdAmt>
                <DrctDbtTx><MndtRltdInf><MndtId>MANDATE-1</MndtId><DtOfSgntr>2023-01-01</DtOfSgntr></MndtRltdInf></DrctDbtTx>
                <DbtrAgt><FinInstnId><BICFI>COBADEFFXXX</BICFI></FinInstnId></DbtrAgt><Dbtr><Nm>Max Muster</Nm></Dbtr>
                <DbtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></DbtrAcct></DrctDbtTxInf></PmtInf>
                </CstmrDrctDbtInitn></Document>
                """);
        DirectDebitBatch dd = ddBatch();
        assertEquals(1, batchImport.store(ImportFileType.ISO20022,
                batchImport.readDirectDebits(ImportFileType.ISO20022, pain008, null), dd));
        DirectDebitInitiation ddi = stored(dd).get(0);
        assertDdi(ddi, "25.00", "Max Muster", "DE89370400440532013000");
        assertEquals("MANDATE-1", ddi.getMndtId());
        assertEquals(LocalDate.of(2024, 1, 20), ddi.getReqdColltnDt());
    }

    @Test
    void painFileWithProprietaryServiceLevelAndReferredDocumentIsImported() throws Exception {
        // a service level without code and a structured remittance without creditor reference
        // each aborted the import before
        File pain001 = write("ct-prtry.xml", """
                <?xml version="1.0" encoding="UTF-8"?>
                <Document xmlns="urn:iso:std:iso:20022:tech:xsd:pain.001.001.03"><CstmrCdtTrfInitn>
                <GrpHdr><MsgId>MSG-3</MsgId><CreDtTm>2024-01-15T10:00:00</CreDtTm><NbOfTxs>1</NbOfTxs></GrpHdr>
                <PmtInf><PmtInfId>PMT-3</PmtInfId><PmtMtd>TRF</PmtMtd><PmtTpInf><SvcLvl><Prtry>BANK</Prtry></SvcLvl></PmtTpInf>
                <ReqdExctnDt>2024-01-16</ReqdExctnDt><Dbtr><Nm>ACME BV</Nm></Dbtr>
                <DbtrAcct><Id><IBAN>NL91ABNA0417164300</IBAN></Id></DbtrAcct>
                <CdtTrfTxInf><PmtId><EndToEndId>E2E-3</EndToEndId></PmtId><Amt><InstdAmt Ccy="EUR">12.34</InstdAmt></Amt>
                <Cdtr><Nm>Peer GmbH</Nm></Cdtr><CdtrAcct><Id><IBAN>DE89370400440532013000</IBAN></Id></CdtrAcct>
                <RmtInf><Strd><RfrdDocInf><Nb>INV-3</Nb></RfrdDocInf></Strd></RmtInf></CdtTrfTxInf></PmtInf>
                </CstmrCdtTrfInitn></Document>
                """);
        CreditTransferBatch ct = ctBatch();
        // The test passes as long as neither unusual element makes parsing or storing throw and
        // the transaction fields still arrive.
        assertEquals(1, batchImport.store(ImportFileType.ISO20022,
                batchImport.readCreditTransfers(ImportFileType.ISO20022, pain001, null), ct));
        assertTx(stored(ct).get(0), "12.34", "Peer GmbH", "DE89370400440532013000");
    }

    @Test
    void clieopFilesBecomeTransactionsOfTheBatch() throws Exception {
        CreditTransferBatch ct = ctBatch();
        assertEquals(1, batchImport.store(ImportFileType.CLIEOP,
                batchImport.readCreditTransfers(ImportFileType.CLIEOP, sample("sample.clieop"), null), ct));
        CreditTransferInitiation cti = stored(ct).get(0);
        // compareTo ignores scale, so 123.45 matches whatever scale the stored amount has.
        assertEquals(0, new BigDecimal("123.45").compareTo(cti.getInstdAmt()));
        assertEquals("J JANSEN", cti.getCdtr_Nm());
        // The account is checked as a plain account number, not as an IBAN.
        assertEquals("0123456789", cti.getCdtrAccountNumber());

        DirectDebitBatch dd = ddBatch();
        assertEquals(1, batchImport.store(ImportFileType.CLIEOP,
                batchImport.readDirectDebits(ImportFileType.CLIEOP, sample("sample-incasso.clieop"), null), dd));
        DirectDebitInitiation ddi = stored(dd).get(0);
        assertEquals(0, new BigDecimal("50.00").compareTo(ddi.getInstdAmt()));
        assertEquals("J JANSEN", ddi.getDbtr_Nm());
    }

    @Test
    void btl91AndDtaChFilesBecomeTransactionsOfTheBatch() throws Exception {
        // both importers gave no beans after parsing before getBeans was mended
        CreditTransferBatch btl91 = ctBatch();
        assertEquals(1, batchImport.store(ImportFileType.BTL91,
                batchImport.readCreditTransfers(ImportFileType.BTL91, sample("sample.btl91"), null), btl91));
        assertTx(stored(btl91).get(0), "12345.00", "MUSTER GMBH", "DE89370400440532013000");

        // a blank line between two payment groups: the group after it is read too (dropped before)
        List<String> lines = Files.readAllLines(sample("sample.btl91").toPath());
        lines.addAll(5, List.of("", lines.get(1), lines.get(2), lines.get(3), lines.get(4)));
        assertEquals(2, batchImport.store(ImportFileType.BTL91, batchImport.readCreditTransfers(ImportFileType.BTL91,
                write("blank.btl91", String.join("\r\n", lines)), null), ctBatch()));

        CreditTransferBatch dtaCh = ctBatch();
        assertEquals(1, batchImport.store(ImportFileType.DTA_CH,
                batchImport.readCreditTransfers(ImportFileType.DTA_CH, sample("sample.dtach"), null), dtaCh));
        CreditTransferInitiation cti = stored(dtaCh).get(0);
        assertTx(cti, "1234.50", "MUSTER AG", "CH5604835012345678009");
        // The currency comes from the file, and name() gives the enum constant as text.
        assertEquals("CHF", cti.getInstdAmt_Ccy().name());
    }

    @Test
    void dtaFilesKeepTheirExecutionDateAndAmount() throws Exception {
        // DTAUS: the header's execution date reaches the transactions (a NullPointerException for
        // credit transfers before)
        CreditTransferBatch dtaus = ctBatch();
        // A DTA file goes through importFile with no profile; the asserts show it becoming a
        // credit transfer batch.
        assertEquals(1, batchImport.importFile(ImportFileType.DTA, sample("sample.dtaus"), null, dtaus));
        CreditTransferInitiation cti = stored(dtaus).get(0);
        assertTx(cti, "123.45", "MAX MUSTER", "DE65100700000123456789");
        assertEquals(LocalDate.of(2024, 1, 16), cti.getReqdExctnDt());

        // Only one text in the credit transfer sample is changed, and the asserts below expect the
        // result to be read into a direct debit batch.
        File directDebit = write("dd.dtaus", Files.readString(sample("sample.dtaus").toPath()).replace("0128AGK", "0128ALK"));
        DirectDebitBatch dd = ddBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.DTA, directDebit, null, dd));
        DirectDebitInitiation ddi = stored(dd).get(0);
        assertDdi(ddi, "123.45", "MAX MUSTER", "DE65100700000123456789");
        assertEquals(LocalDate.of(2024, 1, 16), ddi.getReqdColltnDt());

        // DTAZV: 14 digits of whole euros and 3 of thousandths (1.68 before)
        CreditTransferBatch dtazv = ctBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.DTA, sample("sample.dtazv"), null, dtazv));
        assertTx(stored(dtazv).get(0), "123.45", "MUSTER AG", "CH9300762011623852957");

        // DTAUS: seven extensions, two in the C record, four in a block and one in a last block
        // (the transaction was dropped before)
        String[] records = Files.readString(sample("sample.dtaus").toPath()).split("\r\n");
        // Characters 4 to 184 of the C record are kept between a new prefix and "07", which makes
        // a 187-character start.
        StringBuilder c = new StringBuilder("0390").append(records[1], 4, 185).append("07");
        for (int i = 1; i <= 7; i++) {
            // Each extension takes 29 characters. After the second one, 11 spaces bring the record
            // to 256 characters; after the sixth, 12 spaces bring it to 384.
            c.append(String.format("02%-27s", "LINE " + i)).append(" ".repeat(i == 2 ? 11 : i == 6 ? 12 : 0));
        }
        // The seventh extension reaches 413 characters, and 99 spaces complete it to 512.
        records[1] = c.append(" ".repeat(99)).toString();
        CreditTransferBatch extended = ctBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.DTA, write("ext.dtaus", String.join("\r\n", records)), null, extended));
        // The check passes only if the last two extensions, the ones past the padding, reach the
        // remittance text.
        assertTrue(stored(extended).get(0).getRmtInfUstrd().endsWith("LINE 6 LINE 7"), stored(extended).get(0).getRmtInfUstrd());
    }

    @Test
    void ciriFilesBecomeTransactionsOfTheBatch() throws Exception {
        CreditTransferBatch fbf = ctBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.CIRI_FBF_128, sample("sample.fbf128"), null, fbf));
        assertTx(stored(fbf).get(0), "123.45", "JAN PEETERS", "BE68539007547034");

        // VME: the address goes on in record 07 (it was cut to record 06's first 26 characters)
        CreditTransferBatch vme = ctBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.CIRI_VME_128, sample("sample.vme128"), null, vme));
        CreditTransferInitiation cti = stored(vme).get(0);
        assertTx(cti, "123.45", "JAN PEETERS", "BE71096123456769");
        assertEquals("KERKSTRAAT 5 BUS 3", cti.getCdtrStreet());

        // VME with a Belgian account number instead of an IBAN (dropped by a currency check that
        // read the sequence number before)
        List<String> lines = Files.readAllLines(sample("sample.vme128").toPath());
        String record06 = lines.get(5);
        // Characters 7 to 40 of record 06 are replaced by a left-justified 34-character field
        // holding a domestic number. The stored IBAN is expected to be built from that number.
        lines.set(5, record06.substring(0, 7) + String.format("%-34s", "          539007547034") + record06.substring(41));
        CreditTransferBatch domestic = ctBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.CIRI_VME_128, write("domestic.vme128", String.join("\r\n", lines)),
                null, domestic));
        assertTx(stored(domestic).get(0), "123.45", "JAN PEETERS", "BE68539007547034");

        // VME: a blank line after a transaction does not add that transaction again
        assertEquals(1, batchImport.importFile(ImportFileType.CIRI_VME_128, write("blank.vme128",
                Files.readString(sample("sample.vme128").toPath()).replace("\r\n9", "\r\n\r\n9")), null, ctBatch()));

        // DOM: the debtor name is kept (it was parsed and dropped before)
        DirectDebitBatch dom = ddBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.CIRI_DOM80_128, sample("sample.dom128"), null, dom));
        DirectDebitInitiation ddi = stored(dom).get(0);
        assertEquals(0, new BigDecimal("25.00").compareTo(ddi.getInstdAmt()));
        assertEquals("JAN PEETERS", ddi.getDbtr_Nm());
        // The stored mandate id keeps its leading zeros, so it is compared as text.
        assertEquals("000000001234", ddi.getMndtId());
    }

    @Test
    void cbiFilesBecomeTransactionsOfTheBatch() throws Exception {
        CreditTransferBatch bon = ctBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.CBI_BON, sample("sample.bon"), null, bon));
        assertTx(stored(bon).get(0), "123.45", "MARIO ROSSI", "IT60X0542811101000000123456");
        // without the optional record 16 the ordering account comes from columns 48-69 of record 10
        String noIban = Files.readString(sample("sample.bon").toPath()).replaceAll(" 160000001IT[^\\r]*\\r\\n", "");
        CreditTransferInitiation domestic = batchImport.readCreditTransfers(ImportFileType.CBI_BON,
                write("domestic.bon", noIban), null).getBeans().iterator().next();
        assertEquals("03069", domestic.getDbtrDba_bankCode());
        assertEquals("000000123456", domestic.getDbtrAccountNumber());

        DirectDebitBatch rid = ddBatch();
        assertEquals(1, batchImport.importFile(ImportFileType.CBI_RID, sample("sample.rid"), null, rid));
        DirectDebitInitiation ddi = stored(rid).get(0);
        assertDdi(ddi, "25.00", "MARIO ROSSI", "IT60X0542811101000000123456");
        assertEquals("MANDATE-0001", ddi.getMndtId());

        // the creation date of the file (ddMMyy) is read (it never parsed as a date and time before)
        LocalDateTime created = LocalDateTime.of(2024, 1, 15, 0, 0);
        assertEquals(created,
                batchImport.readCreditTransfers(ImportFileType.CBI_BON, sample("sample.bon"), null).getBatch().getCreDtTm());
        assertEquals(created,
                batchImport.readDirectDebits(ImportFileType.CBI_RID, sample("sample.rid"), null).getBatch().getCreDtTm());
    }

    @Test
    void demoRefusesTheFormatsOfLargerProducts() throws Exception {
        CreditTransferBatch ct = ctBatch();
        for (ImportFileType type : List.of(ImportFileType.ISO20022, ImportFileType.CLIEOP, ImportFileType.BTL91,
                ImportFileType.DTA_CH, ImportFileType.CBI_RID)) {
            // The same CLIEOP sample is passed for every type, so the type alone must make
            // importFile refuse.
            BatchImport.Refused refused = assertThrows(BatchImport.Refused.class,
                    () -> batchImport.importFile(type, sample("sample.clieop"), null, ct));
            assertEquals(Messages.MainWindow_unsupportedFormat_text, refused.getMessage());
        }
        DirectDebitBatch dd = ddBatch();
        for (ImportFileType type : List.of(ImportFileType.ISO20022, ImportFileType.CLIEOP, ImportFileType.CBI_BON)) {
            assertThrows(BatchImport.Refused.class,
                    () -> batchImport.importFile(type, sample("sample-incasso.clieop"), null, dd));
        }
        // Neither batch gains a transaction, so every refusal happened before anything was stored.
        assertTrue(stored(ct).isEmpty());
        assertTrue(stored(dd).isEmpty());
    }

    /**
     * The batch is persisted at once so stored can find it by id. It gets the own account so
     * imports can fill debtor or creditor fields from the batch.
     */
    private static CreditTransferBatch ctBatch() {
        CreditTransferBatch batch = controller.getCreditTransferBatchDao().newInstance();
        batch.copyOwnBankAccount(ownAccount);
        controller.getCreditTransferBatchDao().persist(batch);
        return batch;
    }

    private static DirectDebitBatch ddBatch() {
        DirectDebitBatch batch = controller.getDirectDebitBatchDao().newInstance();
        batch.copyOwnBankAccount(ownAccount);
        controller.getDirectDebitBatchDao().persist(batch);
        return batch;
    }

    /**
     * The stored transactions of the batch, read back from the database, by amount.
     */
    private static List<CreditTransferInitiation> stored(CreditTransferBatch batch) {
        // Clearing the entity manager makes find load from the database, not return cached
        // instances, so the check sees what was really committed.
        controller.getEntityManager().clear();
        return controller.getCreditTransferBatchDao().find(batch.getId()).getEntries().stream()
                .sorted(Comparator.comparing(CreditTransferInitiation::getInstdAmt)).collect(Collectors.toList());
    }

    private static List<DirectDebitInitiation> stored(DirectDebitBatch batch) {
        controller.getEntityManager().clear();
        return controller.getDirectDebitBatchDao().find(batch.getId()).getEntries().stream()
                .sorted(Comparator.comparing(DirectDebitInitiation::getInstdAmt)).collect(Collectors.toList());
    }

    private static void assertTx(CreditTransferInitiation cti, String amount, String name, String iban) {
        assertNotNull(cti.getId());
        // compareTo is used because BigDecimal equals would also compare scale; the stored amount
        // is shown when the check fails.
        assertEquals(0, new BigDecimal(amount).compareTo(cti.getInstdAmt()), cti.getInstdAmt().toString());
        assertEquals(name, cti.getCdtr_Nm());
        assertEquals(iban, cti.getCdtrAcct_Id_IBAN());
    }

    private static void assertDdi(DirectDebitInitiation ddi, String amount, String name, String iban) {
        assertNotNull(ddi.getId());
        assertEquals(0, new BigDecimal(amount).compareTo(ddi.getInstdAmt()), ddi.getInstdAmt().toString());
        assertEquals(name, ddi.getDbtr_Nm());
        assertEquals(iban, ddi.getDbtrAcct_Id_IBAN());
    }

    /**
     * Writes one header row and one data row. A Double amount gives a numeric cell and anything
     * else a text cell, so "abc" cannot be read as an amount. An optional first vararg turns the
     * mandate cell into a formula.
     */
    private static File excel(String name, Object amount, String... mandateFormula) throws Exception {
        File xlsx = home.resolve(name).toFile();
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream os = Files.newOutputStream(xlsx.toPath())) {
            Row header = wb.createSheet().createRow(0);
            Row row = wb.getSheetAt(0).createRow(1);
            String[] columns = { "Name", "IBAN", "Amount", "Mandate" };
            String[] values = { "Max Muster", "DE89370400440532013000", null, "M-1" };
            for (int i = 0; i < columns.length; i++) {
                header.createCell(i).setCellValue(columns[i]);
                row.createCell(i).setCellValue(values[i]);
            }
            if (amount instanceof Double d) {
                row.getCell(2).setCellValue(d);
            } else {
                row.getCell(2).setCellValue(amount.toString());
            }
            if (mandateFormula.length > 0) {
                row.getCell(3).setCellFormula(mandateFormula[0]);
            }
            wb.write(os);
        }
        return xlsx;
    }

    private static File sample(String name) throws Exception {
        // The sample is loaded from the test classpath next to this class and must be there as a
        // file, because toURI is turned into a File.
        return new File(BatchImportTest.class.getResource(name).toURI());
    }

    private static File write(String name, String content) throws Exception {
        return Files.writeString(home.resolve(name), content).toFile();
    }
}

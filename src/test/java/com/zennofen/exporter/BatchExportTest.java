/*
 * Builds a small database once for the class in a temporary folder: an own account, a first
 * counterparty with mandate "M-1", and a second whose name holds angle brackets. One test renders
 * credit transfer and direct debit batches to PDF for the old and the new pain versions, before
 * and after export. The other writes a credit transfer batch to CSV and a direct debit batch to
 * Excel through import profiles, then checks row counts and one cell. Both tests share the static
 * fields, and the first replaces "oba" with the merged copy it gets back.
 */
package com.zennofen.exporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiationImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SctPainVersion;
import com.zennofen.domain.SddPainVersion;
import com.zennofen.exporter.fop.FopExporter;
import com.zennofen.exporter.fop.FopExporterSct;
import com.zennofen.exporter.fop.FopExporterSdd;
import com.zennofen.service.BatchTestDatabase;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.service.DirectDebitBatchService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PDF, CSV and Excel outputs of batches, as the batch views write them.
 */
class BatchExportTest {

    @TempDir
    static Path dir;
    static BatchTestDatabase db;
    static OwnBankAccount oba;

    @BeforeAll
    static void start() throws Exception {
        db = new BatchTestDatabase(dir.resolve("db"));
        oba = db.ownAccount();
        // The names carry '&', '<' and '>', which the PDF and the CSV must keep as plain text. The
        // CSV check below looks for "Peer <Two>" unchanged.
        db.mandate(db.peerAccount(BatchTestDatabase.PEER_IBAN_1, "Peer & Co"), oba, "M-1");
        db.peerAccount(BatchTestDatabase.PEER_IBAN_2, "Peer <Two>");
    }

    @AfterAll
    static void stop() {
        db.close();
    }

    @Test
    void batchesRenderAsPdfBeforeAndAfterExportForEachPainVersion() throws Exception {
        // false selects pain.001.001.03 and pain.008.001.02; true selects pain.001.001.09 and
        // pain.008.001.08. Both rounds run every step below.
        for (boolean newVersion : new boolean[] { false, true }) {
            oba.setSctPainVersion(newVersion ? SctPainVersion.PAIN_001_001_09 : SctPainVersion.PAIN_001_001_03);
            oba.setSddPainVersion(newVersion ? SddPainVersion.PAIN_008_001_08 : SddPainVersion.PAIN_008_001_02);
            // The merged copy is kept so the batches made next start from the pain versions just
            // stored.
            oba = db.get(OwnBankAccountDao.class).merge(oba);

            CreditTransferBatch ct = db.creditTransferBatch(oba, BatchTestDatabase.PEER_IBAN_1,
                    BatchTestDatabase.PEER_IBAN_2);
            FopExporterSct sct = new FopExporterSct();
            sct.setBatch(ct);
            sct.setShowAdvancedFields(true);
            // never exported: its entries have no payment information ID yet
            assertPdf(sct);
            // The same exporter object renders again after export, now over entries that export
            // has filled in.
            db.get(CreditTransferBatchService.class).exportCreditTransferBatch(ct, true);
            assertPdf(sct);

            DirectDebitBatch dd = db.directDebitBatch(oba, BatchTestDatabase.PEER_IBAN_1);
            // The direct debit batch is exported first and rendered only after that.
            db.get(DirectDebitBatchService.class).exportDirectDebitBatch(dd, true);
            FopExporterSdd sdd = new FopExporterSdd();
            sdd.setBatch(dd);
            assertPdf(sdd);
        }
    }

    /**
     * Only the first four bytes are checked: a PDF starts with "%PDF", and nothing past that is
     * inspected. Output shorter than four bytes makes the String constructor throw, which also
     * fails the test.
     */
    private static void assertPdf(FopExporter<?> exporter) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.export(out, "application/pdf");
        assertEquals("%PDF", new String(out.toByteArray(), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    void csvAndExcelHoldOneRowPerTransaction() throws Exception {
        CreditTransferInitiationImportProfile ctProfile = new CreditTransferInitiationImportProfile();
        // The profile names three columns: Name, IBAN and Amount. The expected row below lists
        // them in IBAN, name, amount order.
        ctProfile.setSeparator(";");
        ctProfile.setDecimalSeparator(",");
        ctProfile.setDateFormat("DD-mm-YYYY");
        ctProfile.setCdtr_Nm("Name");
        ctProfile.setCdtrAcct_Id_IBAN("IBAN");
        ctProfile.setInstdAmt("Amount");
        CreditTransferBatch ct = db.creditTransferBatch(oba, BatchTestDatabase.PEER_IBAN_1,
                BatchTestDatabase.PEER_IBAN_2);
        File csv = dir.resolve("ct.csv").toFile();
        CsvExporter.getInstance(csv, ctProfile, CreditTransferInitiation.class).exportBatch(ct.getEntries());
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // Three lines: one header plus one per transaction, for the two creditors.
        assertEquals(3, lines.size(), lines::toString);
        // Each field is quoted and separated by ';'. The amount uses ',' as the decimal sign, so
        // the second creditor's amount reads "10,01".
        assertTrue(lines.contains("\"" + BatchTestDatabase.PEER_IBAN_2 + "\";\"Peer <Two>\";\"10,01\""), lines::toString);

        DirectDebitInitiationImportProfile ddProfile = new DirectDebitInitiationImportProfile();
        ddProfile.setSeparator(";");
        ddProfile.setDecimalSeparator(",");
        ddProfile.setDateFormat("DD-mm-YYYY");
        ddProfile.setDbtr_Nm("Name");
        ddProfile.setMndtId("Mandate");
        ddProfile.setInstdAmt("Amount");
        // Both collections are from the first counterparty, so both rows carry its mandate "M-1".
        DirectDebitBatch dd = db.directDebitBatch(oba, BatchTestDatabase.PEER_IBAN_1, BatchTestDatabase.PEER_IBAN_1);
        File xls = dir.resolve("dd.xls").toFile();
        ExcelExporter.getInstance(xls, ddProfile, DirectDebitInitiation.class).exportBatch(dd.getEntries());
        // WorkbookFactory works out the workbook format from the file's content.
        try (Workbook workbook = WorkbookFactory.create(xls)) {
            Sheet sheet = workbook.getSheetAt(0);
            // One header row plus one row per collection gives 3.
            assertEquals(3, sheet.getPhysicalNumberOfRows());
            int mandateColumn = 0;
            // The mandate column is found by scanning the header row. If "Mandate" were missing,
            // getCell would eventually return null and the test would fail on it.
            while (!"Mandate".equals(sheet.getRow(0).getCell(mandateColumn).getStringCellValue())) {
                mandateColumn++;
            }
            assertEquals("M-1", sheet.getRow(1).getCell(mandateColumn).getStringCellValue());
        }
    }
}

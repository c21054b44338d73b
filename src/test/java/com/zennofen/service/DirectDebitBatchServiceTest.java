/*
 * Runs the direct debit batch jobs on one database shared by the class. The jobs covered are
 * cloning, mandate lookup and generation, the time-line fix for repeated first collections,
 * validation, and export in two pain versions, after which the mandates' status and sequence type
 * are updated. Each test creates its own peer accounts with distinct IBANs and mandate references,
 * so a test never finds another test's mandate. The helper's batches get their debtor names and
 * mandate ids from the address book, and the helper's mandates start as active FRST CORE mandates.
 * Tests that change the own account's pain version leave it at PAIN_008_001_02 afterwards.
 */
package com.zennofen.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.SddPainVersion;
import com.zennofen.license.FeatureManager;
import com.zennofen.service.DirectDebitBatchService.TimeLineFixes;
import com.zennofen.validation.DirectDebitInitiationValidator;
import com.zennofen.validation.MandateIdSeqTpValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The direct debit batch jobs of the DIRECTDEBIT view, through the services and DAOs the view
 * calls, on a new Derby database (Demo product).
 */
class DirectDebitBatchServiceTest {

    @TempDir
    static Path dir;
    static BatchTestDatabase db;
    static OwnBankAccount oba;

    @BeforeAll
    static void start() throws Exception {
        db = new BatchTestDatabase(dir.resolve("db"));
        oba = db.ownAccount();
    }

    @AfterAll
    static void stop() {
        db.close();
    }

    @Test
    void cloneCopiesTheTransactionsIntoANewDraft() throws Exception {
        PeerBankAccount debtor = db.peerAccount("BE68539007547034", "Debtor BE");
        db.mandate(debtor, oba, "M-CLONE");
        DirectDebitBatch batch = db.directDebitBatch(oba, debtor.getIban());
        db.get(DirectDebitBatchService.class).cloneBatch(batch);
        DirectDebitBatch copy = db.get(DirectDebitBatchDao.class).findAll().stream().map(DirectDebitBatch.class::cast)
                .filter(b -> !b.getId().equals(batch.getId())).findFirst().orElseThrow();
        assertEquals(BatchStatus.DRAFT, copy.getStatus());
        assertNotEquals(batch.getMsgId(), copy.getMsgId());
        // The mandate reference of the original transaction is carried into the copy.
        assertEquals("M-CLONE", copy.getEntries().iterator().next().getMndtId());
    }

    @Test
    void mandatesAreFoundOrGeneratedAndTheTimeLineIsFixed() throws Exception {
        PeerBankAccount withMandate = db.peerAccount("GB29NWBK60161331926819", "Debtor GB");
        PeerBankAccount without = db.peerAccount("AT611904300234573201", "Debtor AT");
        db.mandate(withMandate, oba, "M-GB");
        // The GB peer appears twice and the AT peer has no mandate, so both GB transactions get
        // M-GB, while the AT one gets its debtor name but no mandate id.
        DirectDebitBatch batch = db.directDebitBatch(oba, withMandate.getIban(), without.getIban(),
                withMandate.getIban());
        List<DirectDebitInitiation> txs = new ArrayList<>(batch.getEntries());
        DirectDebitInitiation unmatched = txs.stream().filter(t -> t.getMndtId() == null).findFirst().orElseThrow();
        assertEquals("Debtor AT", unmatched.getDbtr_Nm());
        assertEquals(2, txs.stream().filter(t -> "M-GB".equals(t.getMndtId())).count());

        // Creates a mandate for the given transaction and writes its reference into it.
        db.get(SepaMandateService.class).generateMandates(List.of(unmatched), null, new AtomicReference<>(false));
        assertNotNull(unmatched.getMndtId());
        // Looked up by the generated reference; its debtor must be the peer the transaction was
        // made for.
        DirectDebitMandate generated = db.get(DirectDebitMandateDao.class).getByMandateReference(unmatched.getMndtId());
        assertEquals(without.getIban(), generated.getDebtor().getIban());

        // two first collections of one mandate on one day: the later becomes a recurring one
        TimeLineFixes fixes = db.get(DirectDebitBatchService.class).fixTimeLineProblems(batch);
        // Both M-GB transactions are FRST on the same requested day; fixTimeLineProblems returns
        // the fixes, and apply carries them out.
        assertTrue(fixes.hasAny());
        fixes.apply();
        // txs holds the same objects as the batch, so the applied change shows here. Exactly one
        // becomes RCUR; the other M-GB transaction and the one under the generated mandate stay as
        // they were.
        assertEquals(1, txs.stream().filter(t -> t.getSeqTp() == SequenceType1Code.RCUR).count());

        FeatureManager fm = db.get(FeatureManager.class);
        DirectDebitInitiationValidator validator = new DirectDebitInitiationValidator(db.get(OwnBankAccountDao.class),
                db.get(PeerBankAccountDao.class), db.get(DirectDebitInitiationDao.class),
                new OwnBankAccountIbanValidatorEmptyOk(), new OwnBankAccountBicValidator(),
                db.get(MandateIdSeqTpValidator.class), new IbanBicConverterImpl(), fm.getAllowedMandateTypes(), false,
                fm.isUniqueId());
        // With this changed IBAN the transaction must no longer validate.
        unmatched.setDbtrAcct_Id_IBAN("AT611904300234573202");
        assertFalse(validator.validate(unmatched).isOK());
    }

    @Test
    void timeLineFixMovesEveryLaterCollectionOfAFirstMandate() throws Exception {
        PeerBankAccount debtor = db.peerAccount("NO9386011117947", "Debtor NO");
        db.mandate(debtor, oba, "M-NO");
        // Three first collections of one mandate on the same day: after the fix the earliest stays
        // alone and the two later ones share one later date, so D, D, D becomes D, D+n, D+n.
        DirectDebitBatch batch = db.directDebitBatch(oba, debtor.getIban(), debtor.getIban(), debtor.getIban());
        db.get(DirectDebitBatchService.class).fixTimeLineProblems(batch).apply();
        // Sorted, so the order of the batch's entries does not matter.
        List<LocalDate> dates = batch.getEntries().stream().map(DirectDebitInitiation::getReqdColltnDt).sorted().toList();
        assertTrue(dates.get(0).isBefore(dates.get(1)) && dates.get(1).equals(dates.get(2)), dates::toString);
    }

    @Test
    void exportWritesMandatesAndUpdatesTheirStatus() throws Exception {
        PeerBankAccount debtor1 = db.peerAccount("ES9121000418450200051332", "Debtor ES");
        PeerBankAccount debtor2 = db.peerAccount("IT60X0542811101000000123456", "Debtor IT");
        db.mandate(debtor1, oba, "M-ES");
        db.mandate(debtor2, oba, "M-IT");
        DirectDebitBatchService service = db.get(DirectDebitBatchService.class);
        DirectDebitBatch batch = db.directDebitBatch(oba, debtor1.getIban(), debtor2.getIban());
        // The export writes both mandates as first collections and then marks them EXPORTED_FRST
        // with sequence type RCUR, which is why the next batch for debtor1 is written as RCUR.
        service.exportDirectDebitBatch(batch, true);
        String xml = new String(batch.getExportedFiles().iterator().next().getContent(), StandardCharsets.UTF_8);
        assertTrue(xml.contains("urn:iso:std:iso:20022:tech:xsd:pain.008.001.02"), xml);
        assertTrue(xml.contains("<MndtId>M-ES</MndtId>") && xml.contains("<MndtId>M-IT</MndtId>"), xml);
        assertTrue(xml.contains("<SeqTp>FRST</SeqTp>"), xml);
        for (String reference : new String[] { "M-ES", "M-IT" }) {
            DirectDebitMandate mandate = db.get(DirectDebitMandateDao.class).getByMandateReference(reference);
            assertEquals(DirectDebitMandateStatus.EXPORTED_FRST, mandate.getStatus());
            assertEquals(SequenceType1Code.RCUR, mandate.getSeqTp());
        }

        // Only the next batch uses version 08, so the namespace changes along with it.
        oba.setSddPainVersion(SddPainVersion.PAIN_008_001_08);
        oba = db.get(OwnBankAccountDao.class).merge(oba);
        try {
            DirectDebitBatch next = db.directDebitBatch(oba, debtor1.getIban());
            service.exportDirectDebitBatch(next, true);
            xml = new String(next.getExportedFiles().iterator().next().getContent(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("urn:iso:std:iso:20022:tech:xsd:pain.008.001.08"), xml);
            assertTrue(xml.contains("<SeqTp>RCUR</SeqTp>"), xml);
        } finally {
            oba.setSddPainVersion(SddPainVersion.PAIN_008_001_02);
            oba = db.get(OwnBankAccountDao.class).merge(oba);
        }
    }

    @Test
    void exportWritesTheMandateTypeOfTheGroupAsLocalInstrument() throws Exception {
        // Demo collects a B2B mandate as CORE; the block kept its first transaction's B2B before
        PeerBankAccount debtor = db.peerAccount("FR1420041010050500013M02606", "Debtor FR");
        DirectDebitMandate mandate = db.mandate(debtor, oba, "M-FR");
        mandate.setMandateType(MandateType.B2B);
        db.get(DirectDebitMandateDao.class).merge(mandate);
        // Version 08 comes first, so the loop ends with the own account back on 02, the version
        // the other tests expect.
        for (SddPainVersion version : new SddPainVersion[] { SddPainVersion.PAIN_008_001_08, SddPainVersion.PAIN_008_001_02 }) {
            oba.setSddPainVersion(version);
            oba = db.get(OwnBankAccountDao.class).merge(oba);
            DirectDebitBatch batch = db.directDebitBatch(oba, debtor.getIban());
            db.get(DirectDebitBatchService.class).exportDirectDebitBatch(batch, true);
            String xml = new String(batch.getExportedFiles().iterator().next().getContent(), StandardCharsets.UTF_8);
            // Whitespace is removed before matching, so indentation between the tags does not
            // matter.
            assertTrue(xml.replaceAll("\\s", "").contains("<LclInstrm><Cd>CORE</Cd></LclInstrm>"), xml);
        }
    }
}

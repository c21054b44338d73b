/*
 * Runs the credit transfer batch jobs on one database created once for the class. The jobs covered
 * are cloning and archiving, validation and address-book filling, adding transactions from a peer
 * group, export in two pain versions and under the Demo limit, saving an exported file, and the
 * column lengths texts are cut to. All tests share the own account and the two peer accounts
 * created in start, and each test builds its own batch. Because other tests' batches stay in the
 * database, lookups filter instead of counting all rows. A test that changes the own account's
 * pain version sets it back in a finally block, because oba is shared with the other tests.
 */
package com.zennofen.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.SctPainVersion;
import com.zennofen.domain.Visibility;
import com.zennofen.gui.Messages;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.SepaFileSaver;
import com.zennofen.validation.CreditTransferInitiationValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The credit transfer batch jobs of the CREDITTRANSFER view, through the services and DAOs the
 * view calls, on a new Derby database (Demo product).
 */
class CreditTransferBatchServiceTest {

    @TempDir
    static Path dir;
    static BatchTestDatabase db;
    static OwnBankAccount oba;

    @BeforeAll
    static void start() throws Exception {
        // Built once for the class; JUnit chooses the test order, so no test may depend on rows
        // another test made.
        db = new BatchTestDatabase(dir.resolve("db"));
        oba = db.ownAccount();
        db.peerAccount(BatchTestDatabase.PEER_IBAN_1, "Peer One GmbH");
        db.peerAccount(BatchTestDatabase.PEER_IBAN_2, "Peer Two SA");
    }

    @AfterAll
    static void stop() {
        db.close();
    }

    /**
     * One transaction per IBAN; repeating an IBAN gives several transactions for the same peer.
     */
    static CreditTransferBatch newBatch(String... peerIbans) {
        return db.creditTransferBatch(oba, peerIbans);
    }

    @Test
    void cloneWithoutDescriptionAndArchive() throws Exception {
        CreditTransferBatchDao batchDao = db.get(CreditTransferBatchDao.class);
        CreditTransferBatch batch = newBatch(BatchTestDatabase.PEER_IBAN_1);
        // The description is cleared and saved before cloning, so the clone's description starts
        // from no text.
        batch.setDescription(null);
        batchDao.merge(batch);

        db.get(CreditTransferBatchService.class).cloneBatch(batch);
        // The copy is recognised by the duplicate indicator in parentheses at the start of its
        // description. String.valueOf turns a null description into "null", so such batches are
        // skipped without a NullPointerException.
        CreditTransferBatch copy = batchDao.findAll().stream().map(CreditTransferBatch.class::cast)
                .filter(b -> String.valueOf(b.getDescription()).startsWith("(" + Messages.MainWindow_duplicateIndicator + ")"))
                .findFirst().orElseThrow();
        assertEquals(BatchStatus.DRAFT, copy.getStatus());
        // The clone gets a message id of its own.
        assertNotEquals(batch.getMsgId(), copy.getMsgId());
        assertEquals(1, copy.getEntries().size());

        copy.setVisibility(Visibility.ARCHIVED);
        batchDao.merge(copy);
        // getByVisibility takes a supplier of the visibilities to list: an archived batch is
        // missing from a VISIBLE-only list and present once ARCHIVED is asked for as well.
        assertFalse(batchDao.getByVisibility(() -> List.of(Visibility.VISIBLE)).getList().contains(copy));
        assertTrue(batchDao.getByVisibility(() -> List.of(Visibility.VISIBLE, Visibility.ARCHIVED)).getList()
                .contains(copy));
    }

    @Test
    void transactionsAreValidatedFilledInAndAddedFromAGroup() throws Exception {
        CreditTransferBatch batch = newBatch(BatchTestDatabase.PEER_IBAN_1);
        CreditTransferInitiation tx = batch.getEntries().iterator().next();
        FeatureManager fm = db.get(FeatureManager.class);
        // Built by hand from the Demo FeatureManager's settings, with its allowed currencies and
        // category purpose codes copied into new sets.
        CreditTransferInitiationValidator validator = new CreditTransferInitiationValidator(
                db.get(OwnBankAccountDao.class), db.get(PeerBankAccountDao.class),
                new OwnBankAccountIbanValidatorEmptyOk(), new OwnBankAccountBicValidator(),
                fm.getCreditTransferCdtrIbanValidator(), new HashSet<>(fm.getAllowedCurrencies()),
                new HashSet<>(fm.getAllowedCategoryPurposeCodes()), fm.isUniqueId(), fm.isAllowBankAccountOnly());
        // The message supplier runs only on failure, and validates a second time to get the text.
        assertTrue(validator.validate(tx).isOK(), () -> validator.validate(tx).getMessage());

        // an empty creditor name is flagged, and the address book fills it in
        tx.setCdtr_Nm("");
        assertFalse(validator.validate(tx).isOK());
        // fillInElement finds the peer by the transaction's IBAN and copies its name back, "Peer
        // One GmbH".
        db.get(CreditTransferBatchService.class).fillInElement(tx);
        assertEquals("Peer One GmbH", tx.getCdtr_Nm());

        PeerBankAccountGroup group = new PeerBankAccountGroup();
        group.setName("Suppliers");
        // Marked for credit transfers; both peers become members with an amount of 5.00 EUR.
        group.setUseInCreditTransfer(true);
        db.get(PeerBankAccountGroupDao.class).persist(group);
        for (String iban : new String[] { BatchTestDatabase.PEER_IBAN_1, BatchTestDatabase.PEER_IBAN_2 }) {
            PeerBankAccountGroupMembership membership = new PeerBankAccountGroupMembership();
            membership.setPeerBankAccount(db.get(PeerBankAccountDao.class).getByIban(iban));
            membership.setPeerBankAccountGroup(group);
            membership.setSctAmount(new BigDecimal("5.00"));
            membership.setSctCurrency(Currency.EUR);
            db.get(PeerBankAccountGroupMembershipDao.class).persist(membership);
        }
        AddGroupTemplate template = new AddGroupTemplate();
        template.setGroup(group);
        AtomicReference<Boolean> limitReached = new AtomicReference<>(false);
        // limitReached is an out-value that the service sets. With one transaction plus two
        // members, the Demo limit is not hit.
        db.get(CreditTransferBatchService.class).addTransactionsForGroupTemplate(batch, template, limitReached);
        assertFalse(limitReached.get());

        List<CreditTransferInitiation> listed = db.get(CreditTransferInitiationDao.class)
                .getBatch(new AtomicReference<>(batch)).getList();
        // 3 = the one transaction from newBatch plus one per group member. PEER_IBAN_1 now appears
        // twice, and getBatch reads the list back from the database.
        assertEquals(3, listed.size());
        assertTrue(listed.stream().anyMatch(t -> "Peer Two SA".equals(t.getCdtr_Nm())));
    }

    @Test
    void exportFollowsThePainVersionOfTheOwnAccountAndTheDemoLimit() throws Exception {
        CreditTransferBatchService service = db.get(CreditTransferBatchService.class);
        CreditTransferBatch batch = newBatch(BatchTestDatabase.PEER_IBAN_1, BatchTestDatabase.PEER_IBAN_2);
        service.exportCreditTransferBatch(batch, true);
        ExportedSepaXmlFile file = batch.getExportedFiles().iterator().next();
        String xml = new String(file.getContent(), StandardCharsets.UTF_8);
        assertTrue(xml.contains("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03"), xml);
        // split yields one more piece than there are tags, hence minus one: two transactions give
        // three pieces.
        assertEquals(2, xml.split("<CdtTrfTxInf>").length - 1);
        // getPaymentGroups reads the groups back out of the exported file; both transactions are
        // in the first group.
        assertEquals(2, service.getPaymentGroups(file).get(0).getAmtTransactions());

        Path saved = dir.resolve(file.getName());
        db.get(SepaFileSaver.class).saveFile(saved.toFile(), file, null);
        // The saved file must hold exactly the exported bytes.
        assertArrayEquals(file.getContent(), Files.readAllBytes(saved));

        // merge returns the managed copy, so oba is reassigned to it. The export reads the pain
        // version from the own account, hence the pain.001.001.09 namespace below.
        oba.setSctPainVersion(SctPainVersion.PAIN_001_001_09);
        oba = db.get(OwnBankAccountDao.class).merge(oba);
        try {
            service.exportCreditTransferBatch(batch, true);
            file = batch.getExportedFiles().iterator().next();
            xml = new String(file.getContent(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("urn:iso:std:iso:20022:tech:xsd:pain.001.001.09"), xml);
            assertEquals(2, service.getPaymentGroups(file).get(0).getAmtTransactions());
        } finally {
            oba.setSctPainVersion(SctPainVersion.PAIN_001_001_03);
            oba = db.get(OwnBankAccountDao.class).merge(oba);
        }

        // Demo exports no more than its export limit
        int limit = db.get(FeatureManager.class).getExportLimit();
        // limit + 1 transactions, all for PEER_IBAN_1. With a limit of 5, for example, six
        // transactions go in and the exported file counts 5.
        String[] ibans = new String[limit + 1];
        java.util.Arrays.fill(ibans, BatchTestDatabase.PEER_IBAN_1);
        CreditTransferBatch big = newBatch(ibans);
        service.exportCreditTransferBatch(big, true);
        assertEquals(limit, big.getExportedFiles().iterator().next().getNbOfTxs());
    }

    @Test
    void textsAreCutToTheirColumnsAlsoWhenDirectDebitsAreUsed() throws Exception {
        DirectDebitInitiation ddi = new DirectDebitInitiation();
        // onSave cuts the creditor scheme id of a new, unsaved direct debit entity: 40 characters
        // become 35.
        ddi.setCdtrSchmeId_Id("Z".repeat(40));
        ddi.onSave();
        assertEquals(35, ddi.getCdtrSchmeId_Id().length());

        CreditTransferInitiation tx = newBatch(BatchTestDatabase.PEER_IBAN_1).getEntries().iterator().next();
        // The same cutting happens on merge for a credit transfer: 60 characters become 50.
        tx.setCdtrAgtCity("C".repeat(60));
        assertEquals(50, db.get(CreditTransferInitiationDao.class).merge(tx).getCdtrAgtCity().length());
    }
}

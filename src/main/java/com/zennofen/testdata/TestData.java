/*
 * Fills an empty database with demo data in three steps: one fixed own account, the CSV-based
 * accounts, contracts, mandates and initiations, and one SEPA direct debit batch read from a
 * classpath XML file. Each step checks for its own data first, so calling create again adds no
 * duplicates.
 */
package com.zennofen.testdata;

import com.google.common.io.Resources;
import com.google.inject.Inject;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.sepa.pain_008_001_02.SepaDdiImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.Document;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;

public class TestData {
    @Inject
    EntityManager em;

    @Inject
    OwnBankAccountDao ownBankAccountDao;

    @Inject
    SepaDdiImporter importer;

    @Inject
    DirectDebitBatchDao directDebitBatchDao;

    @Inject
    PeerBankAccountDao peerBankAccountDao;

    @Inject
    OwnBankAccountData ownBankAccountData;

    @Inject
    DirectDebitContractData directDebitContractData;

    @Inject
    PeerBankAccountData peerBankAccountData;

    @Inject
    DirectDebitInitiationData directDebitInitiationData;

    @Transactional(rollbackOn = Exception.class)
    protected void createOwnBankAccount() {
        String iban = "NL13TEST0123456789";
        if (ownBankAccountDao.getByIban(iban) != null) {
            return;
        }
        OwnBankAccount oba = new OwnBankAccount();
        em.persist(oba);
        oba.setIban("NL13TEST0123456789");
        oba.setBic("TESTNL2A");
        oba.setName("Testbedrijf B.V.");
    }

    /**
     * Idempotent: returns early when the address book holds accounts. The own accounts come before
     * the address book, whose mandates pair each own account with each peer; all rows are stored in
     * one transaction.
     */
    @Transactional(rollbackOn = Exception.class)
    protected void createCsvData() throws Exception {
        if (peerBankAccountDao.countAll() > 0) {
            return;
        }
        ownBankAccountData.createTestObjects();
        directDebitContractData.createTestObjects();
        peerBankAccountData.createTestObjects();
        directDebitInitiationData.createTestObjects();
    }

    /**
     * The order matters: the fixed own account comes first, the CSV data second, and the batch
     * import last; each transactional step commits on its own.
     */
    public void create() throws Exception {
        createOwnBankAccount();
        createCsvData();

        Document doc = null;
        try {
            // A missing resource makes getResource throw IllegalArgumentException, which this
            // catch does not handle.
            doc = importer.fromResource(Resources.getResource("sepa/DD-20130129154815-98143E2.xml")).getValue();
            // Idempotent as the account: the batch's message id is unique, so a second start keeps it.
            if (null == directDebitBatchDao.getByMsgId(doc.getCstmrDrctDbtInitn().getGrpHdr().getMsgId())) {
                directDebitBatchDao.persist(importer.importDirectDebitInitiation(doc));
            }
        } catch (JAXBException | IOException e) {
            // Parse and read errors are printed and swallowed, so create still returns normally
            // after the accounts are stored.
            e.printStackTrace();
        }
    }
}

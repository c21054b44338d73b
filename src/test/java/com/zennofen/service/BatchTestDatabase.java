/*
 * Creates a new Derby database in a given directory, migrates it and builds a Guice injector for
 * the Demo product on it. One unit of work is kept open until close, so every DAO and service
 * taken from the injector shares one entity manager. Helper methods create and persist what the
 * batch tests need: an own account with its direct debit contract, peer accounts, mandates, and
 * credit transfer or direct debit batches filled in by the same calls, in the same order, as the
 * view. A test calls ownAccount before the batch helpers, since a batch copies the own account,
 * and closes the instance at the end, which ends the unit of work, stops the Initializer and shuts
 * Derby down.
 */
package com.zennofen.service;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.UnitOfWork;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.database.DatabaseModule;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SddFormat;
import com.zennofen.license.DemoFeatureModule;
import com.zennofen.modules.CustomizationModule;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDate;

/**
 * A new, migrated Derby database with the injector the program builds on it (Demo product), and
 * the accounts the batch tests need.
 */
public class BatchTestDatabase implements AutoCloseable {

    static {
        // Sends Derby's log into the build directory unless already set; a static initializer runs
        // before any database is opened.
        if (System.getProperty("derby.stream.error.file") == null) {
            System.setProperty("derby.stream.error.file", "target/derby.log");
        }
    }

    /**
     * Shared so tests can refer to accounts by IBAN. The two peer IBANs exist in the database only
     * after a test passes them to peerAccount.
     */
    public static final String OWN_IBAN = "NL91ABNA0417164300";
    public static final String PEER_IBAN_1 = "DE89370400440532013000";
    public static final String PEER_IBAN_2 = "FR1420041010050500013M02606";

    private final DerbyDatabase db = new DerbyDatabase();
    public final Injector injector;

    public BatchTestDatabase(Path dir) throws Exception {
        // The database lives in a "current" folder under the given directory. Unlike the program's
        // start, no staged restore is moved in first.
        db.setDbName(dir.resolve("current").toString());
        // Taken before migration and handed to the injector afterwards.
        final JpaPersistModule jpaModule = db.getJpaPersistModule();
        db.checkAndMigrateDatabase();
        injector = Guice.createInjector(jpaModule, new DatabaseModule(db), new DemoFeatureModule(),
                new CustomizationModule());
        injector.getInstance(Initializer.class);
        // as on the program's UI thread: one unit of work (entity manager) for all calls
        injector.getInstance(UnitOfWork.class).begin();
    }

    /**
     * Every call asks the injector, so its bindings decide whether the same instance comes back.
     */
    public <T> T get(Class<T> clazz) {
        return injector.getInstance(clazz);
    }

    /** An own account with a direct debit contract. */
    public OwnBankAccount ownAccount() {
        // The contract is persisted before the account that refers to it.
        DirectDebitContract contract = new DirectDebitContract();
        contract.setCreditorId("DE98ZZZ09999999999");
        contract.setName("Own B.V.");
        get(DirectDebitContractDao.class).persist(contract);
        OwnBankAccount oba = get(OwnBankAccountDao.class).newInstance();
        oba.setIban(OWN_IBAN);
        oba.setBic("ABNANL2A");
        oba.setName("Own B.V.");
        oba.setStreet("Damrak 1");
        oba.setPostalCode("1012 LG");
        oba.setCity("Amsterdam");
        oba.setCountry(CountryCode.NL);
        oba.setDefaultSctFormat(SctFormat.RABO);
        oba.setDefaultSddFormat(SddFormat.EQUENS_CPS);
        oba.setDirectDebitContract(contract);
        oba.setUseSeqTpFrst(true);
        get(OwnBankAccountDao.class).persist(oba);
        return oba;
    }

    public PeerBankAccount peerAccount(String iban, String name) {
        PeerBankAccount pba = get(PeerBankAccountDao.class).newInstance();
        pba.setIban(iban);
        pba.setName(name);
        get(PeerBankAccountDao.class).persist(pba);
        return pba;
    }

    /** An active first-collection CORE mandate of the peer under the own account's contract. */
    public DirectDebitMandate mandate(PeerBankAccount debtor, OwnBankAccount oba, String reference) {
        DirectDebitMandate mandate = new DirectDebitMandate();
        mandate.setDebtor(debtor);
        mandate.setDirectDebitContract(oba.getDirectDebitContract());
        mandate.setMandateReference(reference);
        mandate.setSignatureDate(LocalDate.now().minusMonths(1));
        mandate.setSeqTp(SequenceType1Code.FRST);
        mandate.setMandateType(MandateType.CORE);
        mandate.setStatus(DirectDebitMandateStatus.ACTIVE);
        get(DirectDebitMandateDao.class).persist(mandate);
        return mandate;
    }

    /** A new batch of the own account with one transaction per peer, as the view makes them. */
    public CreditTransferBatch creditTransferBatch(OwnBankAccount oba, String... peerIbans) {
        CreditTransferBatchDao batchDao = get(CreditTransferBatchDao.class);
        CreditTransferInitiationDao txDao = get(CreditTransferInitiationDao.class);
        CreditTransferBatch batch = batchDao.newInstance();
        // The batch takes over the own account's data before setMissingValues fills the rest. It
        // is persisted before its transactions, which point to it.
        batch.copyOwnBankAccount(oba);
        batch.setMissingValues();
        batchDao.persist(batch);
        for (int i = 0; i < peerIbans.length; i++) {
            CreditTransferInitiation tx = txDao.newInstance();
            // Defaults come first and the IBAN and amount are set before setMissingValues and the
            // end-to-end id. fillInElement then fills fields from the address book, for example
            // the creditor name from the peer account with this IBAN. Persist comes last, so the
            // stored row holds the filled-in values.
            txDao.setDefaults(tx);
            tx.setBatch(batch);
            tx.setCdtrAcct_Id_IBAN(peerIbans[i]);
            // Built by string concatenation: index 0 gives 10.00 and index 1 gives 10.01, but
            // index 10 would give "10.010", which is 10.01 again.
            tx.setInstdAmt(new BigDecimal("10.0" + i));
            tx.setRmtInfUstrd("Invoice " + i);
            tx.setMissingValues();
            tx.createEndToEndId();
            get(CreditTransferBatchService.class).fillInElement(tx);
            txDao.persist(tx);
        }
        return batch;
    }

    /** The same for direct debits; the address book fills in debtor and mandate. */
    public DirectDebitBatch directDebitBatch(OwnBankAccount oba, String... peerIbans) {
        DirectDebitBatchDao batchDao = get(DirectDebitBatchDao.class);
        DirectDebitInitiationDao txDao = get(DirectDebitInitiationDao.class);
        DirectDebitBatch batch = batchDao.newInstance();
        batch.copyOwnBankAccount(oba);
        batch.setMissingValues();
        batchDao.persist(batch);
        for (int i = 0; i < peerIbans.length; i++) {
            DirectDebitInitiation tx = txDao.newInstance();
            txDao.setDefaults(tx);
            tx.setBatch(batch);
            tx.setDbtrAcct_Id_IBAN(peerIbans[i]);
            // Same pattern as the credit transfers: 20.00, 20.01 and so on.
            tx.setInstdAmt(new BigDecimal("20.0" + i));
            tx.setRmtInfUstrd("Fee " + i);
            tx.setMissingValues();
            tx.createEndToEndId();
            get(DirectDebitBatchService.class).fillInElement(tx);
            txDao.persist(tx);
        }
        return batch;
    }

    @Override
    public void close() {
        // The unit of work ends before the Initializer stops and Derby shuts down, so the entity
        // manager closes while the database is still up.
        injector.getInstance(UnitOfWork.class).end();
        injector.getInstance(Initializer.class).stop();
        try {
            // A successful shutdown throws this exception, so catching it is the normal path.
            DriverManager.getConnection("jdbc:derby:" + db.getDbName() + ";shutdown=true", db.getUser(),
                    db.getPassword()).close();
        } catch (SQLException expected) {
            // 08006: database shut down
        }
    }
}

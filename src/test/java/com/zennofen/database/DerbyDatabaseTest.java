/*
 * Runs a first start against a new embedded database in a temporary folder. It checks that Flyway
 * applied every migration up to ModelVersion.CURRENT_VERSION and that a second start has nothing
 * left to migrate. Then it builds the same Guice modules the program starts with, writes an
 * account, a batch and an entry through the DAOs, and reads them back in a new persistence context
 * with an empty cache. Finally it checks that the SEQ_GEN counter covers the ids handed out. After
 * each test, only this database is shut down.
 */
package com.zennofen.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.UnitOfWork;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ModelVersion;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.license.DemoFeatureModule;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.MigrationInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A new user's first start: an empty embedded database is created and migrated by Flyway to the
 * current model, and JPA then reads and writes through the DAOs.
 */
class DerbyDatabaseTest {

    static {
        // keep derby.log out of the project folder (unless the build already chose a place)
        if (System.getProperty("derby.stream.error.file") == null) {
            // The property is set once per class load, before any Derby code runs in these tests.
            System.setProperty("derby.stream.error.file", "target/derby.log");
        }
    }

    /**
     * Each test gets its own folder, so the database is always created new.
     */
    @TempDir
    Path tempDir;

    private DerbyDatabase db;
    private Initializer initializer;

    @Test
    void newDatabaseIsMigratedToCurrentModelAndUsableThroughJpa() throws Exception {
        db = new DerbyDatabase();
        db.setDbName(tempDir.resolve("current").toString());
        // The JPA module is taken before migration, and the same module is later given to Guice.
        final JpaPersistModule jpaModule = db.getJpaPersistModule();

        // first start: Flyway builds the schema up to the current model
        assertTrue(db.checkAndMigrateDatabase());

        // A separate Flyway instance on the same data source, schema and locations reads the
        // migration history.
        final Flyway flyway = Flyway.configure().dataSource(db.getDataSource()).schemas(AbstractDatabase.SCHEMA_NAME)
                .locations(db.getMigrationClassPath()).load();
        final MigrationInfo[] applied = flyway.info().applied();
        assertTrue(applied.length > 1);
        // Every applied migration must have succeeded; on failure the message lists each version
        // with its state.
        assertTrue(Arrays.stream(applied).allMatch(m -> m.getState().isApplied() && !m.getState().isFailed()),
                () -> Arrays.toString(Arrays.stream(applied).map(m -> m.getVersion() + ":" + m.getState()).toArray()));
        // Both the current version and the last applied entry must equal the model's current
        // version.
        assertEquals(ModelVersion.CURRENT_VERSION.toString(), flyway.info().current().getVersion().toString());
        assertEquals(ModelVersion.CURRENT_VERSION.toString(), applied[applied.length - 1].getVersion().toString());

        // Runs after migration, as on a normal start, and must not throw.
        db.checkDatabase();
        // second start: nothing left to migrate
        assertFalse(db.checkAndMigrateDatabase());

        // as the program's start does: JPA module + database, plus the demo feature set
        final Injector injector = Guice.createInjector(jpaModule, new DatabaseModule(db), new DemoFeatureModule());
        // Kept in the field so that shutDown can stop it even when an assertion fails.
        initializer = injector.getInstance(Initializer.class);
        // Used to end the persistence context, so the reads below do not come from the same
        // context.
        final UnitOfWork unitOfWork = injector.getInstance(UnitOfWork.class);

        final OwnBankAccountDao ownBankAccountDao = injector.getInstance(OwnBankAccountDao.class);
        final OwnBankAccount account = ownBankAccountDao.newInstance();
        account.setIban("NL91ABNA0417164300");
        account.setName("Test B.V.");
        ownBankAccountDao.persist(account);
        // The id is assigned on persist, before any new context is opened.
        final Long accountId = account.getId();
        assertNotNull(accountId);

        final CreditTransferBatchDao batchDao = injector.getInstance(CreditTransferBatchDao.class);
        final CreditTransferInitiationDao ctiDao = injector.getInstance(CreditTransferInitiationDao.class);
        final CreditTransferBatch batch = batchDao.newInstance();
        // newInstance already fills a message id, which must match after the read back.
        assertNotNull(batch.getMsgId());
        batch.copyOwnBankAccount(account);
        final CreditTransferInitiation cti = ctiDao.newInstance();
        cti.setCdtrAcct_Id_IBAN("DE89370400440532013000");
        cti.setCdtr_Nm("Peer GmbH");
        cti.setInstdAmt(new BigDecimal("12.34"));
        cti.setRmtInfUstrd("Invoice 1");
        cti.setBatch(batch);
        batchDao.persist(batch); // cascades to the entry
        final Long batchId = batch.getId();
        final Long ctiId = cti.getId();
        assertNotNull(batchId);
        assertNotNull(ctiId);

        // read back in a new persistence context with an empty shared cache
        unitOfWork.end();
        // Ending the unit of work clears the persistence context; evictAll also empties the shared
        // cache, so the finds below go to the database.
        injector.getInstance(EntityManager.class).getEntityManagerFactory().getCache().evictAll();

        final OwnBankAccount readAccount = ownBankAccountDao.find(accountId);
        assertNotNull(readAccount);
        assertEquals("NL91ABNA0417164300", readAccount.getIban());
        assertEquals("Test B.V.", readAccount.getName());

        final CreditTransferBatch readBatch = batchDao.find(batchId);
        assertNotNull(readBatch);
        assertEquals(batch.getMsgId(), readBatch.getMsgId());
        // The batch read back holds its single entry.
        assertEquals(1, readBatch.getEntries().size());
        final CreditTransferInitiation readCti = ctiDao.find(ctiId);
        assertNotNull(readCti);
        assertEquals(batchId, readCti.getBatch().getId());
        assertEquals("DE89370400440532013000", readCti.getCdtrAcct_Id_IBAN());
        // compareTo ignores scale, so 12.34 and 12.340 both pass.
        assertEquals(0, new BigDecimal("12.34").compareTo(readCti.getInstdAmt()));
        // Ends the second unit of work before the raw JDBC check.
        unitOfWork.end();

        // the ids are taken from the SEQ_GEN table sequence
        try (Connection conn = db.getConnection();
                PreparedStatement stmt = conn.prepareStatement(
                        "SELECT SEQ_COUNT FROM " + AbstractDatabase.SCHEMA_NAME + ".SEQUENCE WHERE SEQ_NAME = ?")) {
            // SEQ_GEN is the row name of the table sequence.
            stmt.setString(1, "SEQ_GEN");
            try (ResultSet rs = stmt.executeQuery()) {
                assertTrue(rs.next());
                final long seqCount = rs.getLong(1);
                // The stored counter must be at least the largest id handed out above, for example
                // at least 3 if the ids were 1, 2 and 3.
                assertTrue(seqCount >= Math.max(accountId, Math.max(batchId, ctiId)), "SEQ_GEN " + seqCount);
            }
        }
    }

    @AfterEach
    void shutDown() {
        // initializer stays null when the test fails before the injector is built.
        if (initializer != null) {
            initializer.stop();
        }
        if (db != null) {
            // shut down this database only (not the engine), so later tests can still use Derby
            try {
                // The shutdown uses the database's own user and password and is expected to throw
                // on success.
                DriverManager.getConnection("jdbc:derby:" + db.getDbName() + ";shutdown=true", db.getUser(),
                        db.getPassword()).close();
            } catch (SQLException expected) {
                // 08006: database shut down
            }
        }
    }
}

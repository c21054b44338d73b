/*
 * Takes a local backup through its whole life on a Derby database under a temporary home
 * directory, opened as the program's start opens it. A backup is created and listed, then an
 * account row is added and a restore is staged. After a stop and a second start, the row is gone
 * and the snapshot is marked restored. The test then checks that a file that is no backup is
 * refused, and that deleting a snapshot removes both its row and its file. start and stop must
 * alternate, because each start builds a new DerbyDatabase and injector and each stop shuts down
 * both the current and the staged database.
 */
package com.zennofen.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.database.DatabaseModule;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.Snapshot;
import com.zennofen.domain.SnapshotStatus;
import com.zennofen.license.DemoFeatureModule;
import com.zennofen.license.update.URLFactoryModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A local backup in the demo version, as the backups view drives it: created and listed, restored
 * (staged and taken over at the next start), removed with its file.
 */
class BackupServiceTest {

    static {
        // Sends Derby's log into the build directory unless it is already set. It must be set
        // before Derby boots, hence the static initializer.
        if (System.getProperty("derby.stream.error.file") == null) {
            System.setProperty("derby.stream.error.file", "target/derby.log");
        }
    }

    /**
     * JUnit creates a new directory for each test, so every run starts without a database.
     */
    @TempDir
    Path home;

    private DerbyDatabase db;
    private Injector injector;

    /** Opens the database as the program's start does. */
    private void start() throws Exception {
        db = new DerbyDatabase();
        db.setDbName(home.resolve("database/current").toString());
        // moveStaging runs before migration and before the injector exists. This is the step that
        // lets the second start open the data the restore staged.
        db.moveStaging();
        db.getJpaPersistModule();
        db.checkAndMigrateDatabase();
        injector = Guice.createInjector(db.getJpaPersistModule(), new DatabaseModule(db), new DemoFeatureModule(),
                new URLFactoryModule(), new RemoteBackupServiceProviderModule());
        // Requested for what its creation sets up, as the program's start does; stop asks the
        // injector for it again to stop it.
        injector.getInstance(Initializer.class);
    }

    private void stop() {
        injector.getInstance(Initializer.class).stop();
        shutDown(db.getDbName());
        // the restore left the staged copy open; the program ends there
        shutDown(home.resolve("database/staging/current").toString());
    }

    private void shutDown(String dbName) {
        try {
            // A shutdown=true URL reports a successful shutdown by throwing an SQLException, so
            // the exception is the normal outcome. close runs only when no exception is thrown.
            DriverManager.getConnection("jdbc:derby:" + dbName + ";shutdown=true", db.getUser(), db.getPassword()).close();
        } catch (SQLException expected) {
            // shut down, or never booted
        }
    }

    @Test
    void backupIsCreatedRestoredAtNextStartAndRemoved() throws Exception {
        start();
        BackupService backupService = injector.getInstance(BackupService.class);
        Snapshot snapshot = backupService.createBackup(null);
        // Right after creation the snapshot is LOCAL, has its file on disk and is the only row of
        // its table.
        assertEquals(SnapshotStatus.LOCAL, snapshot.getStatus());
        assertTrue(Files.isRegularFile(Paths.get(snapshot.getLocalUrl())));
        assertEquals(1, injector.getInstance(SnapshotDao.class).getAll().getList().size());

        OwnBankAccountDao ownBankAccountDao = injector.getInstance(OwnBankAccountDao.class);
        // The account is added after the backup was taken, so the backup does not hold it; this
        // row is what the restore must undo.
        OwnBankAccount account = ownBankAccountDao.newInstance();
        account.setIban("NL91ABNA0417164300");
        account.setName("Test B.V.");
        ownBankAccountDao.persist(account);
        // no license: the restore is staged all the same
        assertTrue(backupService.restore(snapshot, null, null));
        // The restore only stages: the running database still has the account until the next
        // start.
        assertEquals(1, ownBankAccountDao.findAll().size());
        stop();

        start();
        // Empty because the staged backup, taken before the account existed, became the database
        // at this start.
        assertTrue(injector.getInstance(OwnBankAccountDao.class).findAll().isEmpty());
        SnapshotDao snapshotDao = injector.getInstance(SnapshotDao.class);
        // Looked up again by uuid through the new injector, since the first run's injector and
        // database are shut down.
        Snapshot restored = snapshotDao.getByUuid(snapshot.getUuid());
        assertEquals(SnapshotStatus.RESTORED, restored.getStatus());

        // a file that is no backup is not restored
        Path notABackup = Files.writeString(home.resolve("not-a-backup.ibc"), "no zip");
        Snapshot broken = new Snapshot();
        broken.setLocalUrl(notABackup.toString());
        assertFalse(injector.getInstance(BackupService.class).restore(broken, null, null));

        // removing takes the row and the file; without a license no backup server is asked
        injector.getInstance(BackupService.class).deleteSnapshot(restored);
        assertTrue(snapshotDao.findAll().isEmpty());
        // The file path is taken from the snapshot object of the first run, which still holds it
        // after the row is deleted.
        assertFalse(Files.exists(Paths.get(snapshot.getLocalUrl())));
        stop();
    }
}

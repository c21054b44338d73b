/*
 * Builds a Derby database in a temporary folder, migrates it and wires a Guice injector over it.
 * It then writes one made-up license twice, once as JSON and once as a serialized object. Both
 * files are read back by LicenseManager.fromFile first, so any refusal that follows comes from the
 * import and not from parsing. The test checks that SettingsComposite.importLicense rejects each
 * form, that no license was stored, and that the stored (null) license maps to the demo feature
 * module. The finally block stops the Initializer and then shuts Derby down, which releases the
 * database files in the temporary folder.
 */
package com.zennofen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.LicenseDao;
import com.zennofen.database.DatabaseModule;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.domain.License;
import com.zennofen.license.DemoFeatureModule;
import com.zennofen.license.LicenseManager;
import com.zennofen.license.Product;

import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Importing a license file in the settings view: a license whose signature does not verify is
 * refused, in either file form, and the program stays the demo version.
 */
class SettingsCompositeTest {

    static {
        // Runs once when the class loads, and only when the build has not already chosen a log
        // file, so Derby writes its log under target.
        if (System.getProperty("derby.stream.error.file") == null) {
            System.setProperty("derby.stream.error.file", "target/derby.log");
        }
    }

    @TempDir
    Path home;

    @Test
    void licenseWithMadeUpSignatureIsRefusedAndProgramStaysDemo() throws Exception {
        DerbyDatabase db = new DerbyDatabase();
        // The database lives below the JUnit temporary folder, so every run starts from an empty
        // schema that checkAndMigrateDatabase creates.
        db.setDbName(home.resolve("database/current").toString());
        db.getJpaPersistModule();
        db.checkAndMigrateDatabase();
        Injector injector = Guice.createInjector(db.getJpaPersistModule(), new DatabaseModule(db));
        Initializer initializer = injector.getInstance(Initializer.class);
        LicenseDao licenseDao = injector.getInstance(LicenseDao.class);
        try {
            // The signature is three arbitrary bytes, so verification cannot succeed for this
            // license.
            License madeUp = new License("Made Up", "a@b.example", Product.ULTIMATE, "S-1", "K-1", new byte[] { 1, 2, 3 });
            File json = Files.writeString(home.resolve("license.json"), madeUp.toJson()).toFile();
            File serialized = home.resolve("license.ser").toFile();
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(serialized.toPath()))) {
                out.writeObject(madeUp);
            }
            // both forms are read, as the license file reader allows them
            assertEquals(Product.ULTIMATE, LicenseManager.fromFile(json).getProduct());
            assertEquals(Product.ULTIMATE, LicenseManager.fromFile(serialized).getProduct());

            // Both calls must return false; if either call stored the license, the assertNull
            // below would fail.
            assertFalse(SettingsComposite.importLicense(licenseDao, json));
            assertFalse(SettingsComposite.importLicense(licenseDao, serialized));
            assertNull(licenseDao.getLicense());
            // the next start picks the feature set from the stored license
            assertInstanceOf(DemoFeatureModule.class, LicenseManager.getFeatureModule(licenseDao.getLicense()));
        } finally {
            initializer.stop();
            try {
                // Derby reports a successful shutdown by throwing SQLException, which is why the
                // catch below is empty.
                DriverManager.getConnection("jdbc:derby:" + db.getDbName() + ";shutdown=true", db.getUser(), db.getPassword()).close();
            } catch (SQLException expected) {
                // shut down
            }
        }
    }
}

/*
 * Builds the database and the injector by hand, without a stored license, and checks the support
 * form URL that SupportService returns. The URL's path, its version parameter and its ref
 * parameter are checked, and the ref is decoded back into a License. Cleanup stops the initializer
 * and shuts down the embedded Derby database.
 */
package com.zennofen.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.LicenseDao;
import com.zennofen.database.DatabaseModule;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.domain.License;
import com.zennofen.license.Product;
import com.zennofen.license.VersionInfo;
import com.zennofen.license.update.URLFactoryModule;

import java.net.URL;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The support form link of the support view, built in the demo version (no license stored).
 */
class SupportServiceTest {

    static {
        // The Derby error log is sent under target unless it is already set from outside. The
        // property has to be set before Derby starts.
        if (System.getProperty("derby.stream.error.file") == null) {
            System.setProperty("derby.stream.error.file", "target/derby.log");
        }
    }

    @TempDir
    Path home;

    @Test
    void supportUrlIsBuiltWithoutLicense() throws Exception {
        DerbyDatabase db = new DerbyDatabase();
        db.setDbName(home.resolve("database/current").toString());
        db.getJpaPersistModule();
        db.checkAndMigrateDatabase();
        // The persistence module, the database module and the URL factory module are all the
        // bindings that SupportService needs here.
        Injector injector = Guice.createInjector(db.getJpaPersistModule(), new DatabaseModule(db), new URLFactoryModule());
        Initializer initializer = injector.getInstance(Initializer.class);
        try {
            assertNull(injector.getInstance(LicenseDao.class).getLicense());
            URL url = injector.getInstance(SupportService.class).getSupportURL();
            assertEquals("/forms/support", url.getPath());
            assertTrue(url.getQuery().endsWith("&version=" + VersionInfo.getVersion()), url.getQuery());
            // the reference tells the form that a demo version asks
            String ref = url.getQuery().substring("ref=".length(), url.getQuery().indexOf('&'));
            License sent = License.fromDeflatedBase64(ref);
            assertEquals(Product.DEMO, sent.getProduct());
            // With no license stored, the decoded license carries an empty serial.
            assertEquals("", sent.getSerial());
        } finally {
            // The initializer is stopped even when an assertion fails, so the database is not left
            // open.
            initializer.stop();
            try {
                // Derby signals a successful shutdown by throwing SQLException, so catching it is
                // the normal path.
                DriverManager.getConnection("jdbc:derby:" + db.getDbName() + ";shutdown=true", db.getUser(), db.getPassword()).close();
            } catch (SQLException expected) {
                // shut down
            }
        }
    }
}

/*
 * Boots the application in a temporary data folder, using a console error handler that only counts
 * licence errors, and opens the main window inside the SWT display realm. It then drives the bank
 * statements view through an import, a transaction reconciliation and a batch reconciliation. Each
 * call must raise exactly one licence error and store no bank statement entries.
 */
package com.zennofen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zennofen.App;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.BankStatementEntryDao;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program runs as Demo here: the bank statements view refuses import and reconciliation with
 * the licence message.
 */
class BankStatementsCompositeTest {

    @Test
    void demoRefusesImportAndReconciliationWithTheLicenceMessage(@TempDir Path home) throws Exception {
        File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        // An AtomicInteger is used so the anonymous handler can count through a captured,
        // effectively final reference.
        AtomicInteger licenceErrors = new AtomicInteger();
        App app = new App(new ErrorMessageHandlerConsole() {
            @Override
            public void showLicenseError() {
                licenceErrors.incrementAndGet();
            }
        });
        Display display = Display.getDefault();
        // Data binding needs a default realm while the window is built, so all UI work runs inside
        // runWithDefault on the display's realm.
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            try {
                MainWindow ui = (MainWindow) app.boot(appDataDir, new File(appDataDir, "preferences"));
                ui.open();
                // the checks below open no dialog only while the licence refuses
                assertFalse(ui.getController().getFeatureManager().canReconcile());
                BankStatementsComposite view = (BankStatementsComposite) ui.showView(MainWindowView.BANKSTATEMENTS);
                view.importStatement();
                view.reconcileTransaction();
                view.reconcileBatch();
                // Import, transaction reconciliation and batch reconciliation each add one error,
                // giving 3.
                assertEquals(3, licenceErrors.get());
                assertEquals(0, app.getInjector().getInstance(BankStatementEntryDao.class).countAll());
                // The window is stopped first, then the Initializer that boot started.
                ui.stop();
                app.getInjector().getInstance(Initializer.class).stop();
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so failures are rethrown unchecked and
                // still fail the test.
                throw new RuntimeException(e);
            }
        });
    }
}

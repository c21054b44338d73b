/*
 * Boots the real App against a temporary folder laid out like the user's application data. The GUI
 * tests run inside a default data-binding realm for the SWT display, because the windows and views
 * bind data. The tests check the first view, that every view opens, that a saved sort order comes
 * back, and that an exception in the event loop is reported without closing the window. They also
 * check sample seeding in test mode and that a second start seeds nothing again, and the exit code
 * when the home folder is missing. Each test stops the Initializer so the database is closed
 * before the folder is removed.
 */
package com.zennofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.controller.Controller;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.BackupReminderFrequency;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SddFormat;
import com.zennofen.gui.DomainObjectListComposite;
import com.zennofen.gui.GuiPreferencesManagerFile;
import com.zennofen.gui.MainWindow;
import com.zennofen.gui.MainWindowView;
import com.zennofen.gui.OwnBankAccounts;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the real program on a temporary home, up to the main window, and opens every view.
 */
class AppTest {

    @Test
    void bootOpensMainWindowOnDirectDebitAndEveryView(@TempDir Path home) throws Exception {
        // The application-data folder lies under the temporary home and is passed to boot
        // directly.
        File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        // A descending sort stored by an earlier run comes back descending.
        new GuiPreferencesManagerFile(new File(appDataDir, "preferences")).saveSortOrder(OwnBankAccount.class,
                OwnBankAccounts.class.getCanonicalName(), "name", SWT.DOWN);
        // The console handler prints errors instead of opening dialogs.
        App app = new App(new ErrorMessageHandlerConsole());
        Display display = Display.getDefault();
        // Boot, the views and their bindings need a default realm, so everything between boot and
        // stop runs inside it.
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            try {
                MainWindow ui = (MainWindow) app.boot(appDataDir, new File(appDataDir, "preferences"));
                assertNotNull(ui);
                ui.open();
                // Right after opening, the main window shows the direct debit view.
                assertEquals(MainWindowView.DIRECTDEBIT, ui.getCurrentView());
                for (MainWindowView view : MainWindowView.values()) {
                    assertNotNull(ui.showView(view));
                    // The pending events are dispatched after each view, so its delayed painting
                    // and layout run before the next view is shown.
                    while (display.readAndDispatch()) {
                        // let the view paint
                    }
                }
                DomainObjectListComposite<?> accounts = (DomainObjectListComposite<?>) ui.showView(MainWindowView.OWNBANKACCOUNTS);
                // SWT.DOWN shows that the sort order saved before boot was read back for this
                // table.
                assertEquals(SWT.DOWN, accounts.getTableViewer().getComparator().getDirection());
                ui.stop();
                // The window stops first, then the Initializer, which closes what boot started.
                app.getInjector().getInstance(Initializer.class).stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Boot created the database under the application-data folder.
        assertTrue(new File(appDataDir, "database/current").isDirectory());
        assertEquals(0, app.getExitCode());
    }

    @Test
    void exceptionInEventHandlerIsShownAndWindowStays(@TempDir Path home) throws Exception {
        File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        List<Throwable> shown = new ArrayList<>();
        // Collects the unhandled throwables instead of printing them, so the test can count them.
        App app = new App(new ErrorMessageHandlerConsole() {
            @Override
            public void handleUnhandled(Throwable e) {
                shown.add(e);
            }
        });
        Display display = Display.getDefault();
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            try {
                MainWindow ui = (MainWindow) app.boot(appDataDir, new File(appDataDir, "preferences"));
                // no backup reminder before the loop
                ApplicationSettingsDao settingsDao = app.getInjector().getInstance(ApplicationSettingsDao.class);
                ApplicationSettings settings = settingsDao.getApplicationSettings();
                // The setting is merged before ui.start(), so the start reads NEVER.
                settings.setBackupReminderFrequency(BackupReminderFrequency.NEVER);
                settingsDao.merge(settings);
                // Queued on the display, it throws inside the event loop that ui.start() runs.
                display.asyncExec(() -> {
                    throw new IllegalStateException("boom");
                });
                // runs only when the loop goes on after the exception
                display.asyncExec(() -> ui.getShell().close());
                // Blocks in the event loop and returns only after the second queued runnable
                // closes the shell.
                ui.start();
                app.getInjector().getInstance(Initializer.class).stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Exactly one error reached the handler, and its message carries the text thrown above.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).getMessage().contains("boom"), shown.get(0)::toString);
    }

    /**
     * The isTest property is set only while boot runs and is cleared in finally, so the other
     * tests never see it.
     */
    private static App bootInTestMode(File appDataDir) throws Exception {
        App app = new App(new ErrorMessageHandlerConsole());
        System.setProperty("isTest", "true");
        try {
            assertNotNull(app.boot(appDataDir, new File(appDataDir, "preferences")));
        } finally {
            System.clearProperty("isTest");
        }
        return app;
    }

    @Test
    void testModeSeedsSampleData(@TempDir Path home) throws Exception {
        File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        App app = bootInTestMode(appDataDir);
        Controller controller = app.getInjector().getInstance(Controller.class);
        // The counts below are fixed by the seeded sample data.
        assertNotNull(controller.getOwnBankAccountDao().getByIban("NL13TEST0123456789"));
        // the CSV loaders: own accounts, contracts, the address book with a mandate per own account, transactions
        assertEquals(SddFormat.NL, controller.getOwnBankAccountDao().getByIban("NL02ABNA0123456789").getDefaultSddFormat());
        assertEquals(3, controller.getDirectDebitContractDao().findAll().size());
        assertEquals(3, controller.getPeerBankAccountDao().getByIban("FR1420041010050500013M02606").getMandates().size());
        assertEquals(2 + 3, controller.getDirectDebitInitiationDao().findAll().size());
        app.getInjector().getInstance(Initializer.class).stop();
    }

    @Test
    void testModeSecondStartSeedsNothingTwice(@TempDir Path home) throws Exception {
        File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        // The first boot seeds and is stopped. The second boot on the same folder must leave the
        // same counts a single seeding gives.
        bootInTestMode(appDataDir).getInjector().getInstance(Initializer.class).stop();
        App app = bootInTestMode(appDataDir);
        Controller controller = app.getInjector().getInstance(Controller.class);
        assertEquals(1, controller.getDirectDebitBatchDao().findAll().size());
        assertEquals(3 * 4, controller.getDirectDebitMandateDao().findAll().size());
        assertEquals(2 + 3, controller.getDirectDebitInitiationDao().findAll().size());
        app.getInjector().getInstance(Initializer.class).stop();
    }

    @Test
    void missingHomeEndsWithItsExitCode(@TempDir Path tmp) {
        // user.home is pointed at a folder that does not exist and is restored in finally. run()
        // then ends with exit code 1 instead of throwing.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.resolve("missing").toString());
        try {
            App app = new App(new ErrorMessageHandlerConsole());
            app.run();
            assertEquals(1, app.getExitCode());
        } finally {
            System.setProperty("user.home", home);
        }
    }
}

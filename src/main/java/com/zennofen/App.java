/*
 * Drives the desktop program's start and shutdown on the SWT UI thread. main creates the Display
 * and runs run inside that display's data-binding realm. run finds the data folders and calls
 * boot. When boot returns a UI, run blocks in ui.start until the main window closes, then stops
 * the UI, the heartbeat and the persistence service, in that order. boot chooses either a local
 * embedded database or, when the server-host system property is set, a client connection; it reads
 * the licence through a short-lived injector, builds the full Guice injector and loads plug-ins.
 * Every failure is shown through the ErrorMessageHandler and recorded in exitCode, which main
 * passes to System.exit.
 */
package com.zennofen;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zennofen.controller.Controller;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.LicenseDao;
import com.zennofen.database.DatabaseModule;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.database.InconsistentModelVersionException;
import com.zennofen.database.UnsupportedModelVersionException;
import com.zennofen.domain.License;
import com.zennofen.gui.ErrorMessageHandlerGui;
import com.zennofen.gui.GuiPreferencesManagerFile;
import com.zennofen.gui.GuiPreferencesModule;
import com.zennofen.gui.MainWindow;
import com.zennofen.gui.Messages;
import com.zennofen.gui.UsernamePasswordDialog;
import com.zennofen.license.FeatureSwitcherModule;
import com.zennofen.license.HeartbeatService;
import com.zennofen.license.LicenseManager;
import com.zennofen.license.update.URLFactoryModule;
import com.zennofen.modules.CustomizationModule;
import com.zennofen.plugin.OsgiContainer;
import com.zennofen.service.RemoteBackupServiceProviderModule;
import com.zennofen.startup.Directories;
import com.zennofen.startup.StartupHomeDirNotWritableException;
import com.zennofen.startup.StartupNoHomeDirException;
import com.zennofen.ui.ErrorMessageHandler;
import com.zennofen.ui.ZennoFenUi;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the program: directories, database, licence, injector, plug-ins and the main window.
 */
public class App {
    private static final Logger log = LoggerFactory.getLogger(App.class);

    /**
     * Receives every start error shown to the user; boot binds this same instance as the
     * ErrorMessageHandler of the main injector, so the rest of the program reports through it too.
     */
    private final ErrorMessageHandler errorMessageHandler;
    /**
     * Process exit status: 0 on a normal close, 4 for an unexpected exception in run, 5 for
     * database, licence and login refusals in boot, or the code carried by a startup exception.
     */
    private int exitCode = 0;
    /**
     * Set by boot and used by run after the window closes to stop the Initializer; null until boot
     * gets that far.
     */
    private Injector injector;
    /**
     * Set only in client mode with a licence that passed validateClient; run stops it at shutdown
     * when it is non-null.
     */
    private HeartbeatService heartbeatService;

    /** Set to the database server's host name to run as its client (port: {@link Server#PORT_PROPERTY}). */
    public static final String SERVER_HOST_PROPERTY = "zennofen.server.host";

    public App(ErrorMessageHandler errorMessageHandler) {
        this.errorMessageHandler = errorMessageHandler;
    }

    public static void main(String[] args) {
        // The display must exist before anything touches the icons.
        Display display = new Display();
        App app = new App(new ErrorMessageHandlerGui());
        // The realm makes the Display's thread the default for JFace data binding during run, and
        // run blocks until the main window closes.
        Realm.runWithDefault(DisplayRealm.getRealm(display), app::run);
        // Disposed only after run has returned, so the window and its widgets are already gone.
        display.dispose();
        // exitCode holds whatever run recorded, or 0 when the window was simply closed.
        System.exit(app.exitCode);
    }

    public Injector getInjector() {
        return injector;
    }

    public int getExitCode() {
        return exitCode;
    }

    /**
     * Runs the whole program on the calling (UI) thread, until the main window closes.
     */
    public void run() {
        try {
            final File appDataDir = Directories.getDefaultAppDataDir();
            final File preferencesDir = Directories.getPreferencesDir(appDataDir);
            // boot passes this folder to GuiPreferencesModule, so it is created beforehand; the
            // result of mkdirs is not checked.
            preferencesDir.mkdirs();
            final ZennoFenUi ui = boot(appDataDir, preferencesDir);
            // A null UI means boot has already told the user and set exitCode, and nothing was
            // started that needs stopping.
            if (null == ui) {
                return;
            }
            try {
                ui.start();
            } finally {
                ui.stop();
                if (null != heartbeatService) {
                    heartbeatService.stopService();
                }
                // Initializer is a singleton, so this returns the instance created in boot and
                // stops the service that instance started.
                injector.getInstance(Initializer.class).stop();
            }
        } catch (StartupNoHomeDirException e) {
            // The two startup exceptions carry the path at fault and their own exit code; any
            // other exception falls through to the generic branch with code 4.
            errorMessageHandler.showStartupError(NLS.bind(Messages.App_startup_dataNotFound, e.getPath()));
            exitCode = e.getExitCode();
        } catch (StartupHomeDirNotWritableException e) {
            errorMessageHandler.showStartupError(NLS.bind(Messages.App_startup_readOnly, e.getPath()));
            exitCode = e.getExitCode();
        } catch (Exception e) {
            log.error("Unexpected exception", e);
            errorMessageHandler.showStartupError(NLS.bind(Messages.App_startup_unexpectedException, e.getMessage()));
            exitCode = 4;
        }
    }

    /**
     * Opens and migrates the database, builds the injector and loads the plug-ins.
     *
     * @return the user interface, or null when the start failed (the user was told)
     */
    public ZennoFenUi boot(File appDataDir, File preferencesDir) throws Exception {
        // A set host selects client mode: the local database name, staging move and migration are
        // skipped, and the licence heartbeat is started later.
        final String serverHost = System.getProperty(SERVER_HOST_PROPERTY);
        // connectToServer returns null after it has told the user and set exitCode.
        final DerbyDatabase db = null == serverHost ? new DerbyDatabase() : connectToServer(serverHost);
        if (null == db) {
            return null;
        }
        if (null == serverHost) {
            // Local mode keeps its database under appDataDir/database/current.
            db.setDbName(new File(appDataDir, "database/current").getPath());
            db.moveStaging();
            // Called here ahead of the migration and again whenever an injector is built; its
            // return value is not used at this point.
            db.getJpaPersistModule();
            try {
                // Each refusal ends the start with exit code 5. Only an SQLException that the
                // database classes as another running instance becomes a message; any other SQL
                // error reaches run's generic handler, with exit code 4.
                db.checkAndMigrateDatabase();
            } catch (UnsupportedModelVersionException e) {
                log.error("Unsupported model version", e);
                errorMessageHandler.showModelVersionError();
                exitCode = 5;
                return null;
            } catch (InconsistentModelVersionException e) {
                log.error("Inconsistent model version", e);
                errorMessageHandler.showStartupError(Messages.App_startup_inconsistentDatabase);
                exitCode = 5;
                return null;
            } catch (SQLException e) {
                if (!db.isAlreadyRunningError(e)) {
                    throw e;
                }
                log.error("Database in use by another instance", e);
                errorMessageHandler.showStartupError(Messages.App_startup_alreadyRunning);
                exitCode = 5;
                return null;
            }
        }

        // Read before the main injector because the feature module is built from the licence; null
        // means that no licence is stored.
        final License license = readLicense(db);
        // The lambda module binds the shared error handler and makes MainWindow the ZennoFenUi
        // implementation; the order of modules has no effect in Guice.
        injector = Guice.createInjector(db.getJpaPersistModule(), new DatabaseModule(db),
                LicenseManager.getFeatureModule(license), new CustomizationModule(),
                new GuiPreferencesModule(preferencesDir, GuiPreferencesManagerFile.class),
                new FeatureSwitcherModule(), new URLFactoryModule(), new RemoteBackupServiceProviderModule(),
                binder -> {
                    binder.bind(ErrorMessageHandler.class).toInstance(errorMessageHandler);
                    binder.bind(ZennoFenUi.class).to(MainWindow.class);
                });
        // Persistence must run before the Controller is created.
        injector.getInstance(Initializer.class);
        // The heartbeat check runs only in client mode, and it needs the injector, so it comes
        // after the injector is built.
        if (null != serverHost && !startHeartbeat(db, license)) {
            return null;
        }
        final Controller controller = injector.getInstance(Controller.class);
        // In test mode, sample data is created through the Controller before the plug-ins load and
        // the UI is built.
        if (Controller.isInTestMode()) {
            controller.getTestData().create();
        }
        // Plug-in failures are reported but never stop the start; the UI is returned in any case.
        loadPlugins(new File(appDataDir, "plugins"), license);
        // Resolves to MainWindow through the binding above.
        return injector.getInstance(ZennoFenUi.class);
    }

    /**
     * The stored licence, read through a short-lived injector, or null when there is none.
     */
    private static License readLicense(DerbyDatabase db) {
        // This injector starts its own persistence service through its Initializer; the finally
        // block stops it again, whether or not the read fails, before the main injector starts its
        // own service.
        final Injector licenseInjector = Guice.createInjector(db.getJpaPersistModule(), new DatabaseModule(db));
        final Initializer initializer = licenseInjector.getInstance(Initializer.class);
        try {
            return licenseInjector.getInstance(LicenseDao.class).getLicense();
        } finally {
            initializer.stop();
        }
    }

    /**
     * Client mode: asks user name and password, connects to the database server and checks its
     * database, which the server's own start of the program migrates (never the client).
     *
     * @return the database, or null when the user cancelled or the start failed (the user was told)
     */
    private DerbyDatabase connectToServer(String host) {
        // The port comes from the same system property that Server reads; Integer.getInteger
        // yields null when that property is unset.
        final DerbyDatabase db = new DerbyDatabase(host, Integer.getInteger(Server.PORT_PROPERTY));
        // Server sets derby.system.home to the database folder, so the name "current" reaches the
        // same files as the local path appDataDir/database/current.
        db.setDbName("current");
        if (!askLogin(db)) {
            return null;
        }
        db.getJpaPersistModule();
        // The connection is opened to prove the login and reach the server; checkDatabase verifies
        // the model version without migrating it, and try-with-resources closes the connection on
        // every path.
        try (Connection connection = db.getConnection()) {
            db.checkDatabase();
            return db;
        } catch (UnsupportedModelVersionException e) {
            log.error("Unsupported model version", e);
            errorMessageHandler.showModelVersionError();
        } catch (SQLException e) {
            log.error("Cannot connect to the database server", e);
            errorMessageHandler.showStartupError(db.isAuthenticationError(e)
                    ? Messages.App_startup_serverConnectionErrorLoginIncorrect : Messages.App_startup_serverConnectionError);
        }
        // Reached only after a caught failure; a cancelled login returns earlier and leaves
        // exitCode at 0.
        exitCode = 5;
        return null;
    }

    /**
     * Asks user name and password (and lets the user change server and port).
     *
     * @return false when the user cancelled
     */
    protected boolean askLogin(DerbyDatabase db) {
        // The database is passed so that the dialog can change its host, port and credentials; a
        // null parent makes the dialog a top-level shell.
        return new UsernamePasswordDialog(null, db).open() == Window.OK;
    }

    /**
     * Tells which plug-ins were not loaded; the start goes on.
     */
    protected void showPluginsNotLoaded(String text) {
        // Protected, like askLogin, so that a subclass can replace the dialog.
        MessageDialog.openWarning(null, Messages.App_startup_pluginsNotLoaded_title, text);
    }

    /**
     * Client mode with a licence: the licence may be in use by one client at a time.
     *
     * @return false when another client uses it (the user was told)
     */
    private boolean startHeartbeat(DerbyDatabase db, License license) {
        // Without a licence there is nothing to guard, and the start continues.
        if (null == license) {
            return true;
        }
        heartbeatService = injector.getInstance(HeartbeatService.class);
        heartbeatService.setDatabase(db);
        heartbeatService.setClientLicense(license);
        if (!heartbeatService.validateClient()) {
            // Cleared so that run does not stop a service that was never started.
            heartbeatService = null;
            errorMessageHandler.showStartupError(Messages.App_startup_clientNotAllowed);
            exitCode = 5;
            return false;
        }
        // Started only after the check has passed; run stops it at shutdown.
        heartbeatService.startService();
        return true;
    }

    private void loadPlugins(File pluginDir, License license) {
        try {
            final OsgiContainer container = OsgiContainer.getInstance();
            // Returns the names of the plug-ins it did not load; the false argument is passed on
            // as it is.
            final List<String> notLoaded = container.loadPlugins(pluginDir, license, false);
            container.setInjector(injector);
            if (!notLoaded.isEmpty()) {
                showPluginsNotLoaded(NLS.bind(Messages.App_startup_pluginsNotLoaded_text, String.join(", ", notLoaded)));
            }
        } catch (javax.naming.OperationNotSupportedException e) {
            // Both failures are logged and shown but not rethrown, and exitCode is left unchanged,
            // so boot still returns the UI and the main window opens.
            log.error("No OSGi provider", e);
            errorMessageHandler.showStartupError(Messages.App_startup_osgi_invalidProvider);
        } catch (Exception e) {
            log.error("OSGi start failed", e);
            errorMessageHandler.showStartupError(Messages.App_startup_osgi_startupFailed);
        }
    }
}

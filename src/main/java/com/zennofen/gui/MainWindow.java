/*
 * Builds the application window and runs its event loop. The left column holds the shortcut panel,
 * the right a stack of views created lazily on first request and cached in an EnumMap; showing a
 * cached view again refreshes every table inside it. After opening, the window warns about an
 * expired licence and may offer a backup when the newest one is older than the configured reminder
 * period. stop disposes the shell, which ends the loop in start.
 */
package com.zennofen.gui;

import com.google.inject.Inject;
import com.zennofen.controller.Controller;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.domain.License;
import com.zennofen.domain.Snapshot;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.icons.Icons;
import com.zennofen.license.Product;
import com.zennofen.service.BackupService;
import com.zennofen.ui.ZennoFenUi;

import java.time.LocalDateTime;
import java.time.Period;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main window: the shortcut panel on the left, one view per MainWindowView on the right.
 */
public class MainWindow implements ZennoFenUi {
	private static final Logger log = LoggerFactory.getLogger(MainWindow.class);

	private final Controller controller;
	private final GuiPreferencesManager guiPreferencesManager;
	/**
	 * One control per view, created on the first showView and kept for the window's lifetime.
	 */
	private final Map<MainWindowView, Control> views = new EnumMap<>(MainWindowView.class);
	private Shell shell;
	private Composite viewStack;
	private MainWindowView currentView;

	@Inject
	public MainWindow(Controller controller, GuiPreferencesManager guiPreferencesManager) {
		this.controller = controller;
		this.guiPreferencesManager = guiPreferencesManager;
	}

	/**
	 * Opens the window on the stored default view and runs the event loop until it is closed. An
	 * exception that escapes an event handler is shown, and the window stays.
	 */
	@Override
	public void start() {
		open();
		remindBackup();
		Display display = shell.getDisplay();
		// The loop ends once the shell is disposed, by the user closing the window or by stop.
		while (!shell.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				controller.getErrorMessageHandler().handleUnhandled(e);
			}
		}
	}

	public Shell open() {
		shell = new Shell(Display.getDefault());
		shell.setImages(new Image[] { Icons.zennofen_icon16, Icons.zennofen_icon32 });
		// DEMO products get the title variant for running without a licence; both variants bind
		// the product name.
		if (controller.getFeatureManager().getProduct() == Product.DEMO) {
			shell.setText(NLS.bind(Messages.MainWindow_windowTitle_noLicense, controller.getFeatureManager().getProductName()));
		} else {
			shell.setText(NLS.bind(Messages.MainWindow_windowTitle, controller.getFeatureManager().getProductName()));
		}
		shell.setLayout(new GridLayout(2, false));
		ShortcutPanel shortcutPanel = new ShortcutPanel(shell, this);
		shortcutPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		viewStack = new Composite(shell, SWT.NONE);
		viewStack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewStack.setLayout(new StackLayout());
		MainWindowView view = guiPreferencesManager.getDefaultMainWindowView();
		// Without a stored preference the direct debit view opens first.
		showView(null == view ? MainWindowView.DIRECTDEBIT : view);
		shell.setSize(1200, 800);
		shell.open();
		License license = controller.getLicenseDao().getLicense();
		// Only a stored licence can be reported expired; a missing support end date uses the
		// general expiry text instead of one that names the date.
		if (null != license && controller.getFeatureManager().licenseExpired()) {
			MessageDialog.openWarning(shell, Messages.MainWindow_licenseExpired_title,
					null == license.getSupportEndDate() ? Messages.SettingsComposite_expired_text
							: NLS.bind(Messages.MainWindow_licenseExpired_text, license.getSupportEndDate()));
		}
		return shell;
	}

	/**
	 * When the newest backup is older than the reminder period of the settings, or there is none,
	 * offers to create one as the backups view does.
	 */
	void remindBackup() {
		boolean online = SnapshotComposite.isOnlineBackupAllowed(controller);
		// Short-circuit order matters: with reminders off no snapshot is queried, and the question
		// is asked only when a backup is due; declining ends here.
		if (!controller.getFeatureManager().shouldRemindBackup() || !isBackupDue(online)
				|| !MessageDialog.openQuestion(shell, Messages.MainWindow_backupNotification_title, online
						? Messages.MainWindow_backupNotificationOnline_text : Messages.MainWindow_backupNotificationLocal_text)) {
			return;
		}
		try {
			// A failure anywhere in creating the backup is logged and shown as a fixed message.
			controller.getInjector().getInstance(BackupService.class).createBackup(null);
			MessageDialog.openInformation(shell, Messages.MainWindow_backupSuccessfulTitle,
					Messages.MainWindow_backupSuccessfulText);
		} catch (Exception e) {
			log.error("Cannot create backup", e);
			MessageDialog.openError(shell, Messages.MainWindow_backupFailedTitle, Messages.MainWindow_backupFailedText);
		}
	}

	/**
	 * @param onlineOnly whether only an uploaded backup counts
	 * @return false with the reminder set to NEVER
	 */
	boolean isBackupDue(boolean onlineOnly) {
		// The switch expression covers every frequency; NEVER yields null, which makes the result
		// false, though the newest snapshot is still looked up.
		Period period = switch (controller.getApplicationSettingsDao().getApplicationSettings()
				.getBackupReminderFrequency()) {
		case DAILY -> Period.ofDays(1);
		case WEEKLY -> Period.ofWeeks(1);
		case MONTHLY -> Period.ofMonths(1);
		case NEVER -> null;
		};
		Snapshot newest = controller.getInjector().getInstance(SnapshotDao.class).findMostRecent(onlineOnly);
		// With WEEKLY and a newest backup created ten days ago, that date is before now minus one
		// week and the backup is due; with no backup at all it is due too.
		return null != period && (null == newest || newest.getDateCreated().isBefore(LocalDateTime.now().minus(period)));
	}

	public Shell getShell() {
		return shell;
	}

	public Controller getController() {
		return controller;
	}

	public MainWindowView getCurrentView() {
		return currentView;
	}

	/**
	 * Brings the view to the front, creating it the first time; a view built before re-reads its
	 * lists, so that it shows what the database holds now.
	 */
	public Control showView(MainWindowView view) {
		Control control = views.get(view);
		// A newly built view is not refreshed, since it has just read its lists.
		if (null == control) {
			control = createView(view);
			views.put(view, control);
		} else {
			refreshLists(control);
		}
		currentView = view;
		((StackLayout) viewStack.getLayout()).topControl = control;
		viewStack.layout();
		return control;
	}

	/** Refreshes each list of the view, in the order the view built them. */
	private static void refreshLists(Control control) {
		// Depth-first over the widget tree; a table viewer is refreshed, but its own children are
		// not searched further.
		if (control instanceof DomainObjectTableViewer<?> viewer) {
			viewer.refresh();
		} else if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				refreshLists(child);
			}
		}
	}

	private Control createView(MainWindowView view) {
		switch (view) {
		case OWNBANKACCOUNTS:
			return new OwnBankAccounts(viewStack, controller);
		case PEERBANKACCOUNTS:
			return new PeerBankAccounts(viewStack, controller);
		case GROUPS:
			return new PeerBankAccountGroupsComposite(viewStack, controller);
		case DIRECTDEBITCONTRACTS:
			return new DirectDebitContractsComposite(viewStack, controller);
		case MANDATES:
			return new MandateEditor(viewStack, controller);
		case CREDITTRANSFER:
			return new CreditTransferBatchEditor(viewStack, controller);
		case DIRECTDEBIT:
			return new DirectDebitBatchEditor(viewStack, controller);
		case SCHEDULEDTASKS:
			return new ScheduledTaskComposite(viewStack, controller);
		case BACKUPS:
			return new SnapshotComposite(viewStack, controller, controller.getInjector().getInstance(SnapshotDao.class));
		case BANKSTATEMENTS:
			return new BankStatementsComposite(viewStack, controller);
		case SETTINGS:
			return new SettingsComposite(viewStack, controller, guiPreferencesManager);
		case SUPPORT:
			return new HelpComposite(viewStack, controller);
		default:
			throw new IllegalArgumentException(view.name());
		}
	}

	@Override
	public void stop() {
		// Guards against stop before open, when shell is still null, and against a window already
		// closed.
		if (null != shell && !shell.isDisposed()) {
			shell.dispose();
		}
	}
}

/*
 * Stacks the main window's navigation buttons in one column; each switches MainWindow to a view,
 * and there are also buttons for the manual and Exit. When the scheduled-tasks feature is on, an
 * extra button shows the count of upcoming tasks. Every button refreshes that count before its own
 * action runs. The refresh is held in a field so that addLink can call it whatever the feature
 * state.
 */
package com.zennofen.gui;

import com.google.inject.Injector;
import com.zennofen.license.FeatureSwitcher;
import com.zennofen.service.ScheduledTaskService;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The navigation of the main window: one button per view, and Exit.
 */
public class ShortcutPanel extends Composite {

	/**
	 * A no-op by default, so addLink's handler can always call it; it is replaced only when
	 * scheduled tasks are enabled.
	 */
	private Runnable updateCount = () -> {
	};

	public ShortcutPanel(Composite parent, MainWindow mainWindow) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		addLink(Messages.ShortcutPanel_linkDirectDebit_text, () -> mainWindow.showView(MainWindowView.DIRECTDEBIT));
		addLink(Messages.ShortcutPanel_linkCreditTransfer_text, () -> mainWindow.showView(MainWindowView.CREDITTRANSFER));
		Injector injector = mainWindow.getController().getInjector();
		if (injector.getInstance(FeatureSwitcher.class).hasScheduledTasks()) {
			ScheduledTaskService scheduledTaskService = injector.getInstance(ScheduledTaskService.class);
			// Created with empty text; updateCount fills in the count right after.
			Button link = addLink("", () -> mainWindow.showView(MainWindowView.SCHEDULEDTASKS));
			// the number of upcoming tasks, counted again on every click in this panel
			updateCount = () -> link.setText(NLS.bind(Messages.ShortcutPanel_linkScheduledTasks_text,
					scheduledTaskService.getUpcomingScheduledTaskCount()));
			updateCount.run();
		}
		addLink(Messages.ShortcutPanel_linkBankStatements_text, () -> mainWindow.showView(MainWindowView.BANKSTATEMENTS));
		addLink(Messages.ShortcutPanel_linkOwnBankAccounts_text, () -> mainWindow.showView(MainWindowView.OWNBANKACCOUNTS));
		addLink(Messages.ShortcutPanel_linkAddressBook_text, () -> mainWindow.showView(MainWindowView.PEERBANKACCOUNTS));
		addLink(Messages.ShortcutPanel_linkGroups_text, () -> mainWindow.showView(MainWindowView.GROUPS));
		addLink(Messages.ShortcutPanel_linkDirectDebitContracts_text, () -> mainWindow.showView(MainWindowView.DIRECTDEBITCONTRACTS));
		addLink(Messages.ShortcutPanel_linkMandates_text, () -> mainWindow.showView(MainWindowView.MANDATES));
		addLink(Messages.ShortcutPanel_linkBackups_text, () -> mainWindow.showView(MainWindowView.BACKUPS));
		addLink(Messages.ShortcutPanel_linkSettings_text, () -> mainWindow.showView(MainWindowView.SETTINGS));
		addLink(Messages.ShortcutPanel_linkHelp_text, () -> mainWindow.showView(MainWindowView.SUPPORT));
		// The manual opens through the support view: the composite returned by showView is cast to
		// HelpComposite.
		addLink(Messages.ShortcutPanel_linkManual_text, () -> ((HelpComposite) mainWindow.showView(MainWindowView.SUPPORT)).openManual());
		addLink(Messages.ShortcutPanel_linkExit_text, () -> mainWindow.getShell().close());
	}

	private Button addLink(String text, Runnable action) {
		Button button = new Button(this, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addListener(SWT.Selection, e -> {
			// The field is read at click time, so buttons added before the scheduled-task button
			// also refresh the count; the refresh runs before the action.
			updateCount.run();
			action.run();
		});
		return button;
	}
}

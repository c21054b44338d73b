package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.gui.domainobject.DomainObjectEditor;
import com.zennofen.views.GuiPreferencesView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The settings view: the application settings and the GUI preferences, stored by Save.
 */
public class SettingsComposite extends Composite {

	protected final Controller controller;
	private ApplicationSettings settings;
	private final GuiPreferencesView guiPreferencesView = new GuiPreferencesView();

	public SettingsComposite(Composite parent, Controller controller, GuiPreferencesManager guiPreferencesManager) {
		super(parent, SWT.NONE);
		this.controller = controller;
		setLayout(new GridLayout(1, false));
		settings = controller.getApplicationSettingsDao().getApplicationSettings();
		new DomainObjectEditor<>(this, SWT.NONE, settings, controller, null)
				.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		MainWindowView defaultView = guiPreferencesManager.getDefaultMainWindowView();
		if (null != defaultView) {
			guiPreferencesView.setDefaultView(defaultView);
		}
		new DomainObjectEditor<>(this, SWT.NONE, guiPreferencesView, controller, null)
				.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Button btnSave = new Button(this, SWT.PUSH);
		btnSave.setText(Messages.SettingsComposite_btnSave_text);
		btnSave.addListener(SWT.Selection, e -> {
			try {
				settings = controller.getApplicationSettingsDao().merge(settings);
				guiPreferencesManager.saveDefaultMainWindowView(guiPreferencesView.getDefaultView());
				MessageDialog.openInformation(getShell(), Messages.SettingsComposite_settingsChanged_title,
						Messages.SettingsComposite_settingsChanged_text);
			} catch (Exception ex) {
				controller.getErrorMessageHandler().handleDefault(ex);
			}
		});
	}
}

/*
 * Builds the settings page from top to bottom: an editor bound to the stored application settings,
 * an editor for GUI preferences, a Save button, and a scrolled two-column row with the license
 * part and the message list. The settings field is shared by the Hide listener, which drops
 * unsaved edits, and by Save, which merges it and rebinds the editor to the merged instance. GUI
 * preferences live in a separate view object that is loaded from and saved to
 * GuiPreferencesManager, not the settings DAO. The license part runs import, update check, renewal
 * and transfer through the license DAO and services; the message part shows the localized text of
 * the selected message.
 */
package com.zennofen.gui;

import com.zennofen.buildinfo.BuildInfo;
import com.zennofen.controller.Controller;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.MessageDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.License;
import com.zennofen.domain.LicenseTransfer;
import com.zennofen.domain.Message;
import com.zennofen.gui.domainobject.DomainObjectEditor;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.LicenseManager;
import com.zennofen.license.VersionInfo;
import com.zennofen.license.update.ZennofenWsClient;
import com.zennofen.service.BackupService;
import com.zennofen.service.LicenseTransferService;
import com.zennofen.views.GuiPreferencesView;
import com.zennofen.views.MessageView;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings view: the application settings and the GUI preferences, stored by Save; the license
 * and the stored messages.
 */
public class SettingsComposite extends Composite {
	private static final Logger log = LoggerFactory.getLogger(SettingsComposite.class);

	protected final Controller controller;
	/**
	 * Not final: Save and the Hide listener replace it with the object the editor is bound to.
	 */
	private ApplicationSettings settings;
	/**
	 * Only a holder for the default view; it is filled from the preferences manager and written
	 * back to it.
	 */
	private final GuiPreferencesView guiPreferencesView = new GuiPreferencesView();

	public SettingsComposite(Composite parent, Controller controller, GuiPreferencesManager guiPreferencesManager) {
		super(parent, SWT.NONE);
		this.controller = controller;
		setLayout(new GridLayout(1, false));
		settings = controller.getApplicationSettingsDao().getApplicationSettings();
		DomainObjectEditor<ApplicationSettings> editor = new DomainObjectEditor<>(this, SWT.NONE, settings, controller, null);
		editor.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// the form edits the stored settings: leaving the view without Save drops the edit, as
		// Cancel does in the editor dialog, so that no later commit stores it
		// (a refused commit elsewhere detaches it: the form then takes the stored row)
		addListener(SWT.Hide, e -> {
			if (controller.getApplicationSettingsDao().contains(settings)) {
				controller.getApplicationSettingsDao().refresh(settings);
			}
			editor.refresh();
			// The field follows the object the editor now shows, so Save merges the same object
			// the form edits.
			settings = editor.getObject();
		});
		// A null default view leaves the view object's own default in place.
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
				// The instance returned by merge replaces the field and is rebound to the editor,
				// so later edits and the Hide refresh reach it rather than the pre-save object.
				settings = controller.getApplicationSettingsDao().merge(settings);
				editor.setObject(settings);
				// Preferences are saved after the settings; if the merge throws, neither is saved
				// and the handler shows the error.
				guiPreferencesManager.saveDefaultMainWindowView(guiPreferencesView.getDefaultView());
				MessageDialog.openInformation(getShell(), Messages.SettingsComposite_settingsChanged_title,
						Messages.SettingsComposite_settingsChanged_text);
			} catch (Exception ex) {
				controller.getErrorMessageHandler().handleDefault(ex);
			}
		});
		// the license beside the messages, scrolled in the space left
		ScrolledComposite scrolled = new ScrolledComposite(this, SWT.V_SCROLL);
		GridData scrolledData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The small height hint keeps the scrolled area from demanding room; with grab on, it
		// takes the space left below the editors.
		scrolledData.heightHint = 100;
		scrolled.setLayoutData(scrolledData);
		Composite row = new Composite(scrolled, SWT.NONE);
		// Two equal-width columns: the license on the left, the messages on the right.
		row.setLayout(new GridLayout(2, true));
		createLicensePart(row);
		createMessagesPart(row);
		scrolled.setContent(row);
		scrolled.setExpandHorizontal(true);
		// With both expansions on, the content fills the client area, and scrolling starts only
		// below the minimum height set on resize.
		scrolled.setExpandVertical(true);
		// The minimum height is recomputed for the current width on each resize, because wrapped
		// labels grow taller as the width shrinks.
		scrolled.addListener(SWT.Resize,
				e -> scrolled.setMinHeight(row.computeSize(scrolled.getClientArea().width, SWT.DEFAULT).y));
	}

	/**
	 * The edition and limits of the running program, the stored license and what can be done with it.
	 */
	private void createLicensePart(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.Domain_License_text);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		FeatureManager featureManager = controller.getFeatureManager();
		// Five values are bound into the edition text in this order: product name, then the limits
		// for own bank accounts, direct debit contracts, batches and exports.
		addWrappingLabel(group, NLS.bind(Messages.AboutDialog_lblEdition_text,
				new Object[] { featureManager.getProductName(), featureManager.getOwnBankAccountLimit(),
						featureManager.getDirectDebitContractLimit(), featureManager.getBatchLimit(),
						featureManager.getExportLimit() }));
		License license = controller.getLicenseDao().getLicense();
		// The expiry line appears only for a stored license that the feature manager reports
		// expired; without a support end date, a generic text replaces the dated one.
		if (null != license && featureManager.licenseExpired()) {
			addWrappingLabel(group, null == license.getSupportEndDate() ? Messages.SettingsComposite_expired_text
					: NLS.bind(Messages.MainWindow_licenseExpired_text, license.getSupportEndDate()));
		}
		// The button row is added before the URL text, so the text sits under the buttons.
		Composite buttons = new Composite(group, SWT.NONE);
		buttons.setLayout(new RowLayout());
		Text urlText = new Text(group, SWT.READ_ONLY | SWT.WRAP);
		GridData urlData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The width hint keeps the wrapping text from widening the column, while FILL and grab
		// still stretch it.
		urlData.widthHint = 100;
		urlText.setLayoutData(urlData);
		addButton(buttons, Messages.LicenseComposite_importLicense, this::importLicense);
		// The update check and renewal need a stored license; import, transfer and About always
		// appear.
		if (null != license) {
			addButton(buttons, Messages.SettingsComposite_checkForUpdates_text, this::updateLicense);
			// the renewal link is built from a copy, as it blanks parts of the license
			addButton(buttons, Messages.SettingsComposite_renewal_text, () -> HelpComposite.openUrl(controller,
					controller.getUpdateService().getRenewalUrl(License.fromJson(license.toJson())), urlText));
		}
		// Always shown; transferLicense itself turns away a missing or unverified license.
		addButton(buttons, Messages.SettingsComposite_licenseTransfer_text, this::transferLicense);
		addButton(buttons, Messages.SettingsComposite_about_text, () -> MessageDialog.openInformation(getShell(),
				Messages.AboutDialog_title_text, Messages.AboutDialog_lblZennofen_text + "\n\n"
						+ Messages.AboutDialog_lblVersion_text + " " + VersionInfo.getVersion() + " (" + BuildInfo.revision
						+ ", " + BuildInfo.buildTime + ")\n" + Messages.AboutDialog_lblWebsite_text + " "
						+ Messages.AboutDialog_url_text + "\n\n" + Messages.AboutDialog_lblCopyright_text));
		if (null != license) {
			// The license editor gets a WritableValue holding false where the other editors here
			// get null.
			new DomainObjectEditor<>(group, SWT.NONE, license, controller, new WritableValue<>(false, Boolean.class))
					.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
	}

	/**
	 * The messages stored for the user, with the text of the selected one below.
	 */
	private void createMessagesPart(Composite parent) {
		// One language drives both the loaded message views and the shown text, so the list and
		// the detail match.
		String language = Message.getDefaultLocale();
		Composite part = new Composite(parent, SWT.NONE);
		part.setLayout(new GridLayout(1, false));
		part.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new Label(part, SWT.NONE).setText(Messages.SettingsComposite_messages_text);
		// The views are loaded once when the page is built, as a list rather than a supplier.
		DomainObjectTableViewer<MessageView> messages = new DomainObjectTableViewer<>(part, SWT.NONE,
				controller.getInjector().getInstance(MessageDao.class).getAllAsViewForLanguage(language), MessageView.class,
				controller, null);
		GridData messagesData = new GridData(SWT.FILL, SWT.FILL, true, true);
		messagesData.heightHint = 150;
		messages.setLayoutData(messagesData);
		Text messageText = new Text(part, SWT.READ_ONLY | SWT.WRAP);
		messageText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		messages.getTableViewer().addSelectionChangedListener(e -> {
			MessageView selected = messages.getSelectedElement();
			// No selection clears the text; layout re-flows the part so the wrapped text takes its
			// new height.
			messageText.setText(null == selected ? "" : selected.getMessage().getLocalizedMessage(language));
			part.layout();
		});
	}

	private static void addWrappingLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The width hint makes the label wrap inside its column instead of sizing the column to
		// the full text.
		data.widthHint = 100;
		label.setLayoutData(data);
	}

	private static void addButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	private void importLicense() {
		// open returns null when the dialog is cancelled.
		String path = new FileDialog(getShell(), SWT.OPEN).open();
		if (null == path) {
			return;
		}
		try {
			// Only a stored license returns early; a read failure is logged and, like a license
			// that fails to verify, ends in the invalid-license error.
			if (importLicense(controller.getLicenseDao(), new File(path))) {
				MessageDialog.openInformation(getShell(), Messages.LicenseDialog_licenseActivated_title,
						Messages.LicenseDialog_licenseActivated_text);
				return;
			}
		} catch (Exception e) {
			log.error("Cannot read license " + path, e);
		}
		MessageDialog.openError(getShell(), Messages.LicenseDialog_invalidLicense_title,
				Messages.LicenseDialog_invalidLicense_text);
	}

	/**
	 * Stores the license of the file, only when it verifies. It takes effect at the next start.
	 *
	 * @return whether the license was stored
	 */
	static boolean importLicense(LicenseDao licenseDao, File file) throws IOException {
		License license = LicenseManager.fromFile(file);
		// A file that yields no license, or one that fails verify, is rejected before the store is
		// touched.
		if (null == license || !license.verify()) {
			return false;
		}
		License stored = licenseDao.getLicense();
		// The first license is persisted with id 1; later ones go through updateLicense against
		// the stored row.
		if (null == stored) {
			license.setId(1L);
			licenseDao.persist(license);
		} else {
			licenseDao.updateLicense(stored, license);
		}
		return true;
	}

	/**
	 * Exchanges the stored license for the newest one of the update server.
	 */
	private void updateLicense() {
		try {
			// A true result gets the activation message and false the up-to-date message; any
			// exception is logged and shown as a connection problem.
			if (controller.getUpdateService().updateLicense(controller.getInjector().getInstance(ZennofenWsClient.class).getUpdater())) {
				MessageDialog.openInformation(getShell(), Messages.LicenseDialog_licenseActivated_title,
						Messages.LicenseDialog_licenseActivated_text);
			} else {
				MessageDialog.openInformation(getShell(), Messages.UpdateConfirmationDialog_title_text,
						Messages.UpdateConfirmationDialog_latestVersionMesssage_text);
			}
		} catch (Exception e) {
			log.error("Cannot update license", e);
			MessageDialog.openError(getShell(), Messages.RegisterComposite_ConnectionProblem_title,
					Messages.RegisterComposite_ConnectionProblem_text);
		}
	}

	/**
	 * Moves the license, with an online backup of the data, to another holder; only a valid license.
	 */
	private void transferLicense() {
		LicenseDao licenseDao = controller.getLicenseDao();
		License license = licenseDao.getLicense();
		// Only a stored license that verifies can be transferred.
		if (null == license || !license.verify()) {
			MessageDialog.openInformation(getShell(), Messages.LicenseTransferNotSupportedDialog_title,
					Messages.LicenseTransferNotSupportedDialog_text);
			return;
		}
		if (!MessageDialog.openConfirm(getShell(), Messages.MainWindow_licenseTransferWarning_title,
				Messages.MainWindow_licenseTransferWarning_text)) {
			return;
		}
		LicenseTransfer transfer = new LicenseTransfer();
		DomainObjectEditorDialog<LicenseTransfer> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE, transfer,
				controller);
		// The transfer object only carries the form's data and is not stored.
		dialog.setPersistEntity(false);
		if (Window.OK != dialog.open()) {
			return;
		}
		String currentPassword = SnapshotComposite.askPassword(getShell(), Messages.SettingsComposite_licenseTransfer_text,
				Messages.ChangePasswordDialog_currentPassword_text);
		// Cancelling the first password prompt skips the second, and either cancel returns before
		// any service call.
		String newPassword = null == currentPassword ? null
				: SnapshotComposite.askPassword(getShell(), Messages.SettingsComposite_licenseTransfer_text,
						Messages.ChangePasswordDialog_newPassword_text);
		if (null == newPassword) {
			return;
		}
		LicenseTransferService service = controller.getInjector().getInstance(LicenseTransferService.class);
		try {
			// The e-mail address is checked only after both passwords are entered.
			if (!service.validateEmailAddress(transfer.getEmail())) {
				MessageDialog.openError(getShell(), Messages.LicenseTransferDialog_emailAddressFormatError_title,
						Messages.LicenseTransferDialog_emailAddressFormatError_text);
				return;
			}
			service.transferLicense(transfer, currentPassword, newPassword);
		} catch (BackupService.InvalidMasterKeyPasswordException e) {
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_invalidPassword_title,
					Messages.SnapshotComposite_invalidPassword_text);
			return;
		} catch (Exception e) {
			// Other failures are only logged; the outcome is judged below.
			log.error("Cannot transfer license", e);
		}
		// The result is read from the store, not from the call: the transfer counts as complete
		// only when no license remains stored afterwards, whatever exception occurred.
		if (null == licenseDao.getLicense()) {
			MessageDialog.openInformation(getShell(), Messages.MainWindow_licenseTransferCompleted_title,
					Messages.MainWindow_licenseTransferCompleted_text);
		} else {
			MessageDialog.openError(getShell(), Messages.MainWindow_licenseTransferFailed_title,
					Messages.MainWindow_licenseTransferFailed_text);
		}
	}
}

/*
 * Manages the own bank accounts in a list view built on DomainObjectListComposite. New is checked
 * against the licence's account limit before the editor opens, and Remove goes through
 * OwnBankAccountService, with a second pass when scheduled tasks use an account. Import and export
 * both go through a PeerBankAccountImportProfileDialog for OwnBankAccountImportProfile. Import
 * reads the chosen file's header to preselect the best matching stored profile, lets the user
 * adjust it, then parses the file and hands the rows to OwnBankAccountImporter. Export writes
 * every stored account with the chosen profile, and the table is refreshed after each change.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.OwnBankAccountImportProfileDao;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccountImportProfile;
import com.zennofen.importer.Importer;
import com.zennofen.service.OwnBankAccountImporter;
import com.zennofen.service.OwnBankAccountService;
import com.zennofen.service.OwnBankAccountService.RemoveOwnBankAccountsResult;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * The own bank accounts view: New within the licence's account limit, the editor with its advanced
 * settings and limits, Remove with or without the accounts' scheduled tasks, and import/export
 * through an own bank account import profile where the licence allows it.
 */
public class OwnBankAccounts extends DomainObjectListComposite<OwnBankAccount> {

	public OwnBankAccounts(Composite parent, Controller controller) {
		super(parent, controller, OwnBankAccount.class, controller.getOwnBankAccountDao(),
				controller.getOwnBankAccountDao().getAll());
		// Opening an entry from the table uses the same editor dialog as New.
		tableViewer.setDialogProvider((shell, oba, c) -> new OwnBankAccountEditorDialog(shell, oba, c));
		// The licence is asked once, at construction; without the feature the Import and Export
		// buttons are still shown, only disabled.
		boolean importExport = controller.getFeatureManager().canImportAndExportOwnBankAccounts();
		addButton(Messages.BankAccounts_btnImport_text, this::importAccounts).setEnabled(importExport);
		addButton(Messages.BankAccounts_btnExport_text, this::exportAccounts).setEnabled(importExport);
	}

	/**
	 * True when the licence allows one more own bank account.
	 */
	public boolean canAddAccount() {
		// Counts the stored accounts, so with a limit of 5 and 5 accounts stored this is false and
		// New shows the limit message.
		return dao.countAll() < controller.getFeatureManager().getOwnBankAccountLimit();
	}

	@Override
	protected void newEntry() {
		if (!canAddAccount()) {
			MessageDialog.openInformation(getShell(), Messages.OwnBankAccounts_maximumReached_title,
					NLS.bind(Messages.OwnBankAccounts_maximumReached_text, controller.getFeatureManager().getOwnBankAccountLimit()));
			return;
		}
		// A null instance ends New without opening the editor.
		OwnBankAccount object = dao.newInstance();
		if (null == object) {
			return;
		}
		new OwnBankAccountEditorDialog(getShell(), object, controller).open();
		tableViewer.refresh();
	}

	@Override
	protected void removeEntries() {
		try {
			// A null selection means nothing is removed, for example when the user does not
			// confirm; the table is still refreshed below.
			List<OwnBankAccount> selection = tableViewer.prepareDeleteSelection();
			if (null == selection) {
				return;
			}
			OwnBankAccountService service = controller.getInjector().getInstance(OwnBankAccountService.class);
			// The first call passes false. Only when it reports HAS_SCHEDULED_TASKS and the user
			// answers yes is it repeated with true, which also covers the accounts' scheduled
			// tasks; a no leaves the accounts in place.
			if (service.removeOwnBankAccounts(selection, false) == RemoveOwnBankAccountsResult.HAS_SCHEDULED_TASKS
					&& MessageDialog.openQuestion(getShell(), Messages.OwnBankAccounts_ownBankAccountUsedInTask_title,
							Messages.OwnBankAccounts_ownBankAccountUsedInTask_text)) {
				service.removeOwnBankAccounts(selection, true);
			}
		} catch (Exception e) {
			handleRemoveException(e);
		}
		// Runs after a failure too, so the table shows what was actually removed.
		tableViewer.refresh();
	}

	private PeerBankAccountImportProfileDialog<OwnBankAccountImportProfile> profileDialog(String title, List<String> header) {
		OwnBankAccountImportProfileDao profileDao = controller.getInjector().getInstance(OwnBankAccountImportProfileDao.class);
		// Export passes a null header, so no profile is preselected and the options for existing
		// accounts are hidden. Import passes the file's header, which picks the best match among
		// all stored profiles and shows the options.
		return new PeerBankAccountImportProfileDialog<>(getShell(), controller, profileDao, OwnBankAccountImportProfile::new,
				null == header ? null : profileDao.getBestMatch(header, profileDao.findAll()), title, null != header);
	}

	private void importAccounts() {
		File file = PeerBankAccountImportProfileDialog.chooseFile(getShell(), false, "*.csv", "*.txt", "*.xls", "*.xlsx");
		if (null == file) {
			return;
		}
		Importer<OwnBankAccount> importer = null;
		try {
			PeerBankAccountImportProfileDialog<OwnBankAccountImportProfile> dialog = profileDialog(
					Messages.ImportProfileDialog_title_text, PeerBankAccountImportProfileDialog.readHeader(file));
			if (dialog.open() != Window.OK) {
				return;
			}
			importer = PeerBankAccountImportProfileDialog.createImporter(file, dialog.getProfile(), dialog.sheetName,
					OwnBankAccount.class);
			int imported = importAccounts(importer, dialog.getProfile(), dialog.update, dialog.preventEmptyImport,
					dialog.allowUniqueId);
			// The second number is the rows read but not stored: 10 parsed rows with 7 imported
			// reports 3.
			MessageDialog.openInformation(getShell(), Messages.PeerBankAccounts_importResult_title, NLS.bind(
					Messages.PeerBankAccounts_importResult2_text, imported, importer.getBeans().size() - imported));
		} catch (Exception e) {
			// When the failure comes before the importer exists (reading the header, the dialog,
			// creating the importer), no error row is passed.
			controller.getErrorMessageHandler().showImportError(null == importer ? null : importer.getErrorRow());
		}
		tableViewer.refresh();
	}

	/**
	 * Reads the importer's rows and stores them as own bank accounts (OwnBankAccountImporter).
	 *
	 * @return the number of accounts added or updated
	 */
	public int importAccounts(Importer<OwnBankAccount> importer, OwnBankAccountImportProfile profile, boolean update,
			boolean preventEmptyImport, boolean allowUniqueIdUpdate) throws Exception {
		// Parsing has to come first, since importBankAccounts works on the importer's rows; the
		// profile's properties and the profile itself are both passed on.
		importer.parse();
		return controller.getInjector().getInstance(OwnBankAccountImporter.class).importBankAccounts(importer,
				profile.properties(), update, preventEmptyImport, allowUniqueIdUpdate, null, profile);
	}

	private void exportAccounts() {
		// Only CSV and .xls are offered for export; the extension of the chosen name then picks
		// the exporter.
		File file = PeerBankAccountImportProfileDialog.chooseFile(getShell(), true, "*.csv", "*.xls");
		if (null == file) {
			return;
		}
		PeerBankAccountImportProfileDialog<OwnBankAccountImportProfile> dialog = profileDialog(
				Messages.ExportProfileDialog_title_text, null);
		if (dialog.open() != Window.OK) {
			return;
		}
		try {
			// Exports every account dao.findAll returns, independent of the table's selection.
			PeerBankAccountImportProfileDialog.createExporter(file, dialog.getProfile(), OwnBankAccount.class)
					.exportBatch(dao.findAll());
		} catch (Exception e) {
			controller.getErrorMessageHandler().showExportError();
		}
	}
}

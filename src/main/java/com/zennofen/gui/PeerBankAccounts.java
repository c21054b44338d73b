/*
 * Lists the address book accounts in the shared list composite and adds four actions: a file
 * import, export and import of an IBAN/BIC conversion file, and a rebuild of transaction history.
 * The file import reads the header first. It then either sends the file to the address record
 * import or lets the user pick an import profile and runs it through PeerBankAccountImporter.
 * Every import path calls normalize after its rows are stored, and the UI wrappers refresh the
 * table afterwards. The public import methods open no dialogs, so they can run without the view's
 * prompts.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountImportProfile;
import com.zennofen.gui.domainobject.DomainObjectSelectionDialog;
import com.zennofen.importer.ImportFileType;
import com.zennofen.importer.Importer;
import com.zennofen.importer.PeerBankAccountFileTypeDetector;
import com.zennofen.ing.AddressRecord;
import com.zennofen.ing.IngImportService;
import com.zennofen.service.AddressBookNormalizationService;
import com.zennofen.service.IbanBicService;
import com.zennofen.service.PeerBankAccountImporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * The address book view: import through a peer bank account import profile (CSV/Excel) or from an
 * ING address book file, IBAN/BIC conversion of Dutch account numbers (export and import), and the
 * rebuild of the transaction history. Every import ends with the normalisation of the address book.
 */
public class PeerBankAccounts extends DomainObjectListComposite<PeerBankAccount> {

	public PeerBankAccounts(Composite parent, Controller controller) {
		super(parent, controller, PeerBankAccount.class, controller.getPeerBankAccountDao(),
				controller.getPeerBankAccountDao().getAll());
		// Editing an entry opens a PeerBankAccountEditor built from the shell, account and
		// controller that the viewer passes in.
		tableViewer.setDialogProvider((shell, pba, c) -> new PeerBankAccountEditor(shell, pba, c));
		addButton(Messages.BankAccounts_btnImport_text, this::importAccounts);
		addButton(Messages.PeerBankAccounts_exportToIbanBicService, this::exportToIbanBicService);
		addButton(Messages.PeerBankAccounts_importFromIbanBicService, this::importFromIbanBicService);
		addButton(Messages.TransactionHistoryViewer_rebuildHistory, this::rebuildHistory);
	}

	/**
	 * Removes the selected entries with their group memberships (PeerBankAccountDao.remove).
	 */
	@Override
	protected void removeEntries() {
		try {
			// A null result means nothing is to be removed, and the loop is skipped.
			List<PeerBankAccount> selection = tableViewer.prepareDeleteSelection();
			if (null != selection) {
				for (PeerBankAccount pba : selection) {
					controller.getPeerBankAccountDao().remove(pba);
				}
			}
		} catch (Exception e) {
			// A failure stops the loop at that account, so the accounts after it are not
			// attempted.
			handleRemoveException(e);
		}
		// Runs whether removal succeeded or not, so the table shows what the DAO now holds.
		tableViewer.refresh();
	}

	private void importAccounts() {
		// The second argument is false for files to read and true for files to write (the export
		// and the report); null means no file was chosen.
		File file = PeerBankAccountImportProfileDialog.chooseFile(getShell(), false, "*.csv", "*.txt", "*.xls", "*.xlsx");
		if (null == file) {
			return;
		}
		Importer<PeerBankAccount> importer = null;
		try {
			// Only the header row is read first; its columns decide both the file type and which
			// stored profile is suggested.
			List<String> header = PeerBankAccountImportProfileDialog.readHeader(file);
			// A header detected as ING_ADDRESS_BOOK skips the profile dialog and goes through
			// importIng, which has its own confirmations.
			if (new PeerBankAccountFileTypeDetector().getFileTypeForHeader(
					header.toArray(new String[0])) == ImportFileType.ING_ADDRESS_BOOK) {
				importIng(file);
				return;
			}
			// The dialog opens with the stored profile whose columns best match the header, chosen
			// from all stored profiles.
			PeerBankAccountImportProfileDialog<PeerBankAccountImportProfile> dialog = new PeerBankAccountImportProfileDialog<>(
					getShell(), controller, controller.getPeerBankAccountImportProfileDao(), PeerBankAccountImportProfile::new,
					controller.getPeerBankAccountImportProfileDao().getBestMatch(header,
							controller.getPeerBankAccountImportProfileDao().findAll()),
					Messages.ImportProfileDialog_title_text, true);
			// Cancelling returns before any importer is built; the finally block still refreshes.
			if (dialog.open() != Window.OK) {
				return;
			}
			// The importer is built from the profile and sheet name chosen in the dialog, not from
			// the suggested profile.
			importer = PeerBankAccountImportProfileDialog.createImporter(file, dialog.getProfile(), dialog.sheetName,
					PeerBankAccount.class);
			int imported = importAccounts(importer, dialog.getProfile(), dialog.update, dialog.preventEmptyImport,
					dialog.allowUniqueId);
			// The second count is the parsed rows that were not imported: with 10 parsed beans and
			// 7 imported, the message gets 7 and 3.
			MessageDialog.openInformation(getShell(), Messages.PeerBankAccounts_importResult_title, NLS.bind(
					Messages.PeerBankAccounts_importResult2_text, imported, importer.getBeans().size() - imported));
		} catch (Exception e) {
			// importer is still null when the failure came before createImporter (reading the
			// header or running the dialog), so no error row is passed then.
			controller.getErrorMessageHandler().showImportError(null == importer ? null : importer.getErrorRow());
		} finally {
			tableViewer.refresh();
		}
	}

	/**
	 * Reads the importer's rows into the address book (PeerBankAccountImporter), then normalises it.
	 *
	 * @return the number of accounts added or updated
	 */
	public int importAccounts(Importer<PeerBankAccount> importer, PeerBankAccountImportProfile profile, boolean update,
			boolean preventEmptyImport, boolean allowUniqueIdUpdate) throws Exception {
		// parse must run before the import reads the importer's rows; the caller's getBeans count
		// relies on it too.
		importer.parse();
		// The importer service is taken from the injector on every call rather than held in a
		// field.
		int imported = controller.getInjector().getInstance(PeerBankAccountImporter.class).importBankAccounts(importer,
				profile.properties(), update, preventEmptyImport, allowUniqueIdUpdate, null, profile);
		// Normalisation runs only when the import returned; an exception skips it and propagates
		// to the caller.
		normalize();
		return imported;
	}

	private void importIng(File file) throws Exception {
		// Declining this first confirmation ends the import before the file is read.
		if (!MessageDialog.openConfirm(getShell(), Messages.PeerBankAccounts_confirmIngImport_title,
				Messages.PeerBankAccounts_confirmIngImport_text)) {
			return;
		}
		DirectDebitContract contract = null;
		// Mandates are generated only when the user says yes and then picks a contract; cancelling
		// the picker leaves contract null, and the import still runs.
		if (MessageDialog.openQuestion(getShell(), Messages.PeerBankAccounts_confirmIngMandateGeneration_title,
				Messages.PeerBankAccounts_confirmIngMandateGeneration_text)) {
			DomainObjectSelectionDialog<DirectDebitContract> dialog = new DomainObjectSelectionDialog<>(getShell(),
					controller, controller.getDirectDebitContractDao().getAll(), DirectDebitContract.class);
			if (dialog.open() == Window.OK) {
				contract = dialog.getSelectedElement();
			}
		}
		// The import service fills this with the records it rejects; whether it is empty decides
		// which result dialog follows.
		List<AddressRecord> notImported = new ArrayList<>();
		String text = NLS.bind(Messages.PeerBankAccounts_ingImportResults_text, importIng(file, contract, notImported));
		// With rejections, a two-button dialog offers to save them; open returns the button index,
		// so 1 is the save button, and 0 or closing means OK.
		if (notImported.isEmpty()) {
			MessageDialog.openInformation(getShell(), Messages.PeerBankAccounts_ingImportResults_title, text);
		} else if (new MessageDialog(getShell(), Messages.PeerBankAccounts_ingImportResults_title, null, text,
				MessageDialog.INFORMATION, 0, IDialogConstants.OK_LABEL, Messages.PeerBankAccounts_ingImportResultsSave_text)
				.open() == 1) {
			// The rejected records are written only if a target file is chosen.
			File report = PeerBankAccountImportProfileDialog.chooseFile(getShell(), true, "*.txt");
			if (null != report) {
				controller.getInjector().getInstance(IngImportService.class).saveAddressRecords(report.toPath(), notImported);
			}
		}
	}

	/**
	 * Imports an ING address book file (ing.IngImportService), with mandates under the contract when
	 * one is given, then normalises the address book.
	 *
	 * @param notImported receives the records that could not be imported
	 * @return the number of records imported
	 */
	public int importIng(File file, DirectDebitContract contract, List<AddressRecord> notImported) throws Exception {
		IngImportService ingImportService = controller.getInjector().getInstance(IngImportService.class);
		// All records are read through the file's URL before importing, so their total is known
		// for the count below.
		List<AddressRecord> records = ingImportService.getAddressRecords(file.toURI().toURL());
		// The monitor shows no progress and never cancels, so the service always goes through
		// every record.
		ingImportService.importRecords(records, contract, notImported, new IngImportService.Monitor() {
			@Override
			public void worked(int nPeerBankAccounts) {
				// no progress shown
			}

			@Override
			public boolean isCanceled() {
				return false;
			}
		});
		normalize();
		// The count is derived: 50 records with 4 rejected returns 46. This requires notImported
		// to be empty on entry.
		return records.size() - notImported.size();
	}

	private void normalize() throws Exception {
		// The service is looked up on each call; an exception propagates to the import caller's
		// handler.
		controller.getInjector().getInstance(AddressBookNormalizationService.class).run();
	}

	private void exportToIbanBicService() {
		File file = PeerBankAccountImportProfileDialog.chooseFile(getShell(), true, "*.csv");
		if (null == file) {
			return;
		}
		// Only IOException is caught here; other exceptions leave the button handler.
		try {
			controller.getInjector().getInstance(IbanBicService.class).exportBankAccounts(file.toPath(), false, dao.findAll());
			// The success message adds a hint about fetching the converted file, which
			// importFromIbanBicService then reads.
			MessageDialog.openInformation(getShell(), Messages.PeerBankAccounts_exportDone_title,
					NLS.bind(Messages.PeerBankAccounts_exportDone_text, file) + "\n\n" + Messages.PeerBankAccounts_downloadFromIbanBic_text);
		} catch (IOException e) {
			MessageDialog.openError(getShell(), Messages.PeerBankAccounts_exportFailedCsv_title,
					Messages.PeerBankAccounts_exportFailedCsv_text);
		}
	}

	private void importFromIbanBicService() {
		File file = PeerBankAccountImportProfileDialog.chooseFile(getShell(), false, "*.csv", "*.txt");
		if (null == file) {
			return;
		}
		// The question is asked only when some account already has a non-blank IBAN. The &&
		// short-circuit keeps the dialog closed otherwise and leaves overwrite false.
		boolean overwrite = dao.findAll().stream().anyMatch(pba -> StringUtils.isNotBlank(pba.getIban()))
				&& MessageDialog.openQuestion(getShell(), Messages.PeerBankAccounts_overwriteIbans_title,
						Messages.PeerBankAccounts_overwriteIbans_text);
		try {
			// The import runs inside the bind arguments, so the information dialog opens only
			// after it returned.
			MessageDialog.openInformation(getShell(), Messages.PeerBankAccounts_importIbanBicServiceResult_title,
					NLS.bind(Messages.PeerBankAccounts_importIbanBicServiceResult_text, importFromIbanBicService(file, overwrite)));
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleImportException(e);
		}
		// Runs after success and failure alike.
		tableViewer.refresh();
	}

	/**
	 * Sets IBAN and BIC of the address book's Dutch accounts from a conversion result file
	 * (service.IbanBicService), then normalises the address book.
	 *
	 * @return the number of accounts updated
	 */
	public long importFromIbanBicService(File file, boolean overwrite) throws Exception {
		// These holders are passed to the service for its counts; only nrUpdated is read back.
		AtomicReference<Long> nrAccounts = new AtomicReference<>(0L);
		AtomicReference<Long> nrNotFound = new AtomicReference<>(0L);
		AtomicReference<Long> nrUpdated = new AtomicReference<>(0L);
		controller.getInjector().getInstance(IbanBicService.class).importBankAccounts(file.toPath(), overwrite, nrAccounts,
				nrNotFound, nrUpdated, dao.findAll());
		// Normalisation happens before the count is read and is skipped if the service throws.
		normalize();
		return nrUpdated.get();
	}

	/**
	 * Rebuilds the transaction history of the selected accounts, or of all when none is selected.
	 */
	private void rebuildHistory() {
		// An empty selection means every stored account.
		List<PeerBankAccount> accounts = tableViewer.getSelection().isEmpty() ? dao.findAll() : tableViewer.getSelection();
		try {
			// fork=false runs the work on the UI thread and cancelable=false offers no cancel, so
			// the rebuild runs to its end or to an exception.
			new ProgressMonitorDialog(getShell()).run(false, false, monitor -> {
				// Total work is the account count; monitor::worked is handed to the service as its
				// progress callback, so 200 accounts give 200 units.
				monitor.beginTask(Messages.MainWindow_rebuildingTransactionHistory, accounts.size());
				controller.getPeerBankAccountService().rebuildHistory(accounts, monitor::worked);
				monitor.done();
			});
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
		}
	}
}

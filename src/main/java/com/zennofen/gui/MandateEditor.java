/*
 * Extends the generic list view for mandates with two more buttons. Remove deletes the whole
 * selection through the mandate service after a confirmation. Import asks for a file, lets the
 * user pick or edit an import profile preset to the one best matching the file header, then
 * resolves each row's contract and debtor before storing. Generate lets the user pick a direct
 * debit batch and has the service create and apply mandates for its transactions. Every action
 * refreshes the table at the end, also after a failure.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.DirectDebitMandateImportProfileDao;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.gui.domainobject.DomainObjectSelectionDialog;
import com.zennofen.importer.Importer;
import com.zennofen.service.SepaMandateService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * The mandates view: Remove (SepaMandateService.deleteMandates), import through a mandate import
 * profile, and mandates generated for the transactions of a direct debit batch.
 */
public class MandateEditor extends DomainObjectListComposite<DirectDebitMandate> {

	public MandateEditor(Composite parent, Controller controller) {
		super(parent, controller, DirectDebitMandate.class, controller.getDirectDebitMandateDao(),
				controller.getDirectDebitMandateDao().getAll());
		// Appended after the base class's New, Edit and Remove, in the same button row.
		addButton(Messages.BankAccounts_btnImportMandates_text, this::importMandates);
		addButton(Messages.DirectDebitBatchEditor_btnGenerateMandates, this::generateMandates);
	}

	@Override
	protected void removeEntries() {
		List<DirectDebitMandate> selection = tableViewer.getSelection();
		// An empty selection or a cancelled confirmation leaves everything unchanged.
		if (selection.isEmpty() || !MessageDialog.openConfirm(getShell(), Messages.MandateEditor_confirmRemove_title,
				Messages.MandateEditor_confirmRemove_text)) {
			return;
		}
		try {
			controller.getSepaMandateService().deleteMandates(selection);
		} catch (Exception e) {
			handleRemoveException(e);
		}
		// Runs also after a failed deletion, so the table shows what remains stored.
		tableViewer.refresh();
	}

	private void importMandates() {
		File file = PeerBankAccountImportProfileDialog.chooseFile(getShell(), false, "*.csv", "*.txt", "*.xls", "*.xlsx");
		// A null file ends the import before any profile is looked up.
		if (null == file) {
			return;
		}
		DirectDebitMandateImportProfileDao profileDao = controller.getDirectDebitMandateImportProfileDao();
		Importer<DirectDebitMandate> importer = null;
		try {
			PeerBankAccountImportProfileDialog<DirectDebitMandateImportProfile> dialog = new PeerBankAccountImportProfileDialog<>(
					getShell(), controller, profileDao, DirectDebitMandateImportProfile::new,
					profileDao.getBestMatch(PeerBankAccountImportProfileDialog.readHeader(file), profileDao.findAll()),
					Messages.ImportProfileDialog_title_text, false);
			if (dialog.open() != Window.OK) {
				// Returning inside try still runs the finally block, so the table is refreshed on
				// cancel too.
				return;
			}
			importer = PeerBankAccountImportProfileDialog.createImporter(file, dialog.getProfile(), dialog.sheetName,
					DirectDebitMandate.class);
			int imported = importMandates(importer, dialog.getProfile());
			// The second number counts rows that were not stored: with 10 parsed rows and 7 stored
			// it shows 7 and 3.
			MessageDialog.openInformation(getShell(), Messages.PeerBankAccounts_importResult_title, NLS.bind(
					Messages.PeerBankAccounts_importResult2_text, imported, importer.getBeans().size() - imported));
		} catch (Exception e) {
			// When the failure comes before the importer exists, no row number can be given and
			// null is passed.
			controller.getErrorMessageHandler().showImportError(null == importer ? null : importer.getErrorRow());
		} finally {
			tableViewer.refresh();
		}
	}

	/**
	 * Stores the importer's mandates under the contract of their creditor ID and the address book
	 * entry of their debtor IBAN. Rows whose contract or debtor is not found, or whose mandate
	 * reference already exists, are skipped.
	 *
	 * @return the number of mandates stored
	 */
	public int importMandates(Importer<DirectDebitMandate> importer, DirectDebitMandateImportProfile profile) throws Exception {
		importer.parse();
		List<DirectDebitMandate> mandates = new ArrayList<>();
		for (DirectDebitMandate mandate : importer.getBeans()) {
			// The contract is set before the checks, also on rows that are skipped later; those
			// mandates are never persisted.
			mandate.setDirectDebitContract(controller.getDirectDebitContractDao().getByCreditorId(
					StringUtils.trim(importer.getTableProperty(mandate, profile.getCreditorId()))));
			// The IBAN is normalized before lookup, so "de12 ab 34" is looked up as "DE12AB34".
			PeerBankAccount debtor = controller.getPeerBankAccountDao().getByIban(StringUtils.upperCase(
					StringUtils.deleteWhitespace(importer.getTableProperty(mandate, profile.getDebtorIban()))));
			if (null != mandate.getDirectDebitContract() && null != debtor
					&& null == controller.getDirectDebitMandateDao().getByMandateReference(mandate.getMandateReference())) {
				mandate.setDebtor(debtor);
				mandates.add(mandate);
			}
		}
		Map<DirectDebitMandate, Exception> errors = new HashMap<>();
		int imported = dao.persistOneByOne(mandates, errors);
		// Removes each mandate listed in errors from its debtor's list of mandates, so that list
		// keeps only the mandates that were stored.
		errors.keySet().forEach(mandate -> mandate.getDebtor().getMandates().remove(mandate));
		return imported;
	}

	private void generateMandates() {
		DomainObjectSelectionDialog<DirectDebitBatch> dialog = new DomainObjectSelectionDialog<>(getShell(), controller,
				controller.getDirectDebitBatchDao().getAll(), DirectDebitBatch.class);
		// Cancel, or OK without a selection, does nothing.
		if (dialog.open() != Window.OK || null == dialog.getSelectedElement()) {
			return;
		}
		try {
			if (generateMandates(dialog.getSelectedElement())) {
				MessageDialog.openWarning(getShell(), Messages.DirectDebitBatchEditor_btnGenerateMandates,
						Messages.DirectDebitBatchEditor_foundExportedFirst_text);
			}
		} catch (Exception e) {
			// Any failure goes to the default handler, after which the table is still refreshed.
			controller.getErrorMessageHandler().handleDefault(e);
		}
		tableViewer.refresh();
	}

	/**
	 * Creates mandates for the batch's transactions that have none (SepaMandateService.generateMandates)
	 * and copies the mandates' data into the transactions (updateMandates).
	 *
	 * @return true when a reused mandate's first collection was exported but not yet confirmed
	 */
	public boolean generateMandates(DirectDebitBatch batch) throws Exception {
		// Used as an out-parameter: the service may set it to true, and the final value is
		// returned.
		AtomicReference<Boolean> exportedFrst = new AtomicReference<>(false);
		SepaMandateService service = controller.getSepaMandateService();
		service.generateMandates(batch.getEntries(), null, exportedFrst);
		OwnBankAccount oba = controller.getOwnBankAccountDao().getByIban(batch.getAcct_Id_IBAN());
		// BIC omission applies only when the batch's IBAN belongs to a stored own account that has
		// the flag; an unknown IBAN means false.
		service.updateMandates(batch.getEntries(), null != oba && oba.isOmitBicInSepaPayments(), null);
		return exportedFrst.get();
	}
}

/*
 * Adds the credit-transfer specifics to the shared batch editor. It builds the transaction
 * validator from the feature manager's limits and routes cloning, filling in, group templates,
 * import and PDF output to the credit transfer service. Before an export, prepareExport fills gaps
 * in the own bank account through small editor dialogs and saves them. Export then picks either
 * the plain export or the combined SEPA and BTL91 export, based on the account's non-SEPA format
 * and the batch's transactions. Both methods look up the own account by the batch's IBAN on every
 * call instead of keeping it.
 */
package com.zennofen.gui;

import com.zennofen.btl91.Btl91SeqNrProvider;
import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.HashType;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.NonSepaCtFormat;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.exporter.fop.FopExporter;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.exporter.fop.FopExporterSct;
import com.zennofen.license.FeatureManager;
import com.zennofen.service.BatchService;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.startup.Directories;
import com.zennofen.validation.CreditTransferInitiationValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;
import com.zennofen.views.OwnBankAccountCUCView;
import com.zennofen.views.OwnBankAccountNonSepaCtFormatView;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The CREDITTRANSFER view: credit transfer batches and their transactions.
 */
public class CreditTransferBatchEditor extends BatchEditor<CreditTransferBatch, CreditTransferInitiation> {

	/**
	 * Hands the base class the batch and transaction types with their two DAOs, so the shared
	 * editor can load and save both.
	 */
	public CreditTransferBatchEditor(Composite parent, Controller controller) {
		super(parent, controller, CreditTransferBatch.class, CreditTransferInitiation.class,
				controller.getCreditTransferBatchDao(), controller.getCreditTransferInitiationDao());
	}

	@Override
	protected IValidator<CreditTransferInitiation> createValidator() {
		// Every limit is read from the feature manager when the validator is built. The currency
		// and purpose-code lists are copied into new sets, so the validator does not hold the
		// collections the manager returned.
		FeatureManager fm = controller.getFeatureManager();
		return new CreditTransferInitiationValidator(controller.getOwnBankAccountDao(),
				controller.getPeerBankAccountDao(), new OwnBankAccountIbanValidatorEmptyOk(),
				new OwnBankAccountBicValidator(), fm.getCreditTransferCdtrIbanValidator(),
				new HashSet<>(fm.getAllowedCurrencies()), new HashSet<>(fm.getAllowedCategoryPurposeCodes()),
				fm.isUniqueId(), fm.isAllowBankAccountOnly());
	}

	/**
	 * Non-SEPA transfers go to BTL91 when the own account asks for it, else to CT-XML.
	 */
	@Override
	protected void export(CreditTransferBatch batch, boolean useTransactionLimits) throws Exception {
		CreditTransferBatchService service = controller.getCreditTransferBatchService();
		// If no account matches the IBAN, the plain export runs.
		OwnBankAccount oba = controller.getOwnBankAccountDao().getByIban(batch.getAcct_Id_IBAN());
		// The combined export needs all three conditions. For example, a batch of only SEPA
		// transfers goes to the plain export even when the account is set to BTL91.
		if (null != oba && oba.getNonSepaCtFormat() == NonSepaCtFormat.BTL91
				&& batch.getEntries().stream().anyMatch(tx -> !CreditTransferBatchService.txIsSepa.apply(tx))) {
			// The sequence-number state is kept in one file in the preferences directory, shared
			// by every batch and account.
			File state = new File(Directories.getPreferencesDir(Directories.getDefaultAppDataDir()), "btl91-seqnr.json");
			// Creates an empty file only when none exists and leaves an existing one untouched, so
			// numbers stored by earlier exports are kept. It throws if the directory cannot hold
			// the file.
			state.createNewFile();
			service.exportCreditTransferBatchToSepaAndBtl91(batch, new Btl91SeqNrProvider(state.toPath()),
					useTransactionLimits);
		} else {
			service.exportCreditTransferBatch(batch, useTransactionLimits);
		}
	}

	/**
	 * Asks for what the own account still lacks for this export: the CUC code for the Italian CBI
	 * format, and the format of non-SEPA transfers when the batch holds any.
	 */
	@Override
	protected boolean prepareExport(CreditTransferBatch batch) {
		// Without a matching own account there is nothing to ask for, so the export goes ahead.
		OwnBankAccount oba = controller.getOwnBankAccountDao().getByIban(batch.getAcct_Id_IBAN());
		if (null == oba) {
			return true;
		}
		// Entered when either the account or the batch lacks the code. If both are blank, the
		// dialog runs and then both hold the entered code. If the account has one and the batch is
		// blank, no dialog appears and the batch just takes the account's code.
		if (batch.getExportFormat() == SctFormat.IT && (StringUtils.isBlank(oba.getInitgPty_Id_OrgId_Othr_Id())
				|| StringUtils.isBlank(batch.getInitgPty_Id_OrgId_Othr_Id()))) {
			// Cancelling the dialog returns false and leaves the batch's copy as it was.
			if (StringUtils.isBlank(oba.getInitgPty_Id_OrgId_Othr_Id()) && !editOwnBankAccount(oba,
					new OwnBankAccountCUCView(oba), Messages.BatchEditor_cucCode_title, Messages.BatchEditor_cucCode_text)) {
				return false;
			}
			// the exporter reads the batch's copy, taken when the batch was made: an empty copy takes the account's CUC
			batch.setInitgPty_Id_OrgId_Othr_Id(oba.getInitgPty_Id_OrgId_Othr_Id());
		}
		// Asked only while the account has no non-SEPA format. Once a format is chosen and merged
		// it is not asked again, and a batch of only SEPA transfers never triggers the question.
		if (null == oba.getNonSepaCtFormat()
				&& batch.getEntries().stream().anyMatch(tx -> !CreditTransferBatchService.txIsSepa.apply(tx))
				&& !editOwnBankAccount(oba, new OwnBankAccountNonSepaCtFormatView(oba),
						Messages.BatchEditor_nonSepaCtFormat_title, Messages.BatchEditor_nonSepaCtFormat_text)) {
			// Cancelling the format dialog stops the preparation with false.
			return false;
		}
		return true;
	}

	/**
	 * Shows the explanation first, then edits the account through a view built around it. The
	 * dialog is told not to persist, so the account is merged here, and only when the user presses
	 * OK. Returns whether the user confirmed.
	 */
	private boolean editOwnBankAccount(OwnBankAccount oba, AbstractModelObject view, String title, String text) {
		MessageDialog.openInformation(getShell(), title, text);
		DomainObjectEditorDialog<AbstractModelObject> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE,
				view, controller);
		dialog.setPersistEntity(false);
		if (dialog.open() != Window.OK) {
			return false;
		}
		controller.getOwnBankAccountDao().merge(oba);
		return true;
	}

	@Override
	protected void cloneBatch(CreditTransferBatch batch) throws Exception {
		controller.getCreditTransferBatchService().cloneBatch(batch);
	}

	@Override
	protected void fillIn(CreditTransferInitiation tx) {
		controller.getCreditTransferBatchService().fillInElement(tx);
	}

	@Override
	protected void addTransactionsForGroupTemplate(CreditTransferBatch batch, AddGroupTemplate template,
			AtomicReference<Boolean> limitReached) throws Exception {
		controller.getCreditTransferBatchService().addTransactionsForGroupTemplate(batch, template, limitReached);
	}

	@Override
	protected BatchService getBatchService() {
		return controller.getCreditTransferBatchService();
	}

	@Override
	protected FopExporter<CreditTransferBatch> createPdfExporter() {
		// PDF rows are ordered by the comparator from the application settings, read each time an
		// exporter is made, so a changed setting applies to the next PDF.
		FopExporterSct exporter = new FopExporterSct();
		exporter.setComparator(controller.getApplicationSettingsDao().getApplicationSettings().getPdfExportComparatorCT());
		return exporter;
	}

	@Override
	protected HashType getAppendedHash(OwnBankAccount oba) {
		// Credit transfers use the account's SCT hash setting, while the direct debit editor reads
		// the SDD one.
		return oba.getAppendedHashSct();
	}

	@Override
	protected ImportProfile chooseProfile() {
		// Credit-transfer profiles come from their own DAO, and the constructor reference lets the
		// shared chooser make a profile of this type.
		return chooseProfile(controller.getCreditTransferInitiationImportProfileDao(),
				CreditTransferInitiationImportProfile::new);
	}

	@Override
	protected String getConfirmAutoCompleteText() {
		return Messages.CreditTransferBatchEditor_confirmAutoComplete_text;
	}

	@Override
	protected boolean importInto(CreditTransferBatch batch) {
		// A new BatchImport is made per call, and its result goes back to the base class
		// unchanged.
		return new BatchImport(controller).importInto(getShell(), batch);
	}
}

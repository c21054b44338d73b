/*
 * Adds the direct-debit specifics to the shared batch editor: service hooks for validation,
 * cloning, filling in, group templates, import, export and PDF output, plus two mandate actions.
 * Generating mandates works on the selected transactions, or on the whole batch when none is
 * selected, and warns when first collections were already exported. Confirming a first collection
 * moves the selected mandates on from the exported-first state once the user agrees. Before
 * export, prepareExport offers to fix time-line problems found by the batch service and never
 * blocks the export. Each mandate action refreshes the batch view when done.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiationImportProfile;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.HashType;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.exporter.fop.FopExporter;
import com.zennofen.exporter.fop.FopExporterSdd;
import com.zennofen.license.FeatureManager;
import com.zennofen.service.BatchService;
import com.zennofen.service.DirectDebitBatchService;
import com.zennofen.service.IbanBicConverterImpl;
import com.zennofen.validation.DirectDebitInitiationValidator;
import com.zennofen.validation.MandateIdSeqTpValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * The DIRECTDEBIT view: direct debit batches, their transactions and mandates.
 */
public class DirectDebitBatchEditor extends BatchEditor<DirectDebitBatch, DirectDebitInitiation> {

	public DirectDebitBatchEditor(Composite parent, Controller controller) {
		super(parent, controller, DirectDebitBatch.class, DirectDebitInitiation.class,
				controller.getDirectDebitBatchDao(), controller.getDirectDebitInitiationDao());
		// Mandate generation gets its own button beside the transaction buttons.
		addButton(txButtons, Messages.DirectDebitBatchEditor_btnGenerateMandates, this::generateMandates);
		// Confirming first collections is offered only among the further actions.
		addMoreAction(Messages.DirectDebitBatchEditor_btnConfirmSeqTpOk, this::confirmFirstCollection);
	}

	@Override
	protected IValidator<DirectDebitInitiation> createValidator() {
		FeatureManager fm = controller.getFeatureManager();
		// The COR1 switch comes from the application settings, while the other limits come from
		// the feature manager. The mandate sequence-type validator is taken from the injector
		// rather than created here.
		return new DirectDebitInitiationValidator(controller.getOwnBankAccountDao(), controller.getPeerBankAccountDao(),
				controller.getDirectDebitInitiationDao(), new OwnBankAccountIbanValidatorEmptyOk(),
				new OwnBankAccountBicValidator(), controller.getInjector().getInstance(MandateIdSeqTpValidator.class),
				new IbanBicConverterImpl(), fm.getAllowedMandateTypes(),
				controller.getApplicationSettingsDao().getApplicationSettings().isAlwaysAllowCOR1(), fm.isUniqueId());
	}

	/**
	 * Generates mandates for the selected transactions (all when none is selected) that have none.
	 */
	private void generateMandates() {
		DirectDebitBatch batch = getBatch();
		// Without an open batch the action does nothing.
		if (null == batch) {
			return;
		}
		// The selection is copied into a new list, so filling it with all entries below does not
		// change the viewer's selection.
		List<DirectDebitInitiation> elements = new ArrayList<>(txViewer.getSelection());
		if (elements.isEmpty()) {
			elements.addAll(batch.getEntries());
		}
		// Passed to the service to report transactions whose first collection was already
		// exported. It starts false, so no warning appears unless the service sets it.
		AtomicReference<Boolean> exportedFrst = new AtomicReference<>(false);
		try {
			controller.getSepaMandateService().generateMandates(elements, null, exportedFrst);
		} catch (Exception e) {
			// The error is shown but the method goes on: the warning check and the refresh below
			// still run, so the view reflects a partly finished run.
			MessageDialog.openError(getShell(), Messages.DirectDebitBatchEditor_cannotGenerateMandates_title, e.toString());
		}
		if (exportedFrst.get()) {
			MessageDialog.openWarning(getShell(), Messages.DirectDebitBatchEditor_foundExportedFirst_title,
					Messages.DirectDebitBatchEditor_foundExportedFirst_text);
		}
		refreshBatch();
	}

	/**
	 * Confirms, after asking, that the bank has processed the first collections of the selected
	 * transactions, so that their mandates go on with RCUR.
	 */
	private void confirmFirstCollection() {
		List<DirectDebitInitiation> selection = new ArrayList<>(txViewer.getSelection());
		// Unlike mandate generation, this action needs an explicit selection and never falls back
		// to the whole batch.
		if (selection.isEmpty()) {
			MessageDialog.openWarning(getShell(), Messages.BatchEditor_selectTransactions_title,
					Messages.BatchEditor_selectTransactions_text);
			return;
		}
		// One selected transaction gets the singular text, and two or more get the other.
		// Answering no leaves everything unchanged.
		if (!MessageDialog.openConfirm(getShell(), Messages.BatchEditor_confirmTransaction_title, selection.size() == 1
				? Messages.BatchEditor_confirmTransaction_text : Messages.BatchEditor_confirmTransaction2_text)) {
			return;
		}
		try {
			confirmFirstCollection(selection);
		} catch (Exception e) {
			// Failures go to the shared error handler, and the refresh below still runs.
			controller.getErrorMessageHandler().handleDefault(e);
		}
		refreshBatch();
	}

	/**
	 * Moves the mandates of the transactions from EXPORTED_FRST to RECONCILED_FRST, as
	 * reconciliation does.
	 */
	void confirmFirstCollection(List<DirectDebitInitiation> selection) throws Exception {
		// This overload shows no dialogs, so it can be called directly with a list. The mandate
		// service handles the whole list in one call.
		controller.getSepaMandateService().updateStatus(selection, DirectDebitMandateStatus.EXPORTED_FRST,
				DirectDebitMandateStatus.RECONCILED_FRST, null);
	}

	/**
	 * Offers to correct sequence types and dates that do not fit the time line of their mandate.
	 */
	@Override
	protected boolean prepareExport(DirectDebitBatch batch) {
		// The fixes are worked out on every export, but nothing changes until apply runs.
		DirectDebitBatchService.TimeLineFixes fixes = controller.getDirectDebitBatchService().fixTimeLineProblems(batch);
		if (fixes.hasAny() && MessageDialog.openQuestion(getShell(), Messages.DirectDebitBatchEditor_confirmFixTimeline_title,
				Messages.DirectDebitBatchEditor_confirmFixTimeline_text)) {
			// Applied and saved only when problems exist and the user answers yes. A no leaves the
			// batch as it is.
			fixes.apply();
			controller.getGenericDao().merge(batch);
		}
		// Always true: declining the fixes still lets the export go ahead with the batch
		// unchanged.
		return true;
	}

	@Override
	protected void export(DirectDebitBatch batch, boolean useTransactionLimits) throws Exception {
		controller.getDirectDebitBatchService().exportDirectDebitBatch(batch, useTransactionLimits);
	}

	@Override
	protected void cloneBatch(DirectDebitBatch batch) throws Exception {
		controller.getDirectDebitBatchService().cloneBatch(batch);
	}

	@Override
	protected void fillIn(DirectDebitInitiation tx) {
		controller.getDirectDebitBatchService().fillInElement(tx);
	}

	@Override
	protected void addTransactionsForGroupTemplate(DirectDebitBatch batch, AddGroupTemplate template,
			AtomicReference<Boolean> limitReached) throws Exception {
		controller.getDirectDebitBatchService().addTransactionsForGroupTemplate(batch, template, limitReached);
	}

	@Override
	protected BatchService getBatchService() {
		return controller.getDirectDebitBatchService();
	}

	@Override
	protected FopExporter<DirectDebitBatch> createPdfExporter() {
		FopExporterSdd exporter = new FopExporterSdd();
		// The SDD comparator is read from the settings on each call, so a changed order applies to
		// the next PDF.
		exporter.setComparator(controller.getApplicationSettingsDao().getApplicationSettings().getPdfExportComparatorSDD());
		return exporter;
	}

	@Override
	protected HashType getAppendedHash(OwnBankAccount oba) {
		// Direct debits use the account's SDD hash setting.
		return oba.getAppendedHashSdd();
	}

	@Override
	protected ImportProfile chooseProfile() {
		// Direct-debit profiles come from their own DAO, and the constructor reference lets the
		// shared chooser make a profile of this type.
		return chooseProfile(controller.getDirectDebitInitiationImportProfileDao(),
				DirectDebitInitiationImportProfile::new);
	}

	@Override
	protected String getConfirmAutoCompleteText() {
		return Messages.DirectDebitBatchEditor_confirmAutoComplete_text;
	}

	@Override
	protected boolean importInto(DirectDebitBatch batch) {
		// A new BatchImport is made per call, and its result is passed back unchanged.
		return new BatchImport(controller).importInto(getShell(), batch);
	}
}

/*
 * Shows batches of one kind in three panes stacked by a vertical sash: the batch list with its
 * buttons, the transactions of the selected batch, and the SEPA files exported from it. All three
 * share batchRef. Selecting exactly one batch sets it, and the transaction and file viewers read
 * it each time they are refreshed, so any action that changes the batch's contents must call
 * refreshBatch afterwards. Subclasses supply the work that depends on the batch kind through the
 * abstract hooks; this class handles selection, confirmation dialogs, limits and the DAO calls.
 * Every button and menu action runs through handled, so a runtime exception from an action is
 * reported to the user instead of escaping the SWT listener.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.BatchDao;
import com.zennofen.dao.BatchElementDao;
import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.HashType;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.Visibility;
import com.zennofen.exporter.CsvExporter;
import com.zennofen.exporter.ExcelExporter;
import com.zennofen.exporter.fop.FopExporter;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectSelectionDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.ListProvider;
import com.zennofen.sepa.SepaExporter;
import com.zennofen.sepa.SepaFileSaver;
import com.zennofen.sepa.TransactionLimitExceededException;
import com.zennofen.service.BatchService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A batch view of the main window: the batches above (visible ones, or with the archived ones),
 * the transactions and the exported files of the selected batch below. Credit transfers and direct
 * debits differ only in the calls their subclasses make.
 */
public abstract class BatchEditor<B extends Batch<E, B>, E extends AbstractModelObject & BatchElement<B>>
		extends Composite {

	/**
	 * The widget-data key that gui/annotation/HideGenericProperty looks for on an ancestor of the
	 * batch fields.
	 */
	private static final String HIDE_PROPERTY_PARENT_ID = "38f1906a-6bca-4ffe-9077-7e305f2bbec9";

	protected final Controller controller;
	protected final BatchDao<B, E> batchDao;
	protected final BatchElementDao<E, B> elementDao;
	private final Class<E> elementClass;
	/**
	 * Holds the single selected batch, or null. It is passed as a reference, not as a value, to
	 * elementDao.getBatch and to the transaction viewer, so they see later selections without
	 * being rebuilt.
	 */
	protected final AtomicReference<B> batchRef = new AtomicReference<>();
	protected final DomainObjectTableViewer<B> batchViewer;
	protected final DomainObjectTableViewer<E> txViewer;
	protected final DomainObjectTableViewer<ExportedSepaXmlFile> fileViewer;
	/**
	 * Protected so that subclasses can add their own buttons to the transaction row.
	 */
	protected final Composite txButtons;
	/** The pop-up menu of the More actions button of the transactions. */
	protected final Menu moreActions;
	/**
	 * Read by the batch list's visibility lambda. It starts false to match the Hide archived box,
	 * which starts checked.
	 */
	private boolean showArchived = false;

	/**
	 * Builds the panes top to bottom. moreActions must exist before addMoreAction is called.
	 * createValidator is called from this constructor, before the subclass's field initializers
	 * have run, so an override must not depend on subclass fields.
	 */
	protected BatchEditor(Composite parent, Controller controller, Class<B> batchClass, Class<E> elementClass,
			BatchDao<B, E> batchDao, BatchElementDao<E, B> elementDao) {
		super(parent, SWT.NONE);
		this.controller = controller;
		this.batchDao = batchDao;
		this.elementDao = elementDao;
		this.elementClass = elementClass;
		setLayout(new FillLayout());
		SashForm sash = new SashForm(this, SWT.VERTICAL);

		Composite batches = new Composite(sash, SWT.NONE);
		batches.setLayout(new GridLayout(1, false));
		// The visibility list is passed as a lambda that reads showArchived when called, not once
		// here. Toggling the check box and refreshing therefore switches between visible batches
		// only and visible plus archived ones.
		batchViewer = new DomainObjectTableViewer<>(batches, SWT.NONE,
				batchDao.getByVisibility(() -> showArchived ? List.of(Visibility.VISIBLE, Visibility.ARCHIVED)
						: List.of(Visibility.VISIBLE)),
				batchClass, controller, null, this::batchDialog);
		batchViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		batchViewer.addDefaultDoubleClickListener();
		// Any change of selection goes through batchSelected, which keeps batchRef and the two
		// lower panes in step with the list.
		batchViewer.getTableViewer().addSelectionChangedListener(e -> batchSelected());
		Composite batchButtons = buttonRow(batches);
		addButton(batchButtons, Messages.MainWindow_btnNew_text, this::newBatch);
		// Edit opens the dialog built by batchDialog, which the viewer receives as its editor
		// factory, so editing and creating show the same hidden-property marker.
		addButton(batchButtons, Messages.MainWindow_btnEdit_text, batchViewer::modifyCurrentTableEntry);
		addButton(batchButtons, Messages.MainWindow_btnRemove_text, this::removeBatches);
		addButton(batchButtons, Messages.MainWindow_btnDuplicate_text, this::duplicateBatch);
		addButton(batchButtons, Messages.MainWindow_btnImport_text, this::importFile);
		addButton(batchButtons, Messages.MainWindow_btnArchive_text, () -> archive(Visibility.ARCHIVED,
				Messages.MainWindow_confirmArchive_title, Messages.MainWindow_confirmArchive_text));
		addButton(batchButtons, Messages.MainWindow_btnUnArchive_text, () -> archive(Visibility.VISIBLE,
				Messages.MainWindow_confirmUnarchive_title, Messages.MainWindow_confirmUnarchive_text));
		Button hideArchived = new Button(batchButtons, SWT.CHECK);
		hideArchived.setText(Messages.MainWindow_btnHideArchived_text);
		hideArchived.setSelection(true);
		hideArchived.addListener(SWT.Selection, e -> {
			// Inverted because the box means hide: checked gives showArchived false.
			showArchived = !hideArchived.getSelection();
			batchViewer.refresh();
		});

		Group transactions = group(sash, Messages.BatchEditor_grpTransViewer_text);
		txViewer = new DomainObjectTableViewer<>(transactions, SWT.NONE,
				() -> null == batchRef.get() ? new ArrayList<>() : elementDao.getBatch(batchRef).getList(), elementClass,
				controller, createValidator());
		txViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		txViewer.setValidationEnabled(true);
		txViewer.setMergeObjectForBatchUpdate(batchRef);
		txViewer.addDefaultDoubleClickListener();
		txButtons = buttonRow(transactions);
		addButton(txButtons, Messages.BatchEditor_btnNew_text, this::newTransaction).setToolTipText(Messages.BatchEditor_btnNew_hint);
		addButton(txButtons, Messages.BatchEditor_btnEdit_text, txViewer::modifyCurrentTableEntry);
		addButton(txButtons, Messages.BatchEditor_btnRemove_text, this::removeTransactions);
		addButton(txButtons, Messages.BatchEditor_btnAutoFillin, this::fillInTransactions);
		addButton(txButtons, Messages.BatchEditor_btnAddGroup_text, this::addGroup);
		addButton(txButtons, Messages.BatchEditor_btnExportBatch_text, this::exportBatch);
		addButton(txButtons, Messages.BatchEditor_btnExport_text, this::exportToFile);
		// The menu is only shown by the More actions button below; subclasses add items to it
		// through addMoreAction.
		moreActions = new Menu(txButtons);
		addButton(txButtons, Messages.BatchEditor_btnMoreActions, () -> moreActions.setVisible(true));
		addMoreAction(Messages.BatchEditor_btnImportInPeerBankAccounts_text, this::importInPeerBankAccounts);

		Group files = group(sash, Messages.BatchEditor_grpExpFiles_text);
		fileViewer = new DomainObjectTableViewer<>(files, SWT.NONE,
				() -> null == batchRef.get() ? new ArrayList<>() : new ArrayList<>(batchRef.get().getExportedFiles()),
				ExportedSepaXmlFile.class, controller, null, null, true, false);
		fileViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fileViewer.getTableViewer().addDoubleClickListener(e -> showPaymentGroups());
		addButton(buttonRow(files), Messages.BatchEditor_btnStats_text, this::showPaymentGroups);
		// Shares the height in the ratio 3:4:3, so out of 10 parts the transaction pane gets 4, or
		// 40 percent.
		sash.setWeights(new int[] { 3, 4, 3 });
	}

	/** The validator of the validation column of the transactions. */
	protected abstract IValidator<E> createValidator();

	/** Exports the batch to SEPA files (attached to the batch), with or without the account's limits. */
	protected abstract void export(B batch, boolean useTransactionLimits) throws Exception;

	/** Runs before an export; false stops it. */
	protected boolean prepareExport(B batch) {
		// The default lets every export go ahead; subclasses override it to stop one.
		return true;
	}

	protected abstract void cloneBatch(B batch) throws Exception;

	/** Fills in the transaction from the address book and the own accounts. */
	protected abstract void fillIn(E tx);

	protected abstract void addTransactionsForGroupTemplate(B batch, AddGroupTemplate template,
			AtomicReference<Boolean> limitReached) throws Exception;

	protected abstract BatchService getBatchService();

	protected abstract FopExporter<B> createPdfExporter();

	protected abstract HashType getAppendedHash(OwnBankAccount oba);

	/** Lets the user choose an import profile of the transaction type; null when closed without one. */
	protected abstract ImportProfile chooseProfile();

	protected abstract String getConfirmAutoCompleteText();

	/** Imports a file into the batch (BatchImport); true when something was imported. */
	protected abstract boolean importInto(B batch);

	/**
	 * Chooses the profile in the profile dialog of the imports, where one can also be made; its
	 * buttons save the profile for the export or close the dialog without one.
	 */
	protected <P extends ImportProfile> P chooseProfile(ImportProfileDao<P> dao, Supplier<P> newProfile) {
		// The anonymous subclass replaces the dialog's buttons with Save profile as OK and Close
		// as Cancel. Only OK returns the profile; closing the window any other way returns null.
		PeerBankAccountImportProfileDialog<P> dialog = new PeerBankAccountImportProfileDialog<>(getShell(), controller,
				dao, newProfile, null, Messages.ExportProfileDialog_title_text, false) {
			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				createButton(parent, IDialogConstants.OK_ID, Messages.ImportProfileViewer_saveProfile, true);
				createButton(parent, IDialogConstants.CANCEL_ID, Messages.ImportProfileViewer_close, false);
			}
		};
		return dialog.open() == Window.OK ? dialog.getProfile() : null;
	}

	/**
	 * Returns the button so that a caller can set more on it, such as the tooltip of the New
	 * transaction button.
	 */
	protected Button addButton(Composite row, String text, Runnable action) {
		Button button = new Button(row, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, handled(action));
		return button;
	}

	protected void addMoreAction(String text, Runnable action) {
		MenuItem item = new MenuItem(moreActions, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, handled(action));
	}

	/** Runs the action of a button or menu item; what it throws is shown. */
	private Listener handled(Runnable action) {
		// Runnable cannot throw checked exceptions, so catching RuntimeException covers everything
		// an action can throw except errors.
		return e -> {
			try {
				action.run();
			} catch (RuntimeException ex) {
				controller.getErrorMessageHandler().handleDefault(ex);
			}
		};
	}

	private static Composite buttonRow(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(new RowLayout());
		return row;
	}

	private static Group group(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		// A single column, so the table fills the group and the button row sits beneath it.
		group.setLayout(new GridLayout(1, false));
		return group;
	}

	/** Shows the transactions and files of the batch selected in the list. */
	private void batchSelected() {
		List<B> selection = batchViewer.getSelection();
		// Zero or several selected rows clear batchRef. The lower panes then show nothing, and
		// actions that call getBatch warn instead of running.
		batchRef.set(selection.size() == 1 ? selection.get(0) : null);
		refreshBatch();
	}

	/** Reloads the transactions and files of the selected batch. */
	protected void refreshBatch() {
		txViewer.refresh();
		fileViewer.refresh();
	}

	/** The selected batch, or null after telling the user to select one. */
	protected B getBatch() {
		if (null == batchRef.get()) {
			MessageDialog.openWarning(getShell(), Messages.MainWindow_selectItem_title, Messages.MainWindow_selectItem_text);
		}
		// Still returns the current value after the warning, which is null in that case, so
		// callers must check it.
		return batchRef.get();
	}

	/**
	 * Used for both new and existing batches. The marker is set on the parent before super builds
	 * the dialog area, so it is already there when the batch fields are created beneath it.
	 */
	private Dialog batchDialog(Shell shell, B batch, Controller controller) {
		return new DomainObjectEditorDialog<B>(shell, SWT.NONE, batch, controller) {
			@Override
			protected Control createDialogArea(Composite parent) {
				parent.setData(HIDE_PROPERTY_PARENT_ID, Boolean.TRUE);
				return super.createDialogArea(parent);
			}
		};
	}

	private void newBatch() {
		B batch = batchDao.newInstance();
		List<OwnBankAccount> accounts = controller.getOwnBankAccountDao().getAll().getList();
		// With exactly one own account it is taken without asking. With none, oba stays null and
		// the batch gets no own account. With several, the user must pick one.
		OwnBankAccount oba = accounts.size() == 1 ? accounts.get(0) : null;
		if (accounts.size() > 1) {
			DomainObjectSelectionDialog<OwnBankAccount> dialog = new DomainObjectSelectionDialog<>(getShell(),
					controller, new ListProvider<>(accounts), OwnBankAccount.class, true);
			// Cancelling the account choice creates no batch at all.
			if (dialog.open() != Window.OK) {
				return;
			}
			oba = dialog.getSelectedElement();
		}
		if (null != oba) {
			batch.copyOwnBankAccount(oba);
		}
		batch.setMissingValues();
		// The dialog's result is ignored; the list is refreshed either way.
		batchDialog(getShell(), batch, controller).open();
		batchViewer.refresh();
	}

	/** Imports a file into the selected batch, or into a new batch when none is selected. */
	private void importFile() {
		// Creates a new batch when none is selected. On success both the list and the lower panes
		// are refreshed, so a newly stored batch and the grown transaction list both appear.
		B batch = null == batchRef.get() ? batchDao.newInstance() : batchRef.get();
		if (null != batch && importInto(batch)) {
			batchViewer.refresh();
			refreshBatch();
		}
	}

	private void removeBatches() {
		// Copied before the confirmation dialog and the refreshes, which can change the viewer's
		// selection.
		List<B> selection = new ArrayList<>(batchViewer.getSelection());
		if (selection.isEmpty() || !MessageDialog.openConfirm(getShell(), Messages.BatchEditor_confirmDelete_title,
				Messages.BatchEditor_confirmDelete_text)) {
			return;
		}
		// Cleared before removal. batchSelected after the refresh sets it again from whatever the
		// viewer then selects.
		batchRef.set(null);
		try {
			controller.getGenericDao().removeAll(selection);
		} catch (Exception e) {
			// A failed removal is reported, but the list is still refreshed and the selection
			// re-read.
			controller.getErrorMessageHandler().handleDefault(e);
		}
		batchViewer.refresh();
		batchSelected();
	}

	private void duplicateBatch() {
		B batch = getBatch();
		if (null == batch) {
			return;
		}
		try {
			cloneBatch(batch);
		} catch (Exception e) {
			// Any failure is shown as one fixed message without its cause; the list is refreshed
			// in both cases.
			MessageDialog.openError(getShell(), Messages.MainWindow_btnDuplicate_text, Messages.MainWindow_cannotDuplicateBatch_text);
		}
		batchViewer.refresh();
	}

	private void archive(Visibility visibility, String title, String text) {
		List<B> selection = new ArrayList<>(batchViewer.getSelection());
		if (selection.isEmpty() || !MessageDialog.openConfirm(getShell(), title, text)) {
			return;
		}
		// Each batch is merged on its own. A runtime exception stops the loop, leaving the batches
		// before it changed and the rest untouched; handled then reports it.
		for (B batch : selection) {
			batch.setVisibility(visibility);
			batchDao.merge(batch);
		}
		batchViewer.refresh();
		// After the refresh an archived batch can vanish from the list while archived batches are
		// hidden, so the selection is read again.
		batchSelected();
	}

	private void newTransaction() {
		B batch = getBatch();
		if (null == batch) {
			return;
		}
		FeatureManager featureManager = controller.getFeatureManager();
		// Checked before anything is created; the warning shows the limit the feature manager
		// reports.
		if (featureManager.isBatchLimitReached(batch)) {
			MessageDialog.openWarning(getShell(), Messages.BatchEditor_transactionLimit_title,
					NLS.bind(Messages.BatchEditor_transactionLimit_text, featureManager.getBatchLimit()));
			return;
		}
		E tx = elementDao.newInstance();
		elementDao.setDefaults(tx);
		// setBatch puts the new transaction into the batch's entries, which is why a cancelled
		// dialog removes it again below.
		tx.setBatch(batch);
		DomainObjectEditorDialog<E> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE, tx, controller);
		// persisted below, so that the batch holds the stored instance itself
		dialog.setPersistEntity(false);
		if (dialog.open() == Window.OK) {
			// On OK the transaction gets its missing values and an end-to-end id before it is
			// persisted, so it is stored with them.
			tx.setMissingValues();
			tx.createEndToEndId();
			elementDao.persist(tx);
		} else {
			batch.getEntries().remove(tx);
		}
		refreshBatch();
	}

	private void removeTransactions() {
		B batch = getBatch();
		List<E> selection = new ArrayList<>(txViewer.getSelection());
		// A missing batch returns after getBatch has warned; an empty selection or a declined
		// confirmation returns without a message.
		if (null == batch || selection.isEmpty() || !MessageDialog.openConfirm(getShell(),
				Messages.BatchEditor_btnRemove_text, Messages.BatchEditor_confirmTransactionDelete)) {
			return;
		}
		// Removes through the batch, so the transactions are taken out of it as well as deleted.
		controller.getGenericDao().removeFromBatch(batch, selection);
		refreshBatch();
	}

	private void fillInTransactions() {
		List<E> selection = new ArrayList<>(txViewer.getSelection());
		if (selection.isEmpty()) {
			MessageDialog.openWarning(getShell(), Messages.BatchEditor_selectTransactions_title,
					Messages.BatchEditor_selectTransactions_text);
			return;
		}
		if (!MessageDialog.openConfirm(getShell(), Messages.BatchEditor_confirmAutoComplete_title,
				getConfirmAutoCompleteText())) {
			return;
		}
		for (E tx : selection) {
			// Each transaction is filled in and merged on its own; when one fails, the ones before
			// it stay changed.
			fillIn(tx);
			controller.getGenericDao().merge(tx);
		}
		refreshBatch();
	}

	private void addGroup() {
		B batch = getBatch();
		if (null == batch) {
			return;
		}
		AddGroupTemplate template = new AddGroupTemplate();
		// Preselects the own account whose IBAN matches the batch's; getByIban can yield null,
		// leaving the field empty.
		template.setOwnBankAccount(controller.getOwnBankAccountDao().getByIban(batch.getAcct_Id_IBAN()));
		DomainObjectEditorDialog<AddGroupTemplate> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE,
				template, controller);
		// The template only carries the user's choices and is not stored.
		dialog.setPersistEntity(false);
		if (dialog.open() != Window.OK) {
			return;
		}
		// The subclass sets this to true when the limit stops it. The warning is checked even
		// after an exception has been reported.
		AtomicReference<Boolean> limitReached = new AtomicReference<>(false);
		try {
			addTransactionsForGroupTemplate(batch, template, limitReached);
		} catch (Exception e) {
			// The exception itself is not shown, only the generic add error.
			controller.getErrorMessageHandler().showAddError();
		}
		if (limitReached.get()) {
			MessageDialog.openWarning(getShell(), Messages.BatchEditor_limitReached_title, Messages.BatchEditor_limitReached_text);
		}
		refreshBatch();
	}

	/**
	 * Exports the batch to SEPA files and saves them to a folder the user picks.
	 */
	private void exportBatch() {
		B batch = getBatch();
		if (null == batch) {
			return;
		}
		// More entries than the export limit stops the export: with a limit of 100, 101 entries
		// are refused and exactly 100 go ahead.
		if (batch.getEntries().size() > controller.getFeatureManager().getExportLimit()) {
			MessageDialog.openWarning(getShell(), Messages.BatchEditor_limitReached_title, Messages.BatchEditor_limitReached_text);
			return;
		}
		// Exporting a batch a second time needs the user's confirmation.
		if (batch.getStatus() == BatchStatus.EXPORTED && !MessageDialog.openConfirm(getShell(),
				Messages.BatchEditor_msgDoubleExport_title, Messages.BatchEditor_msgDoubleExport_text)) {
			return;
		}
		if (!prepareExport(batch)) {
			return;
		}
		try {
			// The inner catch handles only the limit exception. After the user picks Ignore
			// limits, the export runs again without limits. Any other exception, including one
			// from that second run, reaches the outer catch.
			try {
				export(batch, true);
			} catch (TransactionLimitExceededException e) {
				MessageDialog dialog = new MessageDialog(getShell(), Messages.BatchEditor_limitExceeded_title, null,
						getLimitText(e.getValidationResults()), MessageDialog.WARNING, 1,
						Messages.BatchEditor_exportIgnoreLimits_text, IDialogConstants.CANCEL_LABEL);
				// Button 0 is Ignore limits and button 1 is Cancel, which is also the default
				// button.
				if (dialog.open() != 0) {
					return;
				}
				export(batch, false);
			}
		} catch (Exception e) {
			MessageDialog.openError(getShell(), Messages.BatchEditor_exportFailed_title,
					NLS.bind(Messages.BatchEditor_exportFailed_text, e));
			return;
		} finally {
			// Runs on every exit from the try, including the return after cancelling and the
			// return after a failure.
			batchViewer.refresh();
			refreshBatch();
		}
		// Reached only after an export with or without limits has succeeded.
		saveExportedFiles();
	}

	private static String getLimitText(SepaExporter.TransactionLimitsResult result) {
		StringBuilder text = new StringBuilder(Messages.BatchEditor_limitExceeded_text);
		// Each non-zero count adds one line. For example, batchNumberExceeded 2 with both amount
		// counts 0 gives the heading plus the batch-number line only.
		if (result.batchNumberExceeded > 0) {
			text.append('\n').append(NLS.bind(Messages.BatchEditor_limitBatchNumberExceeded_text, result.batchNumberExceeded));
		}
		if (result.batchAmountExceeded > 0) {
			text.append('\n').append(NLS.bind(Messages.BatchEditor_limitBatchAmountExceeded_text, result.batchAmountExceeded));
		}
		if (result.transactionAmountExceeded > 0) {
			text.append('\n').append(NLS.bind(Messages.BatchEditor_limitTransactionAmountExceeded_text,
					result.transactionAmountExceeded));
		}
		// When no count is set, the text still names an unknown limit instead of showing the
		// heading alone.
		if (result.batchNumberExceeded + result.batchAmountExceeded + result.transactionAmountExceeded == 0) {
			text.append('\n').append(Messages.BatchEditor_limitUnknownExceeded_text);
		}
		return text.toString();
	}

	private void saveExportedFiles() {
		// Reads batchRef directly; exportBatch has already checked that it is not null.
		B batch = batchRef.get();
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);
		dialog.setText(Messages.BatchEditor_selectOutput);
		String dir = dialog.open();
		// Cancelling the folder choice only warns. The exported files stay attached to the batch
		// and can still be seen in the file pane.
		if (null == dir) {
			MessageDialog.openWarning(getShell(), Messages.BatchEditor_outputNotWritten_title, Messages.BatchEditor_outputNotWritten_text);
			return;
		}
		OwnBankAccount oba = controller.getOwnBankAccountDao().getByIban(batch.getAcct_Id_IBAN());
		// A hash is appended only when the feature allows it and the batch's IBAN belongs to a
		// stored own account; otherwise null goes to the saver.
		HashType hashType = controller.getFeatureManager().isAppendHash() && null != oba ? getAppendedHash(oba) : null;
		SepaFileSaver saver = controller.getInjector().getInstance(SepaFileSaver.class);
		List<String> paths = new ArrayList<>();
		for (ExportedSepaXmlFile f : batch.getExportedFiles()) {
			File file = new File(dir, f.getName());
			try {
				saver.saveFile(file, f, hashType);
				paths.add(file.getPath());
			} catch (IOException e) {
				MessageDialog.openError(getShell(), Messages.BatchEditor_exportFailed_title,
						NLS.bind(Messages.BatchEditor_exportFailedWrite_text, file.getPath()));
				return;
			}
		}
		fileViewer.refresh();
		MessageDialog.openInformation(getShell(), Messages.BatchEditor_exportDone_title,
				NLS.bind(Messages.BatchEditor_exportDone_text, String.join("\n", paths)));
	}

	/**
	 * Writes the batch as PDF, CSV or Excel file, chosen by the file type; CSV and Excel take their
	 * columns from an import profile.
	 */
	private void exportToFile() {
		B batch = getBatch();
		if (null == batch) {
			return;
		}
		// The order of this array must match the dialog's filter index, which is used below as an
		// index into it.
		String[] extensions = { "*.pdf", "*.csv", "*.xls" };
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setText(Messages.BatchEditor_selectOutput);
		dialog.setFilterExtensions(extensions);
		// The suggested file name is the batch's message id.
		dialog.setFileName(batch.getMsgId());
		dialog.setOverwrite(true);
		String path = dialog.open();
		if (null == path) {
			return;
		}
		// the type the name ends with, else the one of the chosen filter
		String lowerCasePath = path.toLowerCase();
		// For example, "out.CSV" lowercases to end in ".csv", so ".csv" is chosen and nothing is
		// appended. "out" with the third filter chosen gives ".xls" and becomes "out.xls". A
		// filter index of -1 is raised to 0, so ".pdf" is used.
		String extension = Arrays.stream(extensions).map(e -> e.substring(1)).filter(lowerCasePath::endsWith)
				.findFirst().orElse(extensions[Math.max(0, dialog.getFilterIndex())].substring(1));
		if (!lowerCasePath.endsWith(extension)) {
			// Appended to the path as the user typed it, so the case of the name is kept.
			path += extension;
		}
		try {
			if (extension.equals(".pdf")) {
				FopExporter<B> exporter = createPdfExporter();
				exporter.setBatch(batch);
				exporter.setShowAdvancedFields(true);
				exporter.export(new FileOutputStream(path), "application/pdf");
			} else {
				// The profile supplies the column layout for CSV and Excel; the subclass picks the
				// profile of its transaction type.
				ImportProfile profile = chooseProfile();
				if (null == profile) {
					MessageDialog.openWarning(getShell(), Messages.ImportProfileViewer_selectProfile_title,
							Messages.ImportProfileViewer_selectProfile_text);
					return;
				}
				File file = new File(path);
				(extension.equals(".csv") ? CsvExporter.getInstance(file, profile, elementClass)
						: ExcelExporter.getInstance(file, profile, elementClass)).exportBatch(batch.getEntries());
			}
		} catch (Exception e) {
			// The error shown follows the chosen format: PDF shows the exception's text, while CSV
			// and Excel use the handler's fixed messages.
			if (extension.equals(".pdf")) {
				MessageDialog.openError(getShell(), Messages.BatchEditor_exportFailed_title,
						NLS.bind(Messages.BatchEditor_exportFailed_text, e));
			} else if (extension.equals(".csv")) {
				controller.getErrorMessageHandler().showCSVError();
			} else {
				controller.getErrorMessageHandler().showExcelError();
			}
			return;
		}
		MessageDialog.openInformation(getShell(), Messages.BatchEditor_exportDone_title,
				NLS.bind(Messages.BatchEditor_exportDone_text, path));
	}

	/**
	 * Takes the counterparties of the batch into the address book, then adds them to the group the
	 * user picks, or to none.
	 */
	private void importInPeerBankAccounts() {
		B batch = getBatch();
		if (null == batch) {
			return;
		}
		// The accounts are imported before the group is asked for, so cancelling the group dialog
		// keeps them in the address book.
		controller.getPeerBankAccountService().importAccountsFromBatch(batch);
		refreshBatch();
		DomainObjectSelectionDialog<PeerBankAccountGroup> dialog = new DomainObjectSelectionDialog<>(getShell(),
				controller, controller.getPeerBankAccountGroupDao().getAll(), PeerBankAccountGroup.class) {
			@Override
			protected Control createDialogArea(Composite parent) {
				new Label(parent, SWT.NONE).setText(Messages.BatchEditor_selectGroup_text);
				return super.createDialogArea(parent);
			}

			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				super.createButtonsForButtonBar(parent);
				// Set here, once the dialog's shell exists, so that this title is the one shown.
				getShell().setText(Messages.BatchEditor_selectGroup_title);
			}
		};
		// Cancelling or confirming without a selection stops here, after the import above.
		PeerBankAccountGroup group = dialog.open() == Window.OK ? dialog.getSelectedElement() : null;
		if (null == group) {
			return;
		}
		try {
			MessageDialog.openInformation(getShell(), Messages.BatchEditor_importInGroupResult_title,
					NLS.bind(Messages.BatchEditor_importInGroupResult_text, addToGroup(batch, group), group.getName()));
		} catch (Exception e) {
			MessageDialog.openError(getShell(), Messages.BatchEditor_importInGroupFailed_title,
					Messages.BatchEditor_importInGroupFailed_text);
		}
	}

	/**
	 * Adds the accounts of the batch's transactions to the group, each once.
	 *
	 * @return the number of accounts added
	 */
	long addToGroup(B batch, PeerBankAccountGroup group) throws Exception {
		// The service reports its counts through AtomicReference arguments. Only the added count
		// is read; the other two counters are discarded.
		AtomicReference<Long> added = new AtomicReference<>(0L);
		controller.getPeerBankAccountService().importTransactionIntoGroup(group, batch.getEntries(), false, added,
				new AtomicReference<>(0L), new AtomicReference<>(0L));
		return added.get();
	}

	private void showPaymentGroups() {
		List<ExportedSepaXmlFile> selection = fileViewer.getSelection();
		// Exactly one file must be selected; both zero and several files get the select-an-item
		// warning.
		if (selection.size() != 1) {
			MessageDialog.openWarning(getShell(), Messages.MainWindow_selectItem_title, Messages.MainWindow_selectItem_text);
			return;
		}
		new PaymentGroupInformationDialog(getShell(), controller, getBatchService().getPaymentGroups(selection.get(0)))
				.open();
	}
}

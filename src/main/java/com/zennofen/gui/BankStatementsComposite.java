/*
 * An SWT view over bank statement entries in a date range. The Range from BankStatementEntryDao is
 * both the table's input and the state shared by the date pickers and the import. The pickers
 * write into it and refresh the table, and an import widens it to cover what was imported. The
 * import reads a file, detects its format, lets ReconciliationService store only statements not
 * already present and reconcile the stored entries, then reports duplicates and entries whose own
 * account is unknown. The two reconcile buttons map the selected entry to its transactions and ask
 * the user for a status.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.BankStatementEntryDao;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntryType;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation_;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation_;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.mt940.MT940Parser;
import com.zennofen.reconciliation.ReconciliationService;
import com.zennofen.service.ReportingService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * The bank statements view: the entries booked between two dates, the import of camt.053 and
 * MT940 statements (stored once, then reconciled), and the reconciliation status set by hand for
 * the transactions or the batch of an entry. All but the list need the reconciliation feature.
 */
public class BankStatementsComposite extends Composite {

	protected final Controller controller;
	/**
	 * Taken once from the controller's injector and used by the import and by both reconcile
	 * actions.
	 */
	private final ReconciliationService reconciliationService;
	/**
	 * Starts as the last month up to today; the date pickers and imports change it in place, and
	 * the table reads it again on each refresh.
	 */
	private final BankStatementEntryDao.Range range;
	private final DomainObjectTableViewer<BankStatementEntry> tableViewer;
	private final DateTime startDate;
	private final DateTime endDate;

	public BankStatementsComposite(Composite parent, Controller controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		reconciliationService = controller.getInjector().getInstance(ReconciliationService.class);
		range = controller.getInjector().getInstance(BankStatementEntryDao.class).getRange(LocalDate.now().minusMonths(1),
				LocalDate.now());
		setLayout(new GridLayout(1, false));
		Composite dates = new Composite(this, SWT.NONE);
		dates.setLayout(new RowLayout());
		startDate = addDate(dates, Messages.BankStatements_lblStartDate_text, range.getStartDate(), range::setStartDate);
		endDate = addDate(dates, Messages.BankStatements_lblEndDate_text, range.getEndDate(), range::setEndDate);
		// The viewer gets the range as its input, so changing the range and then refreshing is how
		// the list follows the dates.
		tableViewer = new DomainObjectTableViewer<>(this, SWT.NONE, range, BankStatementEntry.class, controller, null);
		tableViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableViewer.addDefaultDoubleClickListener();
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new RowLayout());
		addButton(buttons, Messages.MainWindow_btnImport_text, this::importStatement);
		addButton(buttons, Messages.BatchEditor_btnReconcileTransaction_text, this::reconcileTransaction);
		addButton(buttons, Messages.BatchEditor_btnReconcileBatch_text, this::reconcileBatch);
	}

	/**
	 * Returns the widget so that the import can later move it to a widened range.
	 */
	private DateTime addDate(Composite parent, String text, LocalDate date, Consumer<LocalDate> setter) {
		new Label(parent, SWT.NONE).setText(text);
		DateTime dateTime = new DateTime(parent, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		setDate(dateTime, date);
		dateTime.addListener(SWT.Selection, e -> {
			// SWT months are 0-based, hence +1 here and -1 in setDate; SWT month 0 is January.
			setter.accept(LocalDate.of(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDay()));
			tableViewer.refresh();
		});
		return dateTime;
	}

	private static void setDate(DateTime dateTime, LocalDate date) {
		dateTime.setDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
	}

	private void addButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	/**
	 * Tells the user when the licence has no reconciliation.
	 */
	private boolean canReconcile() {
		// Returns false after showing the licence error, so each caller simply returns.
		if (!controller.getFeatureManager().canReconcile()) {
			controller.getErrorMessageHandler().showLicenseError();
			return false;
		}
		return true;
	}

	void importStatement() {
		if (!canReconcile()) {
			return;
		}
		// A cancelled dialog returns null, and nothing happens.
		String path = new FileDialog(getShell(), SWT.OPEN).open();
		if (null == path) {
			return;
		}
		List<BankStatementEntry> entries;
		try {
			entries = readEntries(new File(path));
		} catch (Exception e) {
			MessageDialog.openError(getShell(), Messages.BankStatements_cannotImportCamt053_title,
					Messages.BankStatements_cannotImportCamt053_text);
			return;
		}
		List<BankStatementEntry> imported = new ArrayList<>();
		List<BankStatementEntry> notImported = new ArrayList<>();
		Set<String> stmtIdsToSkip;
		try {
			// Statement ids that already exist are looked up before persisting and passed to
			// persist as the ids to skip. persist splits the entries into imported and
			// notImported, and only the imported ones are reconciled.
			List<OwnBankAccount> ownBankAccounts = controller.getOwnBankAccountDao().findAll();
			stmtIdsToSkip = reconciliationService.getExistingStmtIds(entries, ownBankAccounts);
			reconciliationService.persist(entries, imported, notImported, ownBankAccounts, stmtIdsToSkip);
			reconciliationService.reconcile(imported);
		} catch (Exception e) {
			// A storage or reconciliation failure is reported and ends the import before the
			// summary dialogs and the table refresh.
			controller.getErrorMessageHandler().handleDefault(e);
			return;
		}
		Set<String> foreignAccounts = new TreeSet<>();
		// Entries that were neither imported nor skipped as duplicates are reported by their own
		// IBAN, sorted and unique; String.valueOf shows a null IBAN as "null".
		for (BankStatementEntry e : notImported) {
			if (null != e.getStmt_Id() && !stmtIdsToSkip.contains(e.getStmt_Id())) {
				foreignAccounts.add(String.valueOf(e.getOwnIban()));
			}
		}
		// The TreeSet sorts the skipped ids for display; for example, {S2, S1} shows as "S1, S2".
		if (!stmtIdsToSkip.isEmpty()) {
			MessageDialog.openWarning(getShell(), Messages.BankStatements_stmtExists_title,
					NLS.bind(Messages.BankStatements_stmtExists_text, String.join(", ", new TreeSet<>(stmtIdsToSkip))));
		}
		if (!foreignAccounts.isEmpty()) {
			MessageDialog.openWarning(getShell(), Messages.BankStatements_ownBankAccountMissing_title,
					NLS.bind(Messages.BankStatements_ownBankAccountMissing_text, String.join(", ", foreignAccounts)));
		}
		// widen the dates to show the imported entries
		for (BankStatementEntry e : imported) {
			// The range only widens, never narrows. An entry booked three days after the end date
			// moves the end date by three days, and entries without a booking date are ignored.
			if (null != e.getBookgDt() && e.getBookgDt().isBefore(range.getStartDate())) {
				range.setStartDate(e.getBookgDt());
			}
			if (null != e.getBookgDt() && e.getBookgDt().isAfter(range.getEndDate())) {
				range.setEndDate(e.getBookgDt());
			}
		}
		// The pickers are updated to match the possibly widened range before the table is
		// refreshed.
		setDate(startDate, range.getStartDate());
		setDate(endDate, range.getEndDate());
		tableViewer.refresh();
		// The count covers only stored entries, not skipped or unmatched ones.
		MessageDialog.openInformation(getShell(), Messages.BankStatements_importResult_title,
				NLS.bind(Messages.BankStatements_importResult_text, imported.size()));
	}

	/**
	 * camt.053.001.08 and .02 by their namespace, anything else as MT940 (the file name is the
	 * statement id).
	 */
	private List<BankStatementEntry> readEntries(File file) throws Exception {
		// ISO-8859-1 maps every byte to one char, so decoding never fails and the namespace test
		// works on any input; the raw bytes go to the camt importers unchanged.
		byte[] bytes = Files.readAllBytes(file.toPath());
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		// The .08 check comes first, so a file that contains both strings is read as .08.
		if (text.contains("camt.053.001.08")) {
			com.zennofen.sepa.camt_053_001_08.Camt053Importer importer = new com.zennofen.sepa.camt_053_001_08.Camt053Importer();
			return importer.getBankStatementEntries(importer.fromInputStream(new ByteArrayInputStream(bytes)).getValue());
		}
		if (text.contains("camt.053.001.02")) {
			com.zennofen.sepa.camt_053_001_02.Camt053Importer importer = new com.zennofen.sepa.camt_053_001_02.Camt053Importer();
			return importer.getBankStatementEntries(importer.fromInputStream(new ByteArrayInputStream(bytes)).getValue());
		}
		// A fresh parser is taken from the injector for each import and reads the text already
		// decoded above.
		MT940Parser parser = controller.getInjector().getInstance(MT940Parser.class);
		parser.setReader(new LineNumberReader(new StringReader(text)));
		parser.setStmtId(file.getName());
		parser.parse();
		return parser.getBankStatementEntries();
	}

	/**
	 * The transactions of the selected entry: those of its payment information for a batch
	 * booking, else the one with its end-to-end id.
	 */
	private List<?> getTransactions() {
		BankStatementEntry entry = tableViewer.getSelectedElement();
		if (null == entry) {
			return List.of();
		}
		// Batch entries are matched on the payment information id: against direct debits when the
		// entry type is SDD, and against credit transfers otherwise.
		if (entry.isBatch()) {
			return entry.getType() == BankStatementEntryType.SDD
					? controller.getDirectDebitInitiationDao().findByProperty(DirectDebitInitiation_.pmtInfId, entry.getPmtInfId())
					: controller.getCreditTransferInitiationDao().findByProperty(CreditTransferInitiation_.pmtInfId, entry.getPmtInfId());
		}
		// A single booking maps to at most one transaction; null becomes an empty list, so callers
		// only need to test isEmpty.
		Object tx = reconciliationService.findTxByEndToEndId(entry);
		return null == tx ? List.of() : List.of(tx);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void reconcileTransaction() {
		if (!canReconcile()) {
			return;
		}
		// A raw List, because the element type differs between direct debits and credit transfers.
		List txs = getTransactions();
		if (txs.isEmpty()) {
			return;
		}
		ReconciliationStatus status = selectStatus(null);
		// A null status means the dialog was cancelled or closed.
		if (null != status) {
			reconciliationService.setReconciliationStatus(txs, status, true);
		}
	}

	/**
	 * Sets the status of the batch's transactions that are not reconciled yet; "Rescheduled" puts
	 * its reversed transactions into a new batch.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void reconcileBatch() {
		if (!canReconcile()) {
			return;
		}
		List<?> txs = getTransactions();
		// Only the batch of the first transaction is used; with no transactions there is no batch,
		// and the action ends.
		TransactionBatch batch = txs.isEmpty() ? null : (TransactionBatch) ((BatchElement<?>) txs.get(0)).getBatch();
		if (null == batch) {
			return;
		}
		ReconciliationStatus status = selectStatus(batch);
		// Rescheduling takes the place of setting a status: the service handles the batch, and the
		// dialog reports the result's transaction count.
		if (ReconciliationStatus.RESCHEDULED == status) {
			ReconciliationService.RescheduleResult<?> result = batch instanceof CreditTransferBatch
					? reconciliationService.reschedule((CreditTransferBatch) batch)
					: reconciliationService.reschedule((DirectDebitBatch) batch);
			MessageDialog.openInformation(getShell(), Messages.BankStatements_rescheduleStatistics_title,
					NLS.bind(Messages.BankStatements_rescheduleStatistics_text, result.nrTransactions));
		} else if (null != status) {
			// The batch entries are copied into a new list before being passed on.
			reconciliationService.setReconciliationStatus(new ArrayList(batch.getEntries()), status, false);
		}
	}

	/**
	 * Asks for a status; with a batch, its number and amount of transactions per status are shown.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ReconciliationStatus selectStatus(TransactionBatch batch) {
		// Stays empty without a batch, so the dialog then shows only the buttons.
		String text = "";
		if (null != batch) {
			// Builds two blocks with one line per status, such as "<status>: 3" under the number
			// title and "<status>: 120.50" under the amount title; toPlainString keeps amounts out
			// of scientific notation.
			StringBuilder numbers = new StringBuilder(Messages.ReconciliationStatusStatsController_chartNumberTitle_text);
			StringBuilder amounts = new StringBuilder(Messages.ReconciliationStatusStatsController_chartAmountTitle_text);
			for (ReportingService.ReconciliationStatusStats stats : (List<ReportingService.ReconciliationStatusStats>) controller
					.getInjector().getInstance(ReportingService.class).getReconciliationStatusStats(batch)) {
				String status = Messages.getEnumTranslation(stats.reconciliationStatus);
				numbers.append('\n').append(status).append(": ").append(stats.count);
				amounts.append('\n').append(status).append(": ").append(stats.totalAmount.toPlainString());
			}
			text = numbers + "\n\n" + amounts;
		}
		ReconciliationStatus[] statuses = ReconciliationStatus.values();
		// One extra slot, the last one at index statuses.length, holds Cancel.
		String[] labels = new String[statuses.length + 1];
		for (int i = 0; i < statuses.length; i++) {
			labels[i] = Messages.getEnumTranslation(statuses[i]);
		}
		labels[statuses.length] = IDialogConstants.CANCEL_LABEL;
		// The default button index, statuses.length, is Cancel.
		int i = new MessageDialog(getShell(), Messages.ReconciliationStatusSelectionDialog_title_text, null, text,
				MessageDialog.QUESTION, statuses.length, labels).open();
		// open returns the index of the pressed button, or -1 when the dialog is closed without
		// one; Cancel and closing both give null.
		return i >= 0 && i < statuses.length ? statuses[i] : null;
	}
}

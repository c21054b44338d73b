/*
 * Imports transaction files into credit transfer or direct debit batches. The importInto entry
 * points show ImportDialog, which stores the chosen type, file and profile on itself and writes
 * sheetName and ownAccountFromFile into this object. The import then runs under a busy indicator
 * through importFile: it checks the format is allowed, reads the file with the importer for that
 * format, and stores the read transactions into the batch. Reading resets the findings fields
 * errorRow, newIds and unsupportedCurrencies and fills them in again; importInto reads them
 * afterwards to choose its messages, so one instance must not run two imports at once. A Refused
 * exception carries a title and text that are shown as information, not as an error.
 */
package com.zennofen.gui;

import com.zennofen.btl91.Btl91Batch;
import com.zennofen.btl91.Btl91Parser;
import com.zennofen.cbi.CBIBONParser;
import com.zennofen.cbi.CBIRIDParser;
import com.zennofen.ciri.CiriDOM128Parser;
import com.zennofen.ciri.CiriDomFileToDirectDebitBatch;
import com.zennofen.ciri.CiriFBF128Parser;
import com.zennofen.ciri.CiriFBF128ToCreditTransferBatch;
import com.zennofen.ciri.CiriVME128Parser;
import com.zennofen.clieop.ClieopParser;
import com.zennofen.clieop.ClieopToCreditTransferBatch;
import com.zennofen.clieop.ClieopToDirectDebitBatch;
import com.zennofen.controller.Controller;
import com.zennofen.dao.BatchDao;
import com.zennofen.dao.GenericDao;
import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiationImportProfile;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.dta.DTAParser;
import com.zennofen.dta.DTAToCreditTransferBatch;
import com.zennofen.dta.DTAToDirectDebitBatch;
import com.zennofen.dta_ch.DTACHParser;
import com.zennofen.importer.BatchImporter;
import com.zennofen.importer.CsvImporter;
import com.zennofen.importer.ExcelImporter;
import com.zennofen.importer.ImportFileType;
import com.zennofen.importer.Importer;
import com.zennofen.importer.NullBatchImporter;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.pain_001_001_03.SepaCtiImporter;
import com.zennofen.sepa.pain_008_001_02.SepaDdiImporter;
import com.zennofen.service.IbanBicConverterImpl;
import com.zennofen.validation.IbanValidator;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports a file into a batch: the user picks the file format (for CSV and Excel also an import
 * profile, which can be made and changed here) and the file. The importer of that format reads
 * the file and its transactions are stored into the batch.
 */
public class BatchImport {

	private static final Logger log = LoggerFactory.getLogger(BatchImport.class);

	/**
	 * The order here is the order of the format combo, and ImportDialog maps the combo's selection
	 * index back into this list. The first entry is preselected.
	 */
	static final List<ImportFileType> CREDIT_TRANSFER_TYPES = List.of(ImportFileType.CSV, ImportFileType.EXCEL,
			ImportFileType.ISO20022, ImportFileType.CLIEOP, ImportFileType.BTL91, ImportFileType.DTA,
			ImportFileType.CIRI_VME_128, ImportFileType.CIRI_FBF_128, ImportFileType.CBI_BON, ImportFileType.DTA_CH);

	static final List<ImportFileType> DIRECT_DEBIT_TYPES = List.of(ImportFileType.CSV, ImportFileType.EXCEL,
			ImportFileType.ISO20022, ImportFileType.CLIEOP, ImportFileType.DTA, ImportFileType.CIRI_DOM80_128,
			ImportFileType.CBI_RID);

	private final Controller controller;

	/** Worksheet read by an Excel import; null reads the first one. */
	String sheetName;

	/** Keeps the own bank account of each transaction in the file instead of the batch's. */
	boolean ownAccountFromFile;

	/** Line of the file at which the last import failed, when the importer tells it. */
	Integer errorRow;

	/** The last import gave new ids to transactions whose ids were already stored. */
	boolean newIds;

	/** The last import left out transactions in currencies that are not allowed. */
	boolean unsupportedCurrencies;

	public BatchImport(Controller controller) {
		this.controller = controller;
	}

	public boolean importInto(Shell shell, CreditTransferBatch batch) {
		// The dialog path goes through importFile, so it passes the same permission and limit
		// checks as a call without a dialog.
		return importInto(shell, batch, CREDIT_TRANSFER_TYPES, controller.getCreditTransferInitiationImportProfileDao(),
				CreditTransferInitiationImportProfile::new, (type, file, profile) -> importFile(type, file, profile, batch));
	}

	public boolean importInto(Shell shell, DirectDebitBatch batch) {
		return importInto(shell, batch, DIRECT_DEBIT_TYPES, controller.getDirectDebitInitiationImportProfileDao(),
				DirectDebitInitiationImportProfile::new, (type, file, profile) -> importFile(type, file, profile, batch));
	}

	/**
	 * Imports the file into the batch without any dialog.
	 *
	 * @return the number of transactions stored into the batch
	 * @throws Refused when the product does not allow the format or the batch would grow over its
	 *             limit
	 */
	public int importFile(ImportFileType type, File file, ImportProfile profile, CreditTransferBatch batch)
			throws Exception {
		// Refused is thrown before the file is opened.
		checkAllowed(type, CREDIT_TRANSFER_TYPES);
		return store(type, readCreditTransfers(type, file, profile), batch);
	}

	/**
	 * Imports the file into the batch without any dialog, as for credit transfers.
	 */
	public int importFile(ImportFileType type, File file, ImportProfile profile, DirectDebitBatch batch)
			throws Exception {
		checkAllowed(type, DIRECT_DEBIT_TYPES);
		return store(type, readDirectDebits(type, file, profile), batch);
	}

	/**
	 * Reads the file with the importer of its format.
	 */
	BatchImporter<CreditTransferBatch, CreditTransferInitiation> readCreditTransfers(ImportFileType type, File file,
			ImportProfile profile) throws Exception {
		// Reset so that the findings describe this read only, not an earlier one.
		resetFindings();
		final BatchImporter<CreditTransferBatch, CreditTransferInitiation> importer;
		switch (type) {
		case CSV:
			importer = new NullBatchImporter<>(parse(new CsvImporter<>(file, profile, CreditTransferInitiation.class)));
			break;
		case EXCEL:
			// The workbook is closed as soon as parse returns. The returned importer is used
			// afterwards only for its parsed results.
			try (ExcelImporter<CreditTransferInitiation> excel = new ExcelImporter<>(file, profile, sheetName,
					CreditTransferInitiation.class)) {
				importer = new NullBatchImporter<>(parse(excel));
			}
			break;
		case ISO20022:
			// pain.001.001.03 first; a pain.001.001.09 file gives no initiation with it
			final SepaCtiImporter v03 = new SepaCtiImporter();
			// When the pain.001.001.03 reader yields an initiation, it is used as is, without
			// going through parse, so errorRow is not set for it. Otherwise the file is read again
			// with the pain.001.001.09 reader.
			if (null != v03.importCreditTransferInitiation(v03.fromFile(file).getValue())) {
				importer = v03;
			} else {
				final com.zennofen.sepa.pain_001_001_09.SepaCtiImporter v09 = new com.zennofen.sepa.pain_001_001_09.SepaCtiImporter();
				v09.fromFile(file);
				importer = parse(v09);
			}
			break;
		case CLIEOP:
			final ClieopToCreditTransferBatch clieop = new ClieopToCreditTransferBatch();
			try (ClieopParser parser = new ClieopParser(file, clieop)) {
				clieop.setParser(parser);
				importer = parse(clieop);
			}
			break;
		case BTL91:
			// The file is read as ISO-8859-1 lines. The allowed currencies are set before parse so
			// that it can leave out other currencies, and the flag is read only after parse.
			final Btl91Batch btl91 = new Btl91Parser().parse(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
			btl91.setAllowedCurrencies(controller.getFeatureManager().getAllowedCurrencies());
			importer = parse(btl91);
			unsupportedCurrencies = btl91.getContainsUnsupportedCurr();
			break;
		case DTA:
			final DTAToCreditTransferBatch dta = new DTAToCreditTransferBatch(new IbanBicConverterImpl(), new IbanValidator());
			try (DTAParser parser = new DTAParser(file, dta)) {
				dta.setParser(parser);
				importer = parse(dta);
			}
			break;
		case CIRI_VME_128:
		case CIRI_FBF_128:
			final CiriFBF128ToCreditTransferBatch ciri = new CiriFBF128ToCreditTransferBatch(new IbanBicConverterImpl());
			// Both CIRI formats share the converter and differ only in the parser.
			ciri.setParser(type == ImportFileType.CIRI_VME_128 ? new CiriVME128Parser(file) : new CiriFBF128Parser(file));
			importer = parse(ciri);
			break;
		case CBI_BON:
			// Closed in finally, whether parse succeeds or throws.
			final CBIBONParser bon = new CBIBONParser(file);
			try {
				importer = parse(bon);
			} finally {
				bon.close();
			}
			break;
		case DTA_CH:
			final DTACHParser dtaCh = new DTACHParser(file);
			try {
				importer = parse(dtaCh);
			} finally {
				dtaCh.close();
			}
			break;
		default:
			// Not reached through importFile, because checkAllowed only lets through the types of
			// this kind, and all of them are handled above.
			throw new IllegalArgumentException(type.name());
		}
		return importer;
	}

	/**
	 * Reads the file with the importer of its format.
	 */
	BatchImporter<DirectDebitBatch, DirectDebitInitiation> readDirectDebits(ImportFileType type, File file,
			ImportProfile profile) throws Exception {
		resetFindings();
		final BatchImporter<DirectDebitBatch, DirectDebitInitiation> importer;
		switch (type) {
		case CSV:
			importer = new NullBatchImporter<>(parse(new CsvImporter<>(file, profile, DirectDebitInitiation.class)));
			break;
		case EXCEL:
			try (ExcelImporter<DirectDebitInitiation> excel = new ExcelImporter<>(file, profile, sheetName,
					DirectDebitInitiation.class)) {
				importer = new NullBatchImporter<>(parse(excel));
			}
			break;
		case ISO20022:
			// pain.008.001.02 first; a pain.008.001.08 file gives no initiation with it
			final SepaDdiImporter v02 = new SepaDdiImporter();
			// Same order as for credit transfers: pain.008.001.02 is returned as is when it yields
			// an initiation, otherwise pain.008.001.08 reads the file again.
			if (null != v02.importDirectDebitInitiation(v02.fromFile(file).getValue())) {
				importer = v02;
			} else {
				final com.zennofen.sepa.pain_008_001_08.SepaDdiImporter v08 = new com.zennofen.sepa.pain_008_001_08.SepaDdiImporter();
				v08.fromFile(file);
				importer = parse(v08);
			}
			break;
		case CLIEOP:
			final ClieopToDirectDebitBatch clieop = new ClieopToDirectDebitBatch();
			try (ClieopParser parser = new ClieopParser(file, clieop)) {
				clieop.setParser(parser);
				importer = parse(clieop);
			}
			break;
		case DTA:
			final DTAToDirectDebitBatch dta = new DTAToDirectDebitBatch();
			try (DTAParser parser = new DTAParser(file, dta)) {
				dta.setParser(parser);
				importer = parse(dta);
			}
			break;
		case CIRI_DOM80_128:
			final CiriDomFileToDirectDebitBatch ciri = new CiriDomFileToDirectDebitBatch(new IbanBicConverterImpl());
			ciri.setParser(new CiriDOM128Parser(file));
			importer = parse(ciri);
			break;
		case CBI_RID:
			final CBIRIDParser rid = new CBIRIDParser(file);
			try {
				importer = parse(rid);
			} finally {
				rid.close();
			}
			break;
		default:
			throw new IllegalArgumentException(type.name());
		}
		return importer;
	}

	int store(ImportFileType type, BatchImporter<CreditTransferBatch, CreditTransferInitiation> importer,
			CreditTransferBatch batch) throws Refused {
		// The end-to-end lookup finds stored duplicates. The consumer first lets the service
		// update the transaction's own account, then clears the debtor side unless the user chose
		// to keep the file's own account.
		return store(type, importer, batch, controller.getCreditTransferBatchDao(),
				controller.getCreditTransferInitiationDao(), controller.getCreditTransferInitiationDao()::getByEndToEndId,
				tx -> {
					controller.getCreditTransferBatchService().updateOwnBankAccount(tx);
					if (!ownAccountFromFile) {
						tx.clearDebtorInformation();
					}
				});
	}

	int store(ImportFileType type, BatchImporter<DirectDebitBatch, DirectDebitInitiation> importer,
			DirectDebitBatch batch) throws Refused {
		return store(type, importer, batch, controller.getDirectDebitBatchDao(), controller.getDirectDebitInitiationDao(),
				controller.getDirectDebitInitiationDao()::getByEndToEndId, tx -> {
					try {
						controller.getDirectDebitBatchService().updateOwnBankAccount(tx);
					} catch (Exception e) {
						// A Consumer cannot throw checked exceptions, so the failure is wrapped.
						// It leaves store and is caught as the import's failure in importInto.
						throw new IllegalStateException(e);
					}
					if (!ownAccountFromFile) {
						tx.clearCreditorInformation();
					}
				});
	}

	/**
	 * Whether the product allows importing files of this format.
	 */
	boolean isAllowed(ImportFileType type) {
		final FeatureManager featureManager = controller.getFeatureManager();
		switch (type) {
		case ISO20022:
			return featureManager.canImportSepaXml();
		case CLIEOP:
			return featureManager.canImportClieop();
		case BTL91:
			return featureManager.canImportBtl91();
		case DTA:
			return featureManager.canImportDTA();
		case DTA_CH:
			return featureManager.canImportDTACH();
		case CIRI_VME_128:
		case CIRI_FBF_128:
		case CIRI_DOM80_128:
			return featureManager.canImportCiri();
		case CBI_BON:
		case CBI_RID:
			return featureManager.canImportCBI();
		// Any other type, which means CSV or Excel, is always allowed.
		default:
			// CSV and Excel through an import profile
			return true;
		}
	}

	private void checkAllowed(ImportFileType type, List<ImportFileType> types) throws Refused {
		// Refuses both a format of the other batch kind, such as BTL91 for direct debits, and a
		// format the feature manager does not allow.
		if (!types.contains(type) || !isAllowed(type)) {
			throw new Refused(Messages.MainWindow_unsupportedFormat_title, Messages.MainWindow_unsupportedFormat_text);
		}
	}

	private void resetFindings() {
		errorRow = null;
		newIds = false;
		unsupportedCurrencies = false;
	}

	/**
	 * Runs the importer; on failure keeps the line it tells.
	 */
	private <I extends Importer<?>> I parse(I importer) throws Exception {
		try {
			importer.parse();
		} catch (Exception e) {
			// The importer's row is kept before the original exception is passed on.
			errorRow = importer.getErrorRow();
			throw e;
		}
		// The Excel importer leaves a cell it cannot convert empty and tells its 0-based row.
		if (importer instanceof ExcelImporter && null != importer.getErrorRow()) {
			errorRow = importer.getErrorRow() + 1;
			throw new IOException("Cell not converted in row " + errorRow);
		}
		return importer;
	}

	/**
	 * Moves the imported transactions into the batch and stores them. A batch without own bank
	 * account takes the one of the file; a batch without description gets the file's.
	 */
	private <B extends Batch<E, B>, E extends AbstractModelObject & BatchElement<B>> int store(ImportFileType type,
			BatchImporter<B, E> importer, B batch, BatchDao<B, E> batchDao, GenericDao<E> elementDao,
			Function<String, E> storedByEndToEndId, Consumer<E> ownAccount) throws Refused {
		final Collection<E> beans = importer.getBeans();
		// Nothing read means nothing changes and 0 is returned; importInto then shows the import
		// error.
		if (null == beans || beans.isEmpty()) {
			return 0;
		}
		final int limit = controller.getFeatureManager().getBatchLimit();
		// The whole file is refused when it would push the batch over the limit. For example, with
		// a limit of 500 and 480 entries, 30 more are refused while 20 more, reaching exactly 500,
		// pass.
		if (batch.getEntries().size() + beans.size() > limit) {
			throw new Refused(Messages.BatchEditor_transactionLimit_title,
					NLS.bind(Messages.BatchEditor_transactionLimit_text, limit));
		}
		final B fileBatch = importer.getBatch();
		// Only a batch without an IBAN takes the file's account, and only when that IBAN belongs
		// to a stored own account.
		if (StringUtils.isBlank(batch.getAcct_Id_IBAN()) && null != fileBatch) {
			final OwnBankAccount oba = controller.getOwnBankAccountDao().getByIban(fileBatch.getAcct_Id_IBAN());
			if (null != oba) {
				batch.copyOwnBankAccount(oba);
			}
		}
		if (StringUtils.isBlank(batch.getDescription())) {
			// The file's trimmed description when it has one, otherwise the format name and the
			// import date, such as "CSV: " followed by the text of MainWindow_importedOn with the
			// date in the default locale's long format.
			batch.setDescription(null != fileBatch && StringUtils.isNotBlank(fileBatch.getDescription())
					? fileBatch.getDescription().trim()
					: String.format("%s: %s", type.name(), NLS.bind(Messages.MainWindow_importedOn,
							DateFormat.getDateInstance(DateFormat.LONG).format(new Date()))));
		}
		// Called on every import, including imports into an existing batch.
		batchDao.generateBatchMsgId(batch);
		// setBatch takes each one out of the importer's batch, so they are copied first
		final List<E> entries = new ArrayList<>(beans);
		for (final E tx : entries) {
			// A blank end-to-end id is left alone; an id already stored for another transaction is
			// dropped.
			if (StringUtils.isNotBlank(tx.getEndToEndId()) && null != storedByEndToEndId.apply(tx.getEndToEndId())) {
				// setMissingValues gives it a new one
				tx.setEndToEndId(null);
				newIds = true;
			}
			tx.setBatch(batch);
			// Runs for each transaction after it has joined the target batch.
			ownAccount.accept(tx);
		}
		batch.setMissingValues();
		// A new batch without an id is persisted as a whole. A batch the DAO already holds only
		// needs its new entries persisted. Any other batch is merged.
		if (null == batch.getId()) {
			batchDao.persist(batch);
		} else if (batchDao.contains(batch)) {
			entries.forEach(elementDao::persist);
		} else {
			batchDao.merge(batch);
		}
		// The number of transactions copied from the importer, which equals the number it read.
		return entries.size();
	}

	/**
	 * The import of one batch kind, called once the user has chosen.
	 */
	private interface ImportCall {
		/**
		 * Declared to throw Exception so that checked exceptions from the import reach
		 * importInto's handling.
		 */
		int run(ImportFileType type, File file, ImportProfile profile) throws Exception;
	}

	private <P extends ImportProfile> boolean importInto(Shell shell, Batch<?, ?> batch, List<ImportFileType> types,
			ImportProfileDao<P> profileDao, Supplier<P> newProfile, ImportCall call) {
		final ImportDialog<P> dialog = new ImportDialog<>(shell, batch, types, profileDao, newProfile);
		if (Window.OK != dialog.open()) {
			return false;
		}
		// One-element arrays, because the lambda below can only capture effectively final locals.
		final int[] imported = { 0 };
		final Exception[] failure = { null };
		// BusyIndicator runs the import on the UI thread and returns when it ends, so the arrays
		// are filled when they are read below.
		BusyIndicator.showWhile(shell.getDisplay(), () -> {
			try {
				imported[0] = call.run(dialog.type, dialog.file, dialog.profile);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		// A refusal is shown as information and is not logged.
		if (failure[0] instanceof Refused refused) {
			MessageDialog.openInformation(shell, refused.title, refused.getMessage());
			return false;
		}
		if (null != failure[0]) {
			// Other failures are logged and then sorted: JAXB errors, then BTL91 files, then
			// imports with no profile or with a known line, which show the import error with that
			// line or null, and everything else.
			log.error("Import of " + dialog.file + " as " + dialog.type + " failed", failure[0]);
			if (failure[0] instanceof JAXBException jaxbException) {
				controller.getErrorMessageHandler().handleJAXBException(jaxbException);
			} else if (dialog.type == ImportFileType.BTL91) {
				MessageDialog.openError(shell, Messages.MainWindow_invalidBTL91Import_title,
						Messages.MainWindow_invalidBTL91Import_text);
			} else if (null == dialog.profile || null != errorRow) {
				controller.getErrorMessageHandler().showImportError(errorRow);
			} else {
				controller.getErrorMessageHandler().handleImportException(failure[0]);
			}
			return false;
		}
		// An import that stored no transactions also counts as failed.
		if (0 == imported[0]) {
			controller.getErrorMessageHandler().showImportError(null);
			return false;
		}
		// Shown only after a successful import; both messages can appear one after the other.
		if (unsupportedCurrencies) {
			MessageDialog.openInformation(shell, Messages.MainWindow_unsupportedCurrenciesFound_title,
					Messages.MainWindow_unsupportedCurrenciesFound_text);
		}
		if (newIds) {
			MessageDialog.openInformation(shell, Messages.MainWindow_importDuplicateIdsFound_title,
					Messages.MainWindow_importDuplicateIdsFound_text);
		}
		return true;
	}

	/**
	 * A refusal with the text to show.
	 */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		/**
		 * Kept apart from the message, which holds the text shown beneath the title.
		 */
		final String title;

		Refused(String title, String text) {
			super(text);
			this.title = title;
		}
	}

	/**
	 * Asks for the file format and the file; for CSV and Excel then for the import profile, chosen
	 * and edited in the profile dialog that the other imports use.
	 */
	private class ImportDialog<P extends ImportProfile> extends AutoPackingDialog {
		/**
		 * type, profile and file stay null until okPressed accepts the input; importInto reads
		 * them only after the dialog returns OK.
		 */
		private final Batch<?, ?> batch;
		private final List<ImportFileType> types;
		private final ImportProfileDao<P> profileDao;
		private final Supplier<P> newProfile;
		private Combo typeCombo;
		private Button ownAccountButton;
		private Text fileText;
		ImportFileType type;
		ImportProfile profile;
		File file;

		ImportDialog(Shell parentShell, Batch<?, ?> batch, List<ImportFileType> types, ImportProfileDao<P> profileDao,
				Supplier<P> newProfile) {
			super(parentShell);
			this.batch = batch;
			this.types = types;
			this.profileDao = profileDao;
			this.newProfile = newProfile;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.ImportProfileDialog_title_text);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			final Composite area = (Composite) super.createDialogArea(parent);
			// Three columns: label, field and button. Rows without a button let their field span
			// two columns.
			area.setLayout(new GridLayout(3, false));

			new Label(area, SWT.NONE).setText(Messages.ImportProfileViewer_inputFormat);
			typeCombo = new Combo(area, SWT.READ_ONLY);
			typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			types.forEach(t -> typeCombo.add(t.name()));
			typeCombo.select(0);

			new Label(area, SWT.NONE).setText(Messages.TransactionImportProfileViewer_ownBankAccountLabel_text);
			final Label ownAccount = new Label(area, SWT.NONE);
			// defaultString turns a missing IBAN or name into an empty string instead of the text
			// "null".
			ownAccount.setText(StringUtils.defaultString(batch.getAcct_Id_IBAN()) + " "
					+ StringUtils.defaultString(batch.getNm()));
			ownAccount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			// The empty label fills the first column, so the check box lines up under the fields.
			new Label(area, SWT.NONE);
			ownAccountButton = new Button(area, SWT.CHECK);
			ownAccountButton.setText(Messages.TransactionImportProfileViewer_importObaInTx_text);
			ownAccountButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

			new Label(area, SWT.NONE).setText(Messages.ImportProfileDialog_importFile);
			fileText = new Text(area, SWT.BORDER);
			final GridData fileData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			fileData.widthHint = 300;
			fileText.setLayoutData(fileData);
			final Button chooseFile = new Button(area, SWT.PUSH);
			chooseFile.setText(Messages.ImportProfileDialog_choseFile);
			chooseFile.addListener(SWT.Selection, e -> chooseFile());
			return area;
		}

		private ImportFileType selectedType() {
			return types.get(typeCombo.getSelectionIndex());
		}

		private void chooseFile() {
			final FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
			fileDialog.setFilterNames(
					new String[] { Messages.ImportProfileDialog_allFiletypes, Messages.BatchEditor_exportDialog_allFileTypes });
			// The first filter matches the selected format; the second shows all files.
			fileDialog.setFilterExtensions(new String[] { extensions(selectedType()), "*.*" });
			final String path = fileDialog.open();
			if (null != path) {
				fileText.setText(path);
			}
		}

		private String extensions(ImportFileType t) {
			switch (t) {
			case CSV:
				return "*.csv;*.txt";
			case EXCEL:
				return "*.xls;*.xlsx";
			case ISO20022:
				return "*.xml";
			default:
				return "*.*";
			}
		}

		@Override
		protected void okPressed() {
			final ImportFileType t = selectedType();
			final File f = new File(fileText.getText().trim());
			// Checked before the file. The dialog stays open after the message, so the user can
			// pick another format.
			if (!isAllowed(t)) {
				MessageDialog.openInformation(getShell(), Messages.MainWindow_unsupportedFormat_title,
						Messages.MainWindow_unsupportedFormat_text);
				return;
			}
			// A path that is not an existing file keeps the dialog open and moves the focus to the
			// field, without a message.
			if (!f.isFile()) {
				fileText.setFocus();
				return;
			}
			P p = null;
			String sheet = null;
			if (t == ImportFileType.CSV || t == ImportFileType.EXCEL) {
				final PeerBankAccountImportProfileDialog<P> profileDialog;
				try {
					// The file's header picks the best matching stored profile to preselect. An
					// unreadable header is reported, and the dialog stays open.
					profileDialog = new PeerBankAccountImportProfileDialog<>(getShell(), controller, profileDao,
							newProfile, profileDao.getBestMatch(PeerBankAccountImportProfileDialog.readHeader(f),
									profileDao.findAll()), Messages.ImportProfileDialog_title_text, false);
				} catch (IOException e) {
					controller.getErrorMessageHandler().handleImportException(e);
					return;
				}
				// Cancelling the profile dialog returns to this dialog without importing.
				if (Window.OK != profileDialog.open()) {
					return;
				}
				p = profileDialog.getProfile();
				// Only an Excel import takes the worksheet chosen in the profile dialog.
				sheet = t == ImportFileType.EXCEL ? profileDialog.sheetName : null;
			}
			// All results are assigned together only after every check has passed, including the
			// outer sheetName and ownAccountFromFile. super.okPressed then closes the dialog with
			// OK.
			type = t;
			file = f;
			profile = p;
			sheetName = sheet;
			ownAccountFromFile = ownAccountButton.getSelection();
			super.okPressed();
		}
	}
}

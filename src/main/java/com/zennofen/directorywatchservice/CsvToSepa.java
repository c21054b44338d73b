/*
 * Converts one payment input file (BTL91, CSV read through a named import profile, or pain.001.001
 * XML) into a stored credit transfer batch with exported SEPA XML files, and optionally a PDF and
 * a file of rejected transactions, in two phases. process imports the file, binds the batch and
 * its transactions to own bank accounts and drops invalid transactions. It then merges the batch,
 * exports it and writes all output into a hidden temporary directory under sctOutputPath. The
 * caller then calls either commit, which moves the output into place, stores the final file URLs
 * and files the input away, or rollback, which removes the temporary output and any unfinished
 * batch and moves the input to the error directory. A private State object carries everything
 * between these calls: process refuses to start while one exists, commit and rollback refuse to
 * run without one, and clear drops it. All collaborators arrive through injected setters and must
 * be set before process runs.
 */
package com.zennofen.directorywatchservice;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.btl91.Btl91Batch;
import com.zennofen.btl91.Btl91Exporter;
import com.zennofen.btl91.Btl91Parser;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationImportProfileDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiationImportProfile;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.HashType;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.ImportProfile_;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccount_;
import com.zennofen.exporter.CsvExporter;
import com.zennofen.exporter.fop.FopExporterSct;
import com.zennofen.gui.Messages;
import com.zennofen.idgenerator.IdGenerator;
import com.zennofen.importer.BatchImporter;
import com.zennofen.importer.CsvImporter;
import com.zennofen.importer.NullBatchImporter;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.SepaFileSaver;
import com.zennofen.sepa.pain_001_001_03.SepaCtiImporter;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.validation.CreditTransferInitiationValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityTransaction;
import jakarta.persistence.RollbackException;
import jakarta.xml.bind.JAXBException;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.fop.apps.FOPException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles one input file at a time per instance, because the single state field holds that file's
 * progress from process until commit, rollback or clear.
 */
public class CsvToSepa implements Processor {

	private static final Logger log = LoggerFactory.getLogger(CsvToSepa.class);

	/**
	 * Timestamp suffix that moveSafe adds when a target name is already taken.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");

	/**
	 * Localized long date that goes into the batch description.
	 */
	private static DateFormat descriptionDateFormat = DateFormat.getDateInstance(DateFormat.LONG);

	private ApplicationSettingsDao applicationSettingsDao;
	private CreditTransferBatchDao creditTransferBatchDao;
	private CreditTransferBatchService creditTransferBatchService;
	private CreditTransferInitiationImportProfileDao creditTransferInitiationImportProfileDao;
	private FeatureManager featureManager;
	private OwnBankAccountDao ownBankAccountDao;
	private PeerBankAccountDao peerBankAccountDao;
	/**
	 * Providers are read through get() at each use rather than holding one instance.
	 */
	private Provider<EntityManager> entityManagerProvider;
	private Provider<FopExporterSct> fopExporterSctProvider;
	private Provider<SepaFileSaver> sepaFileSaverProvider;

	private final ImporterType importerType;
	private final String importProfileName;
	private final String obaIban;
	private final Path csvOutputPath;
	private final Path csvErrorPath;
	private final Path sctOutputPath;
	/**
	 * When true, any invalid transaction suppresses all SEPA and PDF output, so exportedFiles
	 * stays null and commit deletes the batch and sends the input to the error directory.
	 */
	private final boolean onlyProcessInputfileAsWhole;
	private final boolean exportPdf;
	/**
	 * True: the temporary directory is later renamed as a whole to a directory named after the
	 * input file. False: files land directly in sctOutputPath, prefixed with the input name.
	 */
	private final boolean outputInSeparateDirectory;
	/**
	 * When false, a batch whose merge fails with a RollbackException aborts the file; when true it
	 * is retried with fresh identifiers.
	 */
	private final boolean allowDuplicateProcessing;
	/**
	 * When true, validation runs against a substitute execution date, and the stored date is left
	 * as imported.
	 */
	private final boolean allowAnyExecutionDate;

	/**
	 * Null between files; non-null from the start of process until commit succeeds, rollback
	 * finishes or clear is called.
	 */
	private State state;

	public CsvToSepa(final ImporterType importerType,
			final String importProfileName,
			final String obaIban,
			final Path csvOutputPath,
			final Path csvErrorPath,
			final Path sctOutputPath,
			final boolean onlyProcessInputfileAsWhole,
			final boolean exportPdf,
			final boolean outputInSeparateDirectory,
			final boolean allowDuplicateProcessing,
			final boolean allowAnyExecutionDate) {
		this.importerType = importerType;
		this.importProfileName = importProfileName;
		this.obaIban = obaIban;
		this.csvOutputPath = csvOutputPath;
		this.csvErrorPath = csvErrorPath;
		this.sctOutputPath = sctOutputPath;
		this.onlyProcessInputfileAsWhole = onlyProcessInputfileAsWhole;
		this.exportPdf = exportPdf;
		this.outputInSeparateDirectory = outputInSeparateDirectory;
		this.allowDuplicateProcessing = allowDuplicateProcessing;
		this.allowAnyExecutionDate = allowAnyExecutionDate;
	}

	/**
	 * Forgets the current file without touching the database or any files on disk.
	 */
	@Override
	public void clear() {
		state = null;
	}

	@Override
	public void process(final Path path) {

		// The previous file must have been committed, rolled back or cleared first.
		if (state != null) {
			throw new IllegalStateException();
		}
		state = new State();
		state.inputFile = path;
		log.info("Processing " + path + " using importer type " + importerType);

		// clear cached information
		entityManagerProvider.get().clear();
		// Together with the clear above, this makes the profile and account lookups below read
		// current database rows.
		entityManagerProvider.get().getEntityManagerFactory().getCache().evictAll();

		final ImportProfile importProfile;

		// Only CSV needs a profile; the same profile is reused later to write the CSV of rejected
		// transactions.
		if (importerType == ImporterType.CSV) {
			log.info("Using import profile " + importProfileName);
			final List<CreditTransferInitiationImportProfile> profiles = creditTransferInitiationImportProfileDao.findByProperty(
					ImportProfile_.importProfileName,
					importProfileName);
			// Both a missing profile and several profiles with the same name fail the file.
			if (profiles.size() != 1) {
				final String errorMsg = "Cannot find import profile '" + importProfileName + "'";
				log.error(errorMsg);
				throw new CsvToSepaException(errorMsg);
			}
			importProfile = profiles.get(0);
		} else {
			importProfile = null;
		}

		CreditTransferBatch batch;
		// The default branch can be reached only if ImporterType gains a value that has no case
		// here.
		switch (importerType) {
		case BTL91:
			batch = importBatchFromBtl91(path.toFile());
			break;
		case CSV:
			batch = importBatchFromCsv(path.toFile(), importProfile);
			break;
		case PAIN_001_001:
			batch = importBatchFromPain001(path.toFile());
			break;
		default:
			throw new CsvToSepaException("Unsupported importer type " + importerType);
		}
		// For example: "CSV: " followed by the localized imported-on message with today's long
		// date.
		batch.setDescription(String.format("%s: %s", importerType.name(),
				NLS.bind(Messages.MainWindow_importedOn, descriptionDateFormat.format(new Date()))));

		// Exactly one own bank account must carry the configured IBAN; none or several fail the
		// file.
		final List<OwnBankAccount> obas = ownBankAccountDao.findByProperty(OwnBankAccount_.iban, obaIban);
		if (obas.size() != 1) {
			final String errorMsg = String.format("Bank account with IBAN '%s' not found", obaIban);
			log.error(errorMsg);
			throw new CsvToSepaException(errorMsg);
		}
		batch.copyOwnBankAccount(obas.get(0));

		// ensure the correct debtor information is assigned to transactions
		for (final CreditTransferInitiation cti : batch.getEntries()) {
			// A transaction with a blank debtor IBAN, or one equal to obaIban, gets its debtor
			// data cleared so the batch account applies. Any other IBAN must be a known own
			// account, else the whole file fails.
			if (!StringUtils.isBlank(cti.getDbtrAcct_Id_IBAN())
					&& !StringUtils.equals(cti.getDbtrAcct_Id_IBAN(), obaIban)) {
				final OwnBankAccount txOba = ownBankAccountDao.getByIban(cti.getDbtrAcct_Id_IBAN());
				if (null == txOba) {
					throw new CsvToSepaException("Cannot find own bank with IBAN " + cti.getDbtrAcct_Id_IBAN());
				}
				cti.copyDebtorInformation(txOba);
			} else {
				cti.clearDebtorInformation();
			}
		}
		final IdGenerator idGen = new IdGenerator(0, batch.getMsgIdDefaultPrefix());
		batch.setMsgId(idGen.getBatchId());
		// Invalid transactions are removed from the batch before the merge, so they are never
		// saved as part of it.
		batch.setMissingValues();
		final List<CreditTransferInitiation> invalidTxs = filterInvalidTxs(batch);

		// Any RollbackException from the merge is treated as a clash with already stored
		// identifiers.
		try {
			batch = creditTransferBatchDao.merge(batch);
			state.creditTransferBatch = batch;
		} catch (RollbackException ex) {
			if (!allowDuplicateProcessing) {
				throw new CsvToSepaException(
						"This batch or one or more of its transactions have already been process before.", ex);
			}
			log.info(
					"This batch or one or more of its transactions have already been process before. It will be processed, but will get a new MsgId and new EndToEndIds.");
			// MsgId is cleared first so the DAO generates a new one; each EndToEndId is
			// regenerated the same way. A failure of the second merge is not caught here.
			batch.setMsgId(null);
			creditTransferBatchDao.generateBatchMsgId(batch);
			for (final CreditTransferInitiation cti : batch.getEntries()) {
				cti.setEndToEndId(null);
				cti.createEndToEndId();
			}
			batch = creditTransferBatchDao.merge(batch);
			state.creditTransferBatch = batch;
		}

		// An empty batch, for example one where every transaction was invalid, is not exported.
		if (batch.getEntries().size() > 0)
			try {
				creditTransferBatchService.exportCreditTransferBatch(batch, false);
			} catch (final Exception e) {
				final String errorMsg = "Cannot export XML files";
				log.error("Cannot export XML files", e);
				throw new CsvToSepaException("Cannot export XML files", e);
			}

		// From here on state.targetDir is set, so rollback can remove the temporary directory.
		createDirectories(path.getFileName().toString());

		// Each character that is not a letter, digit or underscore becomes an underscore, e.g.
		// MsgId "AB-1/2" gives baseName "AB_1_2".
		state.baseName = batch.getMsgId().replaceAll("\\W", "_");
		// In separate-directory mode definitiveTargetDir keeps the value set by createDirectories.
		// Otherwise files go straight into sctOutputPath with the input name up to its last dot
		// plus a dash, e.g. "pay.2.csv" gives "pay.2-" and "pay" gives "pay-".
		if (outputInSeparateDirectory) {
			state.filePrefix = "";
		} else {
			state.definitiveTargetDir = sctOutputPath;
			state.filePrefix = StringUtils.substringBeforeLast(path.getFileName().toString(), ".") + "-";
		}

		if (!onlyProcessInputfileAsWhole || invalidTxs.size() == 0) {
			final Set<ExportedSepaXmlFile> sepaXmlFiles = batch.getExportedFiles();
			for (final ExportedSepaXmlFile exportedFile : sepaXmlFiles) {
				// Everything is written into the temporary directory; nothing is visible at the
				// final location before commit.
				final Path target = state.targetDir.resolve(state.filePrefix + exportedFile.getName());
				try {
					writeExportedFile(exportedFile, batch, target);
				} catch (final IOException e) {
					final String errorMsg = "Cannot write exported file";
					log.error("Cannot write exported file", e);
					throw new CsvToSepaException("Cannot write exported file", e);
				}
			}

			if (null == batch.getMsgId()) {
				final String errorMsg = "Batch does not have a message ID";
				log.error("Batch does not have a message ID");
				throw new CsvToSepaException("Batch does not have a message ID");
			}
			if (exportPdf) {
				try {
					final String pdfFileName = state.filePrefix + state.baseName + ".pdf";
					exportToPdf(state.targetDir.resolve(pdfFileName), batch);
				} catch (JAXBException | URISyntaxException | TransformerException | IOException | FOPException e) {
					log.error("Could not export PDF file", e);
					throw new CsvToSepaException(e);
				}
			}
			// Set only when output was produced; commit uses a null value here to choose the
			// failure path.
			state.exportedFiles = sepaXmlFiles;
		}

		// Rejected transactions are written back in the input format; pain.001.001 input gets no
		// error file.
		if (invalidTxs.size() > 0) {
			if (importerType == ImporterType.CSV) {
				final File errorsFile = state.targetDir.resolve("errors-" + state.filePrefix + state.baseName + ".csv")
						.toFile();
				try {
					final CsvExporter<CreditTransferInitiation> csvExporter = CsvExporter.getInstance(
							errorsFile,
							importProfile,
							CreditTransferInitiation.class);
					csvExporter.exportBatch(invalidTxs);
				} catch (final IOException e) {
					log.error("Cannot write CSV", e);
					throw new CsvToSepaException(e);
				}
			} else if (importerType == ImporterType.BTL91) {
				// The first argument accepts every transaction, so all invalid transactions are
				// exported.
				final Btl91Exporter btl91Exporter = new Btl91Exporter(tx -> true, null, () -> "001");
				try {
					// Invalid transactions are moved into a new batch that is never saved and that
					// carries the same own account, so the exporter has the debtor data it needs.
					final CreditTransferBatch errorBatch = new CreditTransferBatch();
					errorBatch.copyOwnBankAccount(ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN()));
					errorBatch.getEntries().addAll(invalidTxs);
					for (final CreditTransferInitiation tx : invalidTxs) {
						tx.setBatch(errorBatch);
					}
					final List<ExportResult<Btl91Batch>> exportedBatches = btl91Exporter.exportCreditTransferBatch(
							errorBatch,
							Integer.MAX_VALUE);
					// Each exported BTL91 batch gets its own numbered file: -001, -002 and so on.
					int i = 1;
					for (final ExportResult<Btl91Batch> btl91Batch : exportedBatches) {
						final File errorsFile = state.targetDir.resolve(
								"errors-" + state.filePrefix + state.baseName + String.format("-%03d", i) + ".btl")
								.toFile();
						try (OutputStream os = Files.newOutputStream(errorsFile.toPath())) {
							btl91Batch.document.write(os);
						}
						i++;
					}
				} catch (final IOException ex) {
					log.error("Cannot write BTL91", ex);
					throw new CsvToSepaException(ex);
				}
			}
		}
		// Reached only if every step above succeeded. Any exception leaves this false, which makes
		// rollback delete the merged batch.
		state.clearedForCommit = true;
	}

	@Override
	public void commit() {
		if (state == null) {
			throw new IllegalStateException();
		}
		// A process call that threw must be followed by rollback, not commit.
		if (!state.clearedForCommit) {
			log.error("Processing failed, commit should not be called");
			throw new IllegalStateException();
		}

		// Maps each file name inside the temporary directory to where it really ended up, since
		// moveSafe may rename it on a clash.
		final Map<Path, Path> movedFiles = new HashMap<>();
		try {
			if (outputInSeparateDirectory) {
				// The whole directory is moved in one step; definitiveTargetDir takes the path
				// actually used, which may carry a timestamp suffix.
				state.definitiveTargetDir = moveSafe(state.targetDir, state.definitiveTargetDir,
						StandardCopyOption.ATOMIC_MOVE);
			} else {
				// Flat mode: each file is moved into sctOutputPath on its own, and then the
				// emptied temporary directory is deleted.
				try (DirectoryStream<Path> stream = Files.newDirectoryStream(state.targetDir)) {
					for (final Path srcPath : stream) {
						movedFiles.put(state.targetDir.relativize(srcPath),
								moveSafe(srcPath, sctOutputPath.resolve(srcPath.getFileName()),
										StandardCopyOption.ATOMIC_MOVE));
					}
				}
				Files.delete(state.targetDir);
			}
			if (null != state.exportedFiles) {

				final EntityManager entityManager = entityManagerProvider.get();
				entityManager.getTransaction().begin();
				try {
					// if we came here it's because the export succeeded
					for (ExportedSepaXmlFile file : state.exportedFiles) {
						file = entityManager.merge(file);
						final Path oldPath = Paths.get(file.getPath());
						// The stored path still points into the temporary directory. Flat mode
						// finds the new location in movedFiles; separate-directory mode maps the
						// same relative path under definitiveTargetDir, e.g. .tmp-pay-<uuid>/x.xml
						// becomes pay/x.xml.
						final Path newPath = movedFiles.getOrDefault(state.targetDir.relativize(oldPath),
								state.definitiveTargetDir.resolve(state.targetDir.relativize(oldPath)));
						file.setUrl(newPath.toUri().toURL());
					}
					entityManager.getTransaction().commit();
				} catch (final Exception e) {
					// On failure, the URL changes are rolled back and the error is raised, with
					// the output files already moved.
					entityManager.getTransaction().rollback();
					log.error("Could not finalize transactions", e);
					throw new CsvToSepaException(e);
				}
			}
			// This path is reached when onlyProcessInputfileAsWhole blocked output because of
			// invalid transactions.
			if (null == state.exportedFiles) {
				// if something went wrong, delete the CreditTransferBatch
				final EntityManager entityManager = entityManagerProvider.get();
				// The exported-file links are replaced with null before the batch entity is
				// removed.
				creditTransferBatchDao.replaceExportedFiles(state.creditTransferBatch, null);
				final EntityTransaction tx = entityManager.getTransaction();
				tx.begin();
				try {
					entityManager.remove(state.creditTransferBatch);
					tx.commit();
				} catch (final Exception e) {
					log.error("Could not finalize transactions", e);
					throw new CsvToSepaException(e);
				}
			}

			final Path outputPath;
			if (null == state.exportedFiles) {
				outputPath = csvErrorPath.resolve(state.inputFile.getFileName().toString());
			} else {
				outputPath = csvOutputPath.resolve(state.inputFile.getFileName().toString());
			}
			// An input of the same name already in the target directory is kept; this one gets a
			// timestamp suffix instead.
			moveSafe(state.inputFile, outputPath, StandardCopyOption.ATOMIC_MOVE);
		} catch (final IOException e) {
			log.error("Cannot commit to target directory", e);
			throw new CsvToSepaException(e);
		}

		// State is cleared only after everything succeeded.
		state = null;
	}

	@Override
	public void rollback() {
		if (state == null) {
			throw new IllegalStateException();
		}
		// targetDir is null when process failed before createDirectories. Errors in each cleanup
		// step are logged and not thrown, so the later steps still run.
		if (null != state.targetDir) {
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(state.targetDir)) {
				for (final Path srcPath : stream) {
					Files.delete(srcPath);
				}
				Files.delete(state.targetDir);
			} catch (final IOException ex) {
				log.error("Cannot rollback", ex);
			}
		}

		// Only the batch of a failed process is removed: after a failed commit output may be out.
		if (null != state.creditTransferBatch && !state.clearedForCommit) {
			final EntityManager entityManager = entityManagerProvider.get();
			final EntityTransaction tx = entityManager.getTransaction();
			try {
				creditTransferBatchDao.replaceExportedFiles(state.creditTransferBatch, null);
				tx.begin();
				entityManager.remove(state.creditTransferBatch);
				tx.commit();
			} catch (final Exception ex) {
				if (tx.isActive()) {
					tx.rollback();
				}
				log.error("Cannot rollback", ex);
			}
		}

		// The input file goes to the error directory whatever stage the failure happened at.
		try {
			log.warn(
					String.format("Moving input file %s to error directory %s", state.inputFile.toString(), csvErrorPath));
			moveSafe(state.inputFile, csvErrorPath.resolve(state.inputFile.getFileName()),
					StandardCopyOption.ATOMIC_MOVE);
		} catch (final IOException ex) {
			log.error("Cannot rollback", ex);
		}
		state = null;
	}

	private CreditTransferBatch importBatchFromBtl91(final File inputFile) {
		// No charset is given, so the reader decodes the file with the platform default charset;
		// all lines are read before parsing.
		try (LineNumberReader reader = new LineNumberReader(new InputStreamReader(Files.newInputStream(inputFile.toPath())))) {
			final Btl91Parser parser = new Btl91Parser();
			final Btl91Batch btl91Batch = parser.parse(reader.lines().toList());
			// Every known currency is permitted before the second parse step builds the batch.
			btl91Batch.setAllowedCurrencies(Arrays.asList(Currency.values()));
			btl91Batch.parse();
			return btl91Batch.getBatch();
		} catch (IOException | IntrospectionException | InstantiationException | IllegalAccessException
				| InvocationTargetException | NoSuchMethodException | ParseException ex) {
			final String errorMsg = "Cannot parse BTL91 file";
			throw new CsvToSepaException("Cannot parse BTL91 file", ex);
		}
	}

	private CreditTransferBatch importBatchFromCsv(final File inputFile, final ImportProfile importProfile) {

		final BatchImporter<CreditTransferBatch, CreditTransferInitiation> importer;
		try {
			// The CSV importer maps rows to CreditTransferInitiation beans using the import
			// profile's settings.
			importer = new NullBatchImporter<>(
					new CsvImporter<>(inputFile,
							importProfile,
							CreditTransferInitiation.class));
		} catch (final MalformedURLException e) {
			final String errorMsg = "Cannot create CSV importer";
			log.error("Cannot create CSV importer", e);
			throw new CsvToSepaException("Cannot create CSV importer", e);
		}

		try {
			importer.parse();
		} catch (final Exception e) {
			final String errorMsg = "Cannot parse CSV file";
			log.error("Cannot parse CSV file", e);
			throw new CsvToSepaException("Cannot parse CSV file", e);
		}

		// A fresh batch from the DAO receives each parsed transaction through
		// addCreditTransferInitiation.
		final CreditTransferBatch batch = creditTransferBatchDao.newInstance();
		for (final CreditTransferInitiation cti : importer.getBeans()) {
			batch.addCreditTransferInitiation(cti);
		}

		return batch;
	}

	/**
	 * Reads a pain.001.001 XML file; any failure while reading or parsing becomes a
	 * CsvToSepaException.
	 */
	private CreditTransferBatch importBatchFromPain001(final File inputFile) {
		final SepaCtiImporter importer = new SepaCtiImporter();
		try {
			importer.fromFile(inputFile);
			importer.parse();
			return importer.getBatch();
		} catch (final Exception ex) {
			final String errorMsg = "Cannot import PAIN.001.001 file";
			throw new CsvToSepaException("Cannot import PAIN.001.001 file", ex);
		}
	}

	/**
	 * For input "pay.csv" this creates sctOutputPath/.tmp-pay-<random uuid> and records
	 * sctOutputPath/pay as the final directory. The UUID keeps repeated runs on the same name from
	 * sharing a temporary directory.
	 */
	private void createDirectories(final String baseName) {

		final Path targetDir = sctOutputPath.resolve(
				String.format(".tmp-%s-%s", StringUtils.substringBeforeLast(baseName, "."), UUID.randomUUID()));
		final Path definitiveTargetDir = sctOutputPath.resolve(StringUtils.substringBeforeLast(baseName, "."));

		try {
			Files.createDirectories(targetDir);
			// State is updated only after the directory exists.
			state.targetDir = targetDir;
			state.definitiveTargetDir = definitiveTargetDir;
		} catch (final IOException e) {
			final String errorMsg = "Cannot create target directory";
			log.error("Cannot create target directory", e);
			throw new CsvToSepaException("Cannot create target directory", e);
		}
	}

	/**
	 * Validates every transaction in non-strict mode, removes the failures from the batch and
	 * returns them.
	 */
	private List<CreditTransferInitiation> filterInvalidTxs(final CreditTransferBatch batch) {
		final List<CreditTransferInitiation> invalidTx = new ArrayList<>();
		final CreditTransferInitiationValidator creditTransferInitiationValidator = new CreditTransferInitiationValidator(
				ownBankAccountDao,
				peerBankAccountDao,
				new OwnBankAccountIbanValidatorEmptyOk(),
				new OwnBankAccountBicValidator(),
				featureManager.getCreditTransferCdtrIbanValidator(),
				new HashSet<>(Arrays.asList(Currency.values())),
				new HashSet<>(Arrays.asList(CategoryPurposeCode.values())),
				featureManager.isUniqueId(),
				featureManager.isAllowBankAccountOnly());
		creditTransferInitiationValidator.setStrictValidation(false);
		for (final CreditTransferInitiation tx : batch.getEntries()) {
			final LocalDate execDate = tx.getReqdExctnDt();
			try {
				if (allowAnyExecutionDate) {
					// For validation only, the date is replaced by one week from today; the
					// finally block restores it even if validate throws.
					tx.setReqdExctnDt(LocalDate.now().plusDays(7));
				}
				final IStatus status = creditTransferInitiationValidator.validate(tx);
				if (!status.isOK()) {
					invalidTx.add(tx);
					log.error("Transaction cannot be converted: " + System.lineSeparator()
							+ "  IBAN debtor     : " + tx.getDbtrAcct_Id_IBAN_UsingBatch() + System.lineSeparator()
							+ "  IBAN creditor   : " + tx.getCdtrAcct_Id_IBAN() + System.lineSeparator()
							+ "  Account creditor: " + tx.getCdtrAccountNumber() + System.lineSeparator()
							+ "  Amount: " + tx.getInstdAmt().toPlainString() + tx.getInstdAmt_Ccy());
					log.error("Reason: " + status.getMessage());
				}
			} finally {
				tx.setReqdExctnDt(execDate); // restore execution date
			}
		}
		// Failures are collected first and removed after the loop, so the list is not changed
		// while it is being iterated; each one is also detached from the batch.
		for (final CreditTransferInitiation tx : invalidTx) {
			tx.setBatch(null);
			batch.getEntries().remove(tx);
		}
		return invalidTx;
	}

	/**
	 * A hash type is passed to the saver only when the feature is enabled and the batch's own
	 * account can be found; otherwise it is null.
	 */
	private void writeExportedFile(final ExportedFile expFile, final CreditTransferBatch batch, final Path tgt)
			throws IOException {
		final SepaFileSaver sepaFileSaver = sepaFileSaverProvider.get();
		HashType appendHashType = null;
		if (featureManager.isAppendHash()) {
			final OwnBankAccount oba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());
			if (null != oba) {
				appendHashType = oba.getAppendedHashSct();
			}
		}
		sepaFileSaver.saveFile(tgt.toFile(), expFile, appendHashType);
	}

	/**
	 * If the target exists, a timestamp is inserted before the extension: "a.xml" becomes
	 * "a-<yyyyMMdd-HHmmss-SSS>.xml" and "dir" becomes "dir-<timestamp>". Returns the path actually
	 * used. With ATOMIC_MOVE, Files.move throws if the move cannot be done atomically, for example
	 * between different file stores.
	 */
	private Path moveSafe(final Path source, Path target, final CopyOption... options) throws IOException {
		if (Files.exists(target)) {
			String filename = target.getFileName().toString();
			final String basename = FilenameUtils.removeExtension(filename);
			String extension = FilenameUtils.getExtension(filename);
			if (!StringUtils.isEmpty(extension)) {
				extension = "." + extension;
			}

			target = target.resolveSibling(basename + "-" + dateFormat.format(new Date()) + extension);
		}

		return Files.move(source, target, options);
	}

	/**
	 * Writes the batch as a PDF that includes the advanced fields.
	 */
	private void exportToPdf(final Path pdfPath, final CreditTransferBatch batch)
			throws IOException, URISyntaxException, TransformerException, FOPException, JAXBException {
		applicationSettingsDao.getApplicationSettings();

		final FopExporterSct pdfExporter = fopExporterSctProvider.get();
		pdfExporter.setBatch(batch);
		pdfExporter.setShowAdvancedFields(true);

		pdfExporter.export(Files.newOutputStream(pdfPath), "application/pdf");
	}

	/**
	 * Per-file progress shared by process, commit and rollback; targetDir is the temporary
	 * directory and definitiveTargetDir is where its content ends up.
	 */
	private static class State {
		private Path inputFile;
		private Path targetDir;
		private Path definitiveTargetDir;
		private CreditTransferBatch creditTransferBatch;
		private Set<ExportedSepaXmlFile> exportedFiles;
		private boolean clearedForCommit = false;
		private String baseName;
		private String filePrefix;
	}

	/**
	 * Selects which import method process uses and the format of the error output.
	 */
	public enum ImporterType {
		BTL91, CSV, PAIN_001_001
	}

	/**
	 * Guice calls these setters after construction; process depends on all of them.
	 */
	@Inject
	public void setApplicationSettingsDao(final ApplicationSettingsDao applicationSettingsDao) {
		this.applicationSettingsDao = applicationSettingsDao;
	}

	@Inject
	public void setCreditTransferBatchDao(final CreditTransferBatchDao creditTransferBatchDao) {
		this.creditTransferBatchDao = creditTransferBatchDao;
	}

	@Inject
	public void setCreditTransferBatchService(final CreditTransferBatchService creditTransferBatchService) {
		this.creditTransferBatchService = creditTransferBatchService;
	}

	@Inject
	public void setCreditTransferInitiationImportProfileDao(
			final CreditTransferInitiationImportProfileDao creditTransferInitiationImportProfileDao) {
		this.creditTransferInitiationImportProfileDao = creditTransferInitiationImportProfileDao;
	}

	@Inject
	public void setFeatureManager(final FeatureManager featureManager) {
		this.featureManager = featureManager;
	}

	@Inject
	public void setOwnBankAccountDao(final OwnBankAccountDao ownBankAccountDao) {
		this.ownBankAccountDao = ownBankAccountDao;
	}

	@Inject
	public void setPeerBankAccountDao(final PeerBankAccountDao peerBankAccountDao) {
		this.peerBankAccountDao = peerBankAccountDao;
	}

	@Inject
	public void setEntityManagerProvider(final Provider<EntityManager> entityManagerProvider) {
		this.entityManagerProvider = entityManagerProvider;
	}

	@Inject
	public void setFopExporterSctProvider(final Provider<FopExporterSct> fopExporterSctProvider) {
		this.fopExporterSctProvider = fopExporterSctProvider;
	}

	@Inject
	public void setSepaFileSaverProvider(final Provider<SepaFileSaver> sepaFileSaverProvider) {
		this.sepaFileSaverProvider = sepaFileSaverProvider;
	}
}

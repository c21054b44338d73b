package com.zennofen.directorywatchservice;

import com.google.inject.Inject;
import com.zennofen.clieop.ClieopExporter;
import com.zennofen.clieop.ClieopParser;
import com.zennofen.clieop.ClieopParserException;
import com.zennofen.clieop.ClieopToCreditTransferBatch;
import com.zennofen.clieop.SimpleSeqNrProvider;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.idgenerator.IdGenerator;
import com.zennofen.sepa.TransactionLimitExceededException;
import com.zennofen.sepa.pain_001_001_03.SepaCtiExporter;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.validation.CreditTransferInitiationValidator;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;
import com.zennofen.validation.SctIbanValidator;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Class for converting Clieop03 (Dutch National payment standard) to PAIN.001.001.03 (SEPA format).
 *
 * This is an implementation of the {@link Processor} interface which is meant to be used with a
 * {@link DirectoryWatchService}.
 * </p>
 */
public class ClieopToSepa implements Processor {

	/**
	 * Name chosen by the scheduler here: a new file is the input renamed, not a copy of it.
	 */
	private static final Logger log = LoggerFactory.getLogger(ClieopToSepa.class);

	/** The path where successfully processed files will be moved */
	private final Path clieopOutputPath;

	/** The path where files that could not be converted to SEPA will be moved */
	private final Path clieopErrorPath;

	/** The path where SEPA files will be generated */
	private final Path sctOutputPath;

	/** Used to create the names of the Clieop files with invalid transactions that are written to the clieopErrorPath on commit */
	private final FileNameMapper clieopFileNameMapper;

	/** Used for validation of a transaction prior to converting to PAIN.001.001.03 */
	private CreditTransferInitiationValidator creditTransferInitiationValidator;

	private CreditTransferBatchService creditTransferBatchService;

	private CreditTransferBatchDao creditTransferBatchDao;

	private OwnBankAccountDao ownBankAccountDao;

	private PeerBankAccountDao peerBankAccountDao;

	/**
	 * Set by process and required by commit. A second process call without clear first is
	 * rejected.
	 */
	private boolean processCalled = false;

	private Path currentPath = null;

	/**
	 * Set by process to "<input name>.commit" beside the input. commit renames the input to it
	 * first, and rollback moves the file from there if it exists.
	 */
	private Path commitPath;

	/** Output channels and files written on commit, kept so they can be undone on rollback */
	private List<FileChannel> channels = new ArrayList<>();
	/**
	 * Every path writeExportedFile creates is listed here so rollback can delete it.
	 */
	private List<Path> outputFiles = new ArrayList<>();

	private List<ExportedFile> clieopFiles;

	/**
	 * Used by moveSafe to make a clashing target name unique, with millisecond precision.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");

	private List<ExportedSepaXmlFile> sepaFiles;

	private CreditTransferBatch batchToSave;

	/**
	 * When true, commit persists the batch with status EXPORTED after all files are written. A
	 * failure there is only logged.
	 */
	private boolean saveBatchToDb;

	/**
	 * Builds name + tag + suffix + ".txt". For example "pay.clp", tag "_clieop" and suffix "0002"
	 * give "pay.clp_clieop0002.txt".
	 */
	private static class ClieopFileNameMapper implements FileNameMapper {

		private final String tag;

		public ClieopFileNameMapper(String tag) {
			this.tag = tag;
		}

		@Override
		public String getName(String name, String suffix) {
			return name + tag + suffix + ".txt";
		}
	}

	/**
	 * Constructs a new {@link Processor} that converts CLIEOP03 files (Dutch National payment standard) to
	 * PAIN.001.001.03 (SEPA format).
	 * <p>
	 *
	 * @param clieopOutputPath The directory where converted files should be placed.
	 * @param clieopErrorPath The directory where files that are not valid in pain.001.001.03 format should be placed
	 *        during conversion from CLIEOP03.
	 * @param sctOutputPath The directory where the SEPA XML files will be generated.
	 * @param saveBatchToDb Boolean access flag: shall batch be saved to the database?
	 */
	public ClieopToSepa(Path clieopOutputPath, Path clieopErrorPath, Path sctOutputPath, boolean saveBatchToDb) {
		this.clieopOutputPath = clieopOutputPath;
		this.clieopErrorPath = clieopErrorPath;
		this.sctOutputPath = sctOutputPath;

		clieopFileNameMapper = new ClieopFileNameMapper("_clieop");

		this.saveBatchToDb = saveBatchToDb;
	}

	/**
	 * Clear the state of this instance and prepare for processing another file.
	 */
	@Override
	public void clear() {
		// ScanDirectoryTask calls this before every process call, so per-file state starts empty.
		currentPath = null;
		processCalled = false;
		sepaFiles = null;

		channels.clear();
		outputFiles.clear();
	}

	/**
	 * Process a file and parse it as CLIEOP03. Generate a PAIN.001.001.03 file for valid transactions and a CLIEOP03
	 * file for invalid transactions.
	 *
	 * @param path The CLIEOP03 (national format) file to be imported.
	 * @throws RuntimeException If an error occurs during processing.
	 */
	@Override
	public void process(Path path) {
		// Set before the state check so rollback knows which input file to move even if process
		// throws.
		currentPath = path;
		commitPath = path.resolveSibling(path.getFileName() + ".commit");

		try {

			if (processCalled) {
				throw new IllegalStateException("process has been called before. Clear state or commit first.");
			}

			processCalled = true;

			log.info("---- Starting transaction with file " + currentPath.toString() + " ----");

			CreditTransferBatch batch = null;
			ClieopToCreditTransferBatch importer = new ClieopToCreditTransferBatch();

			// InputStreamReader without a charset decodes with the platform default.
			try (LineNumberReader reader = new LineNumberReader(new InputStreamReader(Files.newInputStream(currentPath)))) {
				ClieopParser parser = new ClieopParser(reader, importer);
				importer.setParser(parser);
				parser.parse();
				batch = importer.getBatch();
			} catch (ParseException | IOException | ClieopParserException e) {
				// Parse and read failures leave as RuntimeException, so the scan task rolls back
				// and the input goes to the error directory.
				throw new RuntimeException(e);
			}

			// A batch without entries leaves sepaFiles and clieopFiles empty and returns without
			// an exception.
			if (batch.getEntries().size() == 0) {
				log.error("Cannot convert empty batch from Clieop03 to PAIN.001.001.03");
				sepaFiles = new ArrayList<>();
				clieopFiles = new ArrayList<>();
				return;
			}

			// clear the first level cache and evict all second level caches before reading account data
			creditTransferBatchService.getEntityManager().clear();
			// Entity caches are dropped so the account data read below is current and not stale
			// from an earlier file.
			creditTransferBatchService.getEntityManager().getEntityManagerFactory().getCache().evictAll();

			// Fill in values for batch
			creditTransferBatchService.setOwnBankAccountForBatch(batch);

			// The exporter created further down needs the export format.
			if (batch.getExportFormat() == null) {
				log.error("Export format could not be determined");
				throw new IllegalArgumentException("Export format could not be determined");
			}

			LocalDate today = LocalDate.now();

			/* Set missing or past requested execution dates to the current date */
			for (CreditTransferInitiation tx : batch.getEntries()) {

				// A blank creditor account becomes null before fillInElement runs.
				tx.setCdtrAccountNumber(StringUtils.stripToNull(tx.getCdtrAccountNumber()));
				creditTransferBatchService.fillInElement(tx);

				// Missing dates and dates before today become today. Later dates are kept.
				if ((tx.getReqdExctnDt() == null) || tx.getReqdExctnDt().isBefore(today)) {
					tx.setReqdExctnDt(today);
				}
			}

			IdGenerator idGen = new IdGenerator(0, batch.getMsgIdDefaultPrefix());
			batch.setMsgId(idGen.getBatchId());
			batch.setMissingValues();

			if (batch.getExportFormat() == null) {
				throw new IllegalAccessException("Export format is not defined for this batch");
			}

			// now transform or save batch to sepaFiles/clieopFiles

			creditTransferInitiationValidator = new CreditTransferInitiationValidator(ownBankAccountDao, peerBankAccountDao,
					new OwnBankAccountIbanValidatorEmptyOk(), new OwnBankAccountBicValidator(), new SctIbanValidator(),
					new HashSet<>(Arrays.asList(Currency.EUR)), new HashSet<>(Collections.emptyList()), false, false);
			// Invalid entries are collected first and removed after the loop. Removing them while
			// iterating getEntries would break the iteration.
			List<CreditTransferInitiation> invalidTx = new ArrayList<>();

			for (CreditTransferInitiation tx : batch.getEntries()) {
				IStatus status = creditTransferInitiationValidator.validate(tx);
				if (!status.isOK()) {
					invalidTx.add(tx);
					// The amount is logged as EUR because the validator allows only EUR.
					log.error("Transaction cannot be converted: " + tx.getDbtrAccountNumber() + " -> " + tx.getCdtrAccountNumber()
							+ " (" + tx.getInstdAmt().toPlainString() + " EUR)");
					log.error("Reason: " + status.getMessage());
				}
			}

			// now remove invalid transactions
			for (CreditTransferInitiation tx : invalidTx) {
				batch.getEntries().remove(tx);
			}

			// If every entry is invalid, no SEPA file is made. The empty list makes the commit
			// loop run zero times.
			if (batch.getEntries().size() > 0) {
				SepaCtiExporter ctiExporter = SepaCtiExporter.create(batch.getExportFormat());
				sepaFiles = ctiExporter.exportCreditTransferBatchToFile(batch, Integer.valueOf(Integer.MAX_VALUE), null, null);
			} else {
				sepaFiles = new ArrayList<>();
			}

			// Invalid transactions are written back out as a Clieop file for the error directory,
			// using the own account looked up by the batch IBAN.
			if (invalidTx.size() > 0) {
				CreditTransferBatch clieopBatch = new CreditTransferBatch();
				clieopBatch.copyOwnBankAccount(ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN()));

				clieopBatch.getEntries().addAll(invalidTx);

				ClieopExporter exporter = new ClieopExporter(null, new SimpleSeqNrProvider(1));
				clieopFiles = exporter.exportCreditTransferBatchToFile(clieopBatch, Integer.MAX_VALUE);
			} else {
				clieopFiles = new ArrayList<>();
			}

			// The batch is kept until commit and persisted only there.
			batchToSave = batch;

			log.info("Data has been generated but has not been written to disk yet.");
			return;
		} catch (IOException | JAXBException | IllegalAccessException | TransactionLimitExceededException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void commit() {
		commit(false);
	}

	protected void commit(boolean testRollback) {

		if (!processCalled) {
			throw new IllegalStateException("process has not been called before.");
		}

		processCalled = true;

		try {
			Path processedPath;

			// rename to commitPath. If this did not throw an exception, we are in a consistent state
			commitPath = moveSafe(currentPath, commitPath, StandardCopyOption.ATOMIC_MOVE);

			int i = 1;
			Path tgt = null;

			// A number is added only when there are several files. For input "pay.clp", one file
			// gives "pay.clp.xml" and three give "pay.clp-0001.xml" through "pay.clp-0003.xml".
			for (ExportedFile file : sepaFiles) {
				try {
					String suffix = "";
					if (sepaFiles.size() > 1) {
						suffix = String.format("-%04d", i);
					}
					tgt = sctOutputPath.resolve(currentPath.getFileName() + suffix + ".xml");

					writeExportedFile(file, tgt);
					i++;
				} catch (Exception e) {
					log.error("Could not write SEPA SCT file: " + (tgt != null ? tgt.toString() : "(null)"));
					throw new RuntimeException(e);
				}
			}

			i = 1;

			// One file gives "pay.clp_clieop.txt". Several give "pay.clp_clieop0001.txt" and so
			// on.
			for (ExportedFile file : clieopFiles) {
				try {
					String suffix = "";
					if (clieopFiles.size() > 1) {
						suffix = String.format("%04d", i);
					}
					tgt = clieopErrorPath.resolve(clieopFileNameMapper.getName(currentPath.getFileName().toString(), suffix));

					writeExportedFile(file, tgt);

					i++;
				} catch (Exception e) {
					log.error("Could not write Clieop file: " + (tgt != null ? tgt.toString() : "(null)"));
					throw new RuntimeException(e);
				}
			}

			// The input is left at commitPath and the channels stay open, so rollback meets the
			// state of a commit interrupted here.
			if (testRollback) {
				return;
			}

			processedPath = clieopOutputPath.resolve(currentPath.getFileName());
			log.info("Moving input file " + commitPath.toString() + " to " + processedPath);
			// After this move the input is out of the watched directory.
			processedPath = moveSafe(commitPath, processedPath, StandardCopyOption.ATOMIC_MOVE);

			log.info("Committing data to disk. Transaction cannot be rolled back from this point.");

			// Each channel is removed from the list before closing, so a later rollback cannot
			// truncate a committed file. Closing also releases its lock.
			for (Iterator<FileChannel> it = channels.iterator(); it.hasNext();) {
				FileChannel channel = it.next();

				it.remove();
				try {
					channel.close();
				} catch (IOException e) {
					log.error("Cannot close output channel.", e);
				}
			}

			log.info("---- Finished transaction with file " + currentPath.toString() + " ----");

			// By this point the files are committed. A database failure therefore does not lead to
			// rollback.
			if (saveBatchToDb) {
				try {
					batchToSave
							.setDescription("Clieop naar SEPA conversie " + DateFormat.getDateTimeInstance().format(new Date()));
					batchToSave.setStatus(BatchStatus.EXPORTED);
					creditTransferBatchDao.persist(batchToSave);
				} catch (Exception e) {
					log.error("Could not write batch to database");
				}
				batchToSave = null;
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void rollback() {
		try {
			log.error("Rolling back transaction");

			// close FileChannels and truncate files they might have been written to
			for (Iterator<FileChannel> it = channels.iterator(); it.hasNext();) {
				FileChannel channel = it.next();

				it.remove();
				try {
					channel.truncate(0);
					channel.force(false);
					channel.close();
				} catch (Exception e) {
					log.error("Error while truncating or closing file");
				}
			}

			// delete output files, if any
			for (Iterator<Path> itFiles = outputFiles.iterator(); itFiles.hasNext();) {
				Files.deleteIfExists(itFiles.next());
				itFiles.remove();
			}

			Path srcPath = currentPath;
			// commitPath exists only if commit got past its first rename. Otherwise the input is
			// still at currentPath.
			if ((commitPath != null) && Files.exists(commitPath)) {
				srcPath = commitPath;
			}

			Path errPath = clieopErrorPath.resolve(currentPath.getFileName());

			log.info("Moving input file " + srcPath.toString() + " to " + errPath);
			moveSafe(srcPath, errPath, StandardCopyOption.ATOMIC_MOVE);
			log.info("---- Rollback of transaction with file " + currentPath.toString() + " done ----");
		} catch (Exception e) {
			log.info("---- Rollback of transaction with file " + currentPath.toString() + " failed ----", e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * If the target exists, "-" plus a timestamp is appended to its name, and the final path is
	 * returned. With ATOMIC_MOVE, Files.move throws if the move cannot be atomic, for example
	 * across file stores.
	 */
	private Path moveSafe(Path source, Path target, CopyOption... options) throws IOException {
		if (Files.exists(target)) {
			target = target.resolveSibling(target.getFileName().toString() + "-" + dateFormat.format(new Date()));
		}

		return Files.move(source, target, options);
	}

	private void writeExportedFile(ExportedFile expFile, Path tgt) throws IOException {
		// CREATE_NEW throws if the file exists, so existing output is never overwritten. The
		// channel is listed before locking so rollback covers it even if locking fails.
		FileChannel channel = FileChannel.open(tgt, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
		channels.add(channel);
		outputFiles.add(tgt);

		FileLock lock = channel.tryLock();

		if (lock == null) {
			throw new IOException("Cannot acquire lock for output file");
		}

		ByteBuffer buffer = ByteBuffer.wrap(expFile.getContent());

		channel.write(buffer);
		// This flushes the content to the device, not the file metadata.
		channel.force(false);
	}

	public CreditTransferBatchService getCreditTransferBatchService() {
		return creditTransferBatchService;
	}

	@Inject
	public void setCreditTransferBatchService(CreditTransferBatchService creditTransferBatchService) {
		this.creditTransferBatchService = creditTransferBatchService;
	}

	public CreditTransferInitiationValidator getCreditTransferInitiationValidator() {
		return creditTransferInitiationValidator;
	}

	public OwnBankAccountDao getOwnBankAccountDao() {
		return ownBankAccountDao;
	}

	@Inject
	public void setOwnBankAccountDao(OwnBankAccountDao ownBankAccountDao) {
		this.ownBankAccountDao = ownBankAccountDao;
	}

	public PeerBankAccountDao getPeerBankAccountDao() {
		return peerBankAccountDao;
	}

	@Inject
	public void setPeerBankAccountDao(PeerBankAccountDao peerBankAccountDao) {
		this.peerBankAccountDao = peerBankAccountDao;
	}

	@Inject
	public void setCreditTransferBatchDao(CreditTransferBatchDao creditTransferBatchDao) {
		this.creditTransferBatchDao = creditTransferBatchDao;
	}
}

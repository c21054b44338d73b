/*
 * Turns one SEPA credit-transfer input file into BTL91 and Clieop03 output files as a small
 * file-system transaction that the caller drives. process parses the input and builds both outputs
 * in memory. commit renames the input to a sibling with a .commit suffix, writes each output under
 * a lock, moves the input to the processed folder and then closes the channels. rollback empties
 * and deletes the outputs and moves the input to the error folder. Per-transaction state lives in
 * the instance fields, so the order is process, then commit or rollback, then clear before the
 * next file.
 */
package com.zennofen.directorywatchservice;

import com.google.common.base.Predicates;
import com.zennofen.btl91.Btl91Amender;
import com.zennofen.btl91.Btl91Batch;
import com.zennofen.btl91.Btl91Exporter;
import com.zennofen.btl91.DutchAccount;
import com.zennofen.clieop.ClieopExporter;
import com.zennofen.clieop.ClieopFile;
import com.zennofen.clieop.SeqNrProvider;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.pain_001_001_03.SepaCtiImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.Document;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts incoming sepa SCT files to BTL91 and Clieop03.
 *
 */
public class SctToClieopAndBtl91 implements Processor{
	/**
	 * Guards the call order: process sets it and commit requires it. Only clear resets it, so a
	 * second process without clear throws.
	 */
	private boolean processCalled = false;
	/**
	 * Input file of the pending transaction; output names and the processed and error targets are
	 * all derived from its file name.
	 */
	private Path currentPath = null;
	/**
	 * Sibling the input is renamed to in commit. moveSafe may replace it with a timestamp-suffixed
	 * name, and rollback moves from here when that file exists.
	 */
	private Path commitPath;
	/**
	 * Output channels opened so far. They stay open, and their locks held, until commit closes
	 * them or rollback truncates and closes them.
	 */
	private List<FileChannel> channels = new ArrayList<FileChannel>();
	/**
	 * Every output path opened. It is recorded before locking and writing, so rollback can delete
	 * a file even when locking or writing failed.
	 */
	private List<Path> outputFiles = new ArrayList<>();
	/**
	 * Contents produced by process and written by commit, one output file per element.
	 */
	private List<ExportedFile> btl91Files = null;
	private List<ExportedFile> clieopFiles = null;

	private final Path sctMoveToPath;
	private final Path sctErrorMoveToPath;
	private final Path btl91OutputPath;
	private final Path clieopOutputPath;
	private final FileNameMapper btl91FileNameMapper;
	private final FileNameMapper clieopFileNameMapper;
	private final Btl91Amender btl91Amender;
	private final SeqNrProvider clieopSeqNrProvider;
	private final SeqNrProvider btlSeqNrProvider;


	private static final Logger log = LoggerFactory.getLogger(SctToClieopAndBtl91.class);

	public SctToClieopAndBtl91(Path sctMoveToPath, Path sctErrorMoveToPath,
			Path btl91OutputPath, Path clieopOutputPath, 
			FileNameMapper btl91FileNameMapper, FileNameMapper clieopFileNameMapper,
			Btl91Amender btl91Amender, SeqNrProvider clieopSeqNrProvider, SeqNrProvider btl91SeqNrProvider){
		this.sctMoveToPath = sctMoveToPath;
		this.sctErrorMoveToPath = sctErrorMoveToPath;
		this.btl91OutputPath = btl91OutputPath;
		this.clieopOutputPath = clieopOutputPath;
		this.btl91FileNameMapper = btl91FileNameMapper;
		this.clieopFileNameMapper = clieopFileNameMapper;
		this.btl91Amender = btl91Amender;
		this.clieopSeqNrProvider = clieopSeqNrProvider;
		this.btlSeqNrProvider = btl91SeqNrProvider;
	}

	@Override
	public void clear() {
		currentPath = null;
		processCalled = false;
		channels.clear();
		outputFiles.clear();
	}

	@Override
	public void process(Path path) {
		currentPath = path;
		// Only the name is computed here; the rename happens in commit. For example, input a.xml
		// gives a.xml.commit in the same folder.
		commitPath = path.resolveSibling(path.getFileName()+".commit");
		try {
			if(processCalled){
				throw new IllegalStateException("process has been called before. Clear state or commit first.");
			}
			processCalled = true;
			log.info("---- Starting transaction with file "+currentPath.toString()+" ----");
			SepaCtiImporter importer = new SepaCtiImporter();
			// fromFile yields a JAXB element whose value is the pain.001.001.03 document, and
			// importing it fills the importer's batch.
			Document doc = importer.fromFile(currentPath.toFile()).getValue();
			importer.importCreditTransferInitiation(doc);

			CreditTransferBatch batch = importer.getBatch();

			// A batch without an account currency is treated as euro before either export.
			if(null == batch.getAcct_Ccy()){
				batch.setAcct_Ccy(Currency.EUR);
			}

			log.info("SEPA SCT batch "+batch.getMsgId()+" has been imported. Found "+batch.getEntries().size()+" transactions.");

			// The exporters get opposite predicates: BTL91 gets the negated DutchAccount and
			// Clieop03 below gets DutchAccount itself, so the batch is split between the two
			// formats.
			Btl91Exporter exporter = new Btl91Exporter(Predicates.not(new DutchAccount()), btl91Amender, btlSeqNrProvider);
			List<ExportResult<Btl91Batch>> exportedBatch = exporter.exportCreditTransferBatch(batch, Integer.MAX_VALUE);

			log.info("Number of exported BTL91 files: "+exportedBatch.size());
			Long nbOfTxs = 0l;
			for(ExportResult<Btl91Batch> r:exportedBatch){
				nbOfTxs+=r.nbOfTxs.intValue();
			}
			log.info("Number of transactions exported to BTL91 format: "+nbOfTxs);
			btl91Files = exporter.exportResultToExportedFileList(batch,exportedBatch);

			ClieopExporter clieopExporter = new ClieopExporter(new DutchAccount(), clieopSeqNrProvider);
			List<ExportResult<ClieopFile>> exportedClieopBatch = clieopExporter.exportCreditTransferBatch(batch, Integer.MAX_VALUE);

			log.info("Number of exported Clieop03 files: "+exportedClieopBatch.size());
			Long nbOfTxsClieop = 0l;
			for(ExportResult<ClieopFile> r:exportedClieopBatch){
				nbOfTxsClieop+=r.nbOfTxs.intValue();
			}
			log.info("Number of transactions exported to Clieop03 format: "+nbOfTxsClieop);
			clieopFiles = clieopExporter.exportResultToExportedFileList(batch,exportedClieopBatch);

			// Entries neither exporter counted. For example, 10 entries with 6 in BTL91 and 3 in
			// Clieop03 leave 1, which is logged as a warning instead of info.
			Long nbNotExported = batch.getEntries().size()-nbOfTxs-nbOfTxsClieop;

			String msgNotExported = "Number of transactions that have not been exported: "+nbNotExported;
			if(nbNotExported == 0l){
				log.info(msgNotExported);
			}else{
				log.warn(msgNotExported);
			}

			log.info("Data has been generated but has not been written to disk yet.");
		} catch (JAXBException | IOException e) {
			// Parse and read failures surface unchecked with processCalled already set, so the
			// caller can still roll back.
			throw new RuntimeException(e);
		}
	}


	/**
	 * CREATE_NEW makes opening fail if the target already exists instead of overwriting it.
	 * force(false) flushes the content but not the metadata. The channel is left open so its lock
	 * lasts until commit or rollback.
	 */
	private void writeExportedFile(ExportedFile expFile, Path tgt) throws IOException{
		FileChannel channel = FileChannel.open(tgt, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
		channels.add(channel);
		outputFiles.add(tgt);
		FileLock lock = channel.tryLock();
		if(lock == null){
			throw new IOException("Cannot acquire lock for output file");
		}
		ByteBuffer buffer = ByteBuffer.wrap(expFile.getContent());
		channel.write(buffer);
		channel.force(false);
	}

	/**
	 * Pattern for the suffix moveSafe appends on a name collision; it is shared by all instances.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");

	/**
	 * Moves the file and returns the path actually used. If the target exists, a dash and the
	 * current time are appended to its name first; callers store the returned path.
	 */
	private Path moveSafe(Path source, Path target, CopyOption... options) throws IOException{
		if(Files.exists(target)){
			target = target.resolveSibling(target.getFileName().toString()+"-"+dateFormat.format(new Date()));
		}
		return Files.move(source, target, options);
	}
	/**
	 * With testRollback set, it stops once all outputs are written. The input keeps its .commit
	 * name and the channels stay open, ready for rollback.
	 */
	protected void commit(boolean testRollback) {
		if(!processCalled){
			throw new IllegalStateException("process has not been called before.");
		}
		try {
			// The input is renamed first to mark it as in progress. The returned path replaces
			// commitPath in case a timestamp was added.
			commitPath = moveSafe(currentPath, commitPath, StandardCopyOption.ATOMIC_MOVE);
			int i = 1;
			Path tgt = null;
			for(ExportedFile file:btl91Files){
				try{
					String suffix = "";
					// Outputs are numbered only when there are several: a single file gets an
					// empty suffix, while three get 0001, 0002 and 0003.
					if(btl91Files.size()>1){
						suffix = String.format("%04d", i);
					}
					// Names come from the original input name, not the .commit name.
					tgt = btl91OutputPath.resolve(btl91FileNameMapper.getName(currentPath.getFileName().toString(),suffix));
					i++;
					writeExportedFile(file, tgt);
				}catch(Exception e){
					log.error("Could not write BTL91 file: "+((tgt != null)?tgt.toString():"(null)"));
					throw new RuntimeException(e);
				}
			}

			// Clieop03 numbering restarts at 1, independent of how many BTL91 files were written.
			i = 1;
			for(ExportedFile file:clieopFiles){
				try{
					String suffix = "";
					if(clieopFiles.size()>1){
						suffix = String.format("%04d", i);
					}
					tgt = clieopOutputPath.resolve(clieopFileNameMapper.getName(currentPath.getFileName().toString(),suffix));
					i++;
					writeExportedFile(file, tgt);
				}catch(Exception e){
					log.error("Could not write Clieop03 file: "+((tgt != null)?tgt.toString():"(null)"));
					throw new RuntimeException(e);
				}
			}

			if(testRollback){
				return;
			}

			// The processed copy keeps the original input name; moveSafe adds a timestamp only if
			// that name is taken.
			Path processedPath = sctMoveToPath.resolve(currentPath.getFileName());
			log.info("Moving input file "+commitPath.toString()+" to "+processedPath);
			processedPath = moveSafe(commitPath,processedPath,StandardCopyOption.ATOMIC_MOVE);

			// Channels are closed only after the input has moved. Removing each one from the list
			// keeps a later rollback from truncating outputs that were already committed.
			log.info("Committing data to disk. Transaction cannot be rolled back from this point.");
			Iterator<FileChannel> it = channels.iterator();

			while(it.hasNext()){
				FileChannel channel = it.next(); // must be called first!
				it.remove();
				try{channel.close();}catch(IOException e){
					log.error("Cannot close output channel.",e);
				}
			}

			log.info("---- Finished transaction with file "+currentPath.toString()+" ----");

		} catch (IOException e) {
			// An IO failure before this point leaves the outputs registered and the input at its
			// .commit name for rollback.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void commit(){
		commit(false);
	}
	
	@Override
	public void rollback(){
		try{
			log.error("Rolling back transaction");
			Iterator<FileChannel> it = channels.iterator();
			while(it.hasNext()){
				FileChannel channel = it.next(); // must be called first!
				it.remove();
				try{
					// Each still-open output is emptied and flushed before closing. Errors on one
					// channel are logged and the loop moves on to the next.
					channel.truncate(0l);
					channel.force(false);
					channel.close();
				}catch(Exception e){log.error("Error while truncating or closing file");}
			}
			Iterator<Path> itFiles = outputFiles.iterator();
			while(itFiles.hasNext()){
				// Every recorded path is deleted whether or not its channel got a lock; paths
				// already gone are ignored.
				Files.deleteIfExists(itFiles.next());
				itFiles.remove();
			}		
			Path srcPath = currentPath;
			// If commit already renamed the input, the .commit file is the one moved; otherwise
			// the original input is moved.
			if(commitPath != null && Files.exists(commitPath)){
				srcPath = commitPath;
			}
			// The error copy keeps the original input name; moveSafe adds a timestamp only if that
			// name is taken.
			Path errPath = sctErrorMoveToPath.resolve(currentPath.getFileName());
			log.info("Moving input file "+srcPath.toString()+" to "+errPath);
			errPath = moveSafe(srcPath, errPath, StandardCopyOption.ATOMIC_MOVE);

			log.info("---- Rollback of transaction with file "+currentPath.toString()+" done ----");
		}catch(Exception e){
			// Any failure is logged and rethrown unchecked. Outputs already deleted stay deleted.
			log.info("---- Rollback of transaction with file "+currentPath.toString()+" failed ----",e);
			throw new RuntimeException(e);
		}
	}
}

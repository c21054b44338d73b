/*
 * Exports credit transfer batches to SEPA pain.001 XML (version 03 or 09) and to BTL91 files. It
 * also builds batch transactions from group templates, fills in creditor and debtor data from
 * stored accounts, clones batches, and reads exported XML back into payment group summaries. Each
 * public export runs two passes over the same batch. The first pass handles non-SEPA transactions
 * and replaces the batch's exported file list. The second pass handles SEPA transactions and
 * appends to that list. Both then link each transaction to its peer account. Every pass persists
 * its files, marks the batch EXPORTED, merges it, and returns the managed copy, which the next
 * step must use.
 */
package com.zennofen.service;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.btl91.Btl91Exporter;
import com.zennofen.clieop.SeqNrProvider;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTask_;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SctPainVersion;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domain.Visibility;
import com.zennofen.gui.Messages;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.SepaCtiExporterBase;
import com.zennofen.sepa.TransactionLimitExceededException;
import com.zennofen.sepa.pain_001_001_03.SepaCtiExporter;
import com.zennofen.sepa.pain_001_001_03.SepaCtiImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.CreditTransferTransaction34;

import jakarta.persistence.Column;
import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

public class CreditTransferBatchService extends BatchService {
	/**
	 * Used when the own bank account is not found or has no pain version set.
	 */
	private static final SctPainVersion DEFAULT_SCT_PAIN_VERSION = SctPainVersion.PAIN_001_001_03;
	private final Provider<EntityManager> em;
	private final CreditTransferBatchDao creditTransferBatchDao;
	private final FeatureManager featureManager;
	private final ExportedFileNameService exportedFileNameService;
	private final PeerBankAccountDao peerBankAccountDao;
	private final OwnBankAccountDao ownBankAccountDao;
	private final PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;
	/**
	 * Same type as creditTransferBatchDao; only cloneBatch uses it, to generate a new message id.
	 */
	private final CreditTransferBatchDao batchDao;
	private final AmendXmlService amendXmlService;
	private final PeerBankAccountService peerBankAccountService;
	/**
	 * Passed only to the non-SEPA pass in exportCreditTransferBatch; the SEPA pass gets no suffix.
	 */
	private static final String ctXmlFilenameSuffix = "CTXML";
	private final ScheduledTaskDao scheduledTaskDao;

	@Inject
	public CreditTransferBatchService(CreditTransferBatchDao creditTransferBatchDao,
			OwnBankAccountDao ownBankAccountDao, PeerBankAccountDao peerBankAccountDao, Provider<EntityManager> em,
			FeatureManager featureManager, ExportedFileNameService exportedFileNameService,
			PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao, CreditTransferBatchDao batchDao,
			AmendXmlService amendXmlService, PeerBankAccountService peerBankAccountService,
			ScheduledTaskDao scheduledTaskDao) {
		super(ownBankAccountDao, em);
		this.creditTransferBatchDao = creditTransferBatchDao;
		this.ownBankAccountDao = ownBankAccountDao;
		this.peerBankAccountDao = peerBankAccountDao;
		this.em = em;
		this.featureManager = featureManager;
		this.exportedFileNameService = exportedFileNameService;
		this.peerBankAccountGroupMembershipDao = peerBankAccountGroupMembershipDao;
		this.batchDao = batchDao;
		this.amendXmlService = amendXmlService;
		this.peerBankAccountService = peerBankAccountService;
		this.scheduledTaskDao = scheduledTaskDao;
	}

	/**
	 * Splits a batch between the two export passes: SEPA service level goes to one pass,
	 * everything else to the other.
	 */
	public static final Predicate<CreditTransferInitiation> txIsSepa = tx -> tx.getSvcLvlCd() == ServiceLevelCode.SEPA;

	/**
	 * Rolls back on any exception, so a failing SEPA pass also undoes the BTL91 files persisted by
	 * the first pass in this call.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void exportCreditTransferBatchToSepaAndBtl91(CreditTransferBatch batch, SeqNrProvider seqNrProvider,
			boolean useTransactionLimits) throws Exception {
		// Clears the old exported files (clearExportedFileList true) so that the SEPA pass below
		// can append to a fresh list.
		CreditTransferBatch mergedBatch = exportCreditTransferBatchToBtl91(batch, Predicates.not(txIsSepa), seqNrProvider,
				true);
		// Works on the merged batch returned by the BTL91 pass, not the caller's instance.
		mergedBatch = exportCreditTransferBatchInternal(mergedBatch, txIsSepa, false, null, useTransactionLimits);
		linkTransactionToPeerBankAccount(mergedBatch);
	}

	protected CreditTransferBatch linkTransactionToPeerBankAccount(CreditTransferBatch creditTransferBatch) {
		// Switches to COMMIT flush mode so the getByIban queries in the loop do not first flush
		// pending changes; the finally block restores the caller's mode even when a step throws.
		FlushModeType curFlushModeType = em.get().getFlushMode();
		try {
			em.get().setFlushMode(FlushModeType.COMMIT);
			creditTransferBatch = em.get().merge(creditTransferBatch);
			for (CreditTransferInitiation tx : creditTransferBatch.getEntries()) {
				PeerBankAccount peerBankAccount = peerBankAccountDao.getByIban(tx.getPeerIban());
				// Transactions whose peer IBAN matches no stored peer account are left unlinked.
				if (null == peerBankAccount)
					continue;
				peerBankAccount.addCreditTransferInitiation(tx);
				em.get().merge(peerBankAccount);
			}
		} finally {
			em.get().setFlushMode(curFlushModeType);
		}
		return creditTransferBatch;
	}

	/**
	 * Mirrors exportCreditTransferBatchInternal but writes BTL91 through Btl91Exporter, capped by
	 * the licensed export limit; it does not touch scheduled tasks.
	 */
	protected CreditTransferBatch exportCreditTransferBatchToBtl91(CreditTransferBatch batch,
			Predicate<CreditTransferInitiation> filter, SeqNrProvider seqNrProvider, boolean clearExportedFileList)
			throws Exception {

		Btl91Exporter exporter = new Btl91Exporter(filter, null, seqNrProvider);
		Integer limit = featureManager.getExportLimit();
		List<ExportedSepaXmlFile> exportedFiles = exporter.exportCreditTransferBatchToSepaFile(batch, limit);
		for (ExportedSepaXmlFile exportedFile : exportedFiles) {
			exportedFileNameService.setName(exportedFile, batch);
			em.get().persist(exportedFile);
		}
		if (clearExportedFileList) {
			// Clears the list with null first, then stores the new files, so no file from an
			// earlier export stays attached.
			creditTransferBatchDao.replaceExportedFiles(batch, null);
			creditTransferBatchDao.replaceExportedFiles(batch, exportedFiles);
		} else {
			creditTransferBatchDao.addExportedFiles(batch, exportedFiles);
		}
		// Status is set before the merge so the returned managed batch carries EXPORTED.
		batch.setStatus(BatchStatus.EXPORTED);
		return em.get().merge(batch);
	}

	private void applyPmtMtdToTransactions(CreditTransferBatch batch) {
		// Set the batch's PmtMtd (PaymentMethod) from the export format: IT keeps
		// its own, else --> TRF
		switch (batch.getExportFormat()) {
		case IT:
			// keep the batch's own PmtMtd
			break;
		default:
			batch.setPmtMtd(PaymentMethod3Code.TRF);
		}
		// Each entry's own PmtMtd is overwritten with the batch value, including for IT batches.
		for (CreditTransferInitiation tx : batch.getEntries()) {
			tx.setPmtMtd(batch.getPmtMtd());
		}
	}

	@Transactional(rollbackOn = Exception.class)
	public void exportCreditTransferBatch(final CreditTransferBatch batch, boolean useTransactionLimits)
			throws Exception {
		// Must run before the export passes so both exporters see the per-transaction PmtMtd.
		applyPmtMtdToTransactions(batch);
		// Non-SEPA pass: clears the file list and tags its files with the CTXML suffix; the SEPA
		// pass then appends its files.
		CreditTransferBatch mergedBatch = exportCreditTransferBatchInternal(batch, Predicates.not(txIsSepa), true,
				ctXmlFilenameSuffix, useTransactionLimits);
		mergedBatch = exportCreditTransferBatchInternal(mergedBatch, txIsSepa, false, null, useTransactionLimits);
		linkTransactionToPeerBankAccount(mergedBatch);
	}

	protected CreditTransferBatch exportCreditTransferBatchInternal(CreditTransferBatch batch,
			Predicate<CreditTransferInitiation> filter, boolean clearExportedFileList, String suffix,
			boolean useTransactionLimits)
			throws IOException, JAXBException, TransactionLimitExceededException {
		SctFormat format = batch.getExportFormat();
		OwnBankAccount oba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());
		// Pain version precedence, lowest to highest: the default, then the own account's setting,
		// then the ING_DE format, which forces 03. Example: an account set to 09 with format
		// ING_DE gets the 03 exporter.
		SctPainVersion painVersion = DEFAULT_SCT_PAIN_VERSION;
		if (oba != null && oba.getSctPainVersion() != null)
			painVersion = oba.getSctPainVersion();

		if (format == SctFormat.ING_DE)
			painVersion = SctPainVersion.PAIN_001_001_03;
		SepaCtiExporterBase<?> exporter = switch (painVersion) {
		case PAIN_001_001_03 -> SepaCtiExporter.create(format);
		case PAIN_001_001_09 -> com.zennofen.sepa.pain_001_001_09.SepaCtiExporter.create(format);
		};

		// Without a matching own account, the exporter keeps its own defaults for BIC omission and
		// structured addresses.
		if (null != oba) {
			exporter.setOmitBicInSepaPayments(oba.isOmitBicInSepaPayments());
			exporter.setUseStructuredAddressFieldsForOwnAccount(oba.isUseStructuredAddressFieldsForOwnAccountSct());
			exporter.setUseStructuredAddressFieldsForPeerAccount(oba.isUseStructuredAddressFieldsForPeerAccountSct());
		}
		exporter.setAmendXmlService(amendXmlService);
		Integer limit = featureManager.getExportLimit();
		exporter.setOverrideCategoryPurposeCodeFunction(featureManager.getOverrideCategoryPurposeCodeFunction());

		// Limits apply only when requested and an own account exists; the assert is checked only
		// when assertions are enabled, otherwise a null limit object is passed on.
		TransactionLimits transactionLimits = null;
		if (useTransactionLimits && oba != null) {
			transactionLimits = oba.getTransactionLimits();
			assert null != transactionLimits;
		}
		
		// The exporter applies the transaction filter, export limit, transaction limits and
		// filename suffix, and may throw TransactionLimitExceededException.
		List<ExportedSepaXmlFile> exportedFiles = exporter.exportCreditTransferBatchToFile(batch, limit, transactionLimits,
				filter, suffix);
		for (ExportedSepaXmlFile exportedFile : exportedFiles) {
			exportedFileNameService.setName(exportedFile, batch);
			em.get().persist(exportedFile);
		}
		if (clearExportedFileList) {
			creditTransferBatchDao.replaceExportedFiles(batch, null);
			creditTransferBatchDao.replaceExportedFiles(batch, exportedFiles);
		} else {
			creditTransferBatchDao.addExportedFiles(batch, exportedFiles);
		}
		batch.setStatus(BatchStatus.EXPORTED);
		batch = em.get().merge(batch);
		// Looks tasks up by the merged batch; every scheduled task tied to this batch is marked
		// DONE once its export succeeds.
		List<ScheduledTask> relatedTasks = scheduledTaskDao.findByProperty(ScheduledTask_.batch, batch);
		for (ScheduledTask relatedTask : relatedTasks) {
			relatedTask.setScheduledTaskStatus(ScheduledTaskStatus.DONE);
			em.get().merge(relatedTask);
		}
		return batch;
	}

	@Transactional(rollbackOn = Exception.class)
	public void addTransactionsForGroupTemplate(CreditTransferBatch batch, AddGroupTemplate template,
			AtomicReference<Boolean> limitReached) throws Exception {
		// A template without a group adds nothing and leaves limitReached untouched.
		if (template.getGroup() == null) {
			return;
		}
		List<PeerBankAccountGroupMembership> memberships = peerBankAccountGroupMembershipDao
				.getMemberships(template.getGroup());
		// The flag is only ever set to true here, never reset. Example: batch limit 100 and 150
		// memberships sets it, and only the first 100 memberships get transactions.
		if (featureManager.getBatchLimit() < memberships.size()) {
			limitReached.set(true);
		}

		memberships = memberships.subList(0, Math.min(featureManager.getBatchLimit(), memberships.size()));
		for (PeerBankAccountGroupMembership membership : memberships) {
			PeerBankAccount pba = membership.getPeerBankAccount();
			CreditTransferInitiation tx = new CreditTransferInitiation();
			if (template.getOwnBankAccount() != null) {
				tx.copyDebtorInformation(template.getOwnBankAccount());
			}
			tx.copyCreditorInformation(pba, getOmitBicFlag(batch));

			if (template.getExecutionDate() != null) {
				tx.setReqdExctnDt(template.getExecutionDate());
			}
			// default
			tx.setInstdAmt_Ccy(membership.getSctCurrency());
			tx.setInstdAmt(membership.getSctAmount());
			if (template.getAmount() != null) {
				if (null != template.getCurrency()) {
					tx.setInstdAmt(template.getAmount());
					tx.setInstdAmt_Ccy(template.getCurrency());
				}
			}
			tx.setRmtInfStrd(membership.getSctRmtInfStrd());
			tx.setRmtInfUstrd(membership.getSctDescription());
			// only template may win here
			if (StringUtils.isNotBlank(template.getRmtInfUstrd())) {
				tx.setRmtInfUstrd(template.getRmtInfUstrd());
				tx.setRmtInfStrd(null);
			}
			batch.addCreditTransferInitiation(tx);
			tx.createEndToEndId();
		}
		// Changes reach the database through merge inside this transaction; the returned managed
		// copy is not kept.
		em.get().merge(batch);
	}

	public void setOwnBankAccountForBatch(CreditTransferBatch batch) {
		// Only the first entry's debtor account is used to pick the batch's own account; an empty
		// batch is left unchanged.
		Iterator<CreditTransferInitiation> itr = batch.getEntries().iterator();
		if (!itr.hasNext())
			return;

		CreditTransferInitiation tx = itr.next();
		OwnBankAccount oba = ownBankAccountDao.getByIban(tx.getDbtrAcct_Id_IBAN());
		if (oba == null)
			oba = ownBankAccountDao.getByDomesticBankAccount(tx.toOwnDomesticBankAccount());

		if (oba != null) {
			batch.copyOwnBankAccount(oba);
		}
	}

	public void fillInElement(CreditTransferInitiation e) {
		CreditTransferBatch batch = e.getBatch();
		// Elements not yet in a batch are skipped, because the omit-BIC setting comes from the
		// batch.
		if (batch == null) {
			return;
		}

		// Lookup order: unique id (only with the feature on and an id present), then IBAN, then
		// the service's search by transaction.
		PeerBankAccount pba = null;
		boolean useUniqueId = featureManager.isUniqueId();
		if (useUniqueId && StringUtils.isNotBlank(e.getCdtrUniqueId())) {
			pba = peerBankAccountDao.getByUniqueId(e.getCdtrUniqueId());
		}
		if (pba == null) {
			pba = peerBankAccountDao.getByIban(e.getCdtrAcct_Id_IBAN());
		}
		if (pba == null) {
			pba = peerBankAccountService.findByCti(e);
		}
		// With unique ids on, a match is dropped when both sides have a unique id and they differ,
		// or both have an IBAN and they differ. Example: entry id A, found account id B means no
		// creditor data is copied.
		if (useUniqueId) {
			if (pba != null && StringUtils.isNotBlank(e.getCdtrUniqueId())
					&& StringUtils.isNotBlank(pba.getUniqueId())) {
				if (!e.getCdtrUniqueId().equals(pba.getUniqueId())) {
					pba = null;
				}
			}
			if (pba != null && StringUtils.isNotBlank(e.getCdtrAcct_Id_IBAN())
					&& StringUtils.isNotBlank(pba.getIban())) {
				if (!e.getCdtrAcct_Id_IBAN().equals(pba.getIban())) {
					pba = null;
				}
			}
		}
		boolean omitBic = getOmitBicFlag(batch);
		if (pba != null) {
			e.copyCreditorInformation(pba, omitBic);
		}
		// Debtor data is filled independently of the creditor match, by IBAN first and then by
		// domestic account.
		OwnBankAccount oba = ownBankAccountDao.getByIban(e.getDbtrAcct_Id_IBAN());
		if (oba == null) {
			oba = ownBankAccountDao.getByDomesticBankAccount(e.toOwnDomesticBankAccount());
		}
		if (oba != null) {
			e.copyDebtorInformation(oba);
		}
	}

	public EntityManager getEntityManager() {
		return em.get();
	}

	public OwnBankAccountDao getOwnBankAccountDao() {
		return ownBankAccountDao;
	}

	public PeerBankAccountDao getPeerBankAccountDao() {
		return peerBankAccountDao;
	}

	@Transactional(rollbackOn = Exception.class)
	public void cloneBatch(final CreditTransferBatch batch) throws Exception {
		EntityManager em = this.em.get();
		CreditTransferBatch batchCopy = null;
		// BeanUtils makes a shallow property copy, so every collection and identity field is reset
		// below.
		batchCopy = (CreditTransferBatch) BeanUtils.cloneBean(batch);
		batchCopy.setId(null);
		batchCopy.setCreDtTm(LocalDateTime.now());
		// Fresh sets stop the copy from sharing entry and file collections with the source batch.
		batchCopy.setEntries(new HashSet<>());
		batchCopy.setExportedFiles(new HashSet<>());
		batchCopy.setMsgId(null);
		// The message id is cleared first so the DAO generates a new one for the copy.
		batchDao.generateBatchMsgId(batchCopy);
		batchCopy.setStatus(BatchStatus.DRAFT);
		if (null == batchCopy.getDescription()) {
			batchCopy.setDescription("");
		}
		// The contains check keeps repeated clones from stacking the duplicate marker.
		if (!batchCopy.getDescription().contains(Messages.MainWindow_duplicateIndicator)) {
			String newDescr = String.format("(%s) %s", Messages.MainWindow_duplicateIndicator, batchCopy.getDescription());
			Field descriptionField = Batch.class.getDeclaredField("description");
			// Truncates to the length declared on Batch.description's @Column, so the prefixed
			// text still fits the column. Example: a column length of 10 cuts the prefixed text to
			// its first 10 characters.
			int maxlen = descriptionField.getAnnotation(Column.class).length();
			newDescr = StringUtils.left(newDescr, maxlen);
			batchCopy.setDescription(newDescr);
		}

		Collection<CreditTransferInitiation> entriesCopy = batchCopy.getEntries();

		// Iterates over a snapshot of the source entries.
		final ImmutableList<CreditTransferInitiation> entries = ImmutableList.copyOf(batch.getEntries());
		for (CreditTransferInitiation tx : entries) {
			// The source's batch link is detached only for the clone call and restored right
			// after, so the copy never points at the source batch.
			CreditTransferBatch savedBatch = tx.getBatch();
			tx.setBatch(null);
			CreditTransferInitiation txCopy = (CreditTransferInitiation) BeanUtils.cloneBean(tx);
			tx.setBatch(savedBatch);
			txCopy.setId(null);
			txCopy.setBatch(null);
			txCopy.setBatch(batchCopy);
			// Identifiers and the peer account link are cleared so the copy does not carry over
			// the source transaction's values.
			txCopy.setEndToEndId(null);
			txCopy.setPmtInfId(null);
			txCopy.setPeerBankAccount(null);

			entriesCopy.add(txCopy);
			em.persist(txCopy);
		}
		batchCopy.setMissingValues();
		batchCopy.setVisibility(Visibility.VISIBLE);
		em.persist(batchCopy);

	}

	/**
	 * Tries pain.001.001.03 first, then 09; a null result means that version could not read the
	 * file, and if neither can, an empty list is returned.
	 */
	@Override
	public List<PaymentGroupInformationModelTemplate> getPaymentGroups(ExportedFile file) {
		List<PaymentGroupInformationModelTemplate> groupsV03 = getPaymentGroupsV03(file);
		if (null != groupsV03) {
			return groupsV03;
		}
		List<PaymentGroupInformationModelTemplate> groupsV09 = getPaymentGroupsV09(file);
		if (null != groupsV09) {
			return groupsV09;
		}
		return new ArrayList<PaymentGroupInformationModelTemplate>();
	}

	private List<PaymentGroupInformationModelTemplate> getPaymentGroupsV03(ExportedFile file) {
		SepaCtiImporter importer = new SepaCtiImporter();

		Converter converter = new Converter();
		List<PaymentGroupInformationModelTemplate> groups = new ArrayList<PaymentGroupInformationModelTemplate>();
		Document document;
		ByteArrayInputStream inputStream = new ByteArrayInputStream(file.getContent());
		try {
			document = importer.fromInputStream(inputStream).getValue();
		} catch (Exception e) {
			// Any parse failure returns null, which makes getPaymentGroups try the 09 reader.
			return null;
		}
		var cstmrCdtTrfInitn = document.getCstmrCdtTrfInitn();
		if (null == cstmrCdtTrfInitn) {
			return null;
		}
		var pmtInfs = document.getCstmrCdtTrfInitn().getPmtInf();
		if (null == pmtInfs) {
			// A readable file with no payment information returns an empty list, not null, so the
			// 09 reader is not tried.
			return groups;
		}
		for (var pmtInf : pmtInfs) {
			if (null == pmtInf) {
				continue;
			}
			PaymentGroupInformationModelTemplate group = new PaymentGroupInformationModelTemplate();
			if (null != pmtInf.getPmtInfId()) {
				group.setPaymentGroupName(pmtInf.getPmtInfId());
			}
			if (null != pmtInf.getReqdExctnDt()) {
				group.setExecutionDate(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdExctnDt()));
			}
			if (null != pmtInf.getCdtTrfTxInf()) {
				group.setAmtTransactions(pmtInf.getCdtTrfTxInf().size());
			}
			if ((null != pmtInf.getDbtrAcct()) && (null != pmtInf.getDbtrAcct().getId())
					&& (null != pmtInf.getDbtrAcct().getId().getIBAN())) {
				group.setIBANOwnAccount(pmtInf.getDbtrAcct().getId().getIBAN());
			}
			if ((null != pmtInf.getPmtTpInf()) && (pmtInf.getPmtTpInf().getSvcLvl() != null)) {
				group.setServiceLevel(pmtInf.getPmtTpInf().getSvcLvl().getCd());
			}
			List<CreditTransferTransactionInformation10> cdtTrfTxInfs = pmtInf.getCdtTrfTxInf();
			Collection<BatchElement> ctis = new ArrayList<BatchElement>();
			for (var cdtTrfTxInf : cdtTrfTxInfs) {
				// Transactions without an amount are left out of the total but still counted in
				// the transaction count. Example: three transactions with one unpriced gives a
				// count of 3 and a total over two.
				if (null != cdtTrfTxInf.getAmt() && null != cdtTrfTxInf.getAmt().getInstdAmt()
						&& null != cdtTrfTxInf.getAmt().getInstdAmt().getValue()) {
					String ccy = cdtTrfTxInf.getAmt().getInstdAmt().getCcy();
					if (null == ccy) {
						// A missing currency is treated as EUR for totalling.
						ccy = "EUR";
					}
					String finalCcy = ccy;
					// Anonymous CreditTransferInitiation instances only carry amount and currency
					// so the inherited totalling helpers can sum them.
					ctis.add(new CreditTransferInitiation() {
						{
							this.setInstdAmt_Ccy(finalCcy);
							this.setInstdAmt(cdtTrfTxInf.getAmt().getInstdAmt().getValue());
						}
					});
				}
			}
			String totalAmounts = getTotalAmountString(getTotalTransactionsAmount(ctis));
			group.setTotalAmounts(totalAmounts);
			groups.add(group);
		}
		return groups;
	}

	private List<PaymentGroupInformationModelTemplate> getPaymentGroupsV09(ExportedFile file) {
		com.zennofen.sepa.pain_001_001_09.SepaCtiImporter importer = new com.zennofen.sepa.pain_001_001_09.SepaCtiImporter();

		Converter converter = new Converter();
		List<PaymentGroupInformationModelTemplate> groups = new ArrayList<PaymentGroupInformationModelTemplate>();
		iso.std.iso._20022.tech.xsd.pain_001_001_09.Document document;
		ByteArrayInputStream inputStream = new ByteArrayInputStream(file.getContent());
		try {
			document = importer.fromInputStream(inputStream).getValue();
		} catch (Exception e) {
			return null;
		}
		var cstmrCdtTrfInitn = document.getCstmrCdtTrfInitn();
		if (null == cstmrCdtTrfInitn) {
			return null;
		}
		var pmtInfs = document.getCstmrCdtTrfInitn().getPmtInf();
		if (null == pmtInfs) {
			return groups;
		}
		for (var pmtInf : pmtInfs) {
			if (null == pmtInf) {
				continue;
			}
			PaymentGroupInformationModelTemplate group = new PaymentGroupInformationModelTemplate();
			if (null != pmtInf.getPmtInfId()) {
				group.setPaymentGroupName(pmtInf.getPmtInfId());
			}
			// In version 09 the execution date is wrapped, so its inner date is checked and
			// converted.
			if ((null != pmtInf.getReqdExctnDt()) && (null != pmtInf.getReqdExctnDt().getDt())) {
				group.setExecutionDate(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdExctnDt().getDt()));
			}
			if (null != pmtInf.getCdtTrfTxInf()) {
				group.setAmtTransactions(pmtInf.getCdtTrfTxInf().size());
			}
			if ((null != pmtInf.getDbtrAcct()) && (null != pmtInf.getDbtrAcct().getId())
					&& (null != pmtInf.getDbtrAcct().getId().getIBAN())) {
				group.setIBANOwnAccount(pmtInf.getDbtrAcct().getId().getIBAN());
			}
			// The service level is filled only when exactly one is present; none or several leave
			// it unset.
			if ((null != pmtInf.getPmtTpInf()) && (pmtInf.getPmtTpInf().getSvcLvl() != null)
					&& (pmtInf.getPmtTpInf().getSvcLvl().size() == 1)) {
				group.setServiceLevel(pmtInf.getPmtTpInf().getSvcLvl().get(0).getCd());
			}
			List<CreditTransferTransaction34> cdtTrfTxInfs = pmtInf.getCdtTrfTxInf();
			Collection<BatchElement> ctis = new ArrayList<BatchElement>();
			for (var cdtTrfTxInf : cdtTrfTxInfs) {
				if (null != cdtTrfTxInf.getAmt() && null != cdtTrfTxInf.getAmt().getInstdAmt()
						&& null != cdtTrfTxInf.getAmt().getInstdAmt().getValue()) {
					String ccy = cdtTrfTxInf.getAmt().getInstdAmt().getCcy();
					if (null == ccy) {
						ccy = "EUR";
					}
					String finalCcy = ccy;
					ctis.add(new CreditTransferInitiation() {
						{
							this.setInstdAmt_Ccy(finalCcy);
							this.setInstdAmt(cdtTrfTxInf.getAmt().getInstdAmt().getValue());
						}
					});
				}
			}
			String totalAmounts = getTotalAmountString(getTotalTransactionsAmount(ctis));
			group.setTotalAmounts(totalAmounts);
			groups.add(group);
		}
		return groups;
	}

	public void updateOwnBankAccount(CreditTransferInitiation tx) {
		if (null == tx)
			return;
		if (null == tx.getBatch())
			return;

		// Fills the batch's own account only when the batch has no IBAN yet; unlike the other
		// lookups, there is no domestic-account fallback.
		if (StringUtils.isBlank(tx.getBatch().getAcct_Id_IBAN())) {
			OwnBankAccount oba = ownBankAccountDao.getByIban(tx.getDbtrAcct_Id_IBAN());
			if (null != oba) {
				tx.getBatch().copyOwnBankAccount(oba);
			}
		}
	}
}

/*
 * Matches imported bank statement entries against stored direct debit (SDD) and credit transfer
 * (SCT) initiations, sets each matched transaction's reconciliation status, and then rolls those
 * statuses up into a status for each batch. reconcile(List) and setReconciliationStatus put the
 * EntityManager into COMMIT flush mode, collect the batches they touch, flush, and pass those
 * batches to checkAndSetBatchStatus; a finally block restores the previous flush mode. Import runs
 * in two steps: getExistingStmtIds finds statement ids that are already stored, and persist uses
 * that set to split entries into imported and not imported. Reversed transactions can be
 * rescheduled by cloning them into new batches, one per own-account IBAN, while the originals
 * become RESCHEDULED. For direct debits, mandate status moves between EXPORTED_FRST,
 * RECONCILED_FRST and ACTIVE as debits are confirmed or reversed.
 */
package com.zennofen.reconciliation;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.BankStatementEntryDao;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntryType;
import com.zennofen.domain.BankStatementEntry_;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiation_;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiation_;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.domain.TransactionBatch;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReconciliationService {
	 
	private final DirectDebitInitiationDao ddiDao;
	private final CreditTransferInitiationDao ctiDao;
	private final DirectDebitMandateDao mandateDao;
	private final BankStatementEntryDao bankStatementEntryDao;
	/**
	 * Every use calls get() again, so each merge, persist and flush uses whatever EntityManager
	 * the provider returns at that moment.
	 */
	private final Provider<EntityManager> emProvider;
	private final OwnBankAccountDao obaDao;
	private final DirectDebitBatchDao ddiBatchDao;
	private final CreditTransferBatchDao ctiBatchDao;
	
	@Inject 
	public ReconciliationService(Provider<EntityManager> emProvider, 
								 DirectDebitInitiationDao ddiDao, 
								 CreditTransferInitiationDao ctiDao, 
								 DirectDebitMandateDao mandateDao,
								 BankStatementEntryDao bankStatementEntryDao,
								 OwnBankAccountDao obaDao,
								 DirectDebitBatchDao ddiBatchDao,
								 CreditTransferBatchDao ctiBatchDao) {
		this.emProvider = emProvider;
		this.ddiDao = ddiDao;
		this.ctiDao = ctiDao;
		this.mandateDao = mandateDao;
		this.bankStatementEntryDao = bankStatementEntryDao;
		this.obaDao = obaDao;
		this.ddiBatchDao = ddiBatchDao;
		this.ctiBatchDao = ctiBatchDao;
	}

	private static final Logger log = LoggerFactory.getLogger(ReconciliationService.class);
	
	/**
	 * Batch entries are matched by payment information id across a whole group, and single entries
	 * by end-to-end id. Single entries with no type, or with a type other than SCT or SDD, are
	 * ignored. Any batch touched is added to one of the two sets, which the caller summarises
	 * afterwards.
	 */
	protected void reconcile(BankStatementEntry entry, Set<DirectDebitBatch> sddBatches, Set<CreditTransferBatch> sctBatches) {
		if (entry.isBatch()) {
			reconcilePaymentInformationGroup(entry, sddBatches, sctBatches);
		} else {
			if (null == entry.getType()) {
				return;
			}
			if (entry.getType().equals(BankStatementEntryType.SCT)) {
				reconcileSCT(entry, sctBatches);
			} else if (entry.getType().equals(BankStatementEntryType.SDD)) {
				reconcileSDD(entry, sddBatches);
			}
		}
	}

	/**
	 * Reconciles every initiation that shares the entry's PmtInfId. Only two pairings are
	 * accepted: CRDT with SDD and DBIT with SCT. A blank id or a mismatched type only logs and
	 * returns, so the rest of the import carries on. No amount, currency or IBAN is compared here;
	 * each open transaction is simply set to OK.
	 */
	protected void reconcilePaymentInformationGroup(BankStatementEntry entry, Set<DirectDebitBatch> sddBatches, Set<CreditTransferBatch> sctBatches) {
		if (!entry.isBatch()) { 
			throw new IllegalArgumentException("reconcilePaymentInformationGroup expects isBatch() == true");
		}
		if (StringUtils.isBlank(entry.getPmtInfId())) {
			log.error("No PmtInfId specified for batch");
			return;
		}
		
		// An indicator other than CRDT or DBIT throws, and this aborts the whole transactional
		// call. A wrong type for a valid indicator only logs.
		switch (entry.getCdtDbtInd()) {
		case CRDT:
			if (entry.getType() != BankStatementEntryType.SDD) {
				log.error("Expected SDD batch for cdtdbtInd CRDT");
				return;
			}
			break;
		case DBIT:
			if (entry.getType() != BankStatementEntryType.SCT) {
				log.error("Expected SCT batch for cdtdbtInd DBIT");
				return;
			}
			break;
		default:
			throw new IllegalArgumentException("cdtDbtInd must be CRDT or DBIT");
		}
		
		// SDD
		if (entry.getType() == BankStatementEntryType.SDD) {
			List<DirectDebitInitiation> txs = this.ddiDao.findByProperty(DirectDebitInitiation_.pmtInfId, entry.getPmtInfId());
			for(DirectDebitInitiation tx : txs) {
				ReconciliationStatus rs = tx.getReconciliationStatus();
				// Transactions that already have any status other than NONE are skipped, so
				// running the same group statement again leaves earlier results untouched.
				if (null != rs && rs != ReconciliationStatus.NONE) {
					continue;
				}
				if (null != tx.getBatch()) {
					sddBatches.add(tx.getBatch());
				}
				tx.setReconciliationStatus(ReconciliationStatus.OK);
				DirectDebitInitiation mergedTx = this.emProvider.get().merge(tx);
				
				// The mandate is looked up by the transaction's own mandate id. A mandate in
				// EXPORTED_FRST moves to RECONCILED_FRST only when getEffectiveSeqTp for the
				// merged transaction gives RCUR. A missing mandate is ignored here, unlike in
				// reconcileSDD.
				DirectDebitMandate mandate = this.mandateDao.getByMandateReference(tx.getMndtId());
				if (null != mandate 
						&& mandate.getStatus().equals(DirectDebitMandateStatus.EXPORTED_FRST)
						&& mandate.getEffectiveSeqTp(mergedTx).equals(SequenceType1Code.RCUR)) {
					mandate.setStatus(DirectDebitMandateStatus.RECONCILED_FRST);
					mandate = this.emProvider.get().merge(mandate);
				}
			}
		}
		
		// SCT
		if (entry.getType() == BankStatementEntryType.SCT) {
			List<CreditTransferInitiation> txs = this.ctiDao.findByProperty(CreditTransferInitiation_.pmtInfId, entry.getPmtInfId());
			for(CreditTransferInitiation tx : txs) {
				ReconciliationStatus rs = tx.getReconciliationStatus();
				if (null != rs && rs != ReconciliationStatus.NONE) {
					continue;
				}
				if (null != tx.getBatch()) {
					sctBatches.add(tx.getBatch());
				}
				tx.setReconciliationStatus(ReconciliationStatus.OK);
				this.emProvider.get().merge(tx);
			}
		}
		
	}
	
	/**
	 * Matches one SDD entry by end-to-end id. An unknown id returns silently, and transactions in
	 * a final status are left unchanged. The batch is recorded before the amount checks, so a
	 * batch whose transaction ends in ERROR is still re-evaluated.
	 */
	protected void reconcileSDD(BankStatementEntry entry, Set<DirectDebitBatch> sddBatches) {
		if (entry.getType() != BankStatementEntryType.SDD) {
			throw new IllegalArgumentException("reconcileSDD expects type SDD only");
		}
	
		DirectDebitInitiation tx = this.ddiDao.getByEndToEndId(entry.getEndToEndId());
		if (null == tx) {
			return;
		}
		
		if (this.isImmutableStatus(tx.getReconciliationStatus())) {
			return;
		}
		
		if (null != tx.getBatch()) {
			sddBatches.add(tx.getBatch());
		}
		// A missing amount on either side marks the transaction ERROR and skips the mandate update
		// and all comparisons.
		if (null == tx.getInstdAmt()) {
			log.error("Amount is missing in transaction " + tx.getEndToEndId());
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			return;
		}
		
		if (null == entry.getAmt()) {
			log.error("Amount is missing in statement " + entry.getEndToEndId());
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			return;
		}
		
		// The status setters below act on the managed instances returned by merge, not on the
		// objects that were passed in.
		tx = this.emProvider.get().merge(tx);
		entry = this.emProvider.get().merge(entry);
		
		// The mandate is found through the statement's mandate id, not the transaction's. The
		// reversal indicator chooses between REVERSED and OK, and a mandate that cannot be found
		// forces ERROR.
		DirectDebitMandate mandate = this.mandateDao.getByMandateReference(entry.getMndtId());
		if (null != mandate) {
			if (entry.isRvslInd()) {
				tx.setReconciliationStatus(ReconciliationStatus.REVERSED);
			} else {
				tx.setReconciliationStatus(ReconciliationStatus.OK);
			}
			updateMandateInformation(mandate, tx, entry.isRvslInd());
			this.emProvider.get().merge(mandate);
		} else {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mandate " + entry.getMndtId() + " could not be found for transaction " + tx.getEndToEndId());
		}
		// The three checks below can only lower the status to ERROR and never raise it. For
		// example, a transaction set to REVERSED stays REVERSED when all checks match, but an OK
		// transaction of 10.00 against a statement amount of 10.50 becomes ERROR.
		if (tx.getInstdAmt_Ccy() != entry.getCcy()) {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mismatch between currency of transaction and bank statement " + entry.getEndToEndId());
		}
		if ((tx.getInstdAmt() == null) || (entry.getAmt() == null) || tx.getInstdAmt().compareTo(entry.getAmt()) != 0) {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mismatch between amount of transaction and bank statement " + entry.getEndToEndId());
		}
		// StringUtils.equals treats two nulls as equal, so a transaction and an entry that both
		// lack an IBAN pass this check.
		if (!StringUtils.equals(tx.getPeerIban(), entry.getPeerIbanOrAcct())) {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mismatch between IBAN of transaction and bank statement " + entry.getEndToEndId());
		}
	}

	/**
	 * Only acts when the mandate is in EXPORTED_FRST or RECONCILED_FRST and the effective sequence
	 * type for this transaction is RCUR. In that case a reversal resets the sequence type to FRST
	 * and the status to ACTIVE, and a confirmation sets RECONCILED_FRST. Any other mandate state,
	 * and a null mandate, is left unchanged.
	 */
	private void updateMandateInformation(DirectDebitMandate mandate, DirectDebitInitiation tx, boolean isRvslInd) {
		if (null != mandate) {
			if (isRvslInd) {
				if ((mandate.getStatus().equals(DirectDebitMandateStatus.EXPORTED_FRST) || mandate.getStatus().equals(DirectDebitMandateStatus.RECONCILED_FRST)) 
						&& mandate.getEffectiveSeqTp(tx).equals(SequenceType1Code.RCUR)) {
					mandate.setSeqTp(SequenceType1Code.FRST);
					mandate.setStatus(DirectDebitMandateStatus.ACTIVE);
				}								
			} else {
				if ((mandate.getStatus().equals(DirectDebitMandateStatus.EXPORTED_FRST) || mandate.getStatus().equals(DirectDebitMandateStatus.RECONCILED_FRST))
						&& mandate.getEffectiveSeqTp(tx).equals(SequenceType1Code.RCUR)) {
					mandate.setStatus(DirectDebitMandateStatus.RECONCILED_FRST);
				}
			}
		}
	}

	/**
	 * Only direct debit elements affect a mandate. A status of REVERSED counts as a reversal, and
	 * every other status counts as a confirmation.
	 */
	private <ElementType extends BatchElement<?>> void updateMandateInformation(ElementType tx, ReconciliationStatus status) {
		if (tx instanceof DirectDebitInitiation) {
			DirectDebitInitiation ddi = (DirectDebitInitiation)tx;
			DirectDebitMandate mandate = this.mandateDao.getByMandateReference(ddi.getMndtId());
			this.updateMandateInformation(mandate, ddi, status == ReconciliationStatus.REVERSED);
		}
	}
		
	private boolean isImmutableStatus(ReconciliationStatus status) {
		// consider a reconciliation status IMMUTABLE if the transaction is final. It can only be OK (not immutable) or one of the ERROR states
		if (null == status) {
			return false;
		}
		// A status constant not listed in the switch falls through to false, so it would be
		// treated as still open and could be overwritten.
		switch (status) {
		case ERROR:
		case RESCHEDULED:
		case REVERSED:
		case REVERSED_OK:
			return true;
		case NONE:
		case OK:
			return false;
		} 
		return false;
	}

	/**
	 * Works like reconcileSDD without the mandate step. Here the reversal indicator alone chooses
	 * REVERSED or OK before the currency, amount and IBAN checks. In the missing-amount branches
	 * the transaction is merged before it is set to ERROR.
	 */
	protected void reconcileSCT(BankStatementEntry entry, Set<CreditTransferBatch> sctBatches) {
		if (entry.getType() != BankStatementEntryType.SCT) {
			throw new IllegalArgumentException("reconcileSCT expects type SCT only");
		}

		CreditTransferInitiation tx = this.ctiDao.getByEndToEndId(entry.getEndToEndId());
		if (null == tx) {
			return;
		}
		
		if (this.isImmutableStatus(tx.getReconciliationStatus())) {
			return;
		}
		
		if (null != tx.getBatch()) {
			sctBatches.add(tx.getBatch());
		}
		
		if (null == tx.getInstdAmt()) {
			log.error("Amount is missing in transaction " + tx.getEndToEndId());
			tx = this.emProvider.get().merge(tx);
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			return;
		}
		
		if (null == entry.getAmt()) {
			log.error("Amount is missing in statement " + entry.getEndToEndId());
			tx = this.emProvider.get().merge(tx);
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			return;
		}
		
		tx = this.emProvider.get().merge(tx);
		entry = this.emProvider.get().merge(entry);

		if (entry.isRvslInd()) {
			tx.setReconciliationStatus(ReconciliationStatus.REVERSED);
		} else {
			tx.setReconciliationStatus(ReconciliationStatus.OK);
		}
		if (tx.getInstdAmt_Ccy() != entry.getCcy()) {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mismatch between currency of transaction and bank statement " + entry.getEndToEndId());
		}
		
		if ((tx.getInstdAmt() == null) || (entry.getAmt() == null) || tx.getInstdAmt().compareTo(entry.getAmt()) != 0) {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mismatch between amount of transaction and bank statement " + entry.getEndToEndId());
		}
		if (!StringUtils.equals(tx.getPeerIban(), entry.getPeerIbanOrAcct())) {
			tx.setReconciliationStatus(ReconciliationStatus.ERROR);
			log.error("Mismatch between IBAN of transaction and bank statement " + entry.getEndToEndId());
		}
	}
	
	
	/**
	 * Sets a status by hand on a collection of elements. Elements are skipped when they have no
	 * batch or their batch status is null or fails canBeReconciled. Without forceOverwrite, only
	 * elements that are exactly NONE change; a null status is not NONE, so those elements are
	 * skipped as well. Only the touched batches are merged, and pending changes are flushed before
	 * the batch statuses are recomputed.
	 */
	@Transactional(rollbackOn = Exception.class)
	public <BatchType extends AbstractModelObject & TransactionBatch<ElementType>, ElementType extends BatchElement<BatchType>> 
		void setReconciliationStatus(Collection<ElementType> txs, ReconciliationStatus status, boolean forceOverwrite) {
		EntityManager em = emProvider.get();
		FlushModeType curFlushModeType = em.getFlushMode();
		try {
			// COMMIT flush mode stops queries inside the loop, such as mandate lookups, from
			// flushing half-updated entities. The finally block restores the caller's mode even
			// when an exception is thrown.
			em.setFlushMode(FlushModeType.COMMIT);
			Set<BatchType> batchesToCheck = new HashSet<>();
			for (ElementType tx : txs) {
				if (tx.getBatch() == null || tx.getBatch().getStatus() == null || !tx.getBatch().getStatus().canBeReconciled()) {
					continue;
				}
				if (forceOverwrite || tx.getReconciliationStatus() == ReconciliationStatus.NONE) {
					tx.setReconciliationStatus(status);
					updateMandateInformation(tx, status);
					batchesToCheck.add(tx.getBatch());
				}
			}
			
			// do not merge the entire transactions, but only the batches
			batchesToCheck = batchesToCheck.stream().map(b -> em.merge(b)).collect(Collectors.toSet());
	
			// FLUSH to database
			em.flush();
			
			this.checkAndSetBatchStatus(em, batchesToCheck);
		} finally {
			em.setFlushMode(curFlushModeType);
		}
	}
	
	/**
	 * Reconciles the entries in list order. Because rollbackOn covers Exception, a failure on any
	 * entry rolls back every status change made in this call. SDD batches are summarised before
	 * SCT batches, after a single flush.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void reconcile(List<BankStatementEntry> imported) throws Exception {
		EntityManager em = this.emProvider.get();
		Set<DirectDebitBatch> sddBatches = new HashSet<DirectDebitBatch>();
		Set<CreditTransferBatch> sctBatches = new HashSet<CreditTransferBatch>();

		FlushModeType curFlushModeType = em.getFlushMode();
		try {
			em.setFlushMode(FlushModeType.COMMIT);
			
			// reconcile, collect batches
			for (BankStatementEntry e : imported) {
				this.reconcile(e, sddBatches, sctBatches);
			}
	
			// FLUSH to database
			em.flush();
	
			checkAndSetBatchStatus(em, sddBatches);
			checkAndSetBatchStatus(em, sctBatches);
		} finally {
			em.setFlushMode(curFlushModeType);
		}
	}

	/**
	 * For each batch whose status allows reconciliation, counts the entries in OK, RESCHEDULED or
	 * REVERSED_OK. If every entry counts, the batch becomes RECONCILED; otherwise it becomes
	 * PARTIALLY_RECONCILED. For example, entries OK, REVERSED and null give 1 of 3, so
	 * PARTIALLY_RECONCILED. A batch with no entries gives 0 of 0 and becomes RECONCILED.
	 */
	protected <BatchType extends TransactionBatch<ElementType>, ElementType extends BatchElement<BatchType>> 
		void checkAndSetBatchStatus(EntityManager em, Set<BatchType> batches) {
		// update batches to "set reconciliation status"
		for (BatchType b : batches) {
			if (null != b.getStatus() && b.getStatus().canBeReconciled()) {
				int nrReconciled = 0;
				for (ElementType tx : b.getEntries()) {
					if (tx.getReconciliationStatus() == null) {
						continue;
					}
					switch(tx.getReconciliationStatus()) {
					case OK:
					case RESCHEDULED:
					case REVERSED_OK:
						nrReconciled++;
						break;
					default:
						break;
					}
				}
				if (nrReconciled == b.getEntries().size()) {
					b.setStatus(BatchStatus.RECONCILED);
					em.merge(b);
				} else {
					b.setStatus(BatchStatus.PARTIALLY_RECONCILED);
					em.merge(b);
				}
			}
		}
	}
	
	/**
	 * Returns the statement ids that already have stored entries. Only entries with an id and an
	 * IBAN belonging to one of the given own accounts are considered. Duplicate ids collapse in
	 * the set, so one count query runs per distinct id.
	 */
	public Set<String> getExistingStmtIds(Collection<BankStatementEntry> entries, List<OwnBankAccount> ownBankAccounts) throws Exception {
		
		Set<String> stmtIdsToSkip = new HashSet<>();

		Set<String> stmtIds = new HashSet<>();
		Set<String> ownIbans = new HashSet<>();
		
		for (OwnBankAccount oba : ownBankAccounts) {
			ownIbans.add(oba.getIban());
		}
		
		for (BankStatementEntry e : entries) {
			if (e.getStmt_Id() == null) {
				continue;
			}
			
			if (!ownIbans.contains(e.getOwnIban())) {
				continue;
			}
			
			stmtIds.add(e.getStmt_Id());
		}
		
		for (String stmtId : stmtIds) {
			Long cnt = this.bankStatementEntryDao.getCountByProperty(BankStatementEntry_.stmt_Id, stmtId);
			if (cnt > 0) {
				stmtIdsToSkip.add(stmtId);
			}
		}
		return stmtIdsToSkip;
	}
	
	/**
	 * Both output lists are cleared first, so afterwards they describe only this call. Entries are
	 * skipped when they have no statement id, belong to an already imported statement, or are for
	 * an IBAN that is not one of ours. For example, 5 entries with 2 on a foreign IBAN give 3
	 * imported and 2 not imported.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void persist(List<BankStatementEntry> entries, 
			            List<BankStatementEntry> imported, 
			            List<BankStatementEntry> notImported,
			            List<OwnBankAccount> ownBankAccounts,
			            Set<String> stmtIdsToSkip) throws Exception {
		// store the entries to database
		Set<String> ownIbans = new HashSet<>();
		imported.clear();
		notImported.clear();
		for (OwnBankAccount oba : ownBankAccounts) {
			ownIbans.add(oba.getIban());
		}
		try {
			for (BankStatementEntry e : entries) {
				if (e.getStmt_Id() == null || stmtIdsToSkip.contains(e.getStmt_Id())) {
					// do not import: no statement id or statement already imported
					notImported.add(e);
					continue;
				}
				if (!ownIbans.contains(e.getOwnIban())) {
					notImported.add(e);
					continue;
				}
				this.bankStatementEntryDao.persist(e);
				imported.add(e);
			}
		} catch (Exception e) {
			// On failure the lists are rewritten to show that nothing was imported, in line with
			// the transaction rollback, and the exception is rethrown to the caller.
			imported.clear();
			notImported.clear();
			notImported.addAll(entries);
			throw e;
		}
	}

	/**
	 * Only entries whose status is REVERSED are rescheduled, and any stored own bank account is
	 * accepted as a target. The source batches are summarised again afterwards; because
	 * RESCHEDULED counts as reconciled, a source batch can move to RECONCILED.
	 */
	@Transactional(rollbackOn = Exception.class)
	public RescheduleResult<CreditTransferBatch> reschedule(CreditTransferBatch batch) {
		
		List<CreditTransferInitiation> rescheduleList = batch.getEntries().stream().filter(e -> e.getReconciliationStatus() == ReconciliationStatus.REVERSED).collect(Collectors.toList());
		RescheduleResult<CreditTransferBatch> result = new RescheduleResult<>();

		this.rescheduleSCT(rescheduleList, new HashSet<>(this.obaDao.getAll().getList()), result);
		
		this.checkAndSetBatchStatus(this.emProvider.get(), result.batches);

		return result;
	}
	/**
	 * batches holds the source batches of the rescheduled transactions, not the newly created
	 * ones. nrBatches counts the new batches and nrTransactions counts the clones.
	 */
	public static class RescheduleResult<BatchType extends TransactionBatch<?>> {
		public Set<BatchType> batches = new HashSet<>();
		public int nrBatches;
		public int nrTransactions;
	}
	@Transactional(rollbackOn = Exception.class)
	public RescheduleResult<DirectDebitBatch> reschedule(DirectDebitBatch batch) {
		
		List<DirectDebitInitiation> rescheduleList = batch.getEntries().stream().filter(e -> e.getReconciliationStatus() == ReconciliationStatus.REVERSED).collect(Collectors.toList());
		RescheduleResult<DirectDebitBatch> result = new RescheduleResult<>();
		this.rescheduleSDD(rescheduleList, new HashSet<>(this.obaDao.getAll().getList()), result);		
		this.checkAndSetBatchStatus(this.emProvider.get(), result.batches);
		return result;
	}

	/**
	 * Resets the result, then groups the transactions by creditor IBAN as read through their
	 * batch, creating one new batch per group. A group whose account is not among allowedAccounts
	 * is logged and skipped, and its transactions stay REVERSED.
	 */
	private void rescheduleSDD(List<DirectDebitInitiation> list, Set<OwnBankAccount> allowedAccounts, RescheduleResult<DirectDebitBatch> result) {
		result.nrBatches = 0;
		result.nrTransactions = 0;
		result.batches = new HashSet<DirectDebitBatch>();
		if (list.size() == 0) {
			return;
		}
		Map<String, List<DirectDebitInitiation>> map = new HashMap<>();
		for(DirectDebitInitiation tx : list) {
			String ownIban = tx.getCdtrAcct_Id_IBAN_UsingBatch();
			List<DirectDebitInitiation> subList = map.get(ownIban);
			if (null == subList) {
				subList = new ArrayList<DirectDebitInitiation>();
				map.put(ownIban, subList);
			}
			subList.add(tx);
		}

		// i numbers the new batches within this run, giving descriptions ending in " - 1", " - 2"
		// and so on after the date and time. The time is shown in the default locale's SHORT
		// format.
		int i = 1;
		Date today = new Date();
		SimpleDateFormat f = (SimpleDateFormat)DateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
		for(Map.Entry<String, List<DirectDebitInitiation>>  entry : map.entrySet()) {
			String ownIban = entry.getKey();
			OwnBankAccount oba = this.obaDao.getByIban(ownIban);
			if (!allowedAccounts.contains(oba)) {
				log.error("Own bank account " + ownIban + " is not available.");
				continue;
			}
			DirectDebitBatch batch = new DirectDebitBatch();
			// The new batch is persisted before it is filled. Its message id and remaining
			// defaults are generated only after all clones have been attached.
			this.emProvider.get().persist(batch);
			
			result.nrBatches++;
			batch.copyOwnBankAccount(oba);
			batch.setDescription("Reversed transactions " + f.format(today) + " - " + i++);
			for(DirectDebitInitiation tx : entry.getValue()) {
				DirectDebitBatch srcBatch = tx.getBatch();
				if (null != srcBatch) {
					result.batches.add(srcBatch);
				}
				DirectDebitInitiation txCopy = null;
				try {
					// The batch link is cleared during cloneBean so that the copy does not start
					// out referring to the source batch. The finally block restores the link even
					// if cloning fails, and a failed clone skips only that transaction.
					tx.setBatch(null);
					txCopy = (DirectDebitInitiation) BeanUtils.cloneBean(tx);
				} catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
					log.error("Cannot clone transaction " + tx.getEndToEndId() + "(this should NEVER happen).", e);
					continue;
				} finally {
					tx.setBatch(srcBatch);
				}
				// clone
				txCopy.setId(null);
				txCopy.setBatch(null);
				txCopy.setBatch(batch);
				txCopy.setEndToEndId(null);
				txCopy.setPmtInfId(null);
				txCopy.setReconciliationStatus(ReconciliationStatus.NONE);
				tx.setReconciliationStatus(ReconciliationStatus.RESCHEDULED);
				result.nrTransactions++;
				log.info("Rescheduling " + tx.getEndToEndId());
			}
			this.ddiBatchDao.generateBatchMsgId(batch);
			batch.setMissingValues();
		}
	}

	/**
	 * Same procedure as rescheduleSDD, but transactions are grouped by debtor IBAN and placed in
	 * new credit transfer batches.
	 */
	private void rescheduleSCT(List<CreditTransferInitiation> list, Set<OwnBankAccount> allowedAccounts, RescheduleResult<CreditTransferBatch> result) {
		result.nrBatches = 0;
		result.nrTransactions = 0;
		result.batches = new HashSet<CreditTransferBatch>();
		if (list.size() == 0) {
			return;
		}
		Map<String, List<CreditTransferInitiation>> map = new HashMap<>();
		for(CreditTransferInitiation tx : list) {
			String ownIban = tx.getDbtrAcct_Id_IBAN_UsingBatch();
			List<CreditTransferInitiation> subList = map.get(ownIban);
			if (null == subList) {
				subList = new ArrayList<CreditTransferInitiation>();
				map.put(ownIban, subList);
			}
			subList.add(tx);
		}

		int i = 1;
		Date today = new Date();
		SimpleDateFormat f = (SimpleDateFormat)DateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
		for(Map.Entry<String, List<CreditTransferInitiation>>  entry : map.entrySet()) {
			String ownIban = entry.getKey();
			OwnBankAccount oba = this.obaDao.getByIban(ownIban);
			if (!allowedAccounts.contains(oba)) {
				log.error("Own bank account " + ownIban + " is not available.");
				continue;
			}
			CreditTransferBatch batch = new CreditTransferBatch();
			this.emProvider.get().persist(batch);
			result.nrBatches++;
			batch.copyOwnBankAccount(oba);
			batch.setDescription("Reversed transactions " + f.format(today) + " - " + i++);
			for(CreditTransferInitiation tx : entry.getValue()) {
				CreditTransferBatch srcBatch = tx.getBatch();
				if (null != srcBatch) {
					result.batches.add(srcBatch);
				}
				CreditTransferInitiation txCopy = null;
				try {
					tx.setBatch(null);
					txCopy = (CreditTransferInitiation) BeanUtils.cloneBean(tx);
				} catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
					log.error("Cannot clone transaction " + tx.getEndToEndId() + "(this should NEVER happen).", e);
					continue;
				} finally {
					tx.setBatch(srcBatch);
				}
				// clone
				txCopy.setId(null);
				txCopy.setBatch(null);
				txCopy.setBatch(batch);
				txCopy.setEndToEndId(null);
				txCopy.setPmtInfId(null);
				txCopy.setReconciliationStatus(ReconciliationStatus.NONE);
				tx.setReconciliationStatus(ReconciliationStatus.RESCHEDULED);
				result.nrTransactions++;
				log.info("Rescheduling " + tx.getEndToEndId());
			}
			this.ctiBatchDao.generateBatchMsgId(batch);
			batch.setMissingValues();
		}
	}	

	/**
	 * When the entry has a type, only the matching lookup runs, and any other type returns null.
	 * When it has no type, both lookups run: a hit in both is ambiguous and returns null;
	 * otherwise the single hit is returned, or null if neither matches.
	 */
	public Object findTxByEndToEndId(BankStatementEntry element) {
		Object tmpTx = null;
		if (element.getType() != null) {
			switch (element.getType()) {
			case SCT: 
				tmpTx = this.ctiDao.getByEndToEndId(element.getEndToEndId());
				break;
			case SDD: 
				tmpTx = this.ddiDao.getByEndToEndId(element.getEndToEndId());
				break;
			}
		} else {
			CreditTransferInitiation ctiTx = this.ctiDao.getByEndToEndId(element.getEndToEndId());
			DirectDebitInitiation ddiTx = this.ddiDao.getByEndToEndId(element.getEndToEndId());
			if (null != ctiTx && null != ddiTx) {
				return null;
			} else {
				if (null != ctiTx) {
					tmpTx = ctiTx;
				} else {
					tmpTx = ddiTx;
				}
			}
		}
		return tmpTx;
	}


}

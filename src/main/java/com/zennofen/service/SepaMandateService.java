/*
 * Keeps SEPA direct debit mandates, held per peer bank account, in step with the payment
 * initiations that use them. Initiations get debtor, creditor and mandate data copied in, with the
 * mandate chosen by exact reference or else by a match score. generateMandates creates mandates
 * for initiations that cannot reuse one, and the status methods move mandates through first,
 * recurrent and one-off use after an export. The writing methods run in Guice-managed transactions
 * that roll back on any exception. The bulk ones switch the shared EntityManager to COMMIT flush
 * mode for their loop and restore the previous mode afterwards.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SepaMandateService {

	/**
	 * Called through get() on each use rather than held, so every call works with the
	 * EntityManager the provider hands out at that moment.
	 */
	private Provider<EntityManager> em;

	private OwnBankAccountDao ownBankAccountDao;

	private PeerBankAccountDao pbaDao;

	private DirectDebitMandateDao sepaMandateDao;

	private Logger log = LoggerFactory.getLogger(SepaMandateService.class);

	@Inject
	public SepaMandateService(Provider<EntityManager> em, OwnBankAccountDao ownBankAccountDao,
			DirectDebitMandateDao sepaMandateDao, PeerBankAccountDao pbaDao) {
		this.em = em;
		this.ownBankAccountDao = ownBankAccountDao;
		this.sepaMandateDao = sepaMandateDao;
		this.pbaDao = pbaDao;
	}

	/**
	 * Explicitly mark that the debtor information of a payment shall be
	 * generated.
	 *
	 * @param ddi
	 * @param pba
	 */
	@Transactional(rollbackOn = { Exception.class })
	public void fixDebtor(DirectDebitInitiation ddi, PeerBankAccount pba, boolean omitBic) {
		// Only acts when the initiation's debtor IBAN equals the account's IBAN;
		// StringUtils.equals treats two nulls as equal, so an initiation and an account that both
		// lack an IBAN also pass.
		if (!StringUtils.equals(ddi.getDbtrAcct_Id_IBAN(), pba.getIban()))
			return;
		// merge returns a managed copy and leaves the argument unmanaged, so the copying below
		// happens on that copy and reaches the database at commit, not through the caller's
		// object.
		ddi = em.get().merge(ddi);
		ddi.copyDebtorInformation(pba, omitBic);
		// A mandate that is the only eligible match is preferred; failing that the best-scoring
		// one is taken, and the flag tells copyMandateInformation which of the two cases applied.
		boolean uniqueMandate = true;
		DirectDebitMandate mandate = findValidMandate(pba, ddi, true);
		if (mandate == null) {
			uniqueMandate = false;
			mandate = findValidMandate(pba, ddi);
		}
		if (mandate != null)
			ddi.copyMandateInformation(mandate, uniqueMandate, omitBic);
	}

	/**
	 * Explicitly mark that the creditor information of a payment shall be
	 * generated.
	 *
	 * @param cti
	 * @param pba
	 */
	@Transactional(rollbackOn = { Exception.class })
	public void fixCreditor(CreditTransferInitiation cti, PeerBankAccount pba, boolean omitBic) {
		// Unlike fixDebtor this calls equals on the creditor IBAN directly, so that IBAN must be
		// non-null here.
		if (!cti.getCdtrAcct_Id_IBAN().equals(pba.getIban()))
			return;
		cti = em.get().merge(cti);
		cti.copyCreditorInformation(pba, omitBic);
	}

	/**
	 * Returns the first active mandate, in the account's mandate order, whose stored sequence type
	 * is in seqTypes; a null account yields null, and with unique set any count other than one
	 * yields null.
	 */
	public DirectDebitMandate findValidMandate(PeerBankAccount pba, boolean unique, Set<SequenceType1Code> seqTypes) {
		if (null == pba)
			return null;
		List<DirectDebitMandate> result = new ArrayList<>();
		for (DirectDebitMandate m : pba.getMandates()) {
			if (m.isActive() && seqTypes.contains(m.getSeqTp()))
				result.add(m);
		}
		if (result.size() == 0)
			return null;
		if (unique && result.size() != 1)
			return null;
		return result.get(0);
	}

	public DirectDebitMandate findValidMandate(PeerBankAccount pba, DirectDebitInitiation ddi) {
		return this.findValidMandate(pba, ddi, false);
	}

	/**
	 * Only active mandates under the same creditor identifier compete: an equal, non-blank mandate
	 * reference wins at once, otherwise the highest score wins, and later mandates win ties.
	 */
	public DirectDebitMandate findValidMandate(PeerBankAccount pba, DirectDebitInitiation ddi, boolean unique) {
		if (pba == null)
			return null;
		int bestScore = 0;
		DirectDebitMandate matchedMandate = null;
		// The creditor id comes from the initiation through its batch; when it is blank and a
		// batch exists, it falls back to the contract of the own account holding the batch's IBAN,
		// and if that gives none the search returns null.
		String creditorId = ddi.getCdtrSchmeId_Id_UsingBatch();
		if ((creditorId == null) || (creditorId.isEmpty())) {
			if (ddi.getBatch() != null) {
				OwnBankAccount oba = ownBankAccountDao.getByIban(ddi.getBatch().getAcct_Id_IBAN());
				if (oba != null)
					creditorId = (oba.getDirectDebitContract() != null) ? oba.getDirectDebitContract().getCreditorId()
							: null;
				if (null == creditorId)
					return null;
			}
		}
		// Counts every time a mandate reaches or beats the running best, not the mandates tied at
		// the end: scores 3 then 5 give 2, while 5 then 3 give 1.
		int itemsMatched = 0;
		for (DirectDebitMandate m : pba.getMandates()) {
			int score = 0;
			if (m.isActive() && (m.getDirectDebitContract() != null)
					&& (m.getDirectDebitContract().getCreditorId().equals(creditorId)) ) {
				// first: check mandate id
				if ((m.getMandateReference() != null) && (m.getMandateReference().equals(ddi.getMndtId()))
						&& (!StringUtils.isBlank(m.getMandateReference())))
					return m; // unique and quickest match possible

				/*
				 * auto-pick the mandate when amount and purpose match
				 */
				if ((ddi.getInstdAmt() != null) && (m.getDefaultAmount() != null)
						&& (ddi.getInstdAmt().compareTo(m.getDefaultAmount()) == 0) && (ddi.getRmtInfUstrd() != null)
						&& (ddi.getRmtInfUstrd().equals(m.getDefaultDescription())))
					score = 1073741823;

				// A mandate matching both amount and description gets the large base score above,
				// which the single points (at most 5) can never reach, and then still earns those
				// points: amount, description and signature date matching give 1073741823 + 3,
				// while matching only sequence type and mandate type scores 2.
				if ((ddi.getInstdAmt() != null) && (m.getDefaultAmount() != null)
						&& (ddi.getInstdAmt().compareTo(m.getDefaultAmount()) == 0))
					score++;

				if ((ddi.getRmtInfUstrd() != null) && (ddi.getRmtInfUstrd().equals(m.getDefaultDescription())))
					score++;
				if ((m.getSignatureDate() != null) && (m.getSignatureDate().equals(ddi.getDtOfSgntr())))
					score++;
				// The mandate's sequence type as it would apply to this initiation is compared
				// with the initiation's own effective type.
				SequenceType1Code effectiveSeqTp = m.getEffectiveSeqTp(ddi);
				if ((effectiveSeqTp != null) && (effectiveSeqTp.equals(ddi.getEffectiveSeqTp())))
					score++;
				if ((m.getMandateType() != null) && (m.getMandateType().equals(ddi.getLclInstrm_Cd())))
					score++;
				// Because of >= and a starting best of 0, the first eligible mandate is always
				// taken, even with score 0.
				if (score >= bestScore) {
					itemsMatched++;
					bestScore = score;
					matchedMandate = m;
				}
			}
		}
		// unique therefore holds only when the first eligible mandate outranks every later one; a
		// reference match returns before this check whatever the flag.
		if (unique && itemsMatched != 1)
			return null;
		return matchedMandate;
	}

	public void updateMandateStatus(DirectDebitBatch batch) {
		// Entries are grouped by effective sequence type and handled in the order FRST, RCUR,
		// FNAL, OOFF; a type with no entries gives a null group, which the internal method
		// ignores.
		Map<SequenceType1Code, List<DirectDebitInitiation>> partitioningBySeqTp = batch.getEntries().stream().collect(
				Collectors.groupingBy((DirectDebitInitiation ddi) -> ddi.getEffectiveSeqTp()));
		updateMandateStatusInternal(partitioningBySeqTp.get(SequenceType1Code.FRST));
		updateMandateStatusInternal(partitioningBySeqTp.get(SequenceType1Code.RCUR));
		updateMandateStatusInternal(partitioningBySeqTp.get(SequenceType1Code.FNAL));
		updateMandateStatusInternal(partitioningBySeqTp.get(SequenceType1Code.OOFF));
	}

	private void updateMandateStatusInternal(Collection<DirectDebitInitiation> entries) {
		if (null == entries)
			return;
		// Mandates are looked up by the initiation's mandate reference, and initiations whose
		// reference matches no stored mandate are passed over.
		for (DirectDebitInitiation ddi : entries)
			if (ddi.getEffectiveSeqTp() == SequenceType1Code.FRST) {
				DirectDebitMandate mandate = sepaMandateDao.getByMandateReference(ddi.getMndtId());
				if (mandate == null)
					continue;
				// After a first collection is exported the mandate switches to recurrent and is
				// marked EXPORTED_FRST, so its next use is a RCUR debit.
				mandate.setSeqTp(SequenceType1Code.RCUR);
				mandate.setStatus(DirectDebitMandateStatus.EXPORTED_FRST);
				em.get().merge(mandate);
			} else if (ddi.getEffectiveSeqTp() == SequenceType1Code.RCUR) {
				DirectDebitMandate mandate = sepaMandateDao.getByMandateReference(ddi.getMndtId());
				if (mandate == null)
					continue;
				// A recurrent entry whose mandate would not yield RCUR for it is logged and left
				// unchanged.
				SequenceType1Code effectiveSeqTp = mandate.getEffectiveSeqTp(ddi);
				if (effectiveSeqTp != SequenceType1Code.RCUR) {
					log.error("Unexpected SeqTp for mandate " + mandate.getMandateReference());
					continue;
				}
				// merge runs only when the status or the sequence type actually had to be
				// corrected.
				boolean needsMerge = false;
				if (mandate.getStatus() != DirectDebitMandateStatus.ACTIVE) {
					needsMerge = true;
					mandate.setStatus(DirectDebitMandateStatus.ACTIVE);
				}
				if (mandate.getSeqTp() != SequenceType1Code.RCUR) {
					needsMerge = true;
					mandate.setSeqTp(SequenceType1Code.RCUR);
				}
				if (needsMerge)
					em.get().merge(mandate);
			} else if (ddi.getEffectiveSeqTp() == SequenceType1Code.OOFF) {
				DirectDebitMandate mandate = sepaMandateDao.getByMandateReference(ddi.getMndtId());
				if (mandate == null)
					continue;
				// A one-off mandate is marked used once exported; generateMandates then refuses to
				// reuse it.
				mandate.setStatus(DirectDebitMandateStatus.OOFF_USED);
				em.get().merge(mandate);
			}
	}

	@Transactional(rollbackOn = { Exception.class })
	public void generateMandates(Collection<DirectDebitInitiation> elements, IProgressMonitor monitor,
			AtomicReference<Boolean> exportedFrst) throws Exception {
		// Nothing happens for an empty collection; otherwise the first element's batch is taken as
		// the shared batch.
		if (elements.size() == 0)
			return;
		Random random = new Random();
		DirectDebitBatch b = elements.iterator().next().getBatch();

		FlushModeType curFlushModeType = em.get().getFlushMode();
		try {
			// With COMMIT flush mode the DAO queries in the loop don't trigger a flush of entities
			// still being built; the finally block restores the previous mode even when an
			// exception escapes.
			em.get().setFlushMode(FlushModeType.COMMIT);
			for (DirectDebitInitiation e : elements) {
				DirectDebitMandate directDebitMandate = null;
				if (StringUtils.isNotBlank(e.getMndtId()))
					directDebitMandate = sepaMandateDao.getByMandateReference(e.getMndtId());
				PeerBankAccount pba = pbaDao.getByIban(e.getPeerIban());
				// An initiation whose peer IBAN matches no stored account is skipped entirely.
				if (null == pba)
					continue;
				String proposedMandateId = e.getMndtId();
				SequenceType1Code proposedSeqTp = e.getEffectiveSeqTp();
				// An existing mandate of the same debtor is reused, with no new mandate, unless it
				// is OOFF_USED; EXPORTED_FRST also raises exportedFrst and falls through to
				// default. A used one-off mandate, or one owned by another debtor, leads to a new
				// mandate under a fresh reference.
				if (null != directDebitMandate) {
					if (directDebitMandate.getDebtor().equals(pba)) {
						boolean reuse = true;
						switch (directDebitMandate.getStatus()) {
						case OOFF_USED:
							reuse = false;
							proposedSeqTp = SequenceType1Code.OOFF;
							break;
						case EXPORTED_FRST:
							exportedFrst.set(true);
						default:
							break;
						}
						if (reuse)
							continue;
					}
					proposedMandateId = null;
				} else if (SequenceType1Code.RCUR == proposedSeqTp
						|| SequenceType1Code.FNAL == proposedSeqTp) {
					// Without a stored mandate, a RCUR or FNAL initiation becomes FRST when it
					// asks for that and RCUR otherwise, and the entry is updated to match.
					if (e.isUseSeqTpFrst())
						proposedSeqTp = SequenceType1Code.FRST;
					else
						proposedSeqTp = SequenceType1Code.RCUR;
					e.setSeqTp(proposedSeqTp);
				}
				OwnBankAccount oba = ownBankAccountDao.getByIban(e.getCdtrAcct_Id_IBAN_UsingBatch());

				// A mandate is only created when the creditor's own account has a direct debit
				// contract; otherwise the initiation stays as it is and the monitor is not
				// advanced.
				if (null != oba && oba.getDirectDebitContract() != null) {
					if (null == proposedSeqTp)
						proposedSeqTp = SequenceType1Code.FRST;
					DirectDebitMandate newMandate = new DirectDebitMandate();
					newMandate.setDebtor(pba);
					newMandate.setDirectDebitContract(oba.getDirectDebitContract());
					newMandate.setDefaultAmount(e.getInstdAmt());
					newMandate.setDefaultDescription(e.getRmtInfUstrd());
					newMandate.setDefaultRmtInfStrd(e.getRmtInfStrd());
					newMandate.setMandateReference(proposedMandateId);
					newMandate.setMandateType(e.getLclInstrm_Cd());
					newMandate.setSeqTp(proposedSeqTp);
					newMandate.setSignatureDate(e.getDtOfSgntr());
					if (StringUtils.isBlank(newMandate.getMandateReference())) {
						// A 128-bit random number has up to 39 decimal digits; StringUtils.right
						// keeps the last 35, so the reference never exceeds 35 characters, and the
						// initiation takes over this reference and sequence type.
						newMandate.setMandateReference(StringUtils.right(new BigInteger(128, random).toString(10),
								35));
						newMandate.setSeqTp(proposedSeqTp);
						e.setMndtId(newMandate.getMandateReference());
						e.setSeqTp(proposedSeqTp);
					}
					// If no effective sequence type results, the entry's effective type is tried,
					// then FRST; mandate type and signature date fall back to CORE and the legacy
					// signature date.
					if (newMandate.getEffectiveSeqTp(e) == null)
						newMandate.setSeqTp(e.getEffectiveSeqTp());
					if (newMandate.getEffectiveSeqTp(e) == null)
						newMandate.setSeqTp(SequenceType1Code.FRST);
					if (newMandate.getMandateType() == null)
						newMandate.setMandateType(MandateType.CORE);
					if (newMandate.getSignatureDate() == null)
						newMandate.setSignatureDate(DirectDebitMandate.legacySignatureDate);
					// Initiations outside the first element's batch are merged one by one; those
					// in it are not merged here, and that batch is merged once after the loop.
					if (b != e.getBatch())
						em.get().merge(e);
					em.get().persist(newMandate);
					if (null != monitor)
						monitor.worked(1);
				}
			}
			if (null != b)
				em.get().merge(b);
		} finally {
			em.get().setFlushMode(curFlushModeType);
		}
	}

	@Transactional(rollbackOn = { Exception.class })
	public void updateMandates(Collection<DirectDebitInitiation> elements, boolean omitBic, IProgressMonitor monitor)
			throws Exception {
		// Nothing happens for an empty collection; otherwise the first element's batch serves as
		// the reference batch.
		if (elements.size() == 0)
			return;

		EntityManager localEm = em.get();
		FlushModeType curFlushModeType = localEm.getFlushMode();
		try {
			localEm.setFlushMode(FlushModeType.COMMIT);
			DirectDebitBatch batch = elements.iterator().next().getBatch();
			for (DirectDebitInitiation tx : elements) {
				DirectDebitMandate mandate = sepaMandateDao.getByMandateReference(tx.getMndtId());
				// Mandate data is copied only when the stored mandate has no debtor IBAN or the
				// same one as the initiation, and it is passed as a unique match.
				if (null != mandate
						&& (StringUtils.isBlank(mandate.getDebtorIban())
								|| StringUtils.equals(mandate.getDebtorIban(), tx.getDbtrAcct_Id_IBAN()))) {
					tx.copyMandateInformation(mandate, true, omitBic);
				}
				// Initiations without a batch, or in a batch other than the first element's, are
				// merged individually.
				if (tx.getBatch() != batch || null == batch)
					localEm.merge(tx);
				if (null != monitor)
					monitor.worked(1);
			}
			if (null != batch)
				localEm.merge(batch);
		} finally {
			localEm.setFlushMode(curFlushModeType);
		}
	}

	@Transactional(rollbackOn = { Exception.class })
	public void updateStatus(Collection<DirectDebitInitiation> elements, DirectDebitMandateStatus curStatus,
			DirectDebitMandateStatus newStatus, IProgressMonitor monitor) throws Exception {

		EntityManager localEm = em.get();
		FlushModeType curFlushModeType = localEm.getFlushMode();
		try {
			localEm.setFlushMode(FlushModeType.COMMIT);
			for (DirectDebitInitiation tx : elements) {
				PeerBankAccount pba = pbaDao.getByIban(tx.getPeerIban());
				if (null == pba)
					continue;
				// The best match for the peer account changes from curStatus to newStatus only if
				// its reference equals the initiation's and it currently has curStatus; otherwise
				// that initiation changes nothing.
				DirectDebitMandate mandate = findValidMandate(pba, tx);
				if (null != mandate && StringUtils.equals(mandate.getMandateReference(), tx.getMndtId())
						&& mandate.getStatus() == curStatus) {
					mandate.setStatus(newStatus);
					localEm.merge(mandate);
				}
				if (null != monitor)
					monitor.worked(1);
			}
		} finally {
			localEm.setFlushMode(curFlushModeType);
		}
	}

	public void deleteMandate(DirectDebitMandate mandates) throws Exception {
		this.deleteMandates(Collections.singleton(mandates));
	}

	@Transactional(rollbackOn = { Exception.class })
	public void deleteMandates(Collection<DirectDebitMandate> mandates) throws Exception {
		EntityManager entityManager = em.get();
		// All mandates are merged first, since EntityManager.remove accepts only managed
		// instances.
		List<DirectDebitMandate> mergedMandates = mandates.stream()
				.map(m -> entityManager.merge(m))
				.collect(Collectors.toList());
		for (DirectDebitMandate mandate : mergedMandates) {
			// Before removal each mandate is unlinked from its debtor's mandate list, from its
			// group memberships, which are merged with the reference cleared, and from its
			// contract.
			if (mandate.getDebtor() != null && mandate.getDebtor().getMandates() != null)
				mandate.getDebtor().getMandates().remove(mandate);
			mandate.setDebtor(null);

			for (PeerBankAccountGroupMembership m : mandate.getGroupMemberships()) {
				m.setDirectDebitMandate(null);
				entityManager.merge(m);
			}
			mandate.getGroupMemberships().clear();
			mandate.setDirectDebitContract(null);
			entityManager.remove(mandate);
		}
	}
}

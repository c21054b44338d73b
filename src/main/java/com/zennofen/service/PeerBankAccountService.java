/*
 * Keeps a store of counterparty bank accounts built from payment transactions. Each direct debit
 * or credit transfer is matched to a stored account, first by IBAN and then by domestic account
 * data. The matched or new account takes every non-blank field of the transaction and is then
 * persisted or merged. Direct debits also look up or create the mandate they name and update it.
 * The class also adds accounts to groups with each transaction's amounts, sums a group's amounts
 * per currency, and re-links non-draft transactions to accounts by IBAN.
 */
package com.zennofen.service;

import com.google.common.base.MoreObjects;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.license.FeatureManager;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeerBankAccountService {

	/**
	 * Resolved with get() on each call, so every method works with the EntityManager of the
	 * current unit of work instead of one captured at construction.
	 */
	private final Provider<EntityManager> em;

	private final PeerBankAccountDao pbaDao;
	private final DirectDebitMandateDao sepaMandateDao;
	private final DirectDebitContractDao directDebitContractDao;
	private final PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;
	private final DirectDebitInitiationDao directDebitInitiationDao;
	private final CreditTransferInitiationDao creditTransferInitiationDao;
	/**
	 * Read on each import: when its unique-id feature is on, an import whose unique id conflicts
	 * with stored accounts is dropped.
	 */
	private final FeatureManager featureManager;
	private static final Logger log = LoggerFactory.getLogger(PeerBankAccountService.class);

	@Inject
	public PeerBankAccountService(
			Provider<EntityManager> em,
			PeerBankAccountDao pbaDao,
			DirectDebitMandateDao sepaMandateDao,
			DirectDebitContractDao directDebitContractDao,
			PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao,
			DirectDebitInitiationDao directDebitInitiationDao,
			CreditTransferInitiationDao creditTransferInitiationDao,
			FeatureManager featureManager) {
		this.em = em;
		this.pbaDao = pbaDao;
		this.sepaMandateDao = sepaMandateDao;
		this.directDebitContractDao = directDebitContractDao;
		this.peerBankAccountGroupMembershipDao = peerBankAccountGroupMembershipDao;
		this.directDebitInitiationDao = directDebitInitiationDao;
		this.creditTransferInitiationDao = creditTransferInitiationDao;
		this.featureManager = featureManager;
	}

	/**
	 * Dispatches on the exact runtime class, so subclasses of either initiation type are not
	 * imported, and other element types are skipped.
	 */
	public void importAccountsFromBatch(TransactionBatch<? extends BatchElement<?>> batch) {
		for (BatchElement<?> obj : batch.getEntries()) {
			if (obj.getClass().equals(DirectDebitInitiation.class)) {
				importAccountFromDdi((DirectDebitInitiation) obj);
			} else if (obj.getClass().equals(CreditTransferInitiation.class)) {
				importAccountFromCti((CreditTransferInitiation) obj);
			}
		}
	}

	/**
	 * Same exact-class dispatch as for a batch, applied to one element; null is ignored.
	 */
	public <ElementType> void importAccount(ElementType obj) {
		if (obj == null) {
			return;
		}
		if (obj.getClass().equals(DirectDebitInitiation.class)) {
			importAccountFromDdi((DirectDebitInitiation) obj);
		} else if (obj.getClass().equals(CreditTransferInitiation.class)) {
			importAccountFromCti((CreditTransferInitiation) obj);
		}
	}

	/**
	 * Upserts the creditor account of a credit transfer; all changes roll back together on any
	 * exception.
	 */
	@Transactional(rollbackOn = Exception.class)
	protected void importAccountFromCti(CreditTransferInitiation cti) {
		EntityManager em = this.em.get();
		String iban = cti.getCdtrAcct_Id_IBAN();
		String accountNr = cti.getCdtrAccountNumber();
		// Only both values being null stops the import; blank strings pass here and are then
		// filtered out by the isNotBlank checks below.
		if (iban == null && accountNr == null) {
			return;
		}

		final boolean useUniqueId = featureManager.isUniqueId();

		// Lookup order: by IBAN first, then by the domestic account data that findByCti derives.
		PeerBankAccount pba = pbaDao.getByIban(iban);
		if (pba == null) {
			pba = findByCti(cti);
		}

		// With unique ids on, the import is dropped if the transaction's id differs from the
		// matched account's id, or if the match has no id but another account already holds it.
		if (useUniqueId && !isUniqueIdConsistentWithPeerBankAccount(cti.getCdtrUniqueId(), pba)) {
			return;
		}

		boolean newInstance = true;
		if (pba == null) {
			pba = pbaDao.newInstance();
		} else {
			newInstance = false;
		}
		String bic = cti.getCdtrAgt_FinInstnId_BIC();

		String name = cti.getCdtr_Nm();

		iban = cti.getCdtrAcct_Id_IBAN();
		accountNr = cti.getCdtrAccountNumber();

		// Each field is copied only when non-blank (or non-null for countries), so an import never
		// clears stored data; for example, an empty street keeps the stored street.
		if (StringUtils.isNotBlank(accountNr)) {
			pba.setAccountNumber(accountNr);
		}
		if (StringUtils.isNotBlank(cti.getCdtrDba_bankCode())) {
			pba.setDba_bankCode(cti.getCdtrDba_bankCode());
		}
		if (StringUtils.isNotBlank(cti.getCdtrDba_branchCode())) {
			pba.setDba_branchCode(cti.getCdtrDba_branchCode());
		}
		if (StringUtils.isNotBlank(cti.getCdtrDba_checkCode())) {
			pba.setDba_checkCode(cti.getCdtrDba_checkCode());
		}
		if (null != cti.getCdtrDba_country()) {
			pba.setDba_country(cti.getCdtrDba_country());
		}

		if (StringUtils.isNotBlank(iban)) {
			pba.setIban(iban);
		}

		if (StringUtils.isNotBlank(bic)) {
			pba.setBic(bic);
		}

		String agtName = cti.getCdtrAgtNm();
		String agtStreet = cti.getCdtrAgtStreet();
		String agtPostalCode = cti.getCdtrAgtPostalCode();
		String agtCity = cti.getCdtrAgtCity();
		if (StringUtils.isNotBlank(agtName)) {
			pba.setAgtName(agtName);
		}
		if (StringUtils.isNotBlank(agtStreet)) {
			pba.setAgtStreet(agtStreet);
		}
		if (StringUtils.isNotBlank(agtPostalCode)) {
			pba.setAgtPostalCode(agtPostalCode);
		}
		if (StringUtils.isNotBlank(agtCity)) {
			pba.setAgtCity(agtCity);
		}

		if (StringUtils.isNotBlank(name)) {
			pba.setName(name);
		}
		if (StringUtils.isNotBlank(cti.getCdtrStreet())) {
			pba.setStreet(cti.getCdtrStreet());
		}
		if (StringUtils.isNotBlank(cti.getCdtrPostalCode())) {
			pba.setPostalCode(cti.getCdtrPostalCode());
		}
		if (StringUtils.isNotBlank(cti.getCdtrCity())) {
			pba.setCity(cti.getCdtrCity());
		}
		if (cti.getCdtr_PstlAdr_Ctry() != null) {
			pba.setCountry(cti.getCdtr_PstlAdr_Ctry());
		}

		if (StringUtils.isNotBlank(cti.getCdtrUniqueId())) {
			pba.setUniqueId(cti.getCdtrUniqueId());
		}

		// A new entity is persisted; a found one is merged, which copies its state into the
		// current persistence context.
		if (newInstance) {
			em.persist(pba);
		} else {
			pba = em.merge(pba);
		}
	}

	/**
	 * Same upsert as for credit transfers, but on the debtor side and without agent name or
	 * address fields, followed by mandate handling when a mandate reference is present.
	 */
	@Transactional(rollbackOn = Exception.class)
	protected void importAccountFromDdi(DirectDebitInitiation ddi) {
		EntityManager em = this.em.get();
		String iban = ddi.getDbtrAcct_Id_IBAN();
		String accountNr = ddi.getDbtrAccountNumber();
		if (iban == null && accountNr == null) {
			return;
		}

		final boolean useUniqueId = featureManager.isUniqueId();

		PeerBankAccount pba = pbaDao.getByIban(iban);
		if (pba == null) {
			pba = findByDdi(ddi);
		}

		if (useUniqueId && !isUniqueIdConsistentWithPeerBankAccount(ddi.getDbtrUniqueId(), pba)) {
			return;
		}

		boolean newInstance = true;
		if (pba == null) {
			pba = pbaDao.newInstance();
		} else {
			newInstance = false;
		}
		String bic = ddi.getDbtrAgt_FinInstnId_BIC();

		String name = ddi.getDbtr_Nm();

		if (StringUtils.isNotBlank(accountNr)) {
			pba.setAccountNumber(accountNr);
		}
		if (StringUtils.isNotBlank(ddi.getDbtrDba_bankCode())) {
			pba.setDba_bankCode(ddi.getDbtrDba_bankCode());
		}
		if (StringUtils.isNotBlank(ddi.getDbtrDba_branchCode())) {
			pba.setDba_branchCode(ddi.getDbtrDba_branchCode());
		}
		if (StringUtils.isNotBlank(ddi.getDbtrDba_checkCode())) {
			pba.setDba_checkCode(ddi.getDbtrDba_checkCode());
		}
		if (null != ddi.getDbtrDba_country()) {
			pba.setDba_country(ddi.getDbtrDba_country());
		}

		if (StringUtils.isNotBlank(iban)) {
			pba.setIban(iban);
		}

		if (StringUtils.isNotBlank(bic)) {
			pba.setBic(bic);
		}

		if (StringUtils.isNotBlank(name)) {
			pba.setName(name);
		}
		if (StringUtils.isNotBlank(ddi.getDbtrStreet())) {
			pba.setStreet(ddi.getDbtrStreet());
		}
		if (StringUtils.isNotBlank(ddi.getDbtrPostalCode())) {
			pba.setPostalCode(ddi.getDbtrPostalCode());
		}
		if (StringUtils.isNotBlank(ddi.getDbtrCity())) {
			pba.setCity(ddi.getDbtrCity());
		}
		if (ddi.getDbtr_PstlAdr_Ctry() != null) {
			pba.setCountry(ddi.getDbtr_PstlAdr_Ctry());
		}

		if (StringUtils.isNotBlank(ddi.getDbtrUniqueId())) {
			pba.setUniqueId(ddi.getDbtrUniqueId());
		}

		// The merged instance replaces pba, so the mandate checks below compare against the
		// managed copy.
		if (newInstance) {
			em.persist(pba);
		} else {
			pba = em.merge(pba);
		}

		// Without a mandate reference the account import is complete, and the mandate steps are
		// skipped.
		String mandateRef = ddi.getMndtId();
		if (mandateRef == null || mandateRef.isEmpty()) {
			return;
		}

		// An unknown reference creates an empty mandate with this account as debtor; values set
		// after persist are still written at flush because the entity is managed.
		DirectDebitMandate mandate = sepaMandateDao.getByMandateReference(mandateRef);
		if (mandate == null) {
			mandate = new DirectDebitMandate();
			em.persist(mandate);
			mandate.setDebtor(pba);
			mandate.setSignatureDate(null);
		} else {
			mandate = em.merge(mandate);
		}

		// Details are written only when the account's mandate list holds the mandate and its
		// debtor is this same instance (identity, not equals); otherwise the mandate is left as it
		// is.
		if (!pba.getMandates().contains(mandate) || mandate.getDebtor() != pba) {
			return;
		}

		DirectDebitContract ci = null;
		// The creditor scheme id, read through the batch, selects the contract; if it is blank or
		// unknown, the mandate keeps its current contract.
		String cdtrSchmId_Id = ddi.getCdtrSchmeId_Id_UsingBatch();
		if (StringUtils.isNotBlank(cdtrSchmId_Id)) {
			ci = directDebitContractDao.getByCreditorId(cdtrSchmId_Id);
		}
		if (ci != null) {
			mandate.setDirectDebitContract(ci);
		}
		// A reference made only of whitespace passes the isEmpty check above but is not written
		// here.
		if (StringUtils.isNotBlank(mandateRef)) {
			mandate.setMandateReference(mandateRef);
		}
		// Type, sequence type and signature date are overwritten only when present, so a new
		// mandate keeps a null signature date unless the transaction carries one.
		if (ddi.getLclInstrm_Cd() != null) {
			mandate.setMandateType(ddi.getLclInstrm_Cd());
		}
		if (ddi.getEffectiveSeqTp() != null) {
			mandate.setSeqTp(ddi.getEffectiveSeqTp());
		}
		if (ddi.getDtOfSgntr() != null) {
			mandate.setSignatureDate(ddi.getDtOfSgntr());
		}
	}

	/**
	 * Decides whether the import may go ahead. Example: transaction id A against a matched account
	 * with id B gives false; against a matched account without an id, it gives true only if no
	 * stored account already has id A.
	 */
	private boolean isUniqueIdConsistentWithPeerBankAccount(String txUniqueId, PeerBankAccount pbaByAccount) {
		if (StringUtils.isBlank(txUniqueId)) {
			return true;
		}
		if (null != pbaByAccount) {
			// if the pba is found by its account data:
			final String pbaUniqueId = pbaByAccount.getUniqueId();
			if (StringUtils.isNotBlank(pbaUniqueId)) {
				// the unique id has to match
				return pbaUniqueId.equals(txUniqueId);
			}
		}
		// no account or an account without unique id was found,
		// we then check if an account exists already for
		// the unique id
		assert pbaByAccount == null || StringUtils.isBlank(pbaByAccount.getUniqueId());
		// This also covers no match at all: a new account is only created for an id that no stored
		// account holds.
		return null == pbaDao.getByUniqueId(txUniqueId);
	}

	/**
	 * Adds the account behind each element's peer IBAN to the group, storing the amount, currency
	 * and remittance info on the membership. The counter holders must start with non-null Longs,
	 * because each increment unboxes get().
	 */
	@Transactional(rollbackOn = Exception.class)
	public <ElementType extends AbstractModelObject & BatchElement<?>> void importTransactionIntoGroup(
			PeerBankAccountGroup pbaGroup,
			Collection<ElementType> elements,
			boolean insertDuplicates,
			AtomicReference<Long> nrAdded,
			AtomicReference<Long> nrAlreadyInGroup,
			AtomicReference<Long> nrNotFound) throws Exception {
		for (ElementType obj : elements) {
			PeerBankAccount pba = pbaDao.getByIban(obj.getPeerIban());
			if (null == pba) {
				nrNotFound.set(nrNotFound.get() + 1);
				continue;
			}
			List<PeerBankAccountGroupMembership> memberships = peerBankAccountGroupMembershipDao.getMemberships(pbaGroup, pba);
			// With insertDuplicates true, the same account can be added again, giving several
			// memberships of one account in the group, each with its own amounts.
			if (!insertDuplicates && memberships.size() > 0) {
				nrAlreadyInGroup.set(nrAlreadyInGroup.get() + 1);
				continue;
			}

			// The membership is built before the type check; for an element of neither type it is
			// dropped without being persisted and counted as not found.
			PeerBankAccountGroupMembership membership = peerBankAccountGroupMembershipDao.newInstance();
			membership.setPeerBankAccount(pba);
			membership.setPeerBankAccountGroup(pbaGroup);

			PeerBankAccountGroupMembership result = null;
			if (obj instanceof DirectDebitInitiation) {
				result = importDdiIntoGroup(membership, (DirectDebitInitiation) obj);
			} else if (obj instanceof CreditTransferInitiation) {
				result = importCtiIntoGroup(membership, (CreditTransferInitiation) obj);
			} else {
				nrNotFound.set(nrNotFound.get() + 1);
			}

			if (null != result) {
				peerBankAccountGroupMembershipDao.persist(result);
				nrAdded.set(nrAdded.get() + 1);
			}
		}
	}

	/**
	 * Fills only the credit-transfer fields and leaves the direct-debit fields of the membership
	 * unset.
	 */
	private PeerBankAccountGroupMembership importCtiIntoGroup(PeerBankAccountGroupMembership membership, CreditTransferInitiation obj) {
		membership.setSctCurrency(obj.getInstdAmt_Ccy());
		membership.setSctAmount(obj.getInstdAmt());
		membership.setSctDescription(obj.getRmtInfUstrd());
		membership.setSctRmtInfStrd(obj.getRmtInfStrd());
		return membership;
	}

	private PeerBankAccountGroupMembership importDdiIntoGroup(PeerBankAccountGroupMembership membership, DirectDebitInitiation obj) {
		membership.setSddCurrency(obj.getInstdAmt_Ccy());
		membership.setSddAmount(obj.getInstdAmt());
		membership.setSddDescription(obj.getRmtInfUstrd());
		membership.setSddRmtInfStrd(obj.getRmtInfStrd());
		// The mandate is linked only when its debtor IBAN equals the transaction's debtor IBAN;
		// StringUtils.equals also treats two nulls as equal.
		DirectDebitMandate mandate = sepaMandateDao.getByMandateReference(obj.getMndtId());
		if (null != mandate && StringUtils.equals(mandate.getDebtorIban(), obj.getDbtrAcct_Id_IBAN())) {
			membership.setDirectDebitMandate(mandate);
		}
		return membership;
	}

	/**
	 * Retrieve a {@link PeerBankAccount} that corresponds to the given credit
	 * transfer transaction.
	 *
	 * @param e
	 *            The transaction to find a matching account for.
	 *
	 * @return The matching account, or null if none is found.
	 */
	public PeerBankAccount findByCti(CreditTransferInitiation e) {
		/* Fetch account from database */
		DomesticBankAccount dba = e.toPeerDomesticBankAccount();
		// If the peer account has no country, the own (debtor) side supplies it: first its
		// domestic country, else the first two letters of the debtor IBAN read through the batch.
		if (dba.getCountry() == null) {
			/* Set country if not set */
			CountryCode ownCountry = e.getDbtrDba_country();
			if (null == ownCountry) {
				try {
					// Any failure, such as a null IBAN or letters that name no CountryCode
					// constant, leaves the country null, and the lookup runs without it.
					ownCountry = CountryCode.valueOf(StringUtils.left(e.getDbtrAcct_Id_IBAN_UsingBatch(), 2));
				} catch (Exception e1) {
				}
			}
			dba.setCountry(ownCountry);
		}
		PeerBankAccount pba = pbaDao.getByDomesticBankAccount(dba);
		return pba;
	}

	/**
	 * Retrieve a {@link PeerBankAccount} that corresponds to the given direct
	 * debit transaction.
	 *
	 * @param e
	 *            The transaction to find a matching account for.
	 *
	 * @return The matching account, or null if none is found.
	 */
	public PeerBankAccount findByDdi(DirectDebitInitiation e) {
		/* Fetch account from database */
		DomesticBankAccount dba = e.toPeerDomesticBankAccount();
		// Mirror of findByCti with the roles swapped: here the own side supplying the country is
		// the creditor.
		if (dba.getCountry() == null) {
			/* Set country if not set */
			CountryCode ownCountry = e.getCdtrDba_country();
			if (null == ownCountry) {
				try {
					ownCountry = CountryCode.valueOf(StringUtils.left(e.getCdtrAcct_Id_IBAN_UsingBatch(), 2));
				} catch (Exception e1) {
				}
			}
			dba.setCountry(ownCountry);
		}
		PeerBankAccount pba = pbaDao.getByDomesticBankAccount(dba);
		return pba;
	}

	/**
	 * Reassigns the given membership to the group; the change reaches the database only through
	 * this merge.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void moveMembershipsToGroup(
			PeerBankAccountGroup peerBankAccountGroup,
			PeerBankAccountGroupMembership membership) throws Exception {
		membership.setPeerBankAccountGroup(peerBankAccountGroup);
		em.get().merge(membership);
	}

	/**
	 * Writes back each membership's state in one transaction; the managed copies that merge
	 * returns are not kept.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void mergeMemberships(Collection<PeerBankAccountGroupMembership> memberships) {
		EntityManager entityManager = em.get();
		for (PeerBankAccountGroupMembership e : memberships) {
			entityManager.merge(e);
		}
	}

	/**
	 * Holds the per-currency sums from getTotalAmountsForGroup; the maps are exposed as passed in,
	 * not copied.
	 */
	public static class TotalGroupAmounts {

		private Map<Currency, BigDecimal> cdtAmounts;
		private Map<Currency, BigDecimal> dbtAmounts;

		public TotalGroupAmounts(Map<Currency, BigDecimal> cdtAmounts, Map<Currency, BigDecimal> dbtAmounts) {
			this.cdtAmounts = cdtAmounts;
			this.dbtAmounts = dbtAmounts;
		}

		public Map<Currency, BigDecimal> getCdtAmounts() {
			return cdtAmounts;
		}

		public Map<Currency, BigDecimal> getDbtAmounts() {
			return dbtAmounts;
		}
	}

	/**
	 * Sums credit and debit amounts separately by currency, with a null amount counting as zero
	 * and a null currency as its own key. Example: memberships (credit EUR 10, no debit) and
	 * (credit EUR 5, debit USD 3) give credit {EUR: 15} and debit {null: 0, USD: 3}.
	 */
	public TotalGroupAmounts getTotalAmountsForGroup(Collection<PeerBankAccountGroupMembership> memberships) {
		Map<Currency, BigDecimal> totalCdtAmounts = new HashMap<>();
		Map<Currency, BigDecimal> totalDbtAmounts = new HashMap<>();
		for (PeerBankAccountGroupMembership membership : memberships) {
			BigDecimal currentCdtAmount = totalCdtAmounts.getOrDefault(membership.getSctCurrency(), BigDecimal.ZERO);
			BigDecimal currentDbtAmount = totalDbtAmounts.getOrDefault(membership.getSddCurrency(), BigDecimal.ZERO);

			currentCdtAmount = currentCdtAmount.add(MoreObjects.firstNonNull(membership.getSctAmount(), BigDecimal.ZERO));
			currentDbtAmount = currentDbtAmount.add(MoreObjects.firstNonNull(membership.getSddAmount(), BigDecimal.ZERO));

			totalCdtAmounts.put(membership.getSctCurrency(), currentCdtAmount);
			totalDbtAmounts.put(membership.getSddCurrency(), currentDbtAmount);
		}
		return new TotalGroupAmounts(totalCdtAmounts, totalDbtAmounts);
	}

	/**
	 * Reports a step of 1 after each account, including accounts skipped for having no IBAN.
	 */
	public void rebuildHistory(List<PeerBankAccount> peerBankAccounts, Consumer<Integer> progress) {
		peerBankAccounts.forEach((peerBankAccount) -> {
			rebuildHistory(peerBankAccount);
			progress.accept(1);
		});
	}

	/**
	 * Adds to the account each stored direct debit and credit transfer with the same peer IBAN
	 * whose batch exists and is not a draft.
	 */
	@Transactional(rollbackOn = Exception.class)
	protected void rebuildHistory(PeerBankAccount peerBankAccount) {
		String iban = peerBankAccount.getIban();
		if (StringUtils.isBlank(iban)) {
			return;
		}
		// The merged copy is managed, so changes made through the add calls below are tracked in
		// this transaction.
		PeerBankAccount mergedPba = em.get().merge(peerBankAccount);
		List<DirectDebitInitiation> txs = directDebitInitiationDao.getByPeerIban(iban);
		txs.stream()
				.filter((tx) -> tx.getBatch() != null && tx.getBatch().getStatus() != BatchStatus.DRAFT)
				.forEach(mergedPba::addDirectDebitInitiation);

		List<CreditTransferInitiation> txsCti = creditTransferInitiationDao.getByPeerIban(iban);
		txsCti.stream()
				.filter((tx) -> tx.getBatch() != null && tx.getBatch().getStatus() != BatchStatus.DRAFT)
				.forEach(mergedPba::addCreditTransferInitiation);
	}
}

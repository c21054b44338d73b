/*
 * Re-saves every own and peer bank account in one transaction so that each account's onSave logic
 * runs again. While doing so, it finds accounts that collide after normalization, either by
 * domestic form or by IBAN. Colliding accounts are refreshed from the database, which discards
 * their pending changes. run fixes the flush mode for the whole batch and restores the previous
 * mode afterwards.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.DomesticBankAccount;

import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressBookNormalizationService {
	private final OwnBankAccountDao obaDao;
	private final PeerBankAccountDao pbaDao;
	private final Provider<EntityManager> emProvider;
	
	private static Logger log = LoggerFactory.getLogger(AddressBookNormalizationService.class);

	@Inject
	public AddressBookNormalizationService(OwnBankAccountDao obaDao, PeerBankAccountDao pbaDao, Provider<EntityManager> emProvider) {
		this.obaDao = obaDao;		
		this.pbaDao = pbaDao;
		this.emProvider = emProvider;
	}
		
	@Transactional(rollbackOn=Exception.class)
	public void run() throws Exception {
		EntityManager em = emProvider.get();
    	FlushModeType curFlushModeType = em.getFlushMode();
    	try {
	    	// COMMIT mode stops the query behind the second findAll from flushing the merged own
	    	// accounts early, so all changes are written together at commit.
	    	em.setFlushMode(FlushModeType.COMMIT);
	    	updateAccounts(obaDao.findAll());
	    	updateAccounts(pbaDao.findAll());
	    	log.info("All accounts have been updated. Committing...");
    	}finally {
	    	// Restores the caller's flush mode even when an update throws; the transaction then
	    	// rolls back on any exception.
	    	em.setFlushMode(curFlushModeType);
    	}
	}
	
	private void updateAccounts(List<? extends BankAccount> accounts) {
		// The maps are local to each call, so own accounts are never compared with peer accounts.
		Map<DomesticBankAccount, BankAccount> dbaMap = new HashMap<>();
		Map<String, BankAccount> ibanMap = new HashMap<>();
		DomesticBankAccount dba = null;
		EntityManager em = emProvider.get();
		for(BankAccount account : accounts) {
			BankAccount mergedAccount = em.merge(account) ;
			mergedAccount.onSave();
			dba = account.toDomesticBankAccount().normalize();
			BankAccount dup = dbaMap.get(dba);
			if(null != dup) {				
				log.error("Duplicate domestic bank account detected during normalization ("+dup.getIban()+", "+dup.getAccountNumber()+")");
				// Refreshing both the current account and the earlier matching one reverts them to
				// their stored state, so neither change is committed.
				em.refresh(mergedAccount);
				em.refresh(dup);
			}else if(ibanMap.containsKey(mergedAccount.getIban())) {
				log.error("Duplicate IBAN detected during normalization ("+mergedAccount.getIban()+")");
				em.refresh(mergedAccount);
				em.refresh(ibanMap.get(mergedAccount.getIban()));
			}
			// Blank IBANs are not registered, so accounts without an IBAN never trigger the IBAN
			// duplicate check.
			if(StringUtils.isNotBlank(mergedAccount.getIban())) {
				ibanMap.put(account.getIban(), mergedAccount);
			}
			// Only accounts with a null dba_salt become keys for later domestic duplicate checks.
			if(null == account.getDba_salt()) {
				dbaMap.put(dba, mergedAccount);
			}
		}
	}
}

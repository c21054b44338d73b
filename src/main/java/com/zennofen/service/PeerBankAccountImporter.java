/*
 * Specializes the generic bank account importer for peer accounts. It supplies a blank template
 * and a rule for when an imported unique ID conflicts with the stored one.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountImportProfile;
import com.zennofen.license.FeatureManager;

import jakarta.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;

public class PeerBankAccountImporter extends BankAccountImporter<PeerBankAccount, PeerBankAccountImportProfile> {

	@Inject
	public PeerBankAccountImporter(Provider<EntityManager> emProvider, PeerBankAccountDao pbaDao, FeatureManager featureManager,
			PeerBankAccountGroupMembershipDao membershipDao, PeerBankAccountGroupDao groupDao) {
		super(emProvider, pbaDao, featureManager);
	}

	@Override
	public PeerBankAccount getBankAccountTemplate() {
		return new PeerBankAccount();
	}

	/**
	 * Both IDs are trimmed, with blanks becoming null. A stored blank ID never conflicts.
	 * Examples: " A1 " against "A1" is no conflict; "A1" against a blank import is a conflict,
	 * since null differs from "A1".
	 */
	@Override
	protected boolean isConflictingUniqueId(PeerBankAccount accountToSave, PeerBankAccount accountToImport) {
		final String currentUniqueId = StringUtils.trimToNull(accountToSave.getUniqueId());
		if (null == currentUniqueId) {
			// Nothing to conflict with
			return false;
		}
		final String nextUniqueId = StringUtils.trimToNull(accountToImport.getUniqueId());

		return !StringUtils.equals(currentUniqueId, nextUniqueId);
	}

}

/*
 * Binds the generic import-profile DAO to peer-bank-account import profiles.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.PeerBankAccountImportProfile;

import jakarta.persistence.EntityManager;

public class PeerBankAccountImportProfileDao extends ImportProfileDao<PeerBankAccountImportProfile> {
	@Inject
	protected PeerBankAccountImportProfileDao(final Provider<EntityManager> em, final TypeLiteral<PeerBankAccountImportProfile> tl) {
		super(em, tl);
	}
}

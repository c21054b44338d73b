/*
 * Binds the generic import-profile DAO to own-bank-account import profiles.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.OwnBankAccountImportProfile;

import jakarta.persistence.EntityManager;

public class OwnBankAccountImportProfileDao extends ImportProfileDao<OwnBankAccountImportProfile> {
	@Inject
	protected OwnBankAccountImportProfileDao(final Provider<EntityManager> em, final TypeLiteral<OwnBankAccountImportProfile> tl) {
		super(em, tl);
	}
}

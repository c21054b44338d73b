/*
 * Specializes ImportProfileDao for DirectDebitInitiationImportProfile entities; everything except
 * the injected constructor comes from the base class.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitInitiationImportProfile;

import jakarta.persistence.EntityManager;

/**
 * DAO for DirectDebitInitiation import profile.
 */
public class DirectDebitInitiationImportProfileDao extends ImportProfileDao<DirectDebitInitiationImportProfile> {

    /**
     * Guice injects this non-public constructor and supplies the TypeLiteral for the fully
     * specified profile type without a separate binding.
     */
    @Inject
    protected DirectDebitInitiationImportProfileDao(final Provider<EntityManager> em,
            final TypeLiteral<DirectDebitInitiationImportProfile> tl) {
        // Both dependencies go to the base class unchanged.
        super(em, tl);
    }

}

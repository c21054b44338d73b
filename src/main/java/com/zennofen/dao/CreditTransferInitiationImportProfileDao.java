/*
 * Specializes ImportProfileDao for CreditTransferInitiationImportProfile entities; everything
 * except the injected constructor comes from the base class.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.CreditTransferInitiationImportProfile;

import jakarta.persistence.EntityManager;

/**
 * DAO for CreditTransferInitiation import profile.
 */
public class CreditTransferInitiationImportProfileDao extends ImportProfileDao<CreditTransferInitiationImportProfile> {

    /**
     * Guice injects this non-public constructor and supplies the TypeLiteral for the fully
     * specified profile type without a separate binding.
     */
    @Inject
    protected CreditTransferInitiationImportProfileDao(final Provider<EntityManager> em,
            final TypeLiteral<CreditTransferInitiationImportProfile> tl) {
        // Both dependencies go to the base class unchanged.
        super(em, tl);
    }

}

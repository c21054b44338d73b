/*
 * Specializes ImportProfileDao for DirectDebitMandateImportProfile entities; everything except the
 * injected constructor comes from the base class.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitMandateImportProfile;

import jakarta.persistence.EntityManager;

/**
 * DAO for DirectDebitMandate import profile.
 */
public class DirectDebitMandateImportProfileDao extends ImportProfileDao<DirectDebitMandateImportProfile> {

    /**
     * Guice injects this non-public constructor and supplies the TypeLiteral for the fully
     * specified profile type without a separate binding.
     */
    @Inject
    protected DirectDebitMandateImportProfileDao(final Provider<EntityManager> em,
            final TypeLiteral<DirectDebitMandateImportProfile> tl) {
        // Both dependencies go to the base class unchanged.
        super(em, tl);
    }

}

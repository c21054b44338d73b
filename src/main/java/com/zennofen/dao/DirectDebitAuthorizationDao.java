package com.zennofen.dao;

import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitMandate;

import jakarta.persistence.EntityManager;

/**
 * DAO for DirectDebitAuthorization.
 */
public class DirectDebitAuthorizationDao extends GenericDao<DirectDebitMandate> {

    /**
     * Instantiates a new direct debit authorization dao.
     *
     * @param em the em
     * @param tl the tl
     */
    DirectDebitAuthorizationDao(final Provider<EntityManager> em, final TypeLiteral<DirectDebitMandate> tl) {
        // This DAO handles DirectDebitMandate entities, the same type that DirectDebitMandateDao
        // handles.
        super(em, tl);
    }

}

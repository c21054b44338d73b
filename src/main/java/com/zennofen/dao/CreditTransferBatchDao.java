/*
 * Binds the BatchDao base to CreditTransferBatch batches whose elements are
 * CreditTransferInitiation objects, and adds no queries of its own.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;

import jakarta.persistence.EntityManager;

/**
 * DAO for CreditTransferBatch
 */
public class CreditTransferBatchDao extends BatchDao<CreditTransferBatch, CreditTransferInitiation> {

    /**
     * Guice can call this protected constructor and builds the TypeLiteral for the concrete batch
     * type itself, so no explicit binding is needed.
     */
    @Inject
    protected CreditTransferBatchDao(final Provider<EntityManager> em, final TypeLiteral<CreditTransferBatch> tl) {
        super(em, tl);
    }

}

/*
 * Binds the BatchDao base to DirectDebitBatch batches whose elements are DirectDebitInitiation
 * objects, without adding queries of its own.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;

import jakarta.persistence.EntityManager;

/**
 * DAO for DirectDebitBatch
 */
public class DirectDebitBatchDao extends BatchDao<DirectDebitBatch, DirectDebitInitiation> {

    /**
     * Guice calls this protected constructor and builds the TypeLiteral for the concrete batch
     * type itself, so no explicit binding is needed.
     */
    @Inject
    protected DirectDebitBatchDao(final Provider<EntityManager> em, final TypeLiteral<DirectDebitBatch> tl) {
        super(em, tl);
    }

}

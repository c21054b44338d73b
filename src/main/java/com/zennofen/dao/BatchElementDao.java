package com.zennofen.dao;

import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This is the base class for DAOs dealing with BatchElements.
 * BatchElements are elements that are either part of a {@link TransactionBatch} entity or available as a standalone element. These
 * standalone elements have no batch defined.
 *
 * @param <ElementType> {@link AbstractModelObject} that implements {@link BatchElement}
 * @param <BatchType> {@link AbstractModelObject} {@link TransactionBatch} that 0..n <code>ElementType</code> instances can be part of.
 */
public abstract class BatchElementDao<ElementType extends AbstractModelObject & BatchElement<BatchType>, BatchType extends AbstractModelObject & TransactionBatch<ElementType>>
        extends GenericDao<ElementType> {
    /**
     * Raw class objects are kept because the generic arguments are erased at runtime. batchClass
     * is what the Batch provider passes to find when it reloads a batch.
     */
    protected final Class<ElementType> elementClass;
    protected final Class<BatchType> batchClass;

    /**
     * Instantiates a new batch element dao.
     *
     * @param em the {@link EntityManager}
     * @param tl the {@link TypeLiteral} of the element type <code>ElementType</code>
     * @param elementClass the class object for ElementType
     * @param batchClass the class object for BatchType
     */
    public BatchElementDao(final Provider<EntityManager> em, final TypeLiteral<ElementType> tl, final Class<ElementType> elementClass,
            final Class<BatchType> batchClass) {
        super(em, tl);
        this.elementClass = elementClass;
        this.batchClass = batchClass;
    }

    /**
     * {@link DomainObjectListProvider} for all Batch elements.
     */
    public class All implements DomainObjectListProvider<ElementType> {

        /**
         * Returns every element of the type, including standalone elements that belong to no
         * batch.
         */
        @Override
        public List<ElementType> getList() {
            return findAll();
        }

    }

    /**
     * {@link DomainObjectListProvider} for all Batch elements belonging to an existing <code>BatchType</code>.
     */
    public class Batch implements DomainObjectListProvider<ElementType> {

        /**
         * This reference is shared with the caller. getList replaces its content, so whoever holds
         * the same reference also sees the reloaded batch.
         */
        private AtomicReference<BatchType> batch;

        /**
         * Instantiates a new batch.
         *
         * @param batch the {@link AtomicReference} to the requested <code>BatchType</code> instance
         */
        public Batch(final AtomicReference<BatchType> batch) {
            this.batch = batch;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<ElementType> getList() {
            // reload the batch so the referenced instance reflects the current database state
            Long id = batch.get().getId();
            // The id is read from the old instance before the reference is replaced. find returns
            // null if no batch with that id exists.
            BatchType b = em.get().find(batchClass, id);
            this.batch.set(b);
            // The entries are copied into a new list, so callers can modify the result without
            // touching the batch's own collection.
            return new ArrayList<>(batch.get().getEntries());
        }

    }

    /**
     * {@link DomainObjectListProvider} factory for all Batch elements
     *
     * @return the list provider for all batch elements
     */
    public DomainObjectListProvider<ElementType> getAll() {
        return new All();
    }

    /**
     * {@link DomainObjectListProvider} factory for all Batch elements belonging to an existing <code>BatchType</code>.
     *
     * @param batch {@link AtomicReference} to the <code>BatchType</code> instance
     * @return the list provider for all batch elements
     */
    public DomainObjectListProvider<ElementType> getBatch(final AtomicReference<BatchType> batch) {
        // Each call creates a new provider that is bound to the given reference. Providers do not
        // share state.
        return new Batch(batch);
    }

    /**
     * set additional elements specific to each item type
     *
     * @param batchElement the batch element to set defaults for
     */
    public abstract void setDefaults(ElementType batchElement);

}

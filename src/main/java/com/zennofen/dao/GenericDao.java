package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.TransactionBatch;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.SingularAttribute;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic DAO class that handles common tasks such as CRUD and queries.
 *
 * Implementing DAO classes only have to define methods for queries dedicated to their domain objects.
 *
 * Non-static Provider&lt;EntityManager&gt; and TypeLiteral&lt;T&gt; instances are injected by guice via
 * constructor.
 *
 * @param <T> the generic type
 */
public class GenericDao<T extends AbstractModelObject> {
    /** the {@link EntityManager} {@link Provider}. */
    protected final Provider<EntityManager> em;
    /** the {@link TypeLiteral} of the represented entity type <code>T</code>. */
    protected final TypeLiteral<T> tl;

    /**
     * The logger is named after the runtime subclass, not GenericDao.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Instantiates a new generic dao.
     *
     * @param em the {@link EntityManager} {@link Provider}
     * @param tl the {@link TypeLiteral} of the element type <code>T</code>
     */
    @Inject
    protected GenericDao(final Provider<EntityManager> em, final TypeLiteral<T> tl) {
        this.em = em;
        this.tl = tl;
    }

    /**
     * Create a new instance of entity type <code>T</code>
     *
     * @return the new instance, or null if it could not be instantiated
     */
    @SuppressWarnings("unchecked")
    public T newInstance() {
        T obj = null;
        try {
            Class<T> ty = (Class<T>) tl.getRawType();
            // Needs a no-argument constructor the caller may access. Any failure returns null, so
            // callers must check for null.
            obj = ty.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            // instantiation failures yield null
        }

        return obj;
    }

    /**
     * Gets the {@link Class} for entity type <code>T</code>.
     *
     * @return the the class
     */
    @SuppressWarnings("unchecked")
    public Class<T> getEntityType() {
        return (Class<T>) tl.getRawType();
    }

    /**
     * Persists a domain object of type <code>T</code> or one of its specialized child classes.
     *
     * @param obj the obj to persist
     */
    @Transactional(rollbackOn = Exception.class)
    public void persist(final T obj) {
        // The object must be new. Use merge for detached instances.
        em.get().persist(obj);
    }

    /**
     * Merge changes of a domain object of type <code>T</code> or one of its specialized child classes.
     *
     * @param obj the domain object
     * @return the merged instance
     */
    @Transactional(rollbackOn = Exception.class)
    public T merge(final T obj) {
        return em.get().merge(obj);
    }

    /**
     * Remove a domain object of type <code>T</code>.
     *
     * @param obj the obj to remove
     * @throws Exception the exception
     */
    @Transactional(rollbackOn = Exception.class)
    public void removeGeneric(final T obj) throws Exception {
        // The object must be managed in the current EntityManager. Unlike removeAll, it is not
        // merged first.
        em.get().remove(obj);
    }

    /**
     * Remove all domain objects of type <code>T</code>.
     *
     * @param items the items
     * @throws Exception the exception
     */
    @Transactional(rollbackOn = Exception.class)
    public void removeAll(final Collection<? extends T> items) throws Exception {
        EntityManager localEm = em.get();
        for (T e : items) {
            // merge returns the managed copy, so detached items can be removed too.
            localEm.remove(localEm.merge(e));
        }
    }

    /**
     * Reloads the state of a domain object of type <code>T</code>
     *
     * @param obj the domain object
     */
    @Transactional(rollbackOn = Exception.class)
    public void refresh(final T obj) {
        // Discards any unsaved changes to obj and reloads its state from the database.
        em.get().refresh(obj);
    }

    /**
     * Check if a managed domain object of type <code>T</code> is contained in a session.
     *
     * @param obj the domain object
     * @return true, if successful
     */
    public boolean contains(final T obj) {
        return em.get().contains(obj);
    }

    /**
     * Detach a domain object of type <code>T</code> from its session.
     *
     * @param obj the obj
     */
    public void detach(final T obj) {
        em.get().detach(obj);
    }

    /**
     * Remove a single transaction item from its batch.
     *
     * @param batch the {@link TransactionBatch} containing the item
     * @param ddi the batch element
     */
    @Transactional(rollbackOn = Exception.class)
    public <BatchType extends AbstractModelObject & TransactionBatch<ElementType>, ElementType extends AbstractModelObject & BatchElement<BatchType>> void removeFromBatch(
            BatchType batch, ElementType ddi) {
        EntityManager em = this.em.get();
        // Both sides of the association are cleared before merging, so batch and element agree
        // about membership.
        batch.getEntries().remove(ddi);
        ddi.setBatch(null);
        em.merge(batch);
        // The element passed in may be detached. Its managed copy from merge is what gets removed.
        ddi = em.merge(ddi);
        em.remove(ddi);
    }

    /**
     * Remove a collection of transaction items belonging to the same {@link TransactionBatch}.
     *
     * @param batch the {@link TransactionBatch} containing the items to remove
     * @param txs the transaction items to remove
     */
    @Transactional(rollbackOn = Exception.class)
    public <BatchType extends AbstractModelObject & TransactionBatch<ElementType>, ElementType extends AbstractModelObject & BatchElement<BatchType>> void removeFromBatch(
            BatchType batch, Collection<ElementType> txs) {
        EntityManager em = this.em.get();
        for (ElementType tx : txs) {
            batch.getEntries().remove(tx);
            tx.setBatch(null);
            // Unlike the single-item variant, items are removed without merging, so they must
            // already be managed.
            em.remove(tx);
        }

        // The batch is merged once, after all of its entries have been dropped.
        em.merge(batch);
    }

    /**
     * Set a domain object property in all objects of a collection.
     *
     * @param collection the items to write the property for
     * @param element the model element a property value to write to all the collection objects
     * @param descriptor the descriptor for the property to write
     * @param monitor the progress monitor, may be null
     * @throws Exception the exception
     * @throws IllegalArgumentException the illegal argument exception
     * @throws InvocationTargetException the invocation target exception
     */
    @Transactional(rollbackOn = Exception.class)
    public void setProperty(final Collection<T> collection, final T element, final PropertyDescriptor descriptor,
            final IProgressMonitor monitor)
            throws Exception, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value is read once and the same object is written to every item. A mutable value
        // ends up shared by all items.
        Object value = descriptor.getReadMethod().invoke(element);
        Method writeMethod = descriptor.getWriteMethod();

        for (T item : collection) {
            // Managed items are written when the transaction commits. Detached items change only
            // in memory.
            writeMethod.invoke(item, value);
            if (monitor != null) {
                // One unit of work per item, so the monitor's total should equal the collection
                // size.
                monitor.worked(1);
            }
        }
    }

    /**
     * Persists all objects contained in the given collection one by one while catching and logging exceptions.
     *
     * @param objects the objects to persist
     * @param errors optional reference for failed objects and exceptions
     * @return the number of successfully persisted objects
     */
    public int persistOneByOne(Collection<T> objects, Map<T, Exception> errors) {
        int nrPersisted = 0;
        // Only the first five failures are logged. Every failure is still recorded in errors.
        int maxErrors = 5;
        int errCnt = 0;
        for (T obj : objects) {
            try {
                // A failing object does not stop the loop, and the returned count includes only
                // successful objects.
                persist(obj);
                nrPersisted++;
            } catch (Exception e) {
                if (++errCnt <= maxErrors) {
                    log.error("", e);
                }

                if (errors != null) {
                    // The object is the key, so failures of objects that are equal by
                    // equals/hashCode overwrite each other.
                    errors.put(obj, e);
                }
            }
        }

        return nrPersisted;
    }

    /**
     * Merges all objects contained in the given collection one by one while catching exceptions.
     *
     * @param objects the objects to merge
     * @param errors optional reference for failed objects and exceptions
     * @return the number of successfully merged objects
     */
    public int mergeOneByOne(Collection<T> objects, Map<T, Exception> errors) {
        int nrPersisted = 0;
        for (T obj : objects) {
            try {
                // The merged instance is discarded. Callers keep their original, unmanaged
                // objects.
                merge(obj);
                nrPersisted++;
            } catch (Exception e) {
                // Failures are never logged here. They are visible only through errors.
                if (errors != null) {
                    errors.put(obj, e);
                }
            }
        }

        return nrPersisted;
    }

    /**
     * Retrieve a domain object of type <code>T</code> by its id
     *
     * @param id the id
     * @return the matching domain object instance
     */
    @SuppressWarnings("unchecked")
    public T find(Object id) {
        // Returns null if no row has this id.
        return (T) em.get().find(tl.getRawType(), id);
    }

    /**
     * Retrieve all persisted domain objects of type <code>T</code> from the database.
     *
     * @return the list of domain objects
     */
    @SuppressWarnings("unchecked")
    public List<T> findAll() {
        Class<T> clazz = (Class<T>) tl.getRawType();

        List<T> result = (List<T>) findAll(clazz);
        return result;
    }

    /**
     * Retrieve all persisted domain objects of a specified {@link AbstractModelObject} from the database.
     *
     * @param clazz the class of the search domain objects
     * @return the list of domain objects
     */
    public List<?> findAll(Class<? extends AbstractModelObject> clazz) {
        CriteriaBuilder qb = em.get().getCriteriaBuilder();
        CriteriaQuery<?> c = qb.createQuery(clazz);
        TypedQuery<?> query = em.get().createQuery(c);

        return query.getResultList();
    }

    /**
     * Retrieve a domain object by multiple properties.
     *
     * @param columns the attributes to be uses as query columns
     * @param keys the objects matching the columns
     * @return a List<T> containing objects matching the column conditions
     */
    public List<T> findByProperties(List<SingularAttribute<? super T, ?>> columns, List<?> keys) {
        // columns and keys are parallel lists of equal length. Entry i of keys is compared with
        // entry i of columns.
        if (columns.size() != keys.size()) {
            throw new IllegalArgumentException("Number of columns and keys must be equal");
        }
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(getEntityType());
        Root<T> root = cq.from(getEntityType());
        List<Predicate> pred = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            SingularAttribute<? super T, ?> column = columns.get(i);
            Object key = keys.get(i);
            pred.add(cb.equal(root.get(column), key));
        }
        // All conditions are ANDed. With empty lists the conjunction is always true, so every
        // entity is returned.
        Predicate predicate = cb.and(pred.toArray(new Predicate[pred.size()]));
        cq.where(predicate);
        cq.select(root);
        List<T> result = em.get().createQuery(cq).getResultList();
        return result;
    }

    /**
     * Retrieve all domain objects by a specified property.
     *
     * @param column the attribute to be uses as query column
     * @param key the object matching the column
     * @return a List<T> containing objects matching the column condition, or null if the key is null
     */
    public <KeyType> List<T> findByProperty(SingularAttribute<? super T, KeyType> column, KeyType key) {
        // A null key returns null instead of an empty list, so callers must check for null.
        if (key == null) {
            return null;
        }
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(getEntityType());
        Root<T> root = cq.from(getEntityType());
        cq.where(cb.equal(root.get(column), key));
        cq.select(root);
        List<T> result = em.get().createQuery(cq).getResultList();
        return result;
    }

    /**
     * Retrieve a domain object by a specified unique property.
     *
     * Unique means here that that only one object matching the condition should exist.
     *
     * @param <KeyType> the type of the key
     * @param column the attribute to be uses as query column
     * @param key the object matching the column
     * @return the object matching the column condition, or null unless exactly one object matches
     */
    protected <KeyType> T getByUniqueProperty(SingularAttribute<? super T, KeyType> column, KeyType key) {
        if (key == null) {
            return null;
        }

        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(getEntityType());
        Root<T> oba = cq.from(getEntityType());
        cq.where(cb.equal(oba.get(column), key));
        cq.select(oba);
        List<T> result = em.get().createQuery(cq).getResultList();
        // Zero matches and several matches both return null, so callers cannot tell them apart.
        if (result.size() != 1) {
            return null;
        }
        return result.get(0);
    }

    /**
     * Gets the total number of persisted objects of type <code>T</code>.
     *
     * @return the <code>Long</code> number of all objects
     */
    @SuppressWarnings("unchecked")
    public Long countAll() {
        Class<T> clazz = (Class<T>) tl.getRawType();

        CriteriaBuilder qb = em.get().getCriteriaBuilder();
        CriteriaQuery<Long> c = qb.createQuery(Long.class);
        Root<T> r = c.from(clazz);
        c.select(qb.count(r));
        TypedQuery<Long> query1 = em.get().createQuery(c);
        // A count query always yields one row, which is zero when the table is empty.
        return query1.getSingleResult();
    }

    /**
     * Count all database entries of the same type matching one property value
     *
     * @param column the attribute to be uses as query column
     * @param key the object matching the column
     * @return the number of all matching objects
     */
    public <KeyType> Long getCountByProperty(SingularAttribute<? super T, KeyType> column, KeyType key) {
        // Unlike findByProperty, a null key is not checked for and is passed to the query.
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<Long> cq = cb.createQuery(Long.class);
        Root<T> oba = cq.from(getEntityType());
        cq.where(cb.equal(oba.get(column), key));
        cq.select(cb.count(oba));
        Long result = em.get().createQuery(cq).getSingleResult();
        return result;
    }

}

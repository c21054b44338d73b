/*
 * Base DAO for transaction batches that hold batch elements, adding message-id generation,
 * visibility filtering, element assignment and bookkeeping of exported XML files. A batch from
 * newInstance gets a message id that is checked against existing batches through getByMsgId before
 * it is kept. replaceExportedFiles writes a JSON snapshot of the batch into each outgoing file's
 * audit field before swapping the file list, using a shared Gson that skips collection-typed
 * fields. Subclasses supply the concrete batch and element types through the TypeLiteral passed to
 * the constructor.
 */
package com.zennofen.dao;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.Batch_;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.domain.Visibility;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;
import com.zennofen.idgenerator.IdGenerator;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class requires implementing TransactionBatch and BatchElement interfaces
 */
public abstract class BatchDao<BatchType extends AbstractModelObject & TransactionBatch<ElementType>, ElementType extends AbstractModelObject & BatchElement<BatchType>>
        extends GenericDao<BatchType> {
    private static Logger log = LoggerFactory.getLogger(BatchDao.class);

    protected BatchDao(Provider<EntityManager> em, TypeLiteral<BatchType> tl) {
        super(em, tl);
    }

    /**
     * uses the batch's default msgId prefix to generate a new msgId
     */
    public void generateBatchMsgId(BatchType batch) {
        // maybe we already have an msgId
        if (batch.getMsgId() != null) {
            // An existing msgId is kept as is, so calling this on a batch that already has one
            // does nothing.
            return;
        }

        // step#1: generate a temp msgId
        batch.setMsgId(UUID.randomUUID().toString().substring(0, 34));

        // step#2: generate an unique msgId
        BatchType collision = null;
        // The 34-character UUID prefix set just above is a placeholder that every path below
        // replaces, either with a generated id or with null.
        int retries = 10;
        int i = 0;
        IdGenerator idGen;
        do {
            idGen = new IdGenerator(0, batch.getMsgIdDefaultPrefix());
            // getByMsgId returns null both for zero matches and for several, so only a single
            // existing batch counts as a collision.
            collision = getByMsgId(idGen.getBatchId());
            i++;
        } while (collision != null && i < retries);
        // Example: if the first two generated ids match existing batches and the third does not,
        // the loop stops after three attempts and the third id is stored.
        if (collision == null) {
            batch.setMsgId(idGen.getBatchId());
        } else {
            // Reached only when all ten attempts collided; the msgId is cleared rather than left
            // at the placeholder.
            batch.setMsgId(null);
        }
    }

    /**
     * Runs the parent's instantiation, then assigns a msgId and an empty description, so a new
     * batch starts with both fields set unless every msgId attempt collided.
     */
    @Override
    public BatchType newInstance() {
        BatchType batch = super.newInstance();
        generateBatchMsgId(batch);
        batch.setDescription("");
        return batch;
    }

    /**
     * Lists every batch of the subclass's type; each getList call queries again.
     */
    public class All implements DomainObjectListProvider<BatchType> {
        @SuppressWarnings("unchecked")
        @Override
        public List<BatchType> getList() {
            return findAll();
        }
    }

    /**
     * The supplier is asked for the visibility list on each getList call, so a changed selection
     * takes effect at the next call without a new provider.
     */
    public class FilterByVisibility implements DomainObjectListProvider<BatchType> {
        private Supplier<List<Visibility>> visibilityListSupplier;

        public FilterByVisibility(Supplier<List<Visibility>> visibilityListSupplier) {
            this.visibilityListSupplier = visibilityListSupplier;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<BatchType> getList() {
            CriteriaBuilder cb = em.get().getCriteriaBuilder();
            // The raw class from the TypeLiteral gives the criteria query the concrete batch
            // entity, since BatchType itself is not available at runtime.
            CriteriaQuery<BatchType> cq = cb.createQuery((Class<BatchType>) tl.getRawType());
            Root<BatchType> root = cq.from((Class<BatchType>) tl.getRawType());

            // The attribute is addressed by its name from the Batch metamodel, so the same path
            // works for each concrete batch type.
            Predicate predicate = root.get(Batch_.visibility.getName()).in(visibilityListSupplier.get());

            cq.where(predicate);
            cq.select(root);

            List<BatchType> result = em.get().createQuery(cq).getResultList();

            return result;
        }
    }

    public DomainObjectListProvider<BatchType> getAll() {
        return new All();
    }

    public DomainObjectListProvider<BatchType> getByVisibility(Supplier<List<Visibility>> visibilityListSupplier) {
        return new FilterByVisibility(visibilityListSupplier);
    }

    /**
     * Merges the batch and each element, then points the managed element copies at the managed
     * batch. The loop variables are reassigned because merge returns the managed instance, and
     * changes made on the passed objects would not be tracked. Any exception rolls back the whole
     * assignment.
     */
    @Transactional(rollbackOn = Exception.class)
    public void addToBatch(BatchType batch, Collection<ElementType> ctCollection) {
        batch = em.get().merge(batch);

        for (ElementType ct : ctCollection) {
            ct = em.get().merge(ct);
            ct.setBatch(batch);
        }
    }

    /**
     * Only appends to the batch's in-memory list; nothing is merged here.
     */
    public void addExportedFiles(final Batch<?, ?> b, final List<ExportedSepaXmlFile> exportedFiles) throws IOException {
        for (ExportedSepaXmlFile f : exportedFiles) {
            b.getExportedFiles().add(f);
        }
    }

    /**
     * Skips every class assignable to Collection, so the audit JSON holds the batch's
     * single-valued fields but not its element or exported-file lists, and serialization does not
     * walk from the batch into those lists.
     */
    private static class BatchExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            if (Collection.class.isAssignableFrom(aClass)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Static and shared by all instances and subclasses; Gson instances can be reused across
     * threads.
     */
    private static Gson gson = new GsonBuilder()
            .setExclusionStrategies(new BatchExclusionStrategy())
            .setPrettyPrinting()
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter())
            .create();

    /**
     * Before the old files are dropped from the batch, each one gets the batch serialized as UTF-8
     * JSON in its audit field and is merged, so it records the batch as it stood when the file was
     * replaced. A failing serialization or merge is only logged, and the replacement goes on.
     */
    @Transactional(rollbackOn = Exception.class)
    public void replaceExportedFiles(final Batch<?, ?> b, final List<ExportedSepaXmlFile> exportedFiles) throws IOException {
        for (ExportedSepaXmlFile f : b.getExportedFiles()) {
            try {
                f.setAudit(gson.toJson(b).getBytes(StandardCharsets.UTF_8));
                em.get().merge(f);
            } catch (Throwable e) {
                log.error("Cannot write audit log", e);
            }
        }
        // Passing null clears the list and adds nothing, leaving the batch with no exported files.
        b.getExportedFiles().clear();
        if (exportedFiles == null) {
            return;
        }
        for (ExportedSepaXmlFile f : exportedFiles) {
            b.getExportedFiles().add(f);
        }
    }

    /**
     * returns match or null
     */
    @SuppressWarnings("unchecked")
    public BatchType getByMsgId(String msgId) {
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<BatchType> cq = cb.createQuery((Class<BatchType>) tl.getRawType());
        Root<BatchType> batch = cq.from((Class<BatchType>) tl.getRawType());

        cq.where(cb.equal(batch.get(Batch_.msgId.getName()), msgId));
        cq.select(batch);

        List<BatchType> result = em.get().createQuery(cq).getResultList();

        // A msgId held by several batches is reported as no match, the same as a msgId held by
        // none.
        if (result.size() != 1) {
            return null;
        } else {
            return result.get(0);
        }
    }

}

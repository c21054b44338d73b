package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiation_;
import com.zennofen.domain.Intercept;

import jakarta.persistence.EntityManager;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for DirectDebitInitiation
 */
public class DirectDebitInitiationDao extends BatchElementDao<DirectDebitInitiation, DirectDebitBatch> {

    @Inject
    public DirectDebitInitiationDao(final Provider<EntityManager> em, final TypeLiteral<DirectDebitInitiation> tl) {
        // The class objects are passed explicitly because the generic arguments are erased at
        // runtime. The batch class is used to reload batches.
        super(em, tl, DirectDebitInitiation.class, DirectDebitBatch.class);
    }

    @Intercept
    @Override
    public void setDefaults(final DirectDebitInitiation ddi) {
        // no type-specific defaults
    }

    /**
     * Gets the DirectDebitInitiation by its unique "endToEndId".
     *
     * @param endToEndId the end to end id
     * @return the matching {@link DirectDebitInitiation}
     */
    public DirectDebitInitiation getByEndToEndId(final String endToEndId) {
        // Returns null if endToEndId is null or if zero or several initiations match.
        return getByUniqueProperty(DirectDebitInitiation_.endToEndId, endToEndId);
    }

    /**
     * Retrieve DirectDebitInitiations within a specified DirectDebitBatch by MandateRef
     *
     * @param batch the batch to search within
     * @param mandateRef the mandate ref
     * @return matching {@link DirectDebitInitiation} in the List
     */
    public List<DirectDebitInitiation> getByBatchAndMandateRef(final DirectDebitBatch batch, final String mandateRef) {
        // columns and keys are parallel lists: keys.get(i) is compared with columns.get(i). Adding
        // to one list without the other makes findByProperties throw.
        List<SingularAttribute<? super DirectDebitInitiation, ?>> columns = new ArrayList<>();
        List<Object> keys = new ArrayList<>();
        columns.add(DirectDebitInitiation_.batch);
        columns.add(DirectDebitInitiation_.mndtId);
        // The batch is compared as an association, so it must be the batch entity itself, not its
        // id.
        keys.add(batch);
        keys.add(mandateRef);
        // Both conditions must hold, so only initiations inside this batch with this mandate id
        // are returned.
        return findByProperties(columns, keys);
    }

    /**
     * Gets the DirectDebitInitiations by peer account IBAN, i.e. DebtorAccountIban.
     *
     * @param iban the peer account's IBAN
     * @return the list of {@link DirectDebitInitiation}
     */
    public List<DirectDebitInitiation> getByPeerIban(final String iban) {
        // A null IBAN returns null instead of an empty list.
        return findByProperty(DirectDebitInitiation_.dbtrAcct_Id_IBAN, iban);
    }

}

package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiation_;
import com.zennofen.domain.Intercept;

import jakarta.persistence.EntityManager;

import java.util.List;

/**
 * DAO for CreditTransferInitiation
 */
public class CreditTransferInitiationDao extends BatchElementDao<CreditTransferInitiation, CreditTransferBatch> {

    @Inject
    public CreditTransferInitiationDao(final Provider<EntityManager> em, final TypeLiteral<CreditTransferInitiation> tl) {
        // The class objects are passed explicitly because the generic arguments are erased at
        // runtime. The batch class is used to reload batches.
        super(em, tl, CreditTransferInitiation.class, CreditTransferBatch.class);
    }

    @Intercept
    @Override
    public void setDefaults(final CreditTransferInitiation cti) {
        // no type-specific defaults
    }

    /**
     * Gets the CreditTransferInitiation by its unique "endToEndId".
     *
     * @param endToEndId the end to end id
     * @return the matching {@link CreditTransferInitiation}
     */
    public CreditTransferInitiation getByEndToEndId(final String endToEndId) {
        // Returns null if endToEndId is null, if no initiation matches, or if more than one
        // matches.
        return getByUniqueProperty(CreditTransferInitiation_.endToEndId, endToEndId);
    }

    /**
     * Gets the CreditTransferInitiations by peer IBAN, i.e. CreditorAccountIban.
     *
     * @param iban the peer's IBAN
     * @return the list of {@link CreditTransferInitiation}
     */
    public List<CreditTransferInitiation> getByPeerIban(final String iban) {
        // A null IBAN returns null instead of an empty list. Several initiations may share one
        // creditor IBAN.
        return findByProperty(CreditTransferInitiation_.cdtrAcct_Id_IBAN, iban);
    }

}

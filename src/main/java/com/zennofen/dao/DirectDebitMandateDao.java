package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandate_;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * DAO for DirectDebitMandate
 */
public class DirectDebitMandateDao extends GenericDao<DirectDebitMandate> {

    /**
     * {@link DomainObjectListProvider} for all DirectDebitMandates.
     */
    public class All implements DomainObjectListProvider<DirectDebitMandate> {

        @Override
        public List<DirectDebitMandate> getList() {
            // Unlike the contract provider, no limit is applied.
            List<DirectDebitMandate> list = findAll();

            return list;
        }
    }

    @Inject
    protected DirectDebitMandateDao(final Provider<EntityManager> em, final TypeLiteral<DirectDebitMandate> tl) {
        super(em, tl);
    }

    /**
     * Creates an {@link All} <code>DirectDebitMandate</code> provider.
     *
     * @return {@link All} as {@link DomainObjectListProvider}
     */
    public DomainObjectListProvider<DirectDebitMandate> getAll() {
        return new All();
    }

    /**
     * Gets the DirectDebitMandate by its unique "mandateReference".
     *
     * @param ref the mandate reference
     * @return the matching {@link DirectDebitMandate}
     */
    public DirectDebitMandate getByMandateReference(final String ref) {
        // Blank references (null, empty or whitespace only) return null without a query.
        // getByUniqueProperty by itself only guards against null.
        if (StringUtils.isBlank(ref)) {
            return null;
        }
        // Also returns null if several mandates share the reference.
        return getByUniqueProperty(DirectDebitMandate_.mandateReference, ref);
    }

}

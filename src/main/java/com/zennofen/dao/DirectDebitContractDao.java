package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitContract_;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;

import java.util.List;

/**
 * DAO for DirectDebitContract
 */
public class DirectDebitContractDao extends GenericDao<DirectDebitContract> {

    /**
     * {@link DomainObjectListProvider} for all DirectDebitContracts.
     */
    public class All implements DomainObjectListProvider<DirectDebitContract> {

        @Override
        public List<DirectDebitContract> getList() {
            List<DirectDebitContract> list = findAll();

            // cut the list down to the limit given by the feature manager
            int limit = featureManager.getOwnBankAccountLimit();
            // The limit is read on every call, so a changed limit applies without recreating the
            // provider. With 7 contracts and a limit of 5, the first 5 are returned. The query
            // specifies no ordering.
            if (list.size() > limit) {
                // subList is a view backed by the findAll result, not a copy. A negative limit
                // makes subList throw.
                list = list.subList(0, limit);
            }
            return list;
        }
    }

    /**
     * Used only by All to cap the number of contracts returned.
     */
    private final FeatureManager featureManager;

    /**
     * Instantiates a new DirectDebitContract dao.
     *
     * @param em the em
     * @param tl the tl
     * @param featureManager the feature manager
     */
    @Inject
    protected DirectDebitContractDao(final Provider<EntityManager> em, final TypeLiteral<DirectDebitContract> tl,
            final FeatureManager featureManager) {
        super(em, tl);
        this.featureManager = featureManager;
    }

    /**
     * Creates an {@link All} <code>DirectDebitContract</code> provider.
     *
     * @return {@link All} as {@link DomainObjectListProvider}
     */
    public DomainObjectListProvider<DirectDebitContract> getAll() {
        return new All();
    }

    /**
     * Gets the DirectDebitContract matching a specified unique property.
     *
     * @param creditorId the contract's own (creditor) Id
     * @return the matching <code>DirectDebitContract</code>
     */
    public DirectDebitContract getByCreditorId(final String creditorId) {
        // Returns null if creditorId is null or if zero or several contracts match.
        return getByUniqueProperty(DirectDebitContract_.creditorId, creditorId);
    }

}

/*
 * Data access for bank statement entries, offering the full list, the newest entries by booking
 * date, and a date range. The full list and the range come back as list providers whose getList
 * runs its query only when called, through the outer DAO's entity-manager provider.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntry_;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Root;

import java.time.LocalDate;
import java.util.List;

public class BankStatementEntryDao extends GenericDao<BankStatementEntry> {
    @Inject
    protected BankStatementEntryDao(Provider<EntityManager> em, TypeLiteral<BankStatementEntry> tl) {
        super(em, tl);
    }

    /**
     * A non-static inner class, so it can call the enclosing DAO's findAll; each getList call
     * queries again.
     */
    public class All implements DomainObjectListProvider<BankStatementEntry> {
        @Override
        public List<BankStatementEntry> getList() {
            return findAll();
        }
    }

    /**
     * Extends AbstractModelObject so changes to its two dates fire property-change events. getList
     * reads the current dates on each call, so a changed range takes effect at the next query.
     */
    public class Range extends AbstractModelObject implements DomainObjectListProvider<BankStatementEntry> {
        private LocalDate startDate;
        private LocalDate endDate;

        public Range(final LocalDate startDate, final LocalDate endDate) {
            setStartDate(startDate);
            setEndDate(endDate);
        }

        @Override
        public List<BankStatementEntry> getList() {
            CriteriaBuilder cb = em.get().getCriteriaBuilder();
            CriteriaQuery<BankStatementEntry> cq = cb.createQuery(BankStatementEntry.class);
            Root<BankStatementEntry> root = cq.from(BankStatementEntry.class);

            // Both bounds are inclusive: for a range of 1 to 31 March, entries booked on the 1st
            // and on the 31st are both returned.
            cq.where(
                    cb.and(
                            cb.greaterThanOrEqualTo(root.get(BankStatementEntry_.bookgDt), startDate),
                            cb.lessThanOrEqualTo(root.get(BankStatementEntry_.bookgDt), endDate)
                    )
            );

            cq.select(root);

            List<BankStatementEntry> result = em.get().createQuery(cq).getResultList();

            return result;
        }

        /**
         * Returns null because a range is a query filter, not a stored object, and has no
         * identity.
         */
        @Override
        public Long getId() {
            return null;
        }

        public LocalDate getStartDate() {
            return startDate;
        }

        /**
         * The old value is captured before assignment so listeners receive both old and new
         * values; the constructor also goes through this setter, so it fires a change from null to
         * the first date.
         */
        public void setStartDate(LocalDate startDate) {
            LocalDate startDate1 = this.startDate;
            this.startDate = startDate;
            firePropertyChange("startDate", startDate1, startDate);
        }

        public LocalDate getEndDate() {
            return endDate;
        }

        public void setEndDate(LocalDate endDate) {
            LocalDate endDate1 = this.endDate;
            this.endDate = endDate;
            firePropertyChange("endDate", endDate1, endDate);
        }
    }

    public DomainObjectListProvider<BankStatementEntry> getAll() {
        return new All();
    }

    /**
     * Returns at most nr entries, newest booking date first; entries with the same booking date
     * come in no defined order. For nr of 5 with 3 entries stored, all 3 are returned.
     */
    public List<BankStatementEntry> getTop(int nr) {
        CriteriaBuilder cb = em.get().getCriteriaBuilder();
        CriteriaQuery<BankStatementEntry> cq = cb.createQuery(BankStatementEntry.class);
        Root<BankStatementEntry> root = cq.from(BankStatementEntry.class);

        cq.select(root).orderBy(new Order[]{cb.desc(root.get(BankStatementEntry_.bookgDt))});

        List<BankStatementEntry> result = em.get().createQuery(cq).setMaxResults(nr).getResultList();

        return result;
    }

    /**
     * Each call builds a new, independent Range whose dates can be changed afterwards through its
     * setters.
     */
    public Range getRange(LocalDate startDate, LocalDate endDate) {
        return new Range(startDate, endDate);
    }
}

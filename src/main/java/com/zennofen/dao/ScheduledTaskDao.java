/*
 * Counts scheduled tasks that are still pending and due on or before a given date.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTask_;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.time.LocalDate;

public class ScheduledTaskDao extends GenericDao<ScheduledTask> {
	@Inject
	public ScheduledTaskDao(final Provider<EntityManager> em, final TypeLiteral<ScheduledTask> tl) {
		super(em, tl);
	}

	/**
	 * The date bound is inclusive, and DONE tasks never count. Example with before equal to day X:
	 * a pending task due on X counts, one due on X plus 1 does not, and a DONE task due earlier
	 * does not. Rows with a null status or date fail the SQL comparisons and are not counted.
	 */
	public Long getNumberOfUpcomingScheduledTasksWithExecutionDateBefore(final LocalDate before) {
		final CriteriaBuilder cb = em.get().getCriteriaBuilder();
		final CriteriaQuery<Long> cq = cb.createQuery(Long.class);
		final Root<ScheduledTask> root = cq.from(ScheduledTask.class);

		cq.select(cb.count(root)).where(cb.and(
				cb.notEqual(root.get(ScheduledTask_.scheduledTaskStatus), ScheduledTaskStatus.DONE),
				cb.lessThanOrEqualTo(root.get(ScheduledTask_.executionDate), before)));

		return em.get().createQuery(cq).getSingleResult();
	}
}

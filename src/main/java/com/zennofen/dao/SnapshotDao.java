package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.Snapshot;
import com.zennofen.domain.SnapshotStatus;
import com.zennofen.domain.Snapshot_;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SnapshotDao extends GenericDao<Snapshot> {

	@Inject
	protected SnapshotDao(Provider<EntityManager> em, TypeLiteral<Snapshot> tl) {
		super(em, tl);
	}

	/**
	 * Inner (non-static) class, so each provider reads through its enclosing DAO. getList runs a
	 * fresh findAll on every call rather than caching.
	 */
	public class All implements DomainObjectListProvider<Snapshot> {
		@Override
		public List<Snapshot> getList() {
			return SnapshotDao.this.findAll();
		}
	}

	/**
	 * Returns a list provider for all snapshots
	 *
	 * @return list provider for all snapshots
	 */
	public DomainObjectListProvider<Snapshot> getAll() {
		return new SnapshotDao.All();
	}

	/**
	 * A null, empty or whitespace-only uuid returns null without querying.
	 */
	public Snapshot getByUuid(String uuid) {
		if (StringUtils.isBlank(uuid)) {
			return null;
		}
		return getByUniqueProperty(Snapshot_.uuid, uuid);
	}

	public List<Snapshot> getByLicenseSerial(String serial) {
		return findByProperty(Snapshot_.serial, serial);
	}

	/**
	 * Get most recent snapshot
	 *
	 * @param onlineOnly if true returns the most recent snapshot with status SnapshotStatus.UPLOADED
	 * @return the most recent snapshot, or null if there is none
	 */
	public Snapshot findMostRecent(boolean onlineOnly) {
		CriteriaBuilder cb = em.get().getCriteriaBuilder();
		CriteriaQuery<Snapshot> cq = cb.createQuery(getEntityType());
		Root<Snapshot> root = cq.from(getEntityType());
		// Without onlineOnly, snapshots of every status compete for most recent.
		if (onlineOnly) {
			cq.where(cb.equal(root.get(Snapshot_.status.getName()), SnapshotStatus.UPLOADED));
		}
		cq.select(root);
		cq.orderBy(cb.desc(root.get(Snapshot_.dateCreated)));
		// Newest first by dateCreated, and only one row is fetched; an empty table yields null.
		final List<Snapshot> result = em.get().createQuery(cq).setMaxResults(1).getResultList();
		if (result.isEmpty()) {
			return null;
		}
		return result.get(0);
	}
}

/*
 * Runs JPQL lookups for license transfers, by uuid, by the serial of the linked snapshot, or by
 * status, and counts NOTIFIED transfers for a serial.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.LicenseTransfer;
import com.zennofen.domain.LicenseTransferStatus;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;

import java.util.List;

public class LicenseTransferDao extends GenericDao<LicenseTransfer> {

	@Inject
	public LicenseTransferDao(final Provider<EntityManager> em, final TypeLiteral<LicenseTransfer> tl) {
		super(em, tl);
	}

	/**
	 * The inner join on snapshot drops transfers that have no snapshot. A COUNT query yields one
	 * row, so the catch only supplies 0 if no result comes back.
	 */
	public Long getCountForNotifiedLicenseSerial(final String serial) {
		final Query q = em.get().createQuery("SELECT COUNT(t) FROM LicenseTransfer t JOIN t.snapshot s WHERE s.serial = :serial AND t.status = :status");

		q.setParameter("serial", serial);
		q.setParameter("status", LicenseTransferStatus.NOTIFIED);
		try {
			return (Long) q.getSingleResult();
		} catch (NoResultException e) {
			return 0L;
		}
	}

	/**
	 * A missing uuid gives null. Several transfers with the same uuid raise
	 * NonUniqueResultException, which is not caught here.
	 */
	public LicenseTransfer getByUuid(String uuid) {
		final Query q = em.get().createQuery("SELECT t FROM LicenseTransfer t WHERE t.uuid = :uuid");

		q.setParameter("uuid", uuid);

		try {
			return (LicenseTransfer) q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	/**
	 * Uses the same inner join as the count, so only transfers with a snapshot are returned. The
	 * result is unordered.
	 */
	public List<LicenseTransfer> getBySerial(String serial) {
		final Query q = em.get().createQuery("SELECT t FROM LicenseTransfer t JOIN t.snapshot s WHERE s.serial = :serial");

		q.setParameter("serial", serial);

		return q.getResultList();
	}
	
	public List<LicenseTransfer> getByState(LicenseTransferStatus state) {
		final Query q = em.get().createQuery("SELECT t FROM LicenseTransfer t WHERE t.status = :status");
		
	
		q.setParameter("status", state);
		
		return q.getResultList();
	}
}

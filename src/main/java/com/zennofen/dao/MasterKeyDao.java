/*
 * Looks up the master key stored for a license serial.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.MasterKey;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;

public class MasterKeyDao extends GenericDao<MasterKey> {

	@Inject
	protected MasterKeyDao(Provider<EntityManager> em, TypeLiteral<MasterKey> tl) {
		super(em, tl);
	}

	public MasterKey getByLicenseSerial(String serial) {
		// Sorting by id descending and limiting to one row returns the key with the highest id
		// when a serial has several keys. With no match, getSingleResult throws and null is
		// returned.
		final Query q = em.get().createQuery("SELECT m FROM MasterKey m WHERE m.serial = :serial ORDER BY m.id DESC");
		q.setParameter("serial", serial);
		q.setMaxResults(1);
		try {
			return (MasterKey) q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}
}

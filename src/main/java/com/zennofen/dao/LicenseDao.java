/*
 * Holds the single license record, stored under id 1, and replaces it only with a newer license
 * that verifies and carries a different signature.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.License;

import jakarta.persistence.EntityManager;

import java.util.Arrays;

public class LicenseDao extends GenericDao<License> {
	@Inject
	public LicenseDao(final Provider<EntityManager> em, final TypeLiteral<License> tl) {
		super(em, tl);
	}
	
	public License getLicense() {
		final License lic = em.get().find(License.class, 1L);
		return lic;
	}

	public void updateLicense(final License lic, final License newLic) {
		if (null == lic || null == newLic) {
			return;
		}
		if (!newLic.verify() || Arrays.equals(lic.getSignature(), newLic.getSignature())) {
			return;
		}
		// Copying the existing id makes the merge overwrite the stored row instead of inserting a
		// second license.
		newLic.setId(lic.getId());
		merge(newLic);
	}
}

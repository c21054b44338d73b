/*
 * Keeps one remote-client record per license, keyed by license serial. It stamps the record on
 * update and detaches the client on removal by clearing its UUID.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.License;
import com.zennofen.domain.RemoteClient;
import com.zennofen.domain.RemoteClient_;

import jakarta.persistence.EntityManager;

import java.time.LocalDateTime;

public class RemoteClientDao extends GenericDao<RemoteClient> {

	@Inject
	public RemoteClientDao(Provider<EntityManager> em, TypeLiteral<RemoteClient> tl) {
		super(em, tl);
	}

	public RemoteClient getRemoteClientFromLicense(final License license) {
		return getByUniqueProperty(RemoteClient_.licenseSerial, license.getSerial());
	}

	/**
	 * Sets the time and license serial on the given client before merging, so the stored record is
	 * always tied to this license and the latest update time.
	 */
	public void updateRemoteClient(final RemoteClient newClient, final LocalDateTime now, final License license) {
		newClient.setTimestamp(now);
		newClient.setLicenseSerial(license.getSerial());
		merge(newClient);
	}

	/**
	 * Expects a client to exist for the license. It keeps the row and only clears its UUID, so
	 * later lookups by serial still find it.
	 */
	public void removeRemoteClient(final License license) {
		final RemoteClient client = getRemoteClientFromLicense(license);
		client.setUUID(null);
		merge(client);
	}

}

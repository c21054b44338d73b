/*
 * Hands a verified license to another installation. The sending side re-protects the master key
 * under a new password, backs up, encrypts and uploads a snapshot, and registers the transfer
 * remotely. The receiving side restores that snapshot and reports completion. Each method gets the
 * remote service fresh from its provider, and every remote call sends the license JSON and backup
 * metadata JSON along with its own payload.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.domain.License;
import com.zennofen.domain.LicenseTransfer;
import com.zennofen.domain.LicenseTransferStatus;
import com.zennofen.domain.MasterKey;
import com.zennofen.domain.Snapshot;

import java.io.FileNotFoundException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseTransferService {

	private Logger log = LoggerFactory.getLogger(LicenseTransferService.class);

	private final LicenseDao licenseDao;
	private final Provider<RemoteBackupService> remoteBackupServiceProvider;
	private final BackupService backupService;
	private SnapshotDao snapshotDao;

	@Inject
	public LicenseTransferService(LicenseDao licenseDao, SnapshotDao snapshotDao, Provider<RemoteBackupService> remoteBackupServiceProvider,
			BackupService backupService) {
		this.licenseDao = licenseDao;
		this.snapshotDao = snapshotDao;
		this.remoteBackupServiceProvider = remoteBackupServiceProvider;
		this.backupService = backupService;
	}

	/**
	 * Returns without doing anything, apart from logging, when no license is stored or the stored
	 * one fails verification.
	 */
	public void transferLicense(LicenseTransfer transfer, String currentPassword, String newPassword)
			throws BackupService.InvalidMasterKeyPasswordException, Exception {
		final License license = licenseDao.getLicense();
		if (null == license || !license.verify()) {
			log.error("No valid license has been found");
			return;
		}
		MasterKey masterKey = backupService.getRemoteMasterKey();

		masterKey = backupService.changeOrSetMasterKeyPassword(currentPassword, newPassword);

		backupService.setPassword(newPassword);

		// The key returned by the password change is the one that encrypts the snapshot and is
		// attached to the transfer.
		Snapshot snapshot = backupService.createBackup(null);
		backupService.encrypt(snapshot, masterKey);
		backupService.upload(snapshot, null);
		// merge returns the managed instance, so the snapshot is reassigned and the transfer
		// refers to that copy.
		snapshot = snapshotDao.merge(snapshot);

		transfer.setSnapshot(snapshot);
		transfer.setMasterKey(masterKey);
		boolean success = remoteBackupServiceProvider.get().registerLicenseTransfer(license.toJson(), backupService.getMetaData().toJson(), transfer.toJson());
		// The status is set and the local license removed only when remote registration reports
		// success. Otherwise the transfer keeps its previous status and the license stays.
		if (success) {
			transfer.setStatus(LicenseTransferStatus.REGISTERED);
			licenseDao.removeGeneric(licenseDao.getLicense());
		}
	}

	/**
	 * Receiving side: restores the transfer's snapshot with its master key, marks it DONE and
	 * reports to the remote service. It returns true only if all of these succeed. Any exception
	 * yields false, even if the status was already set to DONE before the remote update failed.
	 */
	public boolean importSnapshot(LicenseTransfer transferObj, String password) {
		try {
			MasterKey masterKey = transferObj.getMasterKey();
			backupService.setPassword(password);
			backupService.restore(transferObj.getSnapshot(), masterKey, null);
			transferObj.setStatus(LicenseTransferStatus.DONE);

			// Read only after the restore has run, so the license reported is whatever the DAO
			// holds at that point.
			final License license = licenseDao.getLicense();

			remoteBackupServiceProvider.get().updateLicenseTransfer(license.toJson(), backupService.getMetaData().toJson(), transferObj.toJson());
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (BackupService.NoMasterKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error("Cannot import snapshot", e);
		}
		return false;
	}

	public boolean validateEmailAddress(String emailAddress) {
		License license = licenseDao.getLicense();
		// A blank License stands in when none is stored, so the remote call still receives a
		// license JSON.
		if (null == license) {
			license = new License();
		}
		return remoteBackupServiceProvider.get().validateEmailAddress(license.toJson(), backupService.getMetaData().toJson(), emailAddress);
	}
}

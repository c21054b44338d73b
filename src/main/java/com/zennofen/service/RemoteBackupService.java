package com.zennofen.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

/**
 * SOAP service. Every call identifies the caller by license and metadata strings, and all payloads
 * travel as plain strings.
 */
@WebService
public interface RemoteBackupService {

	boolean registerSnapshot(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData,
			@WebParam(name = "snapshot") String snapshot);

	/**
	 * @param license
	 *            the license
	 * @param metaData
	 *            the meta data
	 * @param uuid
	 *            the UUID of the backup
	 * @return the URL for the upload
	 */
	String initiateUpload(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData,
			@WebParam(name = "uuid") String uuid);

	/**
	 * @param license
	 *            the license
	 * @param metaData
	 *            the meta data
	 * @param snapshot
	 *            the snapshot
	 */
	boolean updateSnapshot(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData,
			@WebParam(name = "snapshot") String snapshot);

	/**
	 * Retrieves a list of all registered backups for the given license.
	 *
	 * @param license
	 *            the license
	 * @param metaData
	 *            the meta data
	 * @return the list of registered backups
	 */
	String getList(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData);

	/**
	 * @param license
	 *            the license
	 * @param metaData
	 *            the meta data
	 * @param uuid
	 *            the UUID of the snapshot
	 * @return the snapshot download information
	 */
	String getSnapshot(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData,
			@WebParam(name = "uuid") String uuid);

	/**
	 * @param license
	 *            the license
	 * @param metaData
	 *            the meta data
	 * @param uuid
	 *            the UUID of the snapshot to download
	 * @return the download URL
	 */
	String getGetUrl(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData,
			@WebParam(name = "uuid") String uuid);

	/**
	 * The parameter here is named "metadata", not "metaData". WebParam names are part of the wire
	 * contract, so do not align them without the server.
	 */
	boolean putMasterKey(@WebParam(name = "license") String license, @WebParam(name = "metadata") String metadata,
			@WebParam(name = "masterKey") String masterKey);

	String getMasterKey(@WebParam(name = "license") String license, @WebParam(name = "metadata") String metadata);

	/**
	 * License transfers follow the snapshot pattern: register, check, fetch by uuid, update.
	 */
	boolean registerLicenseTransfer(@WebParam(name = "license") String license,
			@WebParam(name = "metaData") String metaData,
			@WebParam(name = "licenseTransfer") String licenseTransfer);

	boolean hasLicenseTransfer(@WebParam(name = "license") String license,
			@WebParam(name = "metaData") String metaData);

	String getLicenseTransfer(@WebParam(name = "license") String license,
			@WebParam(name = "metaData") String metaData,
			@WebParam(name = "uuid") String uuid);

	boolean updateLicenseTransfer(@WebParam(name = "license") String license,
			@WebParam(name = "metaData") String metaData,
			@WebParam(name = "licenseTransfer") String licenseTransfer);

	boolean validateEmailAddress(@WebParam(name = "license") String license,
			@WebParam(name = "metaData") String metaData,
			@WebParam(name = "emailAddress") String emailAddress);

}

/*
 * JAX-WS service interface for the update service, from which ZennofenWsClient builds proxies.
 * Most operations send a license file hash together with a metadata string. The @WebParam names
 * set the element names used in the messages.
 */
package com.zennofen.license.update;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.ArrayList;

@WebService
public interface Updater {
	public String getLicense(@WebParam(name = "license") String licenseFileHash,
							 @WebParam(name = "metaData") String metaData);
	public String getLicenseByUserKey(@WebParam(name = "userKey") String userKey,
									  @WebParam(name = "metaData") String metaData);

	/**
	 * Takes no license hash or metadata, unlike getLatestVersion2.
	 */
	@Deprecated
	public String getLatestVersion();

	public String getLatestVersion2(@WebParam(name = "license") String licenseFileHash,
	                                @WebParam(name = "metaData") String metaData);

	public String getAllowedVersion(@WebParam(name = "license") String licenseFileHash,
			@WebParam(name = "metaData") String metaData);

	/**
	 * Adds a platform string to the usual license hash and metadata.
	 */
	public String getInstallerUrl(@WebParam(name = "license") String licenseFileHash,
								  @WebParam(name = "metaData") String metaData,
								  @WebParam(name = "platform") String platform);
	public ArrayList<byte[]> getMessages(@WebParam(name = "license") String licenseFileHash,
	                                     @WebParam(name = "metaData") String metaData);

}

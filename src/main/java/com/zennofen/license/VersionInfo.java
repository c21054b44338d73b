/*
 * Holds the application version string, which URLFactoryImpl places in the manual link.
 */
package com.zennofen.license;

public class VersionInfo {

	private static final String version = "6.0.2";
	
	public static String getVersion() {
		return version;
	}
}

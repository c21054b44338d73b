/*
 * Fixed build metadata constants: source revision, build timestamp and project version.
 */
package com.zennofen.buildinfo;

public final class BuildInfo {

	public static final String revision = "008e9fe81";
	public static final String buildTime = "2025-01-25 11:15:01";
	public static final String pomVersion = "6.0.2";

}

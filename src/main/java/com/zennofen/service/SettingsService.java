/*
 * Supplies the export directories for SCT and SDD files; both lock flags default to false, and
 * NoAction returns null for both directories.
 */
package com.zennofen.service;

import java.nio.file.Path;

public interface SettingsService {

	Path getSctExportDirectory();

	Path getSddExportDirectory();

	default boolean getSddExportDirectoryLocked() {
		return false;
	}

	default boolean getSctExportDirectoryLocked() {
		return false;
	}

	public static class NoAction implements SettingsService {

		@Override
		public Path getSctExportDirectory() {
			return null;
		}

		@Override
		public Path getSddExportDirectory() {
			return null;
		}
	}

}

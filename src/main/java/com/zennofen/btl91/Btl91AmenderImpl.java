/*
 * Reads spreadsheet rows into Btl91AmendInfo objects through ExcelImporter and indexes them by
 * IBAN in a map, so lookups by IBAN are a single map get. Parse failures are rethrown as
 * IllegalArgumentException, and the importer is closed in every case.
 */
package com.zennofen.btl91;

import com.zennofen.importer.ExcelImporter;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class Btl91AmenderImpl implements Btl91Amender {
	private final Map<String, Btl91AmendInfo> ibanToBtl91AmendInfoMap; // iban to amend info

	public Btl91AmenderImpl(Map<String, Btl91AmendInfo> ibanToBtl91AmendInfoMap) {
		this.ibanToBtl91AmendInfoMap = ibanToBtl91AmendInfoMap;
	}

	@Override
	public Btl91AmendInfo getInfo(String iban) {
		// Keys were trimmed when the map was built but the query is not, so an IBAN with
		// surrounding spaces finds nothing and null is returned.
		return ibanToBtl91AmendInfoMap.get(iban);
	}

	public static Btl91Amender getFromExcelFile(Path excelFile, Map<String, String> columnMap) {
		ExcelImporter<Btl91AmendInfo> importer = null;
		try {
			importer = new ExcelImporter<>(excelFile.toFile(), columnMap, "", Btl91AmendInfo.class);
			importer.parse();
			Map<String, Btl91AmendInfo> ibanToBtl91AmendInfoMap = new ConcurrentHashMap<>();
			for (Btl91AmendInfo info : importer.getBeans()) {
				// A later row with the same IBAN replaces an earlier one. A row without an IBAN
				// is skipped.
				if (info.getIban() == null) {
					continue;
				}
				ibanToBtl91AmendInfoMap.put(info.getIban().trim(), info);
			}

			return new Btl91AmenderImpl(ibanToBtl91AmendInfoMap);
		}

		catch (InvalidFormatException | IOException | IntrospectionException | InstantiationException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException | InterruptedException e) {
			// Checked failures from reading or mapping the file are wrapped, so callers only see
			// IllegalArgumentException with the cause attached.
			throw new IllegalArgumentException(e);
		}

		finally {
			// The importer is closed even if parsing failed, and an IOException from close is
			// swallowed so it cannot hide the map or the first error.
			try {
				if (importer != null) {
					importer.close();
				}
			}
			catch (IOException e) {
				// NOP
			}

		}

	}

	@Override
	public int size() {
		return ibanToBtl91AmendInfoMap.size();
	}

}

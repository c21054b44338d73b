package com.zennofen.exporter;

import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.validation.ImportFilter;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the column titles that the exporters write as a header. getMappings builds, from an import
 * profile, two arrays kept in the same order: the property to read and the column title for each
 * column.
 */
public abstract class ExporterBase {
	private String[] columnNames;

	protected void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public static class Mapping {
		public String[] columnNames;
		public String[] properties;
	}

	protected static <T extends AbstractModelObject> Mapping getMappings(ImportProfile importProfile, Class<T> clazz) {
		Map<PropertyDescriptor, ImportFilter> filters = new HashMap<>();
		Map<String, String> columnMap = null;
		// The profile yields a map from column title to property name. The filters gathered here
		// are not used.
		columnMap = ImportProfileDao.getMapAndFilters(importProfile, filters, clazz);

		Mapping mapping = new Mapping();
		String[] properties = new String[columnMap.size()];
		String[] columnNames = new String[columnMap.size()];
		mapping.properties = properties;
		mapping.columnNames = columnNames;
		int key = 0;
		// Both arrays follow the map's iteration order. For example, {"Amount" → "instdAmt"} gives
		// properties[0] = "instdAmt" and columnNames[0] = "Amount".
		for (String columnName : columnMap.keySet()) {
			properties[key] = columnMap.get(columnName);
			columnNames[key++] = columnName;
		}

		return mapping;
	}
}

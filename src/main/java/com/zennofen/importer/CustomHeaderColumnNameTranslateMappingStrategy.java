/*
 * Adds a lookup from header name to column index that ignores case, built lazily from the captured
 * header.
 */
package com.zennofen.importer;

import au.com.bytecode.opencsv.bean.HeaderColumnNameTranslateMappingStrategy;

import java.util.HashMap;
import java.util.Map;

public class CustomHeaderColumnNameTranslateMappingStrategy<T> extends HeaderColumnNameTranslateMappingStrategy<T> {
	
	private Map<String,Integer> columnMap = null;
	
	Integer getColumnNumber(String col) {
		if (col==null) return null;
		String colUpper = col.toUpperCase();
		// Built once on first use, so a header captured later is not reflected.
		if (columnMap==null) {
			columnMap = new HashMap<>();
			for (int i=0;i<header.length;i++) {
				columnMap.put(header[i].toUpperCase(), i);
			}
		}
		return columnMap.get(colUpper);
	}
	
	
}

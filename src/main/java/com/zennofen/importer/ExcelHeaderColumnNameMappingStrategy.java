/*
 * Captures the header from the first row of an Apache POI sheet, so the inherited name mapping
 * also works for spreadsheets.
 */
package com.zennofen.importer;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelHeaderColumnNameMappingStrategy<T> extends CustomHeaderColumnNameTranslateMappingStrategy<T> {

	 public void captureHeader(final Sheet sheet) {
		  final ArrayList<String> headerList = new ArrayList<String>();
		  final int firstRowNumber = sheet.getFirstRowNum();
		  final Row firstRow = sheet.getRow(firstRowNumber);
		  for (int i = 0; i < firstRow.getLastCellNum(); i++) {
			  final Cell cell = firstRow.getCell(i);
			  if (null != cell) {
				  // Non-string cells are converted to string type in the sheet itself. Missing
				  // cells add empty names so that indices stay aligned with sheet columns.
				  if (CellType.STRING != cell.getCellType()) cell.setCellType(CellType.STRING);
				  headerList.add(cell.getRichStringCellValue().getString());
			   } else {
				  headerList.add("");
			   }
		  }
		  header = headerList.toArray(new String[headerList.size()]);
	 }

	
}

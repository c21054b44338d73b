package com.zennofen.exporter;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelExporter<T extends AbstractModelObject> extends ExporterBase implements Exporter<T> {

	/**
	 * Logs under the CsvExporter category.
	 */
	private static Logger log = LoggerFactory.getLogger(CsvExporter.class);

	private Path path;

	private String[] properties;

	/**
	 * Index of the next sheet row to fill. It is reset at each export.
	 */
	private int rowNum;

	/**
	 * An Excel number format string, not a Java date pattern.
	 */
	private String dateFormat;

	/**
	 * Builds the exporter from the profile's column mapping. The profile's date format is used as
	 * given.
	 */
	public static <T extends AbstractModelObject> Exporter<T> getInstance(File file, ImportProfile importProfile,
			Class<T> clazz) throws IOException {
		Mapping mapping = getMappings(importProfile, clazz);

		ExcelExporter<T> export = new ExcelExporter<>(file.toPath(), mapping.properties,
				importProfile.getDateFormat());
		export.setColumnNames(mapping.columnNames);
		return export;
	}

	public ExcelExporter(Path path, String[] properties, String dateFormat) {
		super();
		this.path = path;
		this.properties = properties;
		this.dateFormat = dateFormat;
	}

	/**
	 * @param entries
	 * @throws IOException
	 */
	@Override
	public void exportBatch(Collection<T> entries) throws IOException {
		// Builds a single-sheet .xls workbook in memory. The file at path is written only after
		// all rows exist.
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			HSSFSheet sheet = workbook.createSheet("Sheet1");

			CellStyle dateCellStyle = workbook.createCellStyle();
			// One shared style carries the date format for every date cell.
			short df = workbook.createDataFormat().getFormat(dateFormat);
			dateCellStyle.setDataFormat(df);

			rowNum = 0;
			writeHeader(sheet);
			// The header takes row 0, so data starts at row 1.
			rowNum++;
			for (T ddi : entries) {
				try {
					write(sheet, ddi, dateCellStyle);
				} catch (IOException e) {
					// A failed row is logged and the export goes on.
					log.error("Cannot export to Excel", e);
				}
			}

			try (OutputStream out = Files.newOutputStream(path)) {
				workbook.write(out);
			} catch (IOException e) {
				throw e;
			}
		}
	}

	private void write(Sheet sheet, T object, CellStyle dateStyle) throws IOException {
		// One Calendar is reused for each date cell in the row.
		Row row = sheet.createRow(rowNum);
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < properties.length; i++) {
			String prop = properties[i];
			String s = "";
			try {
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(object, prop);
				Class<?> clazz = pd.getPropertyType();
				// The cell is created before its value is read, so a failure or null value leaves
				// an empty cell in place.
				Cell cell = row.createCell(i);
				if (clazz.equals(LocalDate.class) || clazz.equals(Date.class)) {
					Date date;
					if (clazz.equals(LocalDate.class)) {
						LocalDate ld = (LocalDate) pd.getReadMethod().invoke(object);
						// A LocalDate is stored as midnight in the system time zone.
						date = Date.from(ld.atStartOfDay(ZoneId.systemDefault()).toInstant());
					} else {
						date = (Date) pd.getReadMethod().invoke(object);
					}

					if (null != date) {
						cell.setCellStyle(dateStyle);
						cal.setTime(date);
						cell.setCellValue(cal);
					}
				} else if (clazz.equals(BigDecimal.class)) {
					BigDecimal bd = (BigDecimal) pd.getReadMethod().invoke(object);
					if (null != bd) {
						// Excel stores numbers as doubles, so BigDecimal precision beyond double
						// range is lost.
						cell.setCellValue(bd.doubleValue());
					}
				} else {
					// Other types are stored as text.
					s = BeanUtils.getProperty(object, prop);
					cell.setCellValue(s);
				}
			} catch (Exception e) {
			}
		}
		// Moves to the next row even if cells failed.
		rowNum++;
	}

	/**
	 * header row with the column titles
	 *
	 * @param sheet
	 */
	private void writeHeader(HSSFSheet sheet) {
		// Column i of this header titles property i, because both arrays come from the same
		// mapping.
		HSSFRow row = sheet.createRow(rowNum);
		String[] names = getColumnNames();
		for (int i = 0; i < names.length; i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(names[i]);
		}
	}
}

/*
 * Reads one sheet of an Excel workbook into beans of a given model class, one bean for each row
 * that yields data. The sheet's first row is the header, and a mapping strategy built from it and
 * the column map picks the bean property for each column. parse chooses the sheet, parseSheet
 * walks rows and cells, and convertValue and convertCellValue turn each cell into the property's
 * type. Configured filters then rewrite the finished values. Each bean keeps a link to its source
 * row, so getTableProperty can return that row's cell text later.
 */
package com.zennofen.importer;

import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.gui.Messages;
import com.zennofen.validation.ImportFilter;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelImporter<T extends AbstractModelObject> implements Importer<T>, AutoCloseable, CloseableParser
{
	private Workbook wb;
	private final Map<String, String> columnMap;
	private final Class<T> clazz;
	private final DateFormat dateFormat;
	/**
	 * Formats cells as the sheet displays them; used for String targets and by getTableProperty.
	 */
	private final DataFormatter dataFormatter = new DataFormatter();
	/**
	 * Evaluates formula cells of this workbook in convertCellValue, so it is created right after
	 * the workbook opens.
	 */
	private final FormulaEvaluator evaluator;
	/**
	 * Null until parse runs; each parse replaces it with a fresh list.
	 */
	private List<T> beans = null;
	/**
	 * Per-property value filters applied after all rows are read; the column-map constructor
	 * leaves it empty.
	 */
	private Map<PropertyDescriptor, ImportFilter> filters = new HashMap<PropertyDescriptor, ImportFilter>();

	/**
	 * Null or an unknown name makes parse fall back to the first sheet.
	 */
	private String sheetName = null;

	public ExcelImporter(File file, Map<String, String> map, String dateFormat, Class<T> clazz) throws InvalidFormatException, IOException, IntrospectionException
	{
		// Copies the given map but drops entries whose value is null; the caller's map itself is
		// not kept.
		this.columnMap = new HashMap<>();
		for (Map.Entry<String, String> e : map.entrySet())
		{
			if (e.getValue() != null)
			{
				columnMap.put(e.getKey(), e.getValue());
			}
		}
		DateFormat format = null;
		try
		{
			// A null pattern throws NullPointerException and an invalid one
			// IllegalArgumentException; both fall back to the default DateFormat instance, so a
			// bad pattern never stops construction.
			format = new SimpleDateFormat(dateFormat);
		}
		catch (IllegalArgumentException | NullPointerException e)
		{
			format = DateFormat.getInstance();
		}
		this.dateFormat = format;
		this.clazz = clazz;
		// Opened read-only and without a password; it stays open until close.
		wb = WorkbookFactory.create(file, null, true);
		evaluator = wb.getCreationHelper().createFormulaEvaluator();
	}

	public ExcelImporter(File file, ImportProfile importProfile, String sheetName, Class<T> clazz) throws InvalidFormatException, IOException
	{
		// The filters map already exists here, because field initializers run before the
		// constructor body, and it is handed to the DAO together with the profile.
		this.columnMap = ImportProfileDao.getMapAndFilters(importProfile, filters, clazz);
		String df = importProfile.getDateFormatForJava();
		DateFormat format = null;
		try
		{
			format = new SimpleDateFormat(df);
		}
		catch (IllegalArgumentException | NullPointerException e)
		{
			format = DateFormat.getInstance();
		}
		this.dateFormat = format;
		this.clazz = clazz;
		wb = WorkbookFactory.create(file, null, true);
		evaluator = wb.getCreationHelper().createFormulaEvaluator();
		setSheetName(sheetName);
	}

	/**
	 * Links each created bean to its source row for getTableProperty; as a HashMap it relies on
	 * the bean's equals and hashCode.
	 */
	private Map<T, Row> beanToRowMap = new HashMap<T, Row>();
	/**
	 * Rebuilt on every parseSheet; getTableProperty also uses it to find a property's column.
	 */
	private ExcelHeaderColumnNameMappingStrategy<T> strategy;
	private Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Zero-based sheet index of the last row in which a cell failed to convert or write; null when
	 * the latest parse had no failure.
	 */
	private Integer lastErrorRow = null;


	@SuppressWarnings("unchecked")
	private void parseSheet(Sheet sheet) throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InterruptedException
	{
		// A fresh strategy for each sheet reads the header row and the column map; findDescriptor
		// below resolves a cell's column index to a bean property through it.
		strategy = new ExcelHeaderColumnNameMappingStrategy<T>();
		strategy.setType(clazz);
		strategy.captureHeader(sheet);
		strategy.setColumnMapping(columnMap);
		lastErrorRow = null;
		// getLastRowNum is inclusive, so the loop reaches the last row; rows that were never
		// written come back as null.
		for (int j = sheet.getFirstRowNum() + 1; j <= sheet.getLastRowNum(); j++) // ignore header
		{
			Row row = sheet.getRow(j);
			if (row == null)
			{
				log.debug("Empty row in Excel file found");
				continue;
			}
			T bean = strategy.createBean();
			bean.setUpdateScaleEnabled(false);
			// Registered before the data check below, so beans that are later discarded are in
			// this map too.
			beanToRowMap.put(bean, row);
			boolean dataCopied = false;

			int first = row.getFirstCellNum();
			int last = row.getLastCellNum();
			// A row with no cells reports -1 for both bounds.
			if (first < 0 || last < 0)
			{
				continue;
			}
			// getLastCellNum is one past the last cell index, so the final pass finds no cell and
			// is skipped.
			for (int i = first; i <= last; i++)
			{
				// Checked for every cell so a long import can be cancelled; Thread.interrupted
				// also clears the interrupt flag.
				if (Thread.interrupted())
				{
					throw new InterruptedException("Import was interrupted");
				}
				// Blank cells come back as null and leave the property at the bean's default.
				Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
				if (cell == null)
				{
					continue;
				}

				PropertyDescriptor descriptor = strategy.findDescriptor(i);
				if (descriptor == null)
				{
					continue;
				}
				try
				{
					// A conversion or setter failure goes to the catch below, which records the
					// row and writes null into the property instead of stopping the import.
					Object obj = convertValue(cell, descriptor);

					descriptor.getWriteMethod().invoke(bean, obj);
					dataCopied = true;
				}
				catch (Exception e)
				{
					lastErrorRow = j;
					log.debug("Exception while trying to write value to field " + descriptor.getName());
					try
					{
						// try to reset to null if we had any problems.
						descriptor.getWriteMethod().invoke(bean, new Object[]{null});
					}
					catch (Exception e2)
					{
						log.debug("Exception while trying to write null to field " + descriptor.getName());
					}
				}

			}
			// Only rows with at least one successful write are kept; for example, a row whose only
			// cells are in unmapped columns is dropped.
			if (dataCopied)
			{
				bean.setUpdateScaleEnabled(true);
				beans.add(bean);
			}
			else
			{
				log.debug("No data has been written to target object. Empty object will be discarded.");
			}
		}
		// apply value filters
		for (T obj : beans)
		{
			// Runs after every row is read. Each filter gets the property's current value, which
			// may be null, and its result is written back.
			obj.setUpdateScaleEnabled(false);
			for (PropertyDescriptor desc : filters.keySet())
			{
				// A reflection failure leaves that property unfiltered and moves on to the next
				// filter.
				try
				{
					Object val = desc.getReadMethod().invoke(obj);
					val = filters.get(desc).filter(val);
					desc.getWriteMethod().invoke(obj, val);
				}
				catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
				}
			}
			obj.setUpdateScaleEnabled(true);
		}
	}

	/**
	 * Only properties whose name contains AccountNumber lose their leading zeros. The lookahead
	 * keeps one digit, so 000123 becomes 123 and 000 becomes 0.
	 */
	private String checkForLeadingZeroTrim(String s, PropertyDescriptor prop)
	{
		return trimmableLeadingZeroProperty(prop) ? s.replaceFirst("^0+(?!$)", "") :  s;
	}

	private boolean trimmableLeadingZeroProperty(PropertyDescriptor prop) {
		return prop.getName().contains("AccountNumber");
	}

	private Object convertValue(Cell cell, PropertyDescriptor prop) throws InstantiationException, IllegalAccessException
	{
		return convertValue(cell, prop, true);
	}

	/**
	 * Chooses by target type first and by cell type second. Any exception thrown here, whether
	 * IllegalArgumentException or a POI type error, makes parseSheet set the field to null.
	 */
	private Object convertValue(Cell cell, PropertyDescriptor prop, boolean evalFormula) throws InstantiationException, IllegalAccessException
	{
		// which type do we need?
		Class<?> targetClass = prop.getPropertyType();
		CellType cellType = cell.getCellType();
		
		if (cellType == CellType.FORMULA)
		{
			if (evalFormula)
			{
				return convertCellValue(cell, prop);
			}
			// With evalFormula false, which is the fallback after a failed evaluation, the cached
			// result type drives the branches below.
			cellType = cell.getCachedFormulaResultType();
		}
		// Any nonzero number is true: 0 gives false, while 0.5 and -1 both give true.
		if (targetClass.equals(Boolean.class) && cellType == CellType.NUMERIC)
		{
			if (cell.getNumericCellValue() == 0)
			{
				return Boolean.FALSE;
			}
			else
			{
				return Boolean.TRUE;
			}
		}
		
		// Try to convert enums from their translated String representation
		if (targetClass.isEnum()) {
			// On a match, the cell is overwritten with the constant name so the string path below
			// can parse it. The first matching constant is taken. A non-string cell
			// throws here, and parseSheet then sets the field to null.
			Class clazz = prop.getPropertyType();
			Map<String, Enum<?>> values = EnumUtils.getEnumMap(clazz);

			Iterator<Map.Entry<String,Enum<?>>> it = values.entrySet().iterator();

			while(it.hasNext()) {
				Map.Entry<String, Enum<?>> entry = it.next();
				String translation = Messages.getEnumTranslation(entry.getValue()).toLowerCase();
				String comparison  = cell.getRichStringCellValue().getString().toLowerCase().trim();

				// We check if value found in cell matches exactly or is a subset of
				// a translation from enum field.
				if(!StringUtils.isBlank(translation) &&
						!StringUtils.isBlank(comparison)) {
							if(translation.contains(comparison) ||
								comparison.contains(translation)) {
									// Prevent very subset mapping from one strings to another
									int lenMax = Math.max(translation.length(), comparison.length());
									int lenMin = Math.min(translation.length(), comparison.length());
									
									// The shorter string must be more than half the length of the
									// longer one. A 6-character cell against a 15-character
									// translation gives 0.4 and is rejected; 13 against 15 gives
									// about 0.87 and matches.
									if (((float) lenMin/lenMax) > 0.5) {
										// This overwrites the cell in the workbook itself, so
										// getTableProperty later shows the constant name instead
										// of the original text.
										cell.setCellValue(entry.getKey());
										break;
									}

								}
					}
				}
		}



		// if we need strings, then interpret numbers and dates as strings otherwise parse them correct
		if (targetClass.equals(String.class) && CellType.STRING != cellType)
		{
			// format the value as it is displayed in the sheet
			String str = dataFormatter.formatCellValue(cell);
			// For example, a number shown as 0042 by a 0000 format becomes 42 for an AccountNumber
			// property and stays 0042 for any other property.
			str = checkForLeadingZeroTrim(str.trim(), prop);

			// If an editor is registered for the target type it converts the text; otherwise the
			// text is returned as it is.
			PropertyEditor editor = PropertyEditorManager.findEditor(targetClass);
			if (editor != null)
			{
				editor.setAsText(str);
				return editor.getValue();
			}
			return str;
		}
		if (targetClass.equals(LocalDate.class) || targetClass.equals(Date.class))
		{
			Date date;
			switch (cellType)
			{
				case NUMERIC:
					// Only a number with a date format counts as a date; a plain number is
					// rejected.
					if (!DateUtil.isCellDateFormatted(cell))
					{
						throw new IllegalArgumentException();
					}
					date = cell.getDateCellValue();
					if (targetClass.equals(LocalDate.class))
					{
						// The conversion uses the system default time zone, so the calendar day
						// follows the JVM's zone.
						return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
					}
					else
					{
						return date;
					}
				case STRING:
					try
					{
						// DateFormat.parse ignores any text after a valid date. A ParseException
						// becomes IllegalArgumentException, so parseSheet sets the field to null.
						Date parsedDate = dateFormat.parse(cell.getRichStringCellValue().getString());
						if (!targetClass.equals(LocalDate.class))
						{
							return parsedDate;
						}
						return parsedDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
					}
					catch (ParseException e)
					{
						throw new IllegalArgumentException();
					}
				default:
					throw new IllegalArgumentException();
			}
		}
		else
		{
			switch (cellType)
			{
				case NUMERIC:
					// new BigDecimal(double) keeps the exact binary value, and the scale of 6
					// rounds it, so 0.1 becomes 0.100000.
					BigDecimal bd = new BigDecimal(cell.getNumericCellValue());
					bd = bd.setScale(6, RoundingMode.HALF_UP);
					return bd;
				case BOOLEAN:
					return Boolean.valueOf(cell.getBooleanCellValue());
				default:
					// Also reached by enum cells rewritten above; on a non-text cell
					// getRichStringCellValue throws, and the field ends up null.
					String str = checkForLeadingZeroTrim(cell.getRichStringCellValue().getString().trim(), prop);

					PropertyEditor editor = PropertyEditorManager.findEditor(targetClass);
					if (editor != null)
					{
						editor.setAsText(str);
						return editor.getValue();
					}
					return str;
			}
		}
	}

	private Object convertCellValue(Cell cell, PropertyDescriptor prop) throws InstantiationException, IllegalAccessException
	{
		// which type do we need?
		Class<?> targetClass = prop.getPropertyType();
		CellValue cellValue = null;
		
		try
		{
			cellValue = evaluator.evaluate(cell);
		}
		catch (Exception e)
		{
			// just in case of any issues e.g. formula was not valid any more
			return convertValue(cell, prop, false);
		}
		CellType cellType = cellValue.getCellType();
		
		if (targetClass.equals(Boolean.class) && cellType == CellType.NUMERIC)
		{
			if (cellValue.getNumberValue() == 0)
			{
				return Boolean.FALSE;
			}
			else
			{
				return Boolean.TRUE;
			}
		}
		
		if (targetClass.equals(LocalDate.class) || targetClass.equals(Date.class))
		{
			Date date;
			switch (cellType)
			{
				case NUMERIC:
					// The date check reads the formula cell's own format, and the evaluated number
					// is then converted with getJavaDate.
					if (!DateUtil.isCellDateFormatted(cell))
					{
						throw new IllegalArgumentException();
					}
					date = DateUtil.getJavaDate(cellValue.getNumberValue());
					break;
				case STRING:
					try
					{
						date = dateFormat.parse(cellValue.getStringValue());
					}
					catch (ParseException e)
					{
						throw new IllegalArgumentException();
					}
					break;
				default:
					throw new IllegalArgumentException();
			}
			if (targetClass.equals(LocalDate.class))
			{
				return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			}
			else
			{
				return date;
			}
		}
		else
		{
			switch (cellType)
			{
				case NUMERIC:
					if (targetClass.equals(String.class))
					{
						// With the evaluator, DataFormatter shows the formula's result in the
						// cell's display format, not the formula text.
						return checkForLeadingZeroTrim(dataFormatter.formatCellValue(cell, evaluator).trim(), prop);
					}
					BigDecimal bd = new BigDecimal(cellValue.getNumberValue());
					// Scale 5 here, against 6 for plain numeric cells: 1/3 gives 0.33333.
					bd = bd.setScale(5, RoundingMode.HALF_UP);
					return bd;
				case BOOLEAN:
					return Boolean.valueOf(cellValue.getBooleanValue());
				default:
					String str = checkForLeadingZeroTrim(cellValue.getStringValue().trim(), prop);
					
					PropertyEditor editor = PropertyEditorManager.findEditor(targetClass);
					if (editor != null)
					{
						editor.setAsText(str);
						return editor.getValue();
					}
					return str;
			}
		}
	}


	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InterruptedException
	{
		// Sheet names are only logged.
		for (int i = 0; i < wb.getNumberOfSheets(); i++)
		{
			log.debug("Sheet: " + wb.getSheetAt(i).getSheetName());
		}

		beans = new ArrayList<T>();
		Sheet sheet = null;
		if (null != getSheetName())
		{
			sheet = wb.getSheet(getSheetName());
		}
		// Also reached when no sheet has the given name.
		if (null == sheet)
		{
			sheet = wb.getSheetAt(0);
		}
		parseSheet(sheet);
	}

	@Override
	public void close() throws IOException
	{
		// wb is cleared after closing, so a second call does nothing.
		if (wb != null)
		{
			wb.close();
			wb = null;
		}
	}

	@Override
	public List<T> getBeans()
	{
		return beans;
	}

	@Override
	public String getTableProperty(T element, String property)
	{
		// Returns null when the bean came from no parsed row, the property has no column, or the
		// cell is blank.
		if (!beanToRowMap.containsKey(element))
		{
			return null;
		}
		Integer col = strategy.getColumnNumber(property);
		if (null == col)
		{
			return null;
		}
		Row row = beanToRowMap.get(element);
		Cell cell = row.getCell(col.intValue(), Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
		if (cell == null)
		{
			return null;
		}
		return dataFormatter.formatCellValue(cell);
	}

	public String getSheetName()
	{
		return sheetName;
	}

	public void setSheetName(String sheetName)
	{
		this.sheetName = sheetName;
	}

	/**
	 * Reset by each parse; a later failing row overwrites an earlier one.
	 */
	@Override
	public Integer getErrorRow()
	{
		return lastErrorRow;
	}

}

/*
 * Extends opencsv's CsvToBean to turn CSV lines into model beans. It adds configurable number and
 * date formats, fuzzy enum matching, trimming rules and collection properties filled through an
 * annotation. parse lets the mapping strategy take the header, then builds one bean per line with
 * processLine. It keeps each raw line and the bean's row index so that getTableProperty can later
 * return the original cell text. On any failure, errorRow records the spreadsheet-style row number
 * and a RuntimeException is thrown.
 */
package com.zennofen.importer;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.bean.CsvToBean;
import au.com.bytecode.opencsv.bean.MappingStrategy;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfileTarget;
import com.zennofen.gui.Messages;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomBooleanEditor;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.CustomNumberEditor;

public class CsvToBeanCustom<T extends AbstractModelObject> extends CsvToBean<T> {

	/**
	 * Accepts an empty string and turns it into null.
	 */
	private final CustomBooleanEditor customBooleanEditor = new CustomBooleanEditor(true);
	private final CustomDateEditor customDateEditor;

	private final CustomNumberEditor customNumberEditor;
	
	private DateTimeFormatter dateFormatter = null;
	
	private final Map<Class<?>, PropertyEditor> editorMap = new HashMap<>();
	
	private Integer errorRow = null;
	
	public CsvToBeanCustom(final Character decimalSeparator, final Character groupingSeparator, final String dateFormat) {
		DateFormat df = null;
		// A null or invalid pattern makes both formatters fall back to locale defaults:
		// DateFormat.getInstance for Date and short localized date-time for LocalDate.
		try {
			df = new SimpleDateFormat(dateFormat);
			this.dateFormatter = DateTimeFormatter.ofPattern(dateFormat);
		} catch (IllegalArgumentException | NullPointerException e) {
			df = DateFormat.getInstance();
			this.dateFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT);
		}
		this.customDateEditor = new CustomDateEditor(df, true);
		final DecimalFormat decimalFormat = new DecimalFormat();
		final DecimalFormatSymbols newSymbols = new DecimalFormatSymbols();
		// The separator is unboxed to a char, so a decimal separator must be supplied. With ',' as
		// decimal and '.' as grouping, "1.234,5" reads as 1234.5; without a grouping separator,
		// grouping is off.
		newSymbols.setDecimalSeparator(decimalSeparator);
		if (groupingSeparator != null) {
			newSymbols.setGroupingSeparator(groupingSeparator);
			decimalFormat.setGroupingUsed(true);
		} else {
			decimalFormat.setGroupingUsed(false);
		}
		decimalFormat.setDecimalFormatSymbols(newSymbols);
		// Passing true lets blank cells become null instead of failing.
		this.customNumberEditor = new CustomNumberEditor(BigDecimal.class, decimalFormat, true);
		this.editorMap.put(Boolean.class, this.customBooleanEditor);
		this.editorMap.put(Date.class, this.customDateEditor);
		this.editorMap.put(BigDecimal.class, this.customNumberEditor);
		
	}

	/**
	 * Uses the editors built in the constructor for Boolean, Date and BigDecimal properties and
	 * the inherited lookup for every other type.
	 */
	@Override
	protected PropertyEditor getPropertyEditor(final PropertyDescriptor desc)throws InstantiationException, IllegalAccessException {
		final Class<?> propertyType = desc.getPropertyType();
		if (this.editorMap.containsKey(propertyType)) {
			return this.editorMap.get(propertyType);
		} else {
			return super.getPropertyEditor(desc);
		}
	}
	
	@Override
	protected Object convertValue(String value, final PropertyDescriptor prop)
	throws InstantiationException, IllegalAccessException {
		
		//Check if an integer field is empty
		if (prop.getPropertyType().equals(Integer.class)){
			// Blank Integer cells become null rather than failing in the parent conversion.
			if (StringUtils.isBlank(value))
				return null;
		} else if (prop.getPropertyType().isEnum()) {
			//Try to guess the enum value
			Class clazz = prop.getPropertyType();
			// Each constant's translated name is compared with the trimmed, lower-cased cell. One
			// containing the other counts only if the shorter is over half the longer's length.
			// For example, "mon" against "monthly" (3/7) is rejected, while "monthl" (6/7)
			// matches. The first match replaces the value with the constant's name for the parent
			// converter; with no match, the text goes on unchanged.
			Map<String, Enum<?>> values = EnumUtils.getEnumMap(clazz);
			Iterator<Map.Entry<String, Enum<?>>> it = values.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Enum<?>> entry = it.next();
				String translation = Messages.getEnumTranslation(entry.getValue()).toLowerCase();
				String comparison = value.toLowerCase().trim();
				if (!StringUtils.isBlank(translation) && !StringUtils.isBlank(comparison))
					if (translation.contains(comparison) || comparison.contains(translation)) {
						int lenMax = Math.max(translation.length(), comparison.length());
						int lenMin = Math.min(translation.length(), comparison.length());
						if ((float)lenMin / (float)lenMax > 0.5) {
							value = entry.getKey();
							break;
						}
					}
				
			}
		} else if (prop.getPropertyType().equals(LocalDate.class)) {
			// Uses the java.time formatter; a parse failure surfaces in processLine, which logs it
			// and leaves the property unset.
			return LocalDate.parse(value,this.dateFormatter);
		}
		
		return super.convertValue(value, prop);
	}
	
	@Override
	protected T processLine(final MappingStrategy<T> mapper, final String[] line) throws IllegalAccessException,
	InvocationTargetException, InstantiationException, IntrospectionException {
		// Columns without a mapped descriptor are ignored.
		final T bean = mapper.createBean();
		bean.setUpdateScaleEnabled(false);
		for (int col = 0; col < line.length; col++) {
			final PropertyDescriptor prop = mapper.findDescriptor(col);
			if (null != prop) {
				// Non-String properties are trimmed. Properties whose name contains AccountNumber
				// also lose leading zeros but keep one if the cell holds only zeros: "00123"
				// becomes "123" and "000" becomes "0".
				final String value = checkForLeadingZeroTrim(checkForTrim(line[col], prop), prop);
				// A blank enum cell leaves the bean's default value.
				if (prop.getPropertyType().isEnum() && StringUtils.isBlank(value)) {
					//Empty enum, leave default
				}
				else if (Collection.class.isAssignableFrom(prop.getPropertyType())) {
					//Collection properties are filled with instances of the class given by ImportProfileTarget
					Method readMethod = prop.getReadMethod();
					// A collection property needs an ImportProfileTarget annotation on its getter.
					// A new instance of the named class gets the cell value on the named property
					// and is added to the collection the getter returns. Any failure skips just
					// that cell.
					ImportProfileTarget targetClass = readMethod.getAnnotation(ImportProfileTarget.class);
					
					if (targetClass != null) {
						try {
							Object tgtInstance = targetClass.clazz().getDeclaredConstructor().newInstance();
							BeanUtils.setProperty(tgtInstance, targetClass.property(), value);
							@SuppressWarnings("unchecked")
							Collection<Object> c = (Collection)prop.getReadMethod().invoke(bean);
							c.add(tgtInstance);
						} catch (Exception e) {} //Add only if matching
					}
				} else {
					// A value that fails to convert or write is logged at debug level, and the
					// property keeps its previous value.
					try {
						final Object obj = convertValue(value, prop);
						prop.getWriteMethod().invoke(bean, obj);
					} catch (Exception e) {
						LoggerFactory.getLogger(getClass()).debug("Writing to null",e);
					}
				}
			}
		}
		bean.setUpdateScaleEnabled(true);
		return bean;
	}

	private String checkForTrim(final String s, final PropertyDescriptor prop) {
		return trimmableProperty(prop) ? s.trim() : s;
	}

	private boolean trimmableProperty(final PropertyDescriptor prop) {
		return !prop.getPropertyType().getName().contains("String");
	}

	private String checkForLeadingZeroTrim(final String s, final PropertyDescriptor prop) {
		return trimmableLeadingZeroProperty(prop) ? s.replaceFirst("^0+(?!$)", "") : s;
	}

	private boolean trimmableLeadingZeroProperty(final PropertyDescriptor prop) {
		return prop.getName().contains("AccountNumber");
	}

	
	/**
	 * Raw lines in read order, indexed by the row numbers stored in beanToRowMap.
	 */
	private List<String[]> lines = new ArrayList<>();
	/**
	 * Keyed by the bean itself, so lookups depend on the model's equals and hashCode.
	 */
	private Map<T,Integer> beanToRowMap = new HashMap<>();
	
	public List<T> parse(MappingStrategy<T> mapper, CSVReader csv) {
		int i = 0;
        try
        {
        	errorRow = null;
        	// The strategy consumes the header line first, so the first data row gets index 0
        	// here.
        	mapper.captureHeader(csv);
            String[] line;
            lines.clear();
            List<T> list = new ArrayList<>();
            for (line=csv.readNext();null!=line;line=csv.readNext())
            {
            	// Interruption is checked before each line and goes through the same error path as
            	// a parse failure.
            	if (Thread.interrupted()) throw new InterruptedException("Reading from CSV interrupted");
                T obj = processLine(mapper, line);
                list.add(obj);
                lines.add(line);
                beanToRowMap.put(obj,i);
                i++;
            }
            return list;
        } catch (Exception e)
        {
        	// i counts the data rows already done. Adding one for the header and one for one-based
        	// numbering gives the failing line: a failure on the first data row (i = 0) gives row
        	// 2.
        	errorRow = i + 2;
            throw new RuntimeException("Error parsing CSV!", e);
        }
	}

	public String getTableProperty(final T element, Integer col) {
		// Returns null for an unknown bean, a null or out-of-range column, or a row beyond the
		// stored lines.
		if (!this.beanToRowMap.containsKey(element)) return null;
		if (col==null) return null;
		Integer row = beanToRowMap.get(element);
		if (row>=lines.size()) return null;
    	if (col>=lines.get(row).length) return null;
		return lines.get(row)[col];
	}

	public Integer getErrorRow() {
		return errorRow;
	}

	public void setErrorRow(Integer errorRow) {
		this.errorRow = errorRow;
	}

}

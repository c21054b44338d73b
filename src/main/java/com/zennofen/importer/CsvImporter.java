/*
 * Reads a CSV file from a URL into a list of model beans, mapping header names to properties
 * either from a given map or from an import profile. parse opens a reader whose encoding comes
 * from the caller, a byte order mark or ICU detection. It then hands a configured CSVReader to a
 * new CsvToBeanCustom, which builds the beans. Afterwards every property that has an import filter
 * is read, filtered and written back on each bean. getTableProperty relies on the CsvToBeanCustom
 * from the last parse, so it needs parse to have run first.
 */
package com.zennofen.importer;

import au.com.bytecode.opencsv.CSVReader;

import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.validation.ImportFilter;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

public class CsvImporter<T extends AbstractModelObject> implements Importer<T> {
	
	
	
	private final URL url;
	private final Character separator;
	private final Character quotechar;
	private final CustomHeaderColumnNameTranslateMappingStrategy<T> strategy;
	private final Character decimalSeparator;
	private final Character groupingSeparator;
	private final String dateFormat;
	private List<T> beans;
	
	private CsvToBeanCustom<T> csv;
	/**
	 * Passed to getMapAndFilters by the profile constructor; the map constructor never adds to it,
	 * so filtering then does nothing.
	 */
	private Map<PropertyDescriptor, ImportFilter> filters = new HashMap<>();

	public CsvImporter(final URL url, final Character separator, final Character quotechar, final Character decimalSeparator, final Character groupingSeparator, final String dateFormat, final Map<String,String> columnMap, final Class<T> clazz) {
		

		this.url = url;
		this.separator = separator;
		this.quotechar = quotechar;
		this.decimalSeparator = decimalSeparator;
		this.groupingSeparator = groupingSeparator;
		this.dateFormat = dateFormat;
		// Entries with a null property name are dropped, so those columns stay unmapped.
		Map<String,String> map = new HashMap<>();
		for (Map.Entry<String,String> e : columnMap.entrySet()) {
			if (e.getValue()!=null)
				map.put(e.getKey(),e.getValue());
		}
		strategy = new CustomHeaderColumnNameTranslateMappingStrategy<>();
		strategy.setType(clazz);
		strategy.setColumnMapping(map);
		
	}

	public CsvImporter(final File file, final ImportProfile importProfile, final Class<T> clazz) throws MalformedURLException {
		
		this.url = file.toURI().toURL();
		// Only the first character of each profile string is used. The quote char and grouping
		// separator are left null, which parse and CsvToBeanCustom treat as the default double
		// quote and no grouping.
		this.separator = importProfile.getSeparator().charAt(0);
		this.quotechar = null;
		this.decimalSeparator = importProfile.getDecimalSeparator().charAt(0);
		this.groupingSeparator = null;
		this.dateFormat = importProfile.getDateFormatForJava();
		Map<String,String> map = ImportProfileDao.getMapAndFilters(importProfile, filters, clazz);
		strategy = new CustomHeaderColumnNameTranslateMappingStrategy<>();
		strategy.setType(clazz);
		strategy.setColumnMapping(map);
		
	}
	

	
	@Override
	public void parse() throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InterruptedException {
		parse(null);
	}
	
	
	/**
	 * Try to guess the encoding by searching for a byte order mark char and if none can be found use heuristic detection
	 * 
	 * @param url
	 * @param charSet
	 * @return Reader
	 * @throws IOException
	 */
	public static Reader getReader(final URL url, final Charset charSet) throws IOException {
		Reader r = null;
		// With no charset given, a UTF-8, UTF-16 or UTF-32 byte order mark is looked for, and on a
		// match the reader wraps the BOM stream. Any exception here is swallowed and leaves r
		// null, so detection below takes over.
		if (charSet == null) {
			try {
				final BOMInputStream bis = BOMInputStream.builder()
		                .setInputStream(url.openStream())
		                .setByteOrderMarks(
		                		ByteOrderMark.UTF_8,
		                		ByteOrderMark.UTF_16LE,
		                		ByteOrderMark.UTF_16BE,
		                		ByteOrderMark.UTF_32LE,
		                		ByteOrderMark.UTF_32BE)
		                .get();
				final String charSetStr = bis.getBOMCharsetName();
				if (charSetStr != null) {
					final Charset charset = Charset.forName(charSetStr);
					r = new InputStreamReader(bis, charset);
				} else {
					// No mark was found, so this stream is closed and detection below reopens the
					// file.
					bis.close();
				}
				
			} catch (final Exception e) {
			}
		} else {
			r = new InputStreamReader(url.openStream(), charSet);
		}
		// ICU detection reads from a fresh stream. If it yields no reader, the file is opened a
		// third time and read as UTF-8.
		if (r == null) {
			final CharsetDetector cd = new CharsetDetector();
			final InputStream is = url.openStream();
			cd.setText(is);
			final CharsetMatch cm = cd.detect();
			r = cm.getReader();
			if (r == null) {
				is.close();
				r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
			}
		}
		return r;
	}
	
	public void parse(final Charset charSet) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InterruptedException {
		Reader r = null;
		try {
			r = getReader(url, charSet);
			CSVReader reader = null;
			// The escape char '\0' turns escaping off. With no separator, the CSVReader defaults
			// apply.
			if (separator!=null)
				if (quotechar!=null){
					reader = new CSVReader(r,separator,quotechar,'\0');
				} else {
					reader = new CSVReader(r,separator,'"','\0');
				}
			else 
				reader = new CSVReader(r);
			
			csv = new CsvToBeanCustom<>(decimalSeparator,groupingSeparator,dateFormat);
			beans = csv.parse(strategy,reader);
			// Scale updating is switched off while the filters rewrite properties and switched on
			// again afterwards. A filter whose reflective call fails is skipped for that bean
			// only.
			for (T obj : beans) {
				obj.setUpdateScaleEnabled(false);
				for (final PropertyDescriptor desc : filters.keySet()) {
					try {
						Object val = desc.getReadMethod().invoke(obj);
						val = filters.get(desc).filter(val);
						desc.getWriteMethod().invoke(obj, val);
					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						
					}
				}
				obj.setUpdateScaleEnabled(true);
			}
			
		} finally {
			// Closes the reader even when parsing throws.
			if (r != null)
				r.close();			
		}
	}

	@Override
	public List<T> getBeans() {
		return beans;
	}

	@Override
	public String getTableProperty(final T element, final String property) {
		// The header lookup ignores case. An unknown property gives a null column, for which
		// CsvToBeanCustom returns null.
		Integer col = strategy.getColumnNumber(property);
		return csv.getTableProperty(element, col);
	}

	@Override
	public Integer getErrorRow() {
		// Null before any parse; after a failed parse it holds the failing row number.
		if (null==csv)
			return null;
		return csv.getErrorRow();
	}

}

/*
 * Writes model objects as delimited text rows, one property per column, with a header row first.
 * exportBatch writes the column titles, then calls write for each entry. write turns each property
 * into text, using the date editor for dates and the decimal format for BigDecimal values.
 * writeRow then escapes the values and joins them with the separator and CRLF. The writer is
 * closed at the end of exportBatch, so one instance exports one batch.
 */
package com.zennofen.exporter;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;

import java.beans.PropertyDescriptor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;

public class CsvExporter<T extends AbstractModelObject> extends ExporterBase implements Exporter<T> {
	private static Logger log = LoggerFactory.getLogger(CsvExporter.class);

	private Writer out;
	/**
	 * Written between values and, when no quote character is set, replaced by a space inside
	 * values.
	 */
	private final Character separator;
	private final Character quotechar;
	private final String[] properties;
	/**
	 * Cleared by the first write, so a header can only come before any data row.
	 */
	private boolean allowHeader = true;
	private String quote = null;
	private CustomDateEditor dateFormat = null;
	private final DecimalFormat decimalFormat;

	public CsvExporter(String[] properties, Writer out, Character separator, Character quotechar, String dateFormat,
			Character decimalSeparator) {
		this.properties = properties;
		this.out = out;
		this.separator = separator;
		this.quotechar = quotechar;
		// A null or blank pattern means no date editor, and dates then go through the generic
		// getProperty path.
		if (dateFormat != null && !dateFormat.trim().equals("")) {
			this.dateFormat = new CustomDateEditor(new SimpleDateFormat(dateFormat), true);
		}

		// Grouping is off, so 1234567.5 prints without thousands separators.
		this.decimalFormat = new DecimalFormat();
		this.decimalFormat.setGroupingUsed(false);

		// A null decimal separator keeps the default locale symbols.
		if (decimalSeparator != null) {
			DecimalFormatSymbols newSymbols = new DecimalFormatSymbols();
			newSymbols.setDecimalSeparator(decimalSeparator);
			this.decimalFormat.setDecimalFormatSymbols(newSymbols);
		}

		if (quotechar != null) {
			quote = Character.toString(quotechar);
		}
	}

	public CsvExporter(String[] properties, Writer out) {
		// Comma-separated, without quoting or a date pattern.
		this(properties, out, ',', null, null, null);
	}

	public void write(T object) throws IOException {
		allowHeader = false;
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < properties.length; i++) {
			String prop = properties[i];
			String s = "";
			try {
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(object, prop);
				Class<?> clazz = pd.getPropertyType();
				// A date is formatted only when a date pattern was given.
				if ((clazz.equals(LocalDate.class) || clazz.equals(Date.class)) && dateFormat != null) {
					Date date;
					if (clazz.equals(LocalDate.class)) {
						LocalDate ld = (LocalDate) pd.getReadMethod().invoke(object);
						// A LocalDate is taken as midnight in the system time zone before
						// formatting.
						date = Date.from(ld.atStartOfDay(ZoneId.systemDefault()).toInstant());
					} else {
						date = (Date) pd.getReadMethod().invoke(object);
					}
					dateFormat.setValue(date);
					s = dateFormat.getAsText();
				} else if (clazz.equals(BigDecimal.class)) {
					BigDecimal bd = (BigDecimal) pd.getReadMethod().invoke(object);
					// Fraction digits follow the value's own scale. For example, 1234.50 with ','
					// as separator prints "1234,50", and 7 prints "7".
					decimalFormat.setMinimumFractionDigits(bd.scale());
					decimalFormat.setMaximumFractionDigits(bd.scale());
					s = decimalFormat.format(bd);

				} else {
					s = BeanUtils.getProperty(object, prop);
				}
			} catch (Exception e) {
			}
			values.add(s);
		}
		writeRow(values);

	}

	protected void writeRow(List<String> values) throws IOException {
		// The separator and quote characters are compiled as regular expressions of one character.
		Pattern patternSeparator = Pattern.compile(Character.toString(separator));
		Pattern patternQuote = null;
		if (quotechar != null) {
			patternQuote = Pattern.compile(Character.toString(quotechar));
		}

		Iterator<String> valueIterator = values.iterator();
		while (valueIterator.hasNext()) {
			String s = valueIterator.next();
			if (null == s) {
				s = "";
			}
			if (quotechar != null) {
				// When quoting, quote characters inside a value become spaces and the separator is
				// kept. For example, a"b gives "a b".
				s = quote + patternQuote.matcher(s).replaceAll(" ") + quote;
			} else {
				s = patternSeparator.matcher(s).replaceAll(" ");
			}
			out.write(s);
			if (valueIterator.hasNext()) {
				out.write(separator);
			}
		}
		// Every row, including the header, ends with CRLF.
		out.write("\r\n");
	}

	/**
	 * Writes the given names as a row, but only before the first data row.
	 */
	public void writeHeader(String[] properties) throws IOException {
		if (!allowHeader) {
			return;
		}
		ArrayList<String> columnNames = new ArrayList<String>();
		for (String column : properties) {
			columnNames.add(column);
		}
		writeRow(columnNames);
	}

	public void writeHeader() throws IOException {
		// This overload uses the property names, not the column titles.
		writeHeader(properties);
	}

	public static <T extends AbstractModelObject> CsvExporter<T> getInstance(File file, ImportProfile importProfile,
			Class<T> clazz) throws IOException {
		Mapping mapping = getMappings(importProfile, clazz);

		// The output is UTF-8, and the quote character is always the double quote.
		BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
		CsvExporter<T> export = new CsvExporter<>(mapping.properties, writer,
				importProfile.getSeparator().charAt(0), '"',
				importProfile.getDateFormatForJava(), importProfile.getDecimalSeparator().charAt(0));
		export.setColumnNames(mapping.columnNames);
		return export;
	}

	@Override
	public void exportBatch(Collection<T> entries) throws IOException {
		try {
			// The header uses the column titles from the mapping, which line up with the
			// properties by index.
			writeHeader(getColumnNames());
			for (T ddi : entries) {
				try {
					write(ddi);
				} catch (IOException e) {
					// A failed row is logged and skipped, so the remaining rows are still written.
					log.error("Cannot export to CSV", e);
				}
			}
		} finally {
			out.flush();
			// The writer is closed even on failure, so it cannot be used again.
			out.close();
		}
	}

	public void close() throws IOException {
		out.flush();
		out.close();
	}
}

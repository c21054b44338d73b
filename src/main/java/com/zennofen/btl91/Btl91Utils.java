/*
 * Static helpers for fixed-width BTL91 fields: a yyyyMMdd formatter used by the parser and the
 * record setters, padding and number formatting that force exact field widths, character
 * filtering, and today's date.
 */
package com.zennofen.btl91;

import com.zennofen.validation.Patterns;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class Btl91Utils {

	public static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("yyyyMMdd");

	public static final DateTimeFormatter dateFormatter =
			DateTimeFormatter.ofPattern("yyyyMMdd");

	/**
	 * Accents are stripped first, so é survives as e. Each match of Patterns.NotAlphaNumeric is
	 * then replaced by one space.
	 */
	public static String filterAlphaNumeric(String s, boolean useUpperCase) {
		// remove Diacritics
		s = StringUtils.stripAccents(s);
		if (useUpperCase) {
			s = s.toUpperCase();
		}
		// filter everything which is not alphanumeric
		return Patterns.NotAlphaNumeric.matcher(s).replaceAll(" ");
	}
	
	/**
	 * Pads or cuts to exactly size characters, e.g. ("AB", 4) gives "AB  " and ("ABCDE", 3) gives
	 * "ABC"; null gives size spaces.
	 */
	public static String rightPad(String str, int size) {
		if (str == null) {
			return StringUtils.repeat(" ", size);
		}
		str = StringUtils.rightPad(str, size);
		str = StringUtils.left(str, size);
		return str;
	}

	/**
	 * Truncating the Calendar to the day gives midnight of the current day in the default time
	 * zone.
	 */
	public static Date today() {
		Calendar cal = Calendar.getInstance();
		cal = DateUtils.truncate(cal, Calendar.DAY_OF_MONTH);
		return cal.getTime();
	}

	/**
	 * A null date falls back to today, so optional dates still render as eight digits.
	 */
	public static String setDate(Date date) {
		if (date == null) {
			date = today();
		}
		return dateFormat.format(date);
	}

	/**
	 * A null number takes defaultNr, which must then be given. The value is range-checked and
	 * zero-padded, e.g. (7, 1, 1, 999, 3) gives 007. Padding never shortens, so digits must cover
	 * max.
	 */
	public static String getLongAsString(Long number, Long defaultNr,
			Long min, Long max, int digits) {

		if (number == null) {
			if (defaultNr == null) {
				throw new IllegalArgumentException("Default value has not been specified");
			}
			number = defaultNr;
		}
		if (number < min || number > max) {
			throw new IllegalArgumentException("Property must be within range " + min + "-" + max);
		}
		return String.format("%0" + digits + "d", number);
	}

}

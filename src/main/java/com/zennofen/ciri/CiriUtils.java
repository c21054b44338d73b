/*
 * Formats a date as ddMMyy text, using Btl91Utils.today() when the date is null.
 */
package com.zennofen.ciri;

import com.zennofen.btl91.Btl91Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CiriUtils {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");

	public static String setDate(Date date) {
		if (date==null) {
			date = Btl91Utils.today();
		}
		return dateFormat.format(date);
	}
}

/*
 * Holds the BTL91 closing record and renders it in toString as one 192-character line: code 41, a
 * six-digit record count, a four-digit transaction count, a 24-digit hash and 156 spaces. The
 * count setters format through Btl91Utils.getLongAsString, so an out-of-range value fails when it
 * is set rather than when it is printed.
 */
package com.zennofen.btl91;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public class SluitRecord {
	
	private static final String emptyHashCode = StringUtils.repeat("0", 24);
	private static final String recordcode = "41"; // FIXED
	private String totaalAantalRecords;
	private String totaalAantalTransactierecord;
	private String hashCode;
	private static final String filler = StringUtils.repeat(" ", 156); // FIXED

	
	public String getTotaalAantalRecords() {
		if (totaalAantalRecords == null)  {
			// Calling the setter with null stores the default 0 as 000000, so this getter never
			// returns null.
			setTotaalAantalRecords(null);
		}
		return this.totaalAantalRecords;
	}

	public void setTotaalAantalRecords(Long totaalAantalRecords) {
		this.totaalAantalRecords = Btl91Utils.getLongAsString(totaalAantalRecords, 0L, 0L, 999999L, 6);
	}

	public String getTotaalAantalTransactierecord() {
		if (totaalAantalTransactierecord == null)  {
			// An unset count prints as 0000 without being stored.
			return "0000";
		}
		return this.totaalAantalTransactierecord;
	}

	public void setTotaalAantalTransactierecord(Long totaalAantalTransactierecord) {
		this.totaalAantalTransactierecord = Btl91Utils.getLongAsString(totaalAantalTransactierecord, 0L, 0L, 9999L, 4);
	}

	public String getHashCode() {
		if (hashCode == null) {
			return emptyHashCode;
		}
		return this.hashCode;
	}

	public void setHashCode(BigInteger hashCode) {
		// Left-padded with zeros to 24 characters, e.g. 12345 gives 19 zeros followed by 12345; a
		// null argument throws NullPointerException.
		this.hashCode = StringUtils.leftPad(hashCode.toString(), 24, '0');
	}

	public String getFiller() {
		return filler;
	}

	public String getRecordcode() {
		return recordcode;
	}

	public String toString() {
		String rec =
				getRecordcode() + 
				getTotaalAantalRecords() +
				getTotaalAantalTransactierecord() +
				getHashCode() +
				getFiller();
		return rec;
	}

}

/*
 * Holds one BTL91 total record and renders it in toString as a 192-character line: code 31, a
 * three-character currency code, a fifteen-digit amount with three implied decimals, a four-digit
 * count and 168 spaces. Setters turn typed values into fixed-width text, and getters supply
 * defaults for unset fields.
 */
package com.zennofen.btl91;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public class TotaalRecord {
	
	private static final String recordcode = "31"; // FIXED
	private String totaalMuntcode;
	private String totaalbedragMuntsoort;
	private String aantalBetaalopdrachten;
	private static final String filler = StringUtils.repeat(" ", 168); // FIXED

	public String getTotaalMuntcode() {
		return Btl91Utils.rightPad(totaalMuntcode, 3);
	}

	public void setTotaalMuntcode(String totaalMuntcode) {
		this.totaalMuntcode = totaalMuntcode;
	}

	public String getTotaalbedragMuntsoort() {
		// An unset amount is stored as fifteen zeros on first read.
		if (totaalbedragMuntsoort == null) {
			this.totaalbedragMuntsoort = StringUtils.repeat("0", 15);
		}
		return this.totaalbedragMuntsoort;
	}

	public void setTotaalbedragMuntsoort(BigDecimal totaalbedragMuntsoort) {
		if (totaalbedragMuntsoort == null) {
			throw new IllegalArgumentException("Totaal bedrag muntsoort cannot be null");
		}
		// Three implied decimals: 12.5 becomes 12500, which is later padded to 000000000012500.
		BigDecimal bdScaled = totaalbedragMuntsoort.movePointRight(3);
		// Throws ArithmeticException when nonzero digits remain beyond the third decimal place,
		// e.g. 1.2345.
		BigInteger bigInt = bdScaled.toBigIntegerExact();
		String total =  StringUtils.leftPad(bigInt.toString(), 15, '0');
		// Only the lowest fifteen digits are kept when the amount is longer.
		this.totaalbedragMuntsoort = StringUtils.right(total, 15);
	}

	public String getAantalBetaalopdrachten() {
		if (aantalBetaalopdrachten == null) {
			// A null count takes the default 0 and is stored as 0000.
			setAantalBetaalopdrachten(null);
		}
		return aantalBetaalopdrachten;
	}

	public void setAantalBetaalopdrachten(Long aantalBetaalopdrachten) {
		this.aantalBetaalopdrachten =
				Btl91Utils.getLongAsString(aantalBetaalopdrachten, 0L, 0L, 9999L, 4);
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
				getTotaalMuntcode() +
				getTotaalbedragMuntsoort() +
				getAantalBetaalopdrachten() +
				getFiller();
		return rec;
	}

}

/*
 * Holds the BTL91 header record and builds its 192-character line in toString from the getters,
 * whose widths follow the column offsets the parser reads. Text fields are stored as given and
 * padded or cut to width only when read, while number and date fields are formatted in their
 * setters. The getters for batch number, creation date, bedrijfstak and execution date fill in a
 * default on first read by calling the setter with null. An unset creation or execution date
 * therefore becomes the date of that first call.
 */
package com.zennofen.btl91;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class VoorloopRecord {
	
	private static final String recordcode = "11"; // FIXED
	private String deviezenBank; // max 4
	/**
	 * Preset values that are printed when no setter is called.
	 */
	private String mediumcode = "X";
	private String versienummer = "01";
	private String aanmaakdatumbestand;
	private String batchnummer;
	private String naamOpdrachtgever;
	private String adresOpdrachtgever;
	private String postcodeEnWoonplaatsOpdrachtgever;
	private String landnaamOpdrachtgever;
	private String bedrijfstak;
	private String gewensteUitvoeringsdatum;
	/**
	 * Twenty spaces close the line at column 192.
	 */
	private final String filler = StringUtils.repeat(" ", 20);

	
	public String getDeviezenBank() {
		return Btl91Utils.rightPad(deviezenBank, 4);
	}

	public void setDeviezenBank(String deviezenBank) {
		this.deviezenBank = deviezenBank;
	}

	public String getMediumcode() {
		return Btl91Utils.rightPad(mediumcode, 1);
	}

	public void setMediumcode(String mediumcode) {
		this.mediumcode = mediumcode;
	}

	public String getVersienummer() {
		return Btl91Utils.rightPad(versienummer, 2);
	}

	public void setVersienummer(Long versienummer) {
		// Null becomes 1, rendered as 01; values outside 1 to 99 throw.
		this.versienummer = Btl91Utils.getLongAsString(versienummer, 1L, 1L, 99L, 2);
	}

	public String getAanmaakdatumbestand() {
		if (aanmaakdatumbestand == null) {
			// Null stores today's date, so the creation date is fixed at the first read.
			setAanmaakdatumbestand((Date) null);
		}
		return Btl91Utils.rightPad(aanmaakdatumbestand, 8);
	}

	public void setAanmaakdatumbestand(Date aanmaakdatumbestand) {
		this.aanmaakdatumbestand = Btl91Utils.setDate(aanmaakdatumbestand);
	}

	public String getBatchnummer() {
		if (batchnummer == null) {
			// The Long cast is needed to choose between the two setBatchnummer overloads; null
			// yields 001.
			setBatchnummer((Long)null);
		}
		return Btl91Utils.rightPad(batchnummer, 3);
	}

	public void setBatchnummer(Long nummer) {
		batchnummer = Btl91Utils.getLongAsString(nummer, 1L, 1L, 999L, 3);
	}

	/**
	 * Stores the text unchecked, and getBatchnummer pads or cuts it to three characters, e.g. "7"
	 * prints as "7  ".
	 */
	public void setBatchnummer(String batchnummer) {
		this.batchnummer = batchnummer;
	}

	public String getNaamOpdrachtgever() {
		return Btl91Utils.rightPad(naamOpdrachtgever, 35);
	}

	public void setNaamOpdrachtgever(String naamOpdrachtgever) {
		this.naamOpdrachtgever = naamOpdrachtgever;
	}

	public String getAdresOpdrachtgever() {
		return Btl91Utils.rightPad(adresOpdrachtgever, 35);
	}

	public void setAdresOpdrachtgever(String adresOpdrachtgever) {
		this.adresOpdrachtgever = adresOpdrachtgever;
	}

	public String getPostcodeEnWoonplaatsOpdrachtgever() {
		return Btl91Utils.rightPad(postcodeEnWoonplaatsOpdrachtgever, 35);
	}

	public void setPostcodeEnWoonplaatsOpdrachtgever(String postcodeEnWoonplaatsOpdrachtgever) {
		this.postcodeEnWoonplaatsOpdrachtgever = postcodeEnWoonplaatsOpdrachtgever;
	}

	public String getLandnaamOpdrachtgever() {
		return Btl91Utils.rightPad(landnaamOpdrachtgever, 35);
	}

	public void setLandnaamOpdrachtgever(String landnaamOpdrachtgever) {
		this.landnaamOpdrachtgever = landnaamOpdrachtgever;
	}

	public String getBedrijfstak() {
		if (bedrijfstak == null) {
			// Null becomes 0 and prints as 0000; no padding follows because the setter always
			// yields four digits.
			setBedrijfstak((Long)null);
		}
		return bedrijfstak;
	}

	public void setBedrijfstak(Long bedrijfstak) {
		this.bedrijfstak = Btl91Utils.getLongAsString(bedrijfstak, 0L, 0L, 9999L, 4);
	}

	public String getGewensteUitvoeringsdatum() {
		if (gewensteUitvoeringsdatum == null) {
			// Falls back to today's date, set on first read.
			setGewensteUitvoeringsdatum((Date)null);
		}
		return gewensteUitvoeringsdatum;
	}

	public void setGewensteUitvoeringsdatum(Date date) {
		this.gewensteUitvoeringsdatum = Btl91Utils.setDate(date);
	}

	public String getFiller() {
		return filler;
	}

	public String getRecordcode() {
		return recordcode;
	}

	/**
	 * Widths 2+4+1+2+8+3+35+35+35+35+4+8+20 add up to 192, matching the parser's offsets.
	 */
	public String toString() {
		String rec =
				getRecordcode() + 
				getDeviezenBank() +
				getMediumcode() +
				getVersienummer() +
				getAanmaakdatumbestand() +
				getBatchnummer() +
				getNaamOpdrachtgever() +
				getAdresOpdrachtgever() +
				getPostcodeEnWoonplaatsOpdrachtgever() +
				getLandnaamOpdrachtgever() +
				getBedrijfstak() +
				getGewensteUitvoeringsdatum() +
				getFiller();
		return rec;
	}


}

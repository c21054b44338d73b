/*
 * Builds the second line of a payment order, record code 22, which holds the payee's account
 * number, name, address, place, country code and country name. toString joins the getters into one
 * string, each text field handed to Btl91Utils.rightPad with its width, followed by ten spaces of
 * filler. The order number is derived the same way as in the other record parts, by calling its
 * setter with null when it is unset.
 */
package com.zennofen.btl91;

import org.apache.commons.lang3.StringUtils;

public class BetaalRecord2 {

	private static final String recordcode = "22";
	private String opdrachtnummer;
	private String rekeningnummerBegunstigde;
	private String naamBegunstigde;
	private String adresBegunstigde;
	private String woonplaatsBegunstigde;
	private String landcodeBegunstigde;
	private String landnaamBegunstigde;
	/**
	 * Ten spaces close the line after the payee's country name.
	 */
	private static final String filler = StringUtils.repeat(" ", 10);

	/**
	 * Calling the setter with null makes the stored text Btl91Utils.getLongAsString's result for
	 * null with 1, 1, 9999 and 4. That value is kept for later calls.
	 */
	public String getOpdrachtnummer() {
		if (opdrachtnummer == null) setOpdrachtnummer(null);
		return opdrachtnummer;
	}

	public void setOpdrachtnummer(Long opdrachtnummer) {
		this.opdrachtnummer = Btl91Utils.getLongAsString(opdrachtnummer, 1L, 1L, 9999L, 4);
	}

	public String getRekeningnummerBegunstigde() {
		return Btl91Utils.rightPad(rekeningnummerBegunstigde, 34);
	}

	public void setRekeningnummerBegunstigde(String rekeningnummerBegunstigde) {
		this.rekeningnummerBegunstigde = rekeningnummerBegunstigde;
	}

	public String getNaamBegunstigde() {
		return Btl91Utils.rightPad(naamBegunstigde, 35);
	}

	public void setNaamBegunstigde(String naamBegunstigde) {
		this.naamBegunstigde = naamBegunstigde;
	}

	public String getAdresBegunstigde() {
		return Btl91Utils.rightPad(adresBegunstigde, 35);
	}

	public void setAdresBegunstigde(String adresBegunstigde) {
		this.adresBegunstigde = adresBegunstigde;
	}

	public String getWoonplaatsBegunstigde() {
		return Btl91Utils.rightPad(woonplaatsBegunstigde, 35);
	}

	public void setWoonplaatsBegunstigde(String woonplaatsBegunstigde) {
		this.woonplaatsBegunstigde = woonplaatsBegunstigde;
	}

	public String getLandcodeBegunstigde() {
		return Btl91Utils.rightPad(landcodeBegunstigde, 2);
	}

	public void setLandcodeBegunstigde(String landcodeBegunstigde) {
		this.landcodeBegunstigde = landcodeBegunstigde;
	}

	public String getLandnaamBegunstigde() {
		return Btl91Utils.rightPad(landnaamBegunstigde, 35);
	}

	public void setLandnaamBegunstigde(String landnaamBegunstigde) {
		this.landnaamBegunstigde = landnaamBegunstigde;
	}

	public String getFiller() {
		return filler;
	}

	public String getRecordcode() {
		return recordcode;
	}

	@Override
	public String toString() {
		// The order of the terms sets each field's position, so moving one shifts every field
		// after it.
		String rec = getRecordcode() + getOpdrachtnummer() + getRekeningnummerBegunstigde() + getNaamBegunstigde() + getAdresBegunstigde()
				+ getWoonplaatsBegunstigde() + getLandcodeBegunstigde() + getLandnaamBegunstigde() + getFiller();

		return rec;
	}
}

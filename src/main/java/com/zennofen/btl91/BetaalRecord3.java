/*
 * Builds the third line of a payment order, record code 23, which holds the payee bank's SWIFT
 * address, name, address, place, country code, country name and instructions. toString joins the
 * getters into one string; each text field goes through Btl91Utils.rightPad with its width, from
 * 11 for the SWIFT address to 35 for the name and address fields. There is no filler field; the
 * instructions field, with width 33, ends the line.
 */
package com.zennofen.btl91;

public class BetaalRecord3 {

	private static final String recordcode = "23";
	private String opdrachtnummer;
	private String swiftAdresBankBegunstigde;
	private String naamBankBegunstigde;
	private String adresBankBegunstigde;
	private String woonplaatsBankBegunstigde;
	private String landcodeBankBegunstigde;
	private String landnaamBankBegunstigde;
	private String instructies;

	/**
	 * An unset order number is filled through the setter with null, so it gets the same derived
	 * text as in the other record parts and keeps it afterwards.
	 */
	public String getOpdrachtnummer() {
		if (opdrachtnummer == null) setOpdrachtnummer(null);
		return opdrachtnummer;
	}

	public void setOpdrachtnummer(Long opdrachtnummer) {
		this.opdrachtnummer = Btl91Utils.getLongAsString(opdrachtnummer, 1L, 1L, 9999L, 4);
	}

	public String getSwiftAdresBankBegunstigde() {
		return Btl91Utils.rightPad(swiftAdresBankBegunstigde, 11);
	}

	public void setSwiftAdresBankBegunstigde(String swiftAdresBankBegunstigde) {
		this.swiftAdresBankBegunstigde = swiftAdresBankBegunstigde;
	}

	public String getNaamBankBegunstigde() {
		return Btl91Utils.rightPad(naamBankBegunstigde, 35);
	}

	public void setNaamBankBegunstigde(String naamBankBegunstigde) {
		this.naamBankBegunstigde = naamBankBegunstigde;
	}

	public String getAdresBankBegunstigde() {
		return Btl91Utils.rightPad(adresBankBegunstigde, 35);
	}

	public void setAdresBankBegunstigde(String adresBankBegunstigde) {
		this.adresBankBegunstigde = adresBankBegunstigde;
	}

	public String getWoonplaatsBankBegunstigde() {
		return Btl91Utils.rightPad(woonplaatsBankBegunstigde, 35);
	}

	public void setWoonplaatsBankBegunstigde(String woonplaatsBankBegunstigde) {
		this.woonplaatsBankBegunstigde = woonplaatsBankBegunstigde;
	}

	public String getLandcodeBankBegunstigde() {
		return Btl91Utils.rightPad(landcodeBankBegunstigde, 2);
	}

	public void setLandcodeBankBegunstigde(String landcodeBankBegunstigde) {
		this.landcodeBankBegunstigde = landcodeBankBegunstigde;
	}

	public String getLandnaamBankBegunstigde() {
		return Btl91Utils.rightPad(landnaamBankBegunstigde, 35);
	}

	public void setLandnaamBankBegunstigde(String landnaamBankBegunstigde) {
		this.landnaamBankBegunstigde = landnaamBankBegunstigde;
	}

	public String getInstructies() {
		return Btl91Utils.rightPad(instructies, 33);
	}

	public void setInstructies(String instructies) {
		this.instructies = instructies;
	}

	public String getRecordcode() {
		return recordcode;
	}

	@Override
	public String toString() {
		// The order of the terms sets each field's position, and the line ends with the
		// instructions field.
		String rec = getRecordcode() + getOpdrachtnummer() + getSwiftAdresBankBegunstigde() + getNaamBankBegunstigde()
				+ getAdresBankBegunstigde() + getWoonplaatsBankBegunstigde() + getLandcodeBankBegunstigde() + getLandnaamBankBegunstigde()
				+ getInstructies();

		return rec;
	}
}

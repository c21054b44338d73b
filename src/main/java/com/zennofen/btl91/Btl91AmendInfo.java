/*
 * A plain data holder for one account's address and bank details, keyed by IBAN. It is filled
 * through its setters and read through its getters, and it adds no logic of its own.
 */
package com.zennofen.btl91;

import com.zennofen.domain.AbstractModelObject;

/**
 * Address and bank details of one account (by IBAN) that a BTL91 export adds to its records. Read
 * from an Excel sheet through ExcelImporter, one row per account.
 */
public class Btl91AmendInfo extends AbstractModelObject {

	private String iban;
	private String street;
	private String city;
	private String country;
	/**
	 * country and countryName are stored separately as free strings; nothing here checks or
	 * derives one from the other.
	 */
	private String countryName;
	private String bic;
	private String bankName;
	private String bankCity;
	/**
	 * Like the other fields, this holds whatever string was set, including null.
	 */
	private String bankCountry;

	/**
	 * Always returns null, so instances carry no identifier.
	 */
	@Override
	public Long getId() {
		return null;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankCountry() {
		return bankCountry;
	}

	public void setBankCountry(String bankCountry) {
		this.bankCountry = bankCountry;
	}
}

/*
 * Import profile for peer bank accounts that adds to the inherited ImportProfile one String per
 * peer-account attribute. These cover account identifiers, the dba_ code parts, email, name and
 * address data, default payment values and a unique id. All are held and persisted as text,
 * including defaultAmount and defaultCurrency, whose counterparts on the peer account are
 * BigDecimal and Currency, so any conversion happens outside this class. The Visualize sortOrder
 * values on the getters set the fields' relative order.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import jakarta.persistence.Entity;

@Entity
public class PeerBankAccountImportProfile extends ImportProfile {
	/**
	 * These fields carry no JPA annotations, so each one is mapped as a basic persistent String
	 * with default column settings.
	 */
	private String accountNumber;
	private String iban;
	private String bic;
	private String dba_bankCode;
	private String dba_branchCode;
	private String dba_checkCode;
	private String dba_country;

	private String email;

	private String name;
	private String street;
	private String postalCode;
	private String city;
	private String country;
	private String defaultAmount;
	private String defaultCurrency;
	private String defaultDescription;
	private String defaultRmtInfStrd;

	private String uniqueId;

	@Visualize(sortOrder = 31)
	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * Reads the old value before assigning so the change event carries both values, and the
	 * setters that follow repeat this pattern.
	 */
	public void setAccountNumber(String accountNumber) {
		String accountNumber1 = this.accountNumber;
		this.accountNumber = accountNumber;
		firePropertyChange("accountNumber", accountNumber1, accountNumber);
	}

	/**
	 * IBAN comes first at 10 and BIC at 20. The dba_ country (30), account number (31) and
	 * remaining dba_ parts (32 to 34) follow, then name at 40, email at 45 and the address block
	 * from 50 to 80.
	 */
	@Visualize(sortOrder = 10)
	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		String iban1 = this.iban;
		this.iban = iban;
		firePropertyChange("iban", iban1, iban);
	}

	@Visualize(sortOrder = 20)
	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		String bic1 = this.bic;
		this.bic = bic;
		firePropertyChange("bic", bic1, bic);
	}

	@Visualize(sortOrder = 45)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		String email1 = this.email;
		this.email = email;
		firePropertyChange("email", email1, email);
	}

	@Visualize(sortOrder = 40)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String name1 = this.name;
		this.name = name;
		firePropertyChange("name", name1, name);
	}

	@Visualize(sortOrder = 50)
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		String street1 = this.street;
		this.street = street;
		firePropertyChange("street", street1, street);
	}

	@Visualize(sortOrder = 60)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		String postalCode1 = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange("postalCode", postalCode1, postalCode);
	}

	@Visualize(sortOrder = 70)
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		String city1 = this.city;
		this.city = city;
		firePropertyChange("city", city1, city);
	}

	@Visualize(sortOrder = 80)
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		String country1 = this.country;
		this.country = country;
		firePropertyChange("country", country1, country);
	}

	/**
	 * Shares sort order 200 with getDefaultCurrency, so their relative position depends on how
	 * ties are ordered.
	 */
	@Visualize(sortOrder = 200)
	public String getDefaultAmount() {
		return defaultAmount;
	}

	public void setDefaultAmount(String defaultAmount) {
		String defaultAmount1 = this.defaultAmount;
		this.defaultAmount = defaultAmount;
		firePropertyChange("defaultAmount", defaultAmount1, defaultAmount);
	}


	/**
	 * Besides the shared sort order, this entry also carries the MultiCurrency feature indicator.
	 */
	@Visualize(sortOrder = 200, feature=FeatureIndicator.MultiCurrency.class)
	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(String defaultCurrency) {
		String defaultCurrency1 = this.defaultCurrency;
		this.defaultCurrency = defaultCurrency;
		firePropertyChange("defaultCurrency", defaultCurrency1, defaultCurrency);
	}

	@Visualize(sortOrder = 300)
	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		String defaultDescription1 = this.defaultDescription;
		this.defaultDescription = defaultDescription;
		firePropertyChange("defaultDescription", defaultDescription1, defaultDescription);
	}

	@Visualize(sortOrder = 400)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}

	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String defaultRmtInfStrd1 = this.defaultRmtInfStrd;
		this.defaultRmtInfStrd = defaultRmtInfStrd;
		firePropertyChange("defaultRmtInfStrd", defaultRmtInfStrd1, defaultRmtInfStrd);
	}

	@Visualize(sortOrder = 32)
	public String getDba_bankCode() {
		return dba_bankCode;
	}

	public void setDba_bankCode(String dba_bankCode) {
		String dba_bankCode1 = this.dba_bankCode;
		this.dba_bankCode = dba_bankCode;
		firePropertyChange("dba_bankCode", dba_bankCode1, dba_bankCode);
	}

	@Visualize(sortOrder = 33)
	public String getDba_branchCode() {
		return dba_branchCode;
	}

	public void setDba_branchCode(String dba_branchCode) {
		String dba_branchCode1 = this.dba_branchCode;
		this.dba_branchCode = dba_branchCode;
		firePropertyChange("dba_branchCode", dba_branchCode1, dba_branchCode);
	}

	@Visualize(sortOrder = 34)
	public String getDba_checkCode() {
		return dba_checkCode;
	}

	public void setDba_checkCode(String dba_checkCode) {
		String dba_checkCode1 = this.dba_checkCode;
		this.dba_checkCode = dba_checkCode;
		firePropertyChange("dba_checkCode", dba_checkCode1, dba_checkCode);
	}

	@Visualize(sortOrder = 30)
	public String getDba_country() {
		return dba_country;
	}

	public void setDba_country(String dba_country) {
		String dba_country1 = this.dba_country;
		this.dba_country = dba_country;
		firePropertyChange("dba_country", dba_country1, dba_country);
	}

	/**
	 * Comes last at 410 and is tied to the UniqueId feature indicator.
	 */
	@Visualize(sortOrder = 410, feature=FeatureIndicator.UniqueId.class)
	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}

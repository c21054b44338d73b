/*
 * Persistent entity, a subclass of ImportProfile, that holds one set of own-account bank details,
 * address details and payment defaults, all stored as plain text. Each setter first saves the
 * previous value, then assigns the new one, then calls the inherited firePropertyChange with the
 * property name, the old value and the new value, so listeners learn of every change made through
 * a setter. The ordering key on each getter is the @Visualize sortOrder, not the order in which
 * the fields are declared: iban (100) and bic (200) come before dba_country (300) and
 * accountNumber (320). No setter checks its argument, so null and any text are accepted.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import jakarta.persistence.Entity;

/**
 * Mapped as a JPA entity. Each field name must match its attribute in OwnBankAccountImportProfile_
 * and the name string passed to firePropertyChange in its setter.
 */
@Entity
public class OwnBankAccountImportProfile extends ImportProfile {

	/**
	 * Every field is a String. OwnBankAccount_ gives some attributes of the same name Boolean or
	 * enum types, for example multiBankSct and defaultSeqTp, and this class converts none of them.
	 */
	private String accountNumber;
	private String iban;
	private String bic;
	/**
	 * The four dba_ fields sort as a group: country 300, bank code 330, branch code 340, check
	 * code 350. accountNumber at 320 falls between country and bank code.
	 */
	private String dba_bankCode;
	private String dba_branchCode;
	private String dba_checkCode;
	private String dba_country;
	private String email;
	/**
	 * A newly constructed profile starts with "EUR". setCurrency can replace it with any text or
	 * with null, and the first change then reports "EUR" as the old value.
	 */
	private String currency = "EUR";
	private String name;
	private String street;
	private String postalCode;
	private String city;
	private String country;
	private String directDebitContract;
	private String defaultSddFormat;
	private String defaultSctFormat;
	private String nonSepaCtFormat;
	private String defaultCtChargeBearer;
	private String defaultLclInstrm_Cd;
	private String defaultSctBtchBookg;
	private String defaultSddBtchBookg;
	private String defaultSeqTp;
	private String multiBankSct;
        /**
         * These four flags are kept as text here, while OwnBankAccount_ declares the attributes of
         * the same names as Boolean.
         */
        private String useStructuredAddressFieldsForOwnAccountSct;
        private String useStructuredAddressFieldsForOwnAccountSdd;
        private String useStructuredAddressFieldsForPeerAccountSct;
        private String useStructuredAddressFieldsForPeerAccountSdd;

	/**
	 * sortOrder 320 places the account number after dba_country (300), even though its field is
	 * declared first.
	 */
	@Visualize(sortOrder = 320)
	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		// The old value is read before the assignment so the event can carry both values. Swapping
		// these two lines would make the old and new values identical in the event.
		String oldAccountNumber = this.accountNumber;
		this.accountNumber = accountNumber;
		// The name string must match the field name exactly, as
		// OwnBankAccountImportProfile_.ACCOUNT_NUMBER does. A misspelling still compiles, but
		// listeners would then be notified under the wrong property name.
		firePropertyChange("accountNumber", oldAccountNumber, accountNumber);
	}

	@Visualize(sortOrder = 100)
	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		String oldIban = this.iban;
		this.iban = iban;
		firePropertyChange("iban", oldIban, iban);
	}

	@Visualize(sortOrder = 200)
	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		String oldBic = this.bic;
		this.bic = bic;
		firePropertyChange("bic", oldBic, bic);
	}

	/**
	 * email sorts at 500, between name (400) and street (600), although its field is declared
	 * before name.
	 */
	@Visualize(sortOrder = 500)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		String oldEmail = this.email;
		this.email = email;
		firePropertyChange("email", oldEmail, email);
	}

	/**
	 * currency at 360 follows dba_checkCode (350) and precedes name (400).
	 */
	@Visualize(sortOrder = 360)
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		String oldCurrency = this.currency;
		this.currency = currency;
		firePropertyChange("currency", oldCurrency, currency);
	}

	@Visualize(sortOrder = 400)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);
	}

	@Visualize(sortOrder = 600)
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		String oldStreet = this.street;
		this.street = street;
		firePropertyChange("street", oldStreet, street);
	}

	@Visualize(sortOrder = 700)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		String oldPostalCode = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange("postalCode", oldPostalCode, postalCode);
	}

	@Visualize(sortOrder = 800)
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		String oldCity = this.city;
		this.city = city;
		firePropertyChange("city", oldCity, city);
	}

	@Visualize(sortOrder = 900)
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		String oldCountry = this.country;
		this.country = country;
		firePropertyChange("country", oldCountry, country);
	}

	@Visualize(sortOrder = 1000)
	public String getDirectDebitContract() {
		return directDebitContract;
	}

	public void setDirectDebitContract(String directDebitContract) {
		String oldDirectDebitContract = this.directDebitContract;
		// Only the text is kept here, whereas OwnBankAccount_ types directDebitContract as a
		// DirectDebitContract.
		this.directDebitContract = directDebitContract;
		firePropertyChange("directDebitContract", oldDirectDebitContract,
				directDebitContract);
	}

	@Visualize(sortOrder = 1100)
	public String getDefaultSddFormat() {
		return defaultSddFormat;
	}

	/**
	 * The format is stored as free text. OwnBankAccount_ types the same attribute as SddFormat, so
	 * no value set here is checked against that type.
	 */
	public void setDefaultSddFormat(String defaultSddFormat) {
		String oldDefaultSddFormat = this.defaultSddFormat;
		this.defaultSddFormat = defaultSddFormat;
		firePropertyChange("defaultSddFormat", oldDefaultSddFormat,
				defaultSddFormat);
	}

	@Visualize(sortOrder = 1200)
	public String getDefaultSctFormat() {
		return defaultSctFormat;
	}

	public void setDefaultSctFormat(String defaultSctFormat) {
		String oldDefaultSctFormat = this.defaultSctFormat;
		this.defaultSctFormat = defaultSctFormat;
		firePropertyChange("defaultSctFormat", oldDefaultSctFormat,
				defaultSctFormat);
	}

        /**
         * This getter and getDefaultCtChargeBearer are the only ones here tagged with the
         * MultiCurrency feature indicator. Every other getter carries only a sortOrder.
         */
        @Visualize(sortOrder = 1250, feature = FeatureIndicator.MultiCurrency.class)
	public String getNonSepaCtFormat() {
		return nonSepaCtFormat;
	}

	public void setNonSepaCtFormat(String nonSepaCtFormat) {
		String oldNonSepaCtFormat = this.nonSepaCtFormat;
		this.nonSepaCtFormat = nonSepaCtFormat;
		firePropertyChange("nonSepaCtFormat", oldNonSepaCtFormat,
				nonSepaCtFormat);
	}

        /**
         * Shares sortOrder 1300 with getDefaultLclInstrm_Cd, so this value alone does not settle
         * which of the two comes first.
         */
        @Visualize(sortOrder = 1300, feature = FeatureIndicator.MultiCurrency.class)
	public String getDefaultCtChargeBearer() {
		return defaultCtChargeBearer;
	}

	public void setDefaultCtChargeBearer(String defaultCtChargeBearer) {
		String oldDefaultCtChargeBearer = this.defaultCtChargeBearer;
		this.defaultCtChargeBearer = defaultCtChargeBearer;
		firePropertyChange("defaultCtChargeBearer", oldDefaultCtChargeBearer,
				defaultCtChargeBearer);
	}

	@Visualize(sortOrder = 340)
	public String getDba_branchCode() {
		return dba_branchCode;
	}

	public void setDba_branchCode(String dba_branchCode) {
		String oldDba_branchCode = this.dba_branchCode;
		this.dba_branchCode = dba_branchCode;
		firePropertyChange("dba_branchCode", oldDba_branchCode, dba_branchCode);
	}

	@Visualize(sortOrder = 300)
	public String getDba_country() {
		return dba_country;
	}

	public void setDba_country(String dba_country) {
		String oldDba_country = this.dba_country;
		this.dba_country = dba_country;
		firePropertyChange("dba_country", oldDba_country, dba_country);
	}

	@Visualize(sortOrder = 330)
	public String getDba_bankCode() {
		return dba_bankCode;
	}

	public void setDba_bankCode(String dba_bankCode) {
		String oldDba_bankCode = this.dba_bankCode;
		this.dba_bankCode = dba_bankCode;
		firePropertyChange("dba_bankCode", oldDba_bankCode, dba_bankCode);
	}

	@Visualize(sortOrder = 350)
	public String getDba_checkCode() {
		return dba_checkCode;
	}

	public void setDba_checkCode(String dba_checkCode) {
		String oldDba_checkCode = this.dba_checkCode;
		this.dba_checkCode = dba_checkCode;
		firePropertyChange("dba_checkCode", oldDba_checkCode, dba_checkCode);
	}

	/**
	 * Sorts at 1300, the same value as defaultCtChargeBearer, and ahead of defaultSctBtchBookg at
	 * 1400.
	 */
	@Visualize(sortOrder = 1300)
	public String getDefaultLclInstrm_Cd() {
		return defaultLclInstrm_Cd;
	}

	public void setDefaultLclInstrm_Cd(String defaultLclInstrm_Cd) {
		String oldDefaultLclInstrm_Cd = this.defaultLclInstrm_Cd;
		this.defaultLclInstrm_Cd = defaultLclInstrm_Cd;
		firePropertyChange("defaultLclInstrm_Cd", oldDefaultLclInstrm_Cd,
				defaultLclInstrm_Cd);
	}

	@Visualize(sortOrder = 1400)
	public String getDefaultSctBtchBookg() {
		return defaultSctBtchBookg;
	}

	public void setDefaultSctBtchBookg(String defaultSctBtchBookg) {
		String oldDefaultSctBtchBookg = this.defaultSctBtchBookg;
		this.defaultSctBtchBookg = defaultSctBtchBookg;
		firePropertyChange("defaultSctBtchBookg", oldDefaultSctBtchBookg,
				defaultSctBtchBookg);
	}

	@Visualize(sortOrder = 1500)
	public String getDefaultSddBtchBookg() {
		return defaultSddBtchBookg;
	}

	public void setDefaultSddBtchBookg(String defaultSddBtchBookg) {
		String oldDefaultSddBtchBookg = this.defaultSddBtchBookg;
		this.defaultSddBtchBookg = defaultSddBtchBookg;
		firePropertyChange("defaultSddBtchBookg", oldDefaultSddBtchBookg,
				defaultSddBtchBookg);
	}

	/**
	 * At 1600 this is the highest sortOrder in the class, after all four structured-address flags
	 * (1550 to 1580).
	 */
	@Visualize(sortOrder = 1600)
	public String getDefaultSeqTp() {
		return defaultSeqTp;
	}

	public void setDefaultSeqTp(String defaultSeqTp) {
		String oldDefaultSeqTp = this.defaultSeqTp;
		this.defaultSeqTp = defaultSeqTp;
		firePropertyChange("defaultSeqTp", oldDefaultSeqTp, defaultSeqTp);
	}

	/**
	 * multiBankSct sorts at 1450, between the SCT batch-booking default (1400) and the SDD
	 * batch-booking default (1500).
	 */
	@Visualize(sortOrder = 1450)
	public String getMultiBankSct() {
		return multiBankSct;
	}

	public void setMultiBankSct(String multiBankSct) {
		String oldMultiBankSct = this.multiBankSct;
		this.multiBankSct = multiBankSct;
		firePropertyChange("multiBankSct", oldMultiBankSct, multiBankSct);
	}

    /**
     * @return the useStructuredAddressFieldsForOwnAccountSct
     */
    @Visualize(sortOrder = 1570)
    public String getUseStructuredAddressFieldsForOwnAccountSct() {
        // By sortOrder the structured-address flags run peer SCT 1550, peer SDD 1560, own SCT
        // 1570, own SDD 1580. The peer pair therefore comes before the own pair, the opposite of
        // their declaration order.
        return useStructuredAddressFieldsForOwnAccountSct;
    }
    
    public void setUseStructuredAddressFieldsForOwnAccountSct(String useStructuredAddressFieldsForOwnAccountSct) {
		String oldUseStructuredAddressFieldsForOwnAccountSct = this.useStructuredAddressFieldsForOwnAccountSct;
		this.useStructuredAddressFieldsForOwnAccountSct = useStructuredAddressFieldsForOwnAccountSct;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSct", oldUseStructuredAddressFieldsForOwnAccountSct, useStructuredAddressFieldsForOwnAccountSct);
    }
    
    /**
     * @return the useStructuredAddressFieldsForOwnAccountSdd
     */
    @Visualize(sortOrder = 1580)
    public String getUseStructuredAddressFieldsForOwnAccountSdd() {
        return useStructuredAddressFieldsForOwnAccountSdd;
    }
    
    public void setUseStructuredAddressFieldsForOwnAccountSdd(String useStructuredAddressFieldsForOwnAccountSdd) {
		String oldUseStructuredAddressFieldsForOwnAccountSdd = this.useStructuredAddressFieldsForOwnAccountSdd;
		this.useStructuredAddressFieldsForOwnAccountSdd = useStructuredAddressFieldsForOwnAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSdd", oldUseStructuredAddressFieldsForOwnAccountSdd, useStructuredAddressFieldsForOwnAccountSdd);
    }

    /**
     * @return the useStructuredAddressFieldsForPeerAccountSct
     */
    @Visualize(sortOrder = 1550)
    public String getUseStructuredAddressFieldsForPeerAccountSct() {
        return useStructuredAddressFieldsForPeerAccountSct;
    }
    
    public void setUseStructuredAddressFieldsForPeerAccountSct(String useStructuredAddressFieldsForPeerAccountSct) {
        String oldUseStructuredAddressFieldsForPeerAccountSct = this.useStructuredAddressFieldsForPeerAccountSct;
        this.useStructuredAddressFieldsForPeerAccountSct = useStructuredAddressFieldsForPeerAccountSct;
        firePropertyChange("useStructuredAddressFieldsForPeerAccountSct", oldUseStructuredAddressFieldsForPeerAccountSct, useStructuredAddressFieldsForPeerAccountSct);
    }
    
    /**
     * @return the useStructuredAddressFieldsForPeerAccountSdd
     */
    @Visualize(sortOrder = 1560)
    public String getUseStructuredAddressFieldsForPeerAccountSdd() {
        return useStructuredAddressFieldsForPeerAccountSdd;
    }
    
    public void setUseStructuredAddressFieldsForPeerAccountSdd(String useStructuredAddressFieldsForPeerAccountSdd) {
		String oldUseStructuredAddressFieldsForPeerAccountSdd = this.useStructuredAddressFieldsForPeerAccountSdd;
		this.useStructuredAddressFieldsForPeerAccountSdd = useStructuredAddressFieldsForPeerAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSdd", oldUseStructuredAddressFieldsForPeerAccountSdd, useStructuredAddressFieldsForPeerAccountSdd);
    }

}

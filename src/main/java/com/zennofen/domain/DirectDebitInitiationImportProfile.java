/*
 * Holds the settings of a direct debit import profile as a JPA entity, with one String per
 * payment, mandate, creditor and debtor element. Each setter keeps the old value, stores the new
 * one and reports both under the field's own name through the inherited firePropertyChange, so
 * observers hear about every setter call. Many getters carry Visualize annotations whose
 * sortOrder, group, guiHint, product and feature values describe how each property is laid out,
 * and four getters also carry a Filter naming AlphaNumericUpperCaseVerifyListener. No method here
 * validates, parses or converts a value; nulls and empty strings are stored exactly as given.
 */
package com.zennofen.domain;

import com.zennofen.gui.group.CreditorGroup;
import com.zennofen.gui.group.DebtorGroup;

import jakarta.persistence.Entity;

/**
 * Marked as a JPA entity, so the profile is persisted along with whatever state ImportProfile
 * contributes; the fields below need no extra mapping annotations here.
 */
@Entity
public class DirectDebitInitiationImportProfile extends ImportProfile {

	// Payment information detail element settings
	private String pmtInfId; // Payment information identification
	private String purpCd; // Purpose
	private String amdmntInd; // Specifies if the payment information contains modified elements with
								// respect to the original mandate
	private String pmtMtd; // Payment method
	/**
	 * The leading number in these field comments matches the sortOrder on the matching getter,
	 * e.g. 900 here and sortOrder = 900 on getReqdColltnDt, 1000 for instdAmt and 1700 for
	 * endToEndId; keep both in step when renumbering.
	 */
	private String reqdColltnDt; // 900 Requested collection date at payment information level

	// Direct debit transaction settings
	private String instdAmt; // 1000 Amount
	private String instdAmt_Ccy; // Amount currency
	private String endToEndId; // 1700 End-To-End identification
	private String rmtInfUstrd; // 1500 Remittance information unstructured
	private String rmtInfStrd; // 1550 Remittance information structured

	// Direct debit mandate detail element settings
	private String lclInstrm_Cd; // 300 Local instrument code, local scheme code
	private String seqTp; // 320 Sequence type
	private String mndtId; // 350 Mandate identification
	private String dtOfSgntr; // 500 Date of signature
	private String cdtrSchmeId_Id; // Creditor scheme identifier

	// Creditor (beneficiary) settings
	private String cdtr_Nm; // Creditor name
	/**
	 * Per the field comments, the IBAN and the plain account number with its domestic bank details
	 * below are alternatives; this class keeps them independent and both may be set at once.
	 */
	private String cdtrAcct_Id_IBAN; // 270 IBAN account number of the creditor (beneficiary)
	private String cdtrAcct_Ccy; // 284 Creditor account currency
	private String cdtr_PstlAdr_Ctry; // Creditor country
	private String cdtrAgt_FinInstnId_BIC; // BIC of the beneficiary bank
	private String cdtrAccountNumber; // 280 Beneficiary bank account number if no IBAN is available

	private String cdtrStreet; // Creditor street
	private String cdtrPostalCode; // Creditor postal code
	private String cdtrCity; // Creditor city

	// Creditor domestic bank account details
	private String cdtrDba_bankCode; // 281 Bank Code
	private String cdtrDba_branchCode; // 282 Branch Code
	private String cdtrDba_checkCode; // 283 Check code
	private String cdtrDba_country; // 279 Country code

	// Debtor (payer) settings
	private String dbtr_Nm; // 170 Payers name
	private String dbtrAcct_Id_IBAN; // 100 IBAN of debtor (payer)
	private String dbtrAgt_FinInstnId_BIC; // 150 BIC of the debtor (payer) bank
	private String dbtr_PstlAdr_Ctry; // 260 Country of the debtor (payer)
	private String dbtrAccountNumber; // 120 payers account number when there is no iban number
	private String dbtrStreet; // Debtor street
	private String dbtrPostalCode; // Debtor postal code
	private String dbtrCity; // Debtor city
	/**
	 * These four debtor bank fields have no number in their comments, but their getters use
	 * sortOrder 119 for the country and 121 to 123 for bank, branch and check code, surrounding
	 * the account number at 120.
	 */
	private String dbtrDba_bankCode; // Payerbank code
	private String dbtrDba_branchCode; // Branch code
	private String dbtrDba_checkCode; // Check digit
	private String dbtrDba_country; // Payer bank country code
	private String dbtrUniqueId; // Unique identifier of the payer

	// Standard Getter and Setter

	@com.zennofen.gui.annotation.Visualize(sortOrder = 1000)
	public String getInstdAmt() {
		// Returns the amount exactly as stored text; a caller converting it to a number must deal
		// with null and malformed values itself.
		return instdAmt;
	}

	/**
	 * Carries no Visualize annotation, unlike getInstdAmt, so no sortOrder or group is attached to
	 * this property here; the same holds for the currency, payment information id, amendment
	 * indicator, payment method, purpose and most creditor name and address getters.
	 */
	public String getCdtrSchmeId_Id() {
		return cdtrSchmeId_Id;
	}

	public String getInstdAmt_Ccy() {
		return instdAmt_Ccy;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 150, group = DebtorGroup.class)
	@Filter(filter = com.zennofen.validation.AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAgt_FinInstnId_BIC() {
		// The Filter names AlphaNumericUpperCaseVerifyListener; the debtor IBAN getter and the
		// creditor IBAN and BIC getters carry the same filter.
		return dbtrAgt_FinInstnId_BIC;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 100, group = DebtorGroup.class)
	@Filter(filter = com.zennofen.validation.AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAcct_Id_IBAN() {
		// With sortOrder 100 this has the lowest value among the DebtorGroup getters.
		return dbtrAcct_Id_IBAN;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 170, group = DebtorGroup.class)
	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 500, group = DebtorGroup.class)
	public String getDtOfSgntr() {
		// Although a mandate setting, the date of signature is placed in DebtorGroup, as is the
		// mandate id at 350.
		return dtOfSgntr;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 1700)
	public String getEndToEndId() {
		return endToEndId;
	}

	/**
	 * guiHint = true is also set on the sequence type (320), local instrument code (300) and
	 * debtor country (260) getters, and on no other getter.
	 */
	@com.zennofen.gui.annotation.Visualize(sortOrder = 350, group = DebtorGroup.class, guiHint = true)
	public String getMndtId() {
		return mndtId;
	}

	public String getPmtInfId() {
		return pmtInfId;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 900)
	public String getReqdColltnDt() {
		return reqdColltnDt;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 1500)
	public String getRmtInfUstrd() {
		return rmtInfUstrd;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 1550)
	public String getRmtInfStrd() {
		return rmtInfStrd;
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 320, guiHint = true)
	public String getSeqTp() {
		return seqTp;
	}

	public void setInstdAmt(String instdAmt) {
		// The previous value is read before the field is overwritten; swapping these two lines
		// would hand listeners the new value as both old and new.
		String old = this.instdAmt;
		this.instdAmt = instdAmt;
		// The property name is a literal, not derived from the field, so renaming a field also
		// needs this string changed or listeners keyed on the old name stop matching.
		firePropertyChange("instdAmt", old, instdAmt);
	}

	public void setCdtrSchmeId_Id(String cdtrSchmeId_Id) {
		String old = this.cdtrSchmeId_Id;
		this.cdtrSchmeId_Id = cdtrSchmeId_Id;
		firePropertyChange("cdtrSchmeId_Id", old, cdtrSchmeId_Id);
	}

	public void setInstdAmt_Ccy(String instdAmt_Ccy) {
		String old = this.instdAmt_Ccy;
		this.instdAmt_Ccy = instdAmt_Ccy;
		firePropertyChange("instdAmt_Ccy", old, instdAmt_Ccy);
	}

	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String old = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", old, dbtrAgt_FinInstnId_BIC);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 60)
	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String old = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", old, dbtrAcct_Id_IBAN);
	}

	public void setDbtr_Nm(String dbtr_Nm) {
		String old = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", old, dbtr_Nm);
	}

	public void setDtOfSgntr(String dtOfSgntr) {
		String old = this.dtOfSgntr;
		this.dtOfSgntr = dtOfSgntr;
		// Same pattern as the other setters: capture, assign, then notify, in that order.
		firePropertyChange("dtOfSgntr", old, dtOfSgntr);

	}

	public void setEndToEndId(String endToEndId) {
		String old = this.endToEndId;
		this.endToEndId = endToEndId;
		firePropertyChange("endToEndId", old, endToEndId);
	}

	public void setMndtId(String mndtId) {
		String old = this.mndtId;
		this.mndtId = mndtId;
		firePropertyChange("mndtId", old, mndtId);
	}

	public void setPmtInfId(String pmtInfId) {
		String old = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", old, pmtInfId);
	}

	public void setReqdColltnDt(String reqdColltnDt) {
		String old = this.reqdColltnDt;
		this.reqdColltnDt = reqdColltnDt;
		firePropertyChange("reqdColltnDt", old, reqdColltnDt);
	}

	public void setRmtInfUstrd(String rmtInfUstrd) {
		String old = this.rmtInfUstrd;
		this.rmtInfUstrd = rmtInfUstrd;
		firePropertyChange("rmtInfUstrd", old, rmtInfUstrd);
	}

	public void setRmtInfStrd(String rmtInfStrd) {
		String old = this.rmtInfStrd;
		this.rmtInfStrd = rmtInfStrd;
		firePropertyChange("rmtInfStrd", old, rmtInfStrd);
	}

	public void setSeqTp(String seqTp) {
		String old = this.seqTp;
		this.seqTp = seqTp;
		firePropertyChange("seqTp", old, seqTp);
	}

	public String getAmdmntInd() {
		return amdmntInd;
	}

	public void setAmdmntInd(String amdmntInd) {
		String old = this.amdmntInd;
		this.amdmntInd = amdmntInd;
		firePropertyChange("amdmntInd", old, amdmntInd);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 200)
	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String old = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", old, dbtrStreet);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 220)
	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String old = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", old, dbtrPostalCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 240)
	public String getDbtrCity() {
		return dbtrCity;
	}

	public void setDbtrCity(String dbtrCity) {
		String old = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", old, dbtrCity);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 260, guiHint = true)
	public String getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	public void setDbtr_PstlAdr_Ctry(String dbtr_PstlAdr_Ctry) {
		String old = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", old, dbtr_PstlAdr_Ctry);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 285, group = CreditorGroup.class, feature = com.zennofen.domain.FeatureIndicator.UniqueId.class)
	public String getDbtrUniqueId() {
		return dbtrUniqueId;
	}

	public void setDbtrUniqueId(String dbtrUniqueId) {
		String old = this.dbtrUniqueId;
		this.dbtrUniqueId = dbtrUniqueId;
		firePropertyChange("dbtrUniqueId", old, dbtrUniqueId);
	}

	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		// From here on the setters name the captured value oldValue instead of old; the capture,
		// assign and notify steps are unchanged.
		String oldValue = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", oldValue, cdtr_Nm);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 300, guiHint = true)
	public String getLclInstrm_Cd() {
		return lclInstrm_Cd;
	}

	public void setLclInstrm_Cd(String lclInstrm_Cd) {
		String oldValue = this.lclInstrm_Cd;
		this.lclInstrm_Cd = lclInstrm_Cd;
		firePropertyChange("lclInstrm_Cd", oldValue, lclInstrm_Cd);
	}

	public String getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(String cdtr_PstlAdr_Ctry) {
		String oldValue = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", oldValue, cdtr_PstlAdr_Ctry);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 280, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String oldValue = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", oldValue, cdtrAccountNumber);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 270, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	@Filter(filter = com.zennofen.validation.AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAcct_Id_IBAN() {
		// The only creditor getter that has both a Visualize annotation and the upper-case
		// alphanumeric Filter.
		return cdtrAcct_Id_IBAN;
	}

	public void setCdtrAcct_Id_IBAN(String cdtrIBAN) {
		String oldValue = this.cdtrAcct_Id_IBAN;
		// The parameter is named cdtrIBAN, but the event still reports the property as
		// cdtrAcct_Id_IBAN, matching the field and getter.
		this.cdtrAcct_Id_IBAN = cdtrIBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", oldValue, cdtrIBAN);
	}

	@Filter(filter = com.zennofen.validation.AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAgt_FinInstnId_BIC() {
		// Carries the Filter but no Visualize annotation, so it has a filter yet no sortOrder or
		// group here.
		return cdtrAgt_FinInstnId_BIC;
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String oldValue = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", oldValue, cdtrAgt_FinInstnId_BIC);
	}

	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String oldValue = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", oldValue, cdtrCity);
	}

	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String oldValue = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", oldValue, cdtrPostalCode);
	}

	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String oldValue = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", oldValue, cdtrStreet);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 120, group = DebtorGroup.class)
	public String getDbtrAccountNumber() {
		// sortOrder 120 sits between the debtor IBAN at 100 and the debtor bank fields at 121 to
		// 123, with their country at 119 just before it.
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String oldValue = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", oldValue, dbtrAccountNumber);
	}

	public String getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(String pmtMtd) {
		String oldValue = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", oldValue, pmtMtd);
	}

	public String getPurpCd() {
		return purpCd;
	}

	public void setPurpCd(String purpCd) {
		String oldValue = this.purpCd;
		this.purpCd = purpCd;
		firePropertyChange("purpCd", oldValue, purpCd);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 121, group = DebtorGroup.class)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
		String oldValue = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode;
		firePropertyChange("dbtrDba_bankCode", oldValue, dbtrDba_bankCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 122, group = DebtorGroup.class)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String oldValue = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", oldValue, dbtrDba_branchCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 123, group = DebtorGroup.class)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String oldValue = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", oldValue, dbtrDba_checkCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 119, group = DebtorGroup.class)
	public String getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(String dbtrDba_country) {
		String oldValue = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", oldValue, dbtrDba_country);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 281, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String oldValue = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", oldValue, cdtrDba_bankCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 282, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String oldValue = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", oldValue, cdtrDba_branchCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 283, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String oldValue = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", oldValue, cdtrDba_checkCode);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 279, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	public String getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(String cdtrDba_country) {
		String oldValue = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", oldValue, cdtrDba_country);
	}

	@com.zennofen.gui.annotation.Visualize(sortOrder = 284, group = CreditorGroup.class, product = com.zennofen.license.ProductArrayProviderBusinessOrUltimate.class)
	public String getCdtrAcct_Ccy() {
		// sortOrder 284 is the highest in the product-bound creditor account block and matches the
		// 284 noted on the field.
		return cdtrAcct_Ccy;
	}

	public void setCdtrAcct_Ccy(String cdtrAcct_Ccy) {
		// As in every setter here, the listener gets the previous currency first and the new one
		// second, even when both are null.
		String oldValue = this.cdtrAcct_Ccy;
		this.cdtrAcct_Ccy = cdtrAcct_Ccy;
		firePropertyChange("cdtrAcct_Ccy", oldValue, cdtrAcct_Ccy);
	}
}

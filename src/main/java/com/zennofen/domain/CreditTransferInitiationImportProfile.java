/*
 * Stores the settings of a credit transfer initiation import as a JPA entity derived from
 * ImportProfile, each held as a plain String with a getter and setter pair. Most setters first
 * save the previous value, then assign, then call the inherited firePropertyChange with the
 * property name, so observers receive both the old and the new value. Getters carry @Visualize
 * metadata: a sortOrder, and sometimes a CreditorGroup or DebtorGroup, a product provider or a
 * FeatureIndicator marker. A few also carry a @Filter naming AlphaNumericUpperCaseVerifyListener.
 * No value is parsed or checked in this class; amounts, currencies and dates all stay as text.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.CreditorGroup;
import com.zennofen.gui.group.DebtorGroup;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;

import jakarta.persistence.Entity;

/**
 * Marked as a JPA entity, so instances of this ImportProfile subtype are handled by the
 * persistence provider rather than only living in memory.
 */
@Entity
public class CreditTransferInitiationImportProfile extends ImportProfile {

	/**
	 * None of these fields has an initializer here, so each one stays null until its setter runs;
	 * code that reads them must allow for null.
	 */
	private String cdtrAcct_Id_IBAN;
	private String cdtrAccountNumber;
	private String cdtrAgt_FinInstnId_BIC;
	private String cdtrAgtNm;
	private String cdtrAgtStreet;
	private String cdtrAgtPostalCode;
	private String cdtrAgtCity;
	private String cdtrCity;
	private String cdtrDba_bankCode;
	private String cdtrDba_branchCode;
	private String cdtrDba_checkCode;
	private String cdtrDba_country;
	private String cdtrPostalCode;
	private String cdtrStreet;
	private String cdtr_Nm;
	private String cdtr_PstlAdr_Ctry;
	private String cdtrUniqueId;
	private String ctgyPurp;
	private String svcLvlCd;
	private String chrgBr;
	private String pmtInfId;
	private String pmtMtd;
	private String endToEndId;
	private String rmtInfUstrd;
	private String rmtInfStrd;
	/**
	 * The amount is kept as a String, not a number, so nothing in this class rejects a malformed
	 * or negative value or rounds it.
	 */
	private String instdAmt;
	private String instdAmt_Ccy;
	/**
	 * The execution date is also text; any date format or range rule has to be enforced by
	 * whatever consumes the profile.
	 */
	private String reqdExctnDt;
	private String dbtr_Nm;
	private String dbtr_PstlAdr_Ctry;
	private String dbtrAccountNumber;
	private String dbtrAcct_Id_IBAN;
	private String dbtrAcct_Ccy;
	private String dbtrAgt_FinInstnId_BIC;
	private String dbtrCity;
	private String dbtrDba_bankCode;
	private String dbtrDba_branchCode;
	private String dbtrDba_checkCode;
	private String dbtrDba_country;
	private String dbtrPostalCode;
	private String dbtrStreet;

	/**
	 * Among the ungrouped getters, sortOrder 800 places the amount before its currency at 900 and
	 * after the date at 500.
	 */
	@Visualize(sortOrder = 800)
	public String getInstdAmt() {
		return instdAmt;
	}

	@Visualize(sortOrder = 300, group = CreditorGroup.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAgt_FinInstnId_BIC() {
		return cdtrAgt_FinInstnId_BIC;
	}

	/**
	 * At sortOrder 250, the IBAN comes first among the CreditorGroup entries. The account-number
	 * block follows at 279 to 283, then the BIC at 300 and the name at 320.
	 */
	@Visualize(sortOrder = 250, group = CreditorGroup.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAcct_Id_IBAN() {
		return cdtrAcct_Id_IBAN;
	}

	@Visualize(sortOrder = 320, group = CreditorGroup.class)
	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	@Visualize(sortOrder = 900)
	public String getInstdAmt_Ccy() {
		return instdAmt_Ccy;
	}

	/**
	 * At 1700 this has the highest sortOrder in the class, so it follows both remittance
	 * properties at 1500 and 1550.
	 */
	@Visualize(sortOrder = 1700)
	public String getEndToEndId() {
		return endToEndId;
	}

	public String getPmtInfId() {
		return pmtInfId;
	}

	@Visualize(sortOrder = 1500)
	public String getRmtInfUstrd() {
		return rmtInfUstrd;
	}

	@Visualize(sortOrder = 1550)
	public String getRmtInfStrd() {
		return rmtInfStrd;
	}

	/**
	 * The old value is read before the assignment. Reversing these two lines would pass the new
	 * value as both old and new, so listeners would see no change.
	 */
	public void setRmtInfStrd(String rmtInfStrd) {
		String oldValue = this.rmtInfStrd;
		this.rmtInfStrd = rmtInfStrd;
		// The property name literal must match the bean property exactly. After a rename, a stale
		// string here would notify listeners under a name they no longer watch.
		firePropertyChange("rmtInfStrd", oldValue, rmtInfStrd);
	}

	public void setInstdAmt(String instdAmt) {
		String oldValue = this.instdAmt;
		this.instdAmt = instdAmt;
		firePropertyChange("instdAmt", oldValue, instdAmt);
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String oldValue = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", oldValue, cdtrAgt_FinInstnId_BIC);
	}

	public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
		String oldValue = this.cdtrAcct_Id_IBAN;
		this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", oldValue, cdtrAcct_Id_IBAN);
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		String oldValue = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", oldValue, cdtr_Nm);
	}

	/**
	 * Besides its sortOrder of 160, this getter names ProductArrayProviderBusinessOrUltimate as
	 * its product, the same provider used on the debtor account getters.
	 */
	@Visualize(sortOrder = 160, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getCtgyPurp() {
		return ctgyPurp;
	}

	public void setCtgyPurp(String ctgyPurp) {
		String oldValue = this.ctgyPurp;
		this.ctgyPurp = ctgyPurp;
		firePropertyChange("ctgyPurp", oldValue, ctgyPurp);
	}

	/**
	 * At 163 and 166, the SvcLvlCd and ChrgBr getters sit just after CtgyPurp at 160. Both carry
	 * the MultiCurrency feature marker instead of a product provider.
	 */
	@Visualize(sortOrder = 163, feature = FeatureIndicator.MultiCurrency.class)
	public String getSvcLvlCd() {
		return svcLvlCd;
	}

	public void setSvcLvlCd(String svcLvlCd) {
		String oldValue = this.svcLvlCd;
		this.svcLvlCd = svcLvlCd;
		firePropertyChange("svcLvlCd", oldValue, svcLvlCd);
	}

	@Visualize(sortOrder = 166, feature = FeatureIndicator.MultiCurrency.class)
	public String getChrgBr() {
		return chrgBr;
	}

	public void setChrgBr(String chrgBr) {
		String oldValue = this.chrgBr;
		this.chrgBr = chrgBr;
		firePropertyChange("chrgBr", oldValue, chrgBr);
	}

	public void setInstdAmt_Ccy(String instdAmt_Ccy) {
		String oldValue = this.instdAmt_Ccy;
		this.instdAmt_Ccy = instdAmt_Ccy;
		firePropertyChange("instdAmt_Ccy", oldValue, instdAmt_Ccy);
	}

	public void setEndToEndId(String endToEndId) {
		String oldValue = this.endToEndId;
		this.endToEndId = endToEndId;
		firePropertyChange("endToEndId", oldValue, endToEndId);
	}

	public void setPmtInfId(String pmtInfId) {
		String oldValue = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", oldValue, pmtInfId);
	}

	/**
	 * The new value is stored and announced under "pmtMtd" like the others, but this class
	 * declares no matching getter.
	 */
	public void setPmtMtd(String pmtMtd) {
		String oldValue = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", oldValue, pmtMtd);
	}

	public void setRmtInfUstrd(String rmtInfUstrd) {
		String oldValue = this.rmtInfUstrd;
		this.rmtInfUstrd = rmtInfUstrd;
		firePropertyChange("rmtInfUstrd", oldValue, rmtInfUstrd);
	}

	/**
	 * At sortOrder 500, the date falls between the creditor entries, which end at 380, and the
	 * debtor entries, which start at 460.
	 */
	@Visualize(sortOrder = 500)
	public String getReqdExctnDt() {
		return reqdExctnDt;
	}

	public void setReqdExctnDt(String reqdExctnDt) {
		String oldValue = this.reqdExctnDt;
		this.reqdExctnDt = reqdExctnDt;
		firePropertyChange("reqdExctnDt", oldValue, reqdExctnDt);
	}

	/**
	 * The creditor street, postal code, city and country getters declare no group, unlike the
	 * neighbouring creditor account getters. Their sortOrder values of 330, 350, 360 and 380 still
	 * fall inside the creditor range.
	 */
	@Visualize(sortOrder = 330)
	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String oldValue = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", oldValue, cdtrStreet);
	}

	@Visualize(sortOrder = 350)
	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String oldValue = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", oldValue, cdtrPostalCode);
	}

	@Visualize(sortOrder = 360)
	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String oldValue = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", oldValue, cdtrCity);
	}

	@Visualize(sortOrder = 380)
	public String getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(String cdtr_PstlAdr_Ctry) {
		String oldValue = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", oldValue, cdtr_PstlAdr_Ctry);
	}

	/**
	 * At 280, the account number sits between the country at 279 and the bank, branch and check
	 * codes at 281 to 283. Inserting a new field in this block means choosing a number between
	 * these, or renumbering them.
	 */
	@Visualize(sortOrder = 280, group = CreditorGroup.class)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String oldValue = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", oldValue, cdtrAccountNumber);
	}

	/**
	 * The annotation puts this property in DebtorGroup at 485, directly after the debtor currency
	 * at 484. It is gated by the UniqueId feature marker rather than a product provider.
	 */
	@Visualize(sortOrder = 485, group = DebtorGroup.class, feature = FeatureIndicator.UniqueId.class)
	public String getCdtrUniqueId() {
		return cdtrUniqueId;
	}

	public void setCdtrUniqueId(String cdtrUniqueId) {
		this.cdtrUniqueId = cdtrUniqueId;
	}

	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	public void setDbtr_Nm(String dbtr_Nm) {
		String oldValue = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", oldValue, dbtr_Nm);
	}

	public String getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	public void setDbtr_PstlAdr_Ctry(String dbtr_PstlAdr_Ctry) {
		String oldValue = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", oldValue, dbtr_PstlAdr_Ctry);
	}

	/**
	 * The debtor block runs from the IBAN at 460 through the country at 479, the account number at
	 * 480 and the codes at 481 to 483, ending with the currency at 484. All of these getters share
	 * DebtorGroup and the same product provider.
	 */
	@Visualize(sortOrder = 480, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getDbtrAccountNumber() {
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String oldValue = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", oldValue, dbtrAccountNumber);
	}

	@Visualize(sortOrder = 460, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAcct_Id_IBAN() {
		return dbtrAcct_Id_IBAN;
	}

	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String oldValue = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", oldValue, dbtrAcct_Id_IBAN);
	}

	@Filter(filter = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAgt_FinInstnId_BIC() {
		return dbtrAgt_FinInstnId_BIC;
	}

	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String oldValue = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", oldValue, dbtrAgt_FinInstnId_BIC);
	}

	public String getDbtrCity() {
		return dbtrCity;
	}

	public void setDbtrCity(String dbtrCity) {
		String oldValue = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", oldValue, dbtrCity);
	}

	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String oldValue = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", oldValue, dbtrPostalCode);
	}

	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String oldValue = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", oldValue, dbtrStreet);
	}

	/**
	 * The creditor bank, branch and check code getters follow the same pattern as their debtor
	 * counterparts at 481 to 483. They use CreditorGroup and carry no product provider.
	 */
	@Visualize(sortOrder = 281, group = CreditorGroup.class)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String oldValue = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", oldValue, cdtrDba_bankCode);
	}

	@Visualize(sortOrder = 282, group = CreditorGroup.class)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String oldValue = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", oldValue, cdtrDba_branchCode);
	}

	@Visualize(sortOrder = 283, group = CreditorGroup.class)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String oldValue = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", oldValue, cdtrDba_checkCode);
	}

	@Visualize(sortOrder = 279, group = CreditorGroup.class)
	public String getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(String cdtrDba_country) {
		String oldValue = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", oldValue, cdtrDba_country);
	}

	/**
	 * The debtor code setters mirror the creditor ones field for field. A change to one side's
	 * property names should be matched on the other side so the two groups stay parallel.
	 */
	@Visualize(sortOrder = 481, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
		String oldValue = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode;
		firePropertyChange("dbtrDba_bankCode", oldValue, dbtrDba_bankCode);
	}

	@Visualize(sortOrder = 482, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String oldValue = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", oldValue, dbtrDba_branchCode);
	}

	@Visualize(sortOrder = 483, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String oldValue = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", oldValue, dbtrDba_checkCode);
	}

	@Visualize(sortOrder = 479, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(String dbtrDba_country) {
		String oldValue = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", oldValue, dbtrDba_country);
	}

	/**
	 * This is the only currency field on the debtor side; the instructed currency is held
	 * separately in instdAmt_Ccy.
	 */
	@Visualize(sortOrder = 484, group = DebtorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class)
	public String getDbtrAcct_Ccy() {
		return dbtrAcct_Ccy;
	}

	public void setDbtrAcct_Ccy(String dbtrAcct_Ccy) {
		String oldValue = this.dbtrAcct_Ccy;
		this.dbtrAcct_Ccy = dbtrAcct_Ccy;
		firePropertyChange("dbtrAcct_Ccy", oldValue, dbtrAcct_Ccy);
	}

	/**
	 * The creditor agent name, street, postal code and city getters sit at 1000 to 1030 in
	 * CreditorGroup. That places them after the amount and currency but before the remittance
	 * entries, even though the rest of the creditor block lies between 250 and 380.
	 */
	@Visualize(sortOrder = 1000, group = CreditorGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtNm() {
		return cdtrAgtNm;
	}

	/**
	 * Like the other agent setters, this fires a change event even when the value is unchanged.
	 * Whether listeners ignore equal values depends on the inherited firePropertyChange.
	 */
	public void setCdtrAgtNm(String cdtrAgtNm) {
		String oldValue = this.cdtrAgtNm;
		this.cdtrAgtNm = cdtrAgtNm;
		firePropertyChange("cdtrAgtNm", oldValue, cdtrAgtNm);
	}

	@Visualize(sortOrder = 1010, group = CreditorGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtStreet() {
		return cdtrAgtStreet;
	}

	public void setCdtrAgtStreet(String cdtrAgtStreet) {
		String oldValue = this.cdtrAgtStreet;
		this.cdtrAgtStreet = cdtrAgtStreet;
		firePropertyChange("cdtrAgtStreet", oldValue, cdtrAgtStreet);
	}

	@Visualize(sortOrder = 1020, group = CreditorGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtPostalCode() {
		return cdtrAgtPostalCode;
	}

	public void setCdtrAgtPostalCode(String cdtrAgtPostalCode) {
		String oldValue = this.cdtrAgtPostalCode;
		this.cdtrAgtPostalCode = cdtrAgtPostalCode;
		firePropertyChange("cdtrAgtPostalCode", oldValue, cdtrAgtPostalCode);
	}

	@Visualize(sortOrder = 1030, group = CreditorGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAgtCity() {
		return cdtrAgtCity;
	}

	/**
	 * This is the last of the agent setters and follows the same save, assign, notify order as
	 * every other event-firing setter in the class.
	 */
	public void setCdtrAgtCity(String cdtrAgtCity) {
		String oldValue = this.cdtrAgtCity;
		this.cdtrAgtCity = cdtrAgtCity;
		firePropertyChange("cdtrAgtCity", oldValue, cdtrAgtCity);
	}

}

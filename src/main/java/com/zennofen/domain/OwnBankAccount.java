/*
 * Stores an organisation's own bank account as a persisted entity that extends BankAccount with
 * the defaults used when building SEPA credit transfers, SEPA direct debits and non-SEPA credit
 * transfers. These defaults cover formats and pain versions, batch booking, sequence and mandate
 * type, charge bearer, appended hash settings, address-layout flags and transaction limits. Each
 * property pairs a getter with a setter that reads the old value, assigns the new one and passes
 * both to firePropertyChange under the property's name. Getters with Visualize and Validate
 * annotations carry the group, sort order, validator, lookup, enum filter or feature flag for that
 * property. The nested DefaultSeqTpFilter narrows the sequence types offered and must get init
 * before test.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.EnumFilter;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.DetermineBicBankAccount;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.gui.group.DomainObjectLayout;
import com.zennofen.gui.group.OwnBankAccountSettingsGroup;
import com.zennofen.license.FeatureManager;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.NotEmpty;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidator;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.annotations.Index;

/**
 * The unique index spans account number, bank code, branch code and country, so the database
 * accepts at most one own-account row for any one combination of those four values.
 */
@DomainObjectLayout(columns = 2)
@Entity
@Index(unique = true, columnNames = { "DBA_ACCOUNTNUMBER",
		"DBA_BANKCODE", "DBA_BRANCHCODE", "DBA_COUNTRY" })
public class OwnBankAccount extends BankAccount {

	// The IBAN, BIC and currency getters only return the inherited value; they are overridden so
	// this class can attach its own group, sort order, validator and uppercase alphanumeric verify
	// listener to properties declared in BankAccount.
	@Visualize(group = BankAccountGroup.class, sortOrder = 10)
	@Validate(validator = OwnBankAccountIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Override
	public String getIban() {
		return super.getIban();
	}

	// Besides its own validator, the BIC getter names DetermineBicBankAccount as its lookup, which
	// sets it apart from the IBAN getter above.
	@Visualize(group = BankAccountGroup.class, sortOrder = 20, lookup = DetermineBicBankAccount.class)
	@Validate(validator = OwnBankAccountBicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	@Override
	public String getBic() {
		return super.getBic();
	}

	@Visualize(group = BankAccountGroup.class, sortOrder = 40)
	@Override
	public Currency getCurrency() {
		return super.getCurrency();
	}

	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 150)
	public DirectDebitContract getDirectDebitContract() {
		return directDebitContract;
	}

	public void setDirectDebitContract(DirectDebitContract directDebitContract) {
		// The old value must be read before the assignment so firePropertyChange gets the before
		// and after values in that order; every setter in this class repeats these three steps.
		DirectDebitContract oldDirectDebitContract = this.directDebitContract;
		this.directDebitContract = directDebitContract;
		firePropertyChange("directDebitContract", oldDirectDebitContract, directDebitContract);
	}

	private DirectDebitContract directDebitContract;

	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 140)
	@Validate(validator = NotEmpty.class)
	public SddFormat getDefaultSddFormat() {
		return defaultSddFormat;
	}

	public void setDefaultSddFormat(SddFormat defaultSddFormat) {
		SddFormat oldDefaultSddFormat = this.defaultSddFormat;
		this.defaultSddFormat = defaultSddFormat;
		firePropertyChange("defaultSddFormat", oldDefaultSddFormat, defaultSddFormat);
	}

	// EnumType.STRING stores the constant's name, so reordering SddFormat constants keeps existing
	// rows readable while renaming one does not; the same holds for every enum-typed field here.
	@Enumerated(EnumType.STRING)
	private SddFormat defaultSddFormat;

	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 130)
	@Validate(validator = NotEmpty.class)
	public SctFormat getDefaultSctFormat() {
		return defaultSctFormat;
	}

	public void setDefaultSctFormat(SctFormat defaultSctFormat) {
		SctFormat oldDefaultSctFormat = this.defaultSctFormat;
		this.defaultSctFormat = defaultSctFormat;
		firePropertyChange("defaultSctFormat", oldDefaultSctFormat, defaultSctFormat);
	}

	@Enumerated(EnumType.STRING)
	private SctFormat defaultSctFormat;

	// This getter carries the MultiCurrency feature indicator, and its sort order of 145 places it
	// between the SDD format at 140 and the direct debit contract at 150.
	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 145, feature = FeatureIndicator.MultiCurrency.class)
	public NonSepaCtFormat getNonSepaCtFormat() {
		return nonSepaCtFormat;
	}

	public void setNonSepaCtFormat(NonSepaCtFormat nonSepaCtiFormat) {
		// Here the local variable named like the field holds the old value, and the parameter
		// nonSepaCtiFormat is the new one; both reach firePropertyChange in that order.
		NonSepaCtFormat nonSepaCtFormat = this.nonSepaCtFormat;
		this.nonSepaCtFormat = nonSepaCtiFormat;
		firePropertyChange("nonSepaCtFormat", nonSepaCtFormat, nonSepaCtiFormat);
	}

	@Enumerated(EnumType.STRING)
	private NonSepaCtFormat nonSepaCtFormat;

	public SctPainVersion getSctPainVersion() {
		return sctPainVersion;
	}

	public void setSctPainVersion(SctPainVersion sctPainVersion) {
		SctPainVersion oldSctPainVersion = this.sctPainVersion;
		this.sctPainVersion = sctPainVersion;
		firePropertyChange("sctPainVersion", oldSctPainVersion, sctPainVersion);
	}

	@Enumerated(EnumType.STRING)
	private SctPainVersion sctPainVersion;

	public SddPainVersion getSddPainVersion() {
		return sddPainVersion;
	}

	public void setSddPainVersion(SddPainVersion sddPainVersion) {
		SddPainVersion oldSddPainVersion = this.sddPainVersion;
		this.sddPainVersion = sddPainVersion;
		firePropertyChange("sddPainVersion", oldSddPainVersion, sddPainVersion);
	}

	@Enumerated(EnumType.STRING)
	private SddPainVersion sddPainVersion;

	public String getInitgPty_Id_OrgId_Othr_Id() {
		return initgPty_Id_OrgId_Othr_Id;
	}

	public void setInitgPty_Id_OrgId_Othr_Id(String initgPty_Id_OrgId_Othr_Id) {
		String oldInitgPty_Id_OrgId_Othr_Id = this.initgPty_Id_OrgId_Othr_Id;
		this.initgPty_Id_OrgId_Othr_Id = initgPty_Id_OrgId_Othr_Id;
		firePropertyChange("initgPty_Id_OrgId_Othr_Id", oldInitgPty_Id_OrgId_Othr_Id, initgPty_Id_OrgId_Othr_Id);
	}

	// Limited to 35 characters in the column, as is clrSysMmbId_MmbId below; the setters
	// themselves do not check length.
	@Column(length = 35)
	private String initgPty_Id_OrgId_Othr_Id;

	public boolean isOmitBicInSepaPayments() {
		return omitBicInSepaPayments;
	}

	public void setOmitBicInSepaPayments(boolean omitBicInSepaPayments) {
		Boolean oldValue = this.omitBicInSepaPayments;
		this.omitBicInSepaPayments = omitBicInSepaPayments;
		firePropertyChange("omitBicInSepaPayments", oldValue, omitBicInSepaPayments);
	}

	// A new account starts with this flag set to true, unlike the other boolean flags in this
	// class, which start false.
	private boolean omitBicInSepaPayments = true;

	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 180)
	public MandateType getDefaultLclInstrm_Cd() {
		return defaultLclInstrm_Cd;
	}

	public void setDefaultLclInstrm_Cd(MandateType defaultLclInstrm_Cd) {
		MandateType oldDefaultLclInstrm_Cd = this.defaultLclInstrm_Cd;
		this.defaultLclInstrm_Cd = defaultLclInstrm_Cd;
		firePropertyChange("defaultLclInstrm_Cd", oldDefaultLclInstrm_Cd, defaultLclInstrm_Cd);
	}

	// Field initializers give a freshly constructed account MandateType.CORE here and
	// SequenceType1Code.RCUR below, before any setter runs, so no change event is fired for these
	// defaults.
	@Enumerated(EnumType.STRING)
	private MandateType defaultLclInstrm_Cd = MandateType.CORE;

	// The enum filter limits the choices offered for this property to what DefaultSeqTpFilter
	// accepts for this particular account.
	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 190, enumFilter = DefaultSeqTpFilter.class)
	public SequenceType1Code getDefaultSeqTp() {
		return defaultSeqTp;
	}

	public void setDefaultSeqTp(SequenceType1Code defaultSeqTp) {
		SequenceType1Code oldDefaultSeqTp = this.defaultSeqTp;
		this.defaultSeqTp = defaultSeqTp;
		firePropertyChange("defaultSeqTp", oldDefaultSeqTp, defaultSeqTp);
	}

	@Enumerated(EnumType.STRING)
	private SequenceType1Code defaultSeqTp = SequenceType1Code.RCUR;

	// The PrePersist and PreUpdate annotations make the persistence provider call this before each
	// insert and each update, and the body runs the inherited onSave logic in both cases.
	@PrePersist
	@PreUpdate
	@Override
	public void onSave() {
		super.onSave();
	}

	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 170)
	public Boolean getDefaultSddBtchBookg() {
		return defaultSddBtchBookg;
	}

	public void setDefaultSddBtchBookg(Boolean defaultSddBtchBookg) {
		Boolean oldDefaultSddBtchBookg = this.defaultSddBtchBookg;
		this.defaultSddBtchBookg = defaultSddBtchBookg;
		firePropertyChange("defaultSddBtchBookg", oldDefaultSddBtchBookg, defaultSddBtchBookg);
	}

	@Visualize(group = OwnBankAccountSettingsGroup.class, sortOrder = 175)
	public Boolean getDefaultSctBtchBookg() {
		return defaultSctBtchBookg;
	}

	public void setDefaultSctBtchBookg(Boolean defaultSctBtchBookg) {
		Boolean oldDefaultSctBtchBookg = this.defaultSctBtchBookg;
		this.defaultSctBtchBookg = defaultSctBtchBookg;
		firePropertyChange("defaultSctBtchBookg", oldDefaultSctBtchBookg, defaultSctBtchBookg);
	}

	// Both batch-booking flags use Boolean but map to non-nullable columns and start as true, so a
	// null passed to either setter is accepted in memory but cannot be written when the entity is
	// saved.
	@Column(nullable = false)
	private Boolean defaultSctBtchBookg = true;

	@Column(nullable = false)
	private Boolean defaultSddBtchBookg = true;

	public String getClrSysMmbId_MmbId() {
		return clrSysMmbId_MmbId;
	}

	public void setClrSysMmbId_MmbId(String clrSysMmbId_MmbId) {
		String oldClrSysMmbId_MmbId = this.clrSysMmbId_MmbId;
		this.clrSysMmbId_MmbId = clrSysMmbId_MmbId;
		firePropertyChange("clrSysMmbId_MmbId", oldClrSysMmbId_MmbId, clrSysMmbId_MmbId);
	}

	@Column(length = 35)
	private String clrSysMmbId_MmbId;

	// The no-argument constructor is what JPA uses to instantiate rows loaded from the database;
	// all settings then come from field initializers until the stored values are applied.
	public OwnBankAccount() {

	}

	public OwnBankAccount(String name, String street, String city, String zip, CountryCode country, String iban) {
		// All six arguments go to BankAccount; the settings in this class keep their field
		// defaults.
		super(name, street, city, zip, country, iban);
	}

	public HashType getAppendedHashSct() {
		return appendedHashSct;
	}

	public void setAppendedHashSct(HashType appendedHashSct) {
		HashType oldAppendedHashSct = this.appendedHashSct;
		this.appendedHashSct = appendedHashSct;
		firePropertyChange("appendedHashSct", oldAppendedHashSct, appendedHashSct);
	}

	public HashType getAppendedHashSdd() {
		return appendedHashSdd;
	}

	public void setAppendedHashSdd(HashType appendedHashSdd) {
		HashType oldAppendedHashSdd = this.appendedHashSdd;
		this.appendedHashSdd = appendedHashSdd;
		firePropertyChange("appendedHashSdd", oldAppendedHashSdd, appendedHashSdd);
	}

	// A null field, for example after setHashEncoding(null), makes this return HEX. The change
	// event still reports null as the new value while the getter reports HEX.
	public HashEncoding getHashEncoding() {
		if (null == hashEncoding) {
			return DEFAULT_HASHENCODING;
		}
		return hashEncoding;
	}

	public void setHashEncoding(HashEncoding hashEncoding) {
		HashEncoding oldHashEncoding = this.hashEncoding;
		this.hashEncoding = hashEncoding;
		firePropertyChange("hashEncoding", oldHashEncoding, hashEncoding);
	}

	public TransactionLimits getTransactionLimits() {
		// The embedded limits may be null, for example on an account whose limits were never set;
		// the first call then creates and keeps an empty TransactionLimits without firing a
		// property change, so callers never get null.
		if (null == transactionLimits) {
			transactionLimits = new TransactionLimits();
		}
		return transactionLimits;
	}

	public void setTransactionLimits(TransactionLimits transactionLimits) {
		TransactionLimits oldTransactionLimits = this.transactionLimits;
		this.transactionLimits = transactionLimits;
		firePropertyChange("transactionLimits", oldTransactionLimits, transactionLimits);
	}

	// Both appended-hash settings start as null, while hashEncoding starts as
	// DEFAULT_HASHENCODING; being static, that constant is initialised before any instance even
	// though it is declared further down.
	@Enumerated(EnumType.STRING)
	private HashType appendedHashSct = null;

	@Enumerated(EnumType.STRING)
	private HashType appendedHashSdd = null;

	@Enumerated(EnumType.STRING)
	private HashEncoding hashEncoding = DEFAULT_HASHENCODING;

	@Embedded
	private TransactionLimits transactionLimits;

	@Override
	public String toString() {
		// The description starts with the IBAN and appends ", " plus the name only when the name
		// is not blank. A blank or null name yields the IBAN alone, and with IBAN X and name Main
		// the result is "X, Main".
		String desc = getIban();
		if (StringUtils.isNotBlank(getName())) {
			desc += ", " + getName();
		}
		return desc;
	}

	// False by default; DefaultSeqTpFilter reads it through isUseSeqTpFrst to decide whether FRST
	// may be offered.
	private boolean useSeqTpFrst = false;

	public boolean isUseSeqTpFrst() {
		return useSeqTpFrst;
	}

	public void setUseSeqTpFrst(boolean useSeqTpFrst) {
		Boolean oldValue = this.useSeqTpFrst;
		this.useSeqTpFrst = useSeqTpFrst;
		firePropertyChange("useSeqTpFrst", oldValue, useSeqTpFrst);
	}

	// Gated by the MultiCurrency feature, this default starts as SHAR and sits last in the
	// settings group at sort order 195.
	@Visualize(sortOrder = 195, feature = FeatureIndicator.MultiCurrency.class, group = OwnBankAccountSettingsGroup.class)
	public ChargeBearerType1Code getDefaultCtChargeBearer() {
		return defaultCtChargeBearer;
	}

	public void setDefaultCtChargeBearer(ChargeBearerType1Code defaultCtChargeBearer) {
		ChargeBearerType1Code oldDefaultCtChargeBearer = this.defaultCtChargeBearer;
		this.defaultCtChargeBearer = defaultCtChargeBearer;
		firePropertyChange("defaultCtChargeBearer", oldDefaultCtChargeBearer, defaultCtChargeBearer);
	}

	@Enumerated(EnumType.STRING)
	private ChargeBearerType1Code defaultCtChargeBearer = ChargeBearerType1Code.SHAR;

	// Also gated by MultiCurrency, this flag sits at 177, just after SCT batch booking at 175, and
	// its primitive type plus the non-nullable column keep it from ever being null.
	@Visualize(sortOrder = 177, feature = FeatureIndicator.MultiCurrency.class, group = OwnBankAccountSettingsGroup.class)
	public boolean isMultiBankSct() {
		return multiBankSct;
	}

	public void setMultiBankSct(boolean multiBankSct) {
		Boolean oldValue = this.multiBankSct;
		this.multiBankSct = multiBankSct;
		firePropertyChange("multiBankSct", oldValue, multiBankSct);
	}

	@Column(nullable = false)
	private boolean multiBankSct = false;

	// The four structured-address flags split by own versus peer account and by SCT versus SDD;
	// each starts false, and none carries a Visualize annotation.
	public boolean isUseStructuredAddressFieldsForOwnAccountSct() {
		return useStructuredAddressFieldsForOwnAccountSct;
	}

	public void setUseStructuredAddressFieldsForOwnAccountSct(boolean useStructuredAddressFieldsForOwnAccountSct) {
		Boolean oldValue = this.useStructuredAddressFieldsForOwnAccountSct;
		this.useStructuredAddressFieldsForOwnAccountSct = useStructuredAddressFieldsForOwnAccountSct;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSct", oldValue, useStructuredAddressFieldsForOwnAccountSct);
	}

	@Column(nullable = false)
	private boolean useStructuredAddressFieldsForOwnAccountSct = false;

	public boolean isUseStructuredAddressFieldsForOwnAccountSdd() {
		return useStructuredAddressFieldsForOwnAccountSdd;
	}

	public void setUseStructuredAddressFieldsForOwnAccountSdd(boolean useStructuredAddressFieldsForOwnAccountSdd) {
		Boolean oldValue = this.useStructuredAddressFieldsForOwnAccountSdd;
		this.useStructuredAddressFieldsForOwnAccountSdd = useStructuredAddressFieldsForOwnAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForOwnAccountSdd", oldValue, useStructuredAddressFieldsForOwnAccountSdd);
	}

	@Column(nullable = false)
	private boolean useStructuredAddressFieldsForOwnAccountSdd = false;

	public boolean isUseStructuredAddressFieldsForPeerAccountSct() {
		return useStructuredAddressFieldsForPeerAccountSct;
	}

	public void setUseStructuredAddressFieldsForPeerAccountSct(boolean useStructuredAddressFieldsForPeerAccountSct) {
		Boolean oldValue = this.useStructuredAddressFieldsForPeerAccountSct;
		this.useStructuredAddressFieldsForPeerAccountSct = useStructuredAddressFieldsForPeerAccountSct;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSct", oldValue, useStructuredAddressFieldsForPeerAccountSct);
	}

	@Column(nullable = false)
	private boolean useStructuredAddressFieldsForPeerAccountSct = false;

	public boolean isUseStructuredAddressFieldsForPeerAccountSdd() {
		return useStructuredAddressFieldsForPeerAccountSdd;
	}

	public void setUseStructuredAddressFieldsForPeerAccountSdd(boolean useStructuredAddressFieldsForPeerAccountSdd) {
		Boolean oldValue = this.useStructuredAddressFieldsForPeerAccountSdd;
		this.useStructuredAddressFieldsForPeerAccountSdd = useStructuredAddressFieldsForPeerAccountSdd;
		firePropertyChange("useStructuredAddressFieldsForPeerAccountSdd", oldValue, useStructuredAddressFieldsForPeerAccountSdd);
	}

	@Column(nullable = false)
	private boolean useStructuredAddressFieldsForPeerAccountSdd = false;

	// Shared fallback for getHashEncoding and the initial value of hashEncoding.
	private static final HashEncoding DEFAULT_HASHENCODING = HashEncoding.HEX;

	/**
	 * Offers RCUR and OOFF; FRST only when the account uses it or already has it as default.
	 */
	public static class DefaultSeqTpFilter implements EnumFilter<SequenceType1Code, OwnBankAccount> {

		/**
		 * The flag is per filter instance, so a filter reused for another account must run init
		 * again before test, or it keeps the previous account's answer.
		 */
		private boolean useSeqTpFirst = false;

		@Override
		public void init(FeatureManager featureManager, OwnBankAccount obj) {
			// Set when the account opts into FRST or already has FRST as its default. For example,
			// useSeqTpFrst false with default RCUR gives false, while default FRST gives true, so
			// the current value stays selectable.
			useSeqTpFirst = (obj.isUseSeqTpFrst() || obj.getDefaultSeqTp() == SequenceType1Code.FRST);
		}

		@Override
		public boolean test(SequenceType1Code t) {
			// RCUR and OOFF pass for every account, whatever init computed.
			if (t == SequenceType1Code.RCUR || t == SequenceType1Code.OOFF) {
				return true;
			}
			// FRST passes only after init set the flag, so a filter that never had init called
			// rejects it.
			if (useSeqTpFirst) {
				if (t == SequenceType1Code.FRST) {
					return true;
				}
			}
			// Any other constant, and null, is rejected.
			return false;
		}
	}
}

/*
 * Static metamodel for the peer bank account import profile, extending ImportProfile_ for the
 * inherited profile attributes. Every attribute here is a String SingularAttribute, matching the
 * entity's text fields, even defaultAmount and defaultCurrency, which PeerBankAccount_ types as
 * BigDecimal and Currency. The name constants keep the exact field spelling, underscores included,
 * so DBA_BANK_CODE holds dba_bankCode. The provider fills the volatile attributes when the
 * persistence unit starts, and they are null before that.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeerBankAccountImportProfile.class)
public class PeerBankAccountImportProfile_ extends ImportProfile_ {
	public static final String ACCOUNT_NUMBER = "accountNumber";
	public static final String BIC = "bic";
	public static final String CITY = "city";
	public static final String COUNTRY = "country";
	public static final String DBA_BANK_CODE = "dba_bankCode";
	public static final String DBA_BRANCH_CODE = "dba_branchCode";
	public static final String DBA_CHECK_CODE = "dba_checkCode";
	public static final String DBA_COUNTRY = "dba_country";
	public static final String DEFAULT_AMOUNT = "defaultAmount";
	public static final String DEFAULT_CURRENCY = "defaultCurrency";
	public static final String DEFAULT_DESCRIPTION = "defaultDescription";
	public static final String DEFAULT_RMT_INF_STRD = "defaultRmtInfStrd";
	public static final String EMAIL = "email";
	public static final String IBAN = "iban";
	public static final String NAME = "name";
	public static final String POSTAL_CODE = "postalCode";
	public static final String STREET = "street";
	public static final String UNIQUE_ID = "uniqueId";
	public static volatile EntityType<PeerBankAccountImportProfile> class_;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> accountNumber;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> bic;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> city;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> country;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> dba_bankCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> dba_branchCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> dba_checkCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> dba_country;
	/**
	 * Because this attribute is typed String, criteria comparisons on it compare text, not
	 * numbers, so "10" sorts before "9".
	 */
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> defaultAmount;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> defaultCurrency;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> defaultDescription;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> defaultRmtInfStrd;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> email;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> iban;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> name;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> postalCode;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> street;
	public static volatile SingularAttribute<PeerBankAccountImportProfile,String> uniqueId;

}

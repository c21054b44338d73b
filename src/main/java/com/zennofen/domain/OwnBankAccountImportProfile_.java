/*
 * JPA static metamodel for OwnBankAccountImportProfile. It extends ImportProfile_ so that
 * inherited attributes stay reachable through this subclass metamodel. Each volatile attribute
 * field is null until the persistence provider fills it when the persistence unit starts; after
 * that it can be used in typed Criteria paths such as root.get(OwnBankAccountImportProfile_.iban).
 * Each attribute is paired with a String constant holding its name, for string-based lookups.
 * Every attribute is typed String, matching the entity's fields one for one.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * The provider matches these static fields to the entity's fields by name, so each one must be
 * spelled exactly like the entity field.
 */
@StaticMetamodel(OwnBankAccountImportProfile.class)
public class OwnBankAccountImportProfile_ extends ImportProfile_ {

	/**
	 * class_ gives the EntityType of the entity itself once the provider has populated it.
	 */
	public static volatile EntityType<OwnBankAccountImportProfile> class_;
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> accountNumber;
	/**
	 * The name constants are compile-time values and can be used before the provider runs, unlike
	 * the volatile fields. ACCOUNT_NUMBER equals the name that setAccountNumber passes to
	 * firePropertyChange.
	 */
	public static final String ACCOUNT_NUMBER = "accountNumber";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> iban;
	public static final String IBAN = "iban";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> bic;
	public static final String BIC = "bic";
	/**
	 * The constant values keep the lowercase dba_ prefix exactly as written, so DBA_BANK_CODE is
	 * "dba_bankCode".
	 */
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_bankCode;
	public static final String DBA_BANK_CODE = "dba_bankCode";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_branchCode;
	public static final String DBA_BRANCH_CODE = "dba_branchCode";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_checkCode;
	public static final String DBA_CHECK_CODE = "dba_checkCode";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> dba_country;
	public static final String DBA_COUNTRY = "dba_country";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> email;
	public static final String EMAIL = "email";
	/**
	 * The "EUR" starting value exists only in the entity. The metamodel records each attribute's
	 * name and type, never its default.
	 */
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> currency;
	public static final String CURRENCY = "currency";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> name;
	public static final String NAME = "name";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> street;
	public static final String STREET = "street";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> postalCode;
	public static final String POSTAL_CODE = "postalCode";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> city;
	public static final String CITY = "city";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> country;
	public static final String COUNTRY = "country";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> directDebitContract;
	public static final String DIRECT_DEBIT_CONTRACT = "directDebitContract";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSddFormat;
	public static final String DEFAULT_SDD_FORMAT = "defaultSddFormat";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSctFormat;
	public static final String DEFAULT_SCT_FORMAT = "defaultSctFormat";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> nonSepaCtFormat;
	public static final String NON_SEPA_CT_FORMAT = "nonSepaCtFormat";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultCtChargeBearer;
	public static final String DEFAULT_CT_CHARGE_BEARER = "defaultCtChargeBearer";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultLclInstrm_Cd;
	/**
	 * The constant name has two underscores where defaultLclInstrm_Cd has one, but its value keeps
	 * the attribute name unchanged.
	 */
	public static final String DEFAULT_LCL_INSTRM__CD = "defaultLclInstrm_Cd";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSctBtchBookg;
	public static final String DEFAULT_SCT_BTCH_BOOKG = "defaultSctBtchBookg";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSddBtchBookg;
	public static final String DEFAULT_SDD_BTCH_BOOKG = "defaultSddBtchBookg";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> defaultSeqTp;
	public static final String DEFAULT_SEQ_TP = "defaultSeqTp";
	public static volatile SingularAttribute<OwnBankAccountImportProfile, String> multiBankSct;
	public static final String MULTI_BANK_SCT = "multiBankSct";
        /**
         * These flags are String-typed here but Boolean in OwnBankAccount_, so Criteria predicates
         * on the two entities compare values of different types.
         */
        public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForOwnAccountSct;
        public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_OWN_ACCOUNT_SCT = "useStructuredAddressFieldsForOwnAccountSct";
        public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForOwnAccountSdd;
        public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_OWN_ACCOUNT_SDD = "useStructuredAddressFieldsForOwnAccountSdd";
        public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForPeerAccountSct;
        public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_PEER_ACCOUNT_SCT = "useStructuredAddressFieldsForPeerAccountSct";
        public static volatile SingularAttribute<OwnBankAccountImportProfile, String> useStructuredAddressFieldsForPeerAccountSdd;
        public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_PEER_ACCOUNT_SDD = "useStructuredAddressFieldsForPeerAccountSdd";

}

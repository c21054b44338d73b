/*
 * JPA static metamodel for OwnBankAccount, extending BankAccount_, that exposes its payment
 * settings as typed attributes so Criteria queries can refer to them with checked value types.
 * Flags are typed Boolean. Codes taken from the ISO 20022 pain.001 and pain.008 bindings use their
 * generated enum types. The remaining settings use project types such as SctFormat, HashType or
 * TransactionLimits. The volatile fields stay null until the persistence provider fills them,
 * while the String constants hold the attribute names for string-based access.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OwnBankAccount.class)
public class OwnBankAccount_ extends BankAccount_ {

	public static volatile EntityType<OwnBankAccount> class_;
        /**
         * Because these attributes are typed Boolean, a predicate can test them directly, e.g.
         * cb.isTrue(root.get(OwnBankAccount_.multiBankSct)). OwnBankAccountImportProfile_ keeps
         * the same names as String.
         */
        public static volatile SingularAttribute<OwnBankAccount, Boolean> defaultSctBtchBookg;
        public static final String DEFAULT_SCT_BTCH_BOOKG = "defaultSctBtchBookg";
        public static volatile SingularAttribute<OwnBankAccount, Boolean> defaultSddBtchBookg;
        public static final String DEFAULT_SDD_BTCH_BOOKG = "defaultSddBtchBookg";
        public static volatile SingularAttribute<OwnBankAccount, Boolean> multiBankSct;
        public static final String MULTI_BANK_SCT = "multiBankSct";
        public static volatile SingularAttribute<OwnBankAccount, Boolean> omitBicInSepaPayments;
        public static final String OMIT_BIC_IN_SEPA_PAYMENTS = "omitBicInSepaPayments";
        public static volatile SingularAttribute<OwnBankAccount, Boolean> useSeqTpFrst;
        public static final String USE_SEQ_TP_FRST = "useSeqTpFrst";
		public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForOwnAccountSct;
		public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_OWN_ACCOUNT_SCT = "useStructuredAddressFieldsForOwnAccountSct";
		public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForOwnAccountSdd;
		public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_OWN_ACCOUNT_SDD = "useStructuredAddressFieldsForOwnAccountSdd";
		public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForPeerAccountSct;
		public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_PEER_ACCOUNT_SCT = "useStructuredAddressFieldsForPeerAccountSct";
		public static volatile SingularAttribute<OwnBankAccount, Boolean> useStructuredAddressFieldsForPeerAccountSdd;
		public static final String USE_STRUCTURED_ADDRESS_FIELDS_FOR_PEER_ACCOUNT_SDD = "useStructuredAddressFieldsForPeerAccountSdd";
	/**
	 * defaultCtChargeBearer and defaultSeqTp are typed with the ISO enums here, whereas the import
	 * profile holds both as text.
	 */
	public static volatile SingularAttribute<OwnBankAccount, ChargeBearerType1Code> defaultCtChargeBearer;
	public static final String DEFAULT_CT_CHARGE_BEARER = "defaultCtChargeBearer";
	public static volatile SingularAttribute<OwnBankAccount, DirectDebitContract> directDebitContract;
	public static final String DIRECT_DEBIT_CONTRACT = "directDebitContract";
	/**
	 * hashEncoding, the appended-hash settings, the pain versions, omitBicInSepaPayments,
	 * useSeqTpFrst, initgPty_Id_OrgId_Othr_Id, clrSysMmbId_MmbId and transactionLimits have no
	 * counterpart in OwnBankAccountImportProfile_.
	 */
	public static volatile SingularAttribute<OwnBankAccount, HashEncoding> hashEncoding;
	public static final String HASH_ENCODING = "hashEncoding";
        public static volatile SingularAttribute<OwnBankAccount, HashType> appendedHashSct;
        public static final String APPENDED_HASH_SCT= "appendedHashSct";
        public static volatile SingularAttribute<OwnBankAccount, HashType> appendedHashSdd;
        public static final String APPENDED_HASH_SDD= "appendedHashSdd";
        public static volatile SingularAttribute<OwnBankAccount, MandateType> defaultLclInstrm_Cd;
	public static final String DEFAULT_LCL_INSTRM__CD = "defaultLclInstrm_Cd";
	public static volatile SingularAttribute<OwnBankAccount, NonSepaCtFormat> nonSepaCtFormat;
	public static final String NON_SEPA_CT_FORMAT = "nonSepaCtFormat";
	public static volatile SingularAttribute<OwnBankAccount, SctFormat> defaultSctFormat;
	public static final String DEFAULT_SCT_FORMAT = "defaultSctFormat";
        public static volatile SingularAttribute<OwnBankAccount, SctPainVersion> sctPainVersion;
        /**
         * Declared with the fully qualified java.lang.String, which is the same type as the plain
         * String used by the other constants.
         */
        public static final java.lang.String SCT_PAIN_VERSION = "sctPainVersion";
        public static volatile SingularAttribute<OwnBankAccount, SddFormat> defaultSddFormat;
	public static final String DEFAULT_SDD_FORMAT = "defaultSddFormat";
        public static volatile SingularAttribute<OwnBankAccount, SddPainVersion> sddPainVersion;
        public static final java.lang.String SDD_PAIN_VERSION = "sddPainVersion";
        public static volatile SingularAttribute<OwnBankAccount, SequenceType1Code> defaultSeqTp;
	public static final String DEFAULT_SEQ_TP = "defaultSeqTp";
	public static volatile SingularAttribute<OwnBankAccount, String> initgPty_Id_OrgId_Othr_Id;
	public static final String INITG_PTY__ID__ORG_ID__OTHR__ID = "initgPty_Id_OrgId_Othr_Id";
	/**
	 * Its name constant, CLR_SYS_MMB_ID__MMB_ID, is declared after transactionLimits. The order of
	 * static fields does not affect how the provider matches them, since matching is by name.
	 */
	public static volatile SingularAttribute<OwnBankAccount, String> clrSysMmbId_MmbId;
        /**
         * As a SingularAttribute, transactionLimits holds one TransactionLimits value per account,
         * not a collection.
         */
        public static volatile SingularAttribute<OwnBankAccount, TransactionLimits> transactionLimits;
        public static final java.lang.String TRANSACTION_LIMITS = "transactionLimits";
	public static final String CLR_SYS_MMB_ID__MMB_ID = "clrSysMmbId_MmbId";

}

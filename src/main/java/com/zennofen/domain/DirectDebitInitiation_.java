/*
 * JPA static metamodel for the DirectDebitInitiation entity, exposing each persistent attribute
 * with its real Java type so Criteria queries stay type-checked. The persistence provider assigns
 * the static fields when the persistence unit starts, and they are null before that. Unlike the
 * import profile metamodel, attributes here carry amounts as BigDecimal, dates as LocalDate, codes
 * as domain or ISO 20022 pain.008 types, and links to PeerBankAccount and DirectDebitBatch. The
 * trailing String constants repeat the attribute names for string-based lookups and must stay
 * equal to them.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The annotation ties this class to the entity; no superclass is extended, so the id and every
 * other attribute are declared directly here.
 */
@StaticMetamodel(DirectDebitInitiation.class)
public class DirectDebitInitiation_ {

	/**
	 * Entity type handle, null until the provider assigns it; volatile makes the provider's write
	 * visible to all threads.
	 */
	public static volatile EntityType<DirectDebitInitiation> class_;
	/**
	 * lclInstrm_Cd is typed MandateType, so a criteria predicate on it must compare against
	 * MandateType values, not the String form kept in the import profile.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, MandateType> lclInstrm_Cd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrSchmeId_Id;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAgt_FinInstnId_BIC;
	/**
	 * Country attributes use CountryCode on both the Dba and postal address side, for creditor and
	 * debtor alike.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> cdtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiation, Boolean> amdmntInd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiation, String> rmtInfUstrd;
	public static volatile SingularAttribute<DirectDebitInitiation, Currency> cdtrAcct_Ccy;
	/**
	 * A single-valued attribute of type PeerBankAccount, so a path can continue into that class's
	 * own attributes, as root.get(peerBankAccount).get(...).
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, PeerBankAccount> peerBankAccount;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> cdtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<DirectDebitInitiation, String> endToEndId;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrUniqueId;
	/**
	 * seqTp and pmtMtd take their types from the pain_008_001 package imported above, so values
	 * must be constants of those types.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, SequenceType1Code> seqTp;
	/**
	 * Dates are LocalDate, so a range filter such as cb.between(root.get(reqdColltnDt), from, to)
	 * compares by calendar date rather than by text.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, LocalDate> dtOfSgntr;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrCity;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrPostalCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> pmtInfId;
	public static volatile SingularAttribute<DirectDebitInitiation, String> purpCd;
	/**
	 * The id attribute exists only in this metamodel, with no counterpart in the import profile
	 * metamodel.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, Long> id;
	public static volatile SingularAttribute<DirectDebitInitiation, String> rmtInfStrd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAcct_Id_IBAN;
	/**
	 * BigDecimal amounts compare numerically: cb.greaterThan(root.get(instdAmt), new
	 * BigDecimal("9")) matches 100, which a String comparison would not.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, BigDecimal> instdAmt;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> dbtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrPostalCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrStreet;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiation, String> mndtId;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrCity;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiation, CountryCode> dbtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiation, LocalDate> reqdColltnDt;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrStreet;
	/**
	 * Clearing system member id with no counterpart in DirectDebitInitiationImportProfile_.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	/**
	 * Typed ReconciliationStatus, present only in this metamodel, not in the import profile.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, ReconciliationStatus> reconciliationStatus;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrDba_checkCode;
	public static volatile SingularAttribute<DirectDebitInitiation, PaymentMethod2Code> pmtMtd;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrDba_branchCode;
	/**
	 * Like peerBankAccount, a single-valued attribute typed with another domain class, so paths
	 * through batch reach DirectDebitBatch attributes.
	 */
	public static volatile SingularAttribute<DirectDebitInitiation, DirectDebitBatch> batch;
	public static volatile SingularAttribute<DirectDebitInitiation, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiation, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiation, Currency> instdAmt_Ccy;

	/**
	 * Constants follow the alphabetical layout and naming rule of the profile metamodel; BATCH,
	 * ID, PEER_BANK_ACCOUNT and RECONCILIATION_STATUS name attributes that exist only here.
	 */
	public static final String AMDMNT_IND = "amdmntInd";
	public static final String BATCH = "batch";
	public static final String CDTR_ACCOUNT_NUMBER = "cdtrAccountNumber";
	public static final String CDTR_ACCT__CCY = "cdtrAcct_Ccy";
	public static final String CDTR_ACCT__ID__I_B_A_N = "cdtrAcct_Id_IBAN";
	public static final String CDTR_AGT__FIN_INSTN_ID__B_I_C = "cdtrAgt_FinInstnId_BIC";
	/**
	 * The longest case of the naming rule: each existing underscore doubles and each capital gains
	 * a leading underscore, so ClrSysMmbId becomes _CLR_SYS_MMB_ID within this name.
	 */
	public static final String CDTR_AGT__FIN_INSTN_ID__CLR_SYS_MMB_ID__MMB_ID = "cdtrAgt_FinInstnId_ClrSysMmbId_MmbId";
	public static final String CDTR_CITY = "cdtrCity";
	public static final String CDTR_DBA_BANK_CODE = "cdtrDba_bankCode";
	public static final String CDTR_DBA_BRANCH_CODE = "cdtrDba_branchCode";
	public static final String CDTR_DBA_CHECK_CODE = "cdtrDba_checkCode";
	public static final String CDTR_DBA_COUNTRY = "cdtrDba_country";
	public static final String CDTR_POSTAL_CODE = "cdtrPostalCode";
	public static final String CDTR_SCHME_ID__ID = "cdtrSchmeId_Id";
	public static final String CDTR_STREET = "cdtrStreet";
	public static final String CDTR__NM = "cdtr_Nm";
	public static final String CDTR__PSTL_ADR__CTRY = "cdtr_PstlAdr_Ctry";
	public static final String DBTR_ACCOUNT_NUMBER = "dbtrAccountNumber";
	public static final String DBTR_ACCT__ID__I_B_A_N = "dbtrAcct_Id_IBAN";
	public static final String DBTR_AGT__FIN_INSTN_ID__B_I_C = "dbtrAgt_FinInstnId_BIC";
	public static final String DBTR_CITY = "dbtrCity";
	public static final String DBTR_DBA_BANK_CODE = "dbtrDba_bankCode";
	public static final String DBTR_DBA_BRANCH_CODE = "dbtrDba_branchCode";
	public static final String DBTR_DBA_CHECK_CODE = "dbtrDba_checkCode";
	public static final String DBTR_DBA_COUNTRY = "dbtrDba_country";
	public static final String DBTR_POSTAL_CODE = "dbtrPostalCode";
	public static final String DBTR_STREET = "dbtrStreet";
	public static final String DBTR_UNIQUE_ID = "dbtrUniqueId";
	public static final String DBTR__NM = "dbtr_Nm";
	public static final String DBTR__PSTL_ADR__CTRY = "dbtr_PstlAdr_Ctry";
	public static final String DT_OF_SGNTR = "dtOfSgntr";
	public static final String END_TO_END_ID = "endToEndId";
	public static final String ID = "id";
	public static final String INSTD_AMT = "instdAmt";
	public static final String INSTD_AMT__CCY = "instdAmt_Ccy";
	public static final String LCL_INSTRM__CD = "lclInstrm_Cd";
	public static final String MNDT_ID = "mndtId";
	public static final String PEER_BANK_ACCOUNT = "peerBankAccount";
	public static final String PMT_INF_ID = "pmtInfId";
	public static final String PMT_MTD = "pmtMtd";
	public static final String PURP_CD = "purpCd";
	public static final String RECONCILIATION_STATUS = "reconciliationStatus";
	public static final String REQD_COLLTN_DT = "reqdColltnDt";
	public static final String RMT_INF_STRD = "rmtInfStrd";
	public static final String RMT_INF_USTRD = "rmtInfUstrd";
	/**
	 * Must match the seqTp field name exactly; a rename of the entity attribute breaks
	 * string-based lookups using this constant without any compile error.
	 */
	public static final String SEQ_TP = "seqTp";
}

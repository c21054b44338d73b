/*
 * Holds the JPA static metamodel for the CreditTransferInitiation entity, giving criteria queries
 * typed attribute handles and string names for each persistent field. The class extends no other
 * metamodel, so every attribute of the entity, including its id, is declared here. Most names
 * match those in CreditTransferInitiationImportProfile_, but here each carries its own Java type.
 * Amounts are BigDecimal, dates are LocalDate, codes are enums from the pain.001 schema package or
 * the domain, and the batch and bank account are entity types. The persistence provider fills the
 * static fields when the persistence unit starts.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Links this metamodel to the entity; the provider uses it to find the class and populate the
 * fields below.
 */
@StaticMetamodel(CreditTransferInitiation.class)
public class CreditTransferInitiation_ {
	/**
	 * Null until the metamodel is initialized, like every volatile field here, so read it only
	 * after the EntityManagerFactory exists.
	 */
	public static volatile EntityType<CreditTransferInitiation> class_;
	/**
	 * Five names appear only on the entity and not on the import profile: batch,
	 * dbtrAgt_FinInstnId_ClrSysMmbId_MmbId, id, peerBankAccount and reconciliationStatus. The
	 * other 41 are shared with CreditTransferInitiationImportProfile_ and must stay spelled the
	 * same in both.
	 */
	public static final String BATCH = "batch";
	public static final String CDTR_ACCOUNT_NUMBER = "cdtrAccountNumber";
	public static final String CDTR_ACCT__ID__I_B_A_N = "cdtrAcct_Id_IBAN";
	public static final String CDTR_AGT_CITY = "cdtrAgtCity";
	public static final String CDTR_AGT_NM = "cdtrAgtNm";
	public static final String CDTR_AGT_POSTAL_CODE = "cdtrAgtPostalCode";
	public static final String CDTR_AGT_STREET = "cdtrAgtStreet";
	public static final String CDTR_AGT__FIN_INSTN_ID__B_I_C = "cdtrAgt_FinInstnId_BIC";
	public static final String CDTR_CITY = "cdtrCity";
	public static final String CDTR_DBA_BANK_CODE = "cdtrDba_bankCode";
	public static final String CDTR_DBA_BRANCH_CODE = "cdtrDba_branchCode";
	public static final String CDTR_DBA_CHECK_CODE = "cdtrDba_checkCode";
	public static final String CDTR_DBA_COUNTRY = "cdtrDba_country";
	public static final String CDTR_POSTAL_CODE = "cdtrPostalCode";
	public static final String CDTR_STREET = "cdtrStreet";
	public static final String CDTR_UNIQUE_ID = "cdtrUniqueId";
	public static final String CDTR__NM = "cdtr_Nm";
	public static final String CDTR__PSTL_ADR__CTRY = "cdtr_PstlAdr_Ctry";
	public static final String CHRG_BR = "chrgBr";
	public static final String CTGY_PURP = "ctgyPurp";
	public static final String DBTR_ACCOUNT_NUMBER = "dbtrAccountNumber";
	public static final String DBTR_ACCT__CCY = "dbtrAcct_Ccy";
	public static final String DBTR_ACCT__ID__I_B_A_N = "dbtrAcct_Id_IBAN";
	public static final String DBTR_AGT__FIN_INSTN_ID__B_I_C = "dbtrAgt_FinInstnId_BIC";
	/**
	 * Each underscore in the attribute name becomes a double underscore before the next word. So
	 * "dbtrAgt_FinInstnId_ClrSysMmbId_MmbId" becomes DBTR_AGT, then __FIN_INSTN_ID, then
	 * __CLR_SYS_MMB_ID, then __MMB_ID.
	 */
	public static final String DBTR_AGT__FIN_INSTN_ID__CLR_SYS_MMB_ID__MMB_ID = "dbtrAgt_FinInstnId_ClrSysMmbId_MmbId";
	public static final String DBTR_CITY = "dbtrCity";
	public static final String DBTR_DBA_BANK_CODE = "dbtrDba_bankCode";
	public static final String DBTR_DBA_BRANCH_CODE = "dbtrDba_branchCode";
	public static final String DBTR_DBA_CHECK_CODE = "dbtrDba_checkCode";
	public static final String DBTR_DBA_COUNTRY = "dbtrDba_country";
	public static final String DBTR_POSTAL_CODE = "dbtrPostalCode";
	public static final String DBTR_STREET = "dbtrStreet";
	public static final String DBTR__NM = "dbtr_Nm";
	public static final String DBTR__PSTL_ADR__CTRY = "dbtr_PstlAdr_Ctry";
	public static final String END_TO_END_ID = "endToEndId";
	public static final String ID = "id";
	public static final String INSTD_AMT = "instdAmt";
	public static final String INSTD_AMT__CCY = "instdAmt_Ccy";
	public static final String PEER_BANK_ACCOUNT = "peerBankAccount";
	public static final String PMT_INF_ID = "pmtInfId";
	public static final String PMT_MTD = "pmtMtd";
	public static final String RECONCILIATION_STATUS = "reconciliationStatus";
	public static final String REQD_EXCTN_DT = "reqdExctnDt";
	public static final String RMT_INF_STRD = "rmtInfStrd";
	public static final String RMT_INF_USTRD = "rmtInfUstrd";
	public static final String SVC_LVL_CD = "svcLvlCd";
	/**
	 * The attribute fields are ordered by value type and then by name, not in the order of the
	 * constants above, so look them up by name. instdAmt is a BigDecimal, so criteria can sum or
	 * compare amounts numerically.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, BigDecimal> instdAmt;
	/**
	 * ctgyPurp, svcLvlCd and the country and currency attributes use domain types, while chrgBr
	 * and pmtMtd use enums from the pain.001 schema package. A criteria value must be of the
	 * attribute's type, not the String that the import profile keeps under the same name.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, CategoryPurposeCode> ctgyPurp;
	public static volatile SingularAttribute<CreditTransferInitiation, ChargeBearerType1Code> chrgBr;
	/**
	 * Four attributes share the CountryCode type, two for the creditor and two for the debtor.
	 * Mixing up a Dba variant with a PstlAdr variant therefore still type-checks.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> cdtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> cdtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> dbtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiation, CountryCode> dbtr_PstlAdr_Ctry;
	/**
	 * A single-valued reference to CreditTransferBatch, so a join from here reaches the batch this
	 * initiation belongs to.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, CreditTransferBatch> batch;
	public static volatile SingularAttribute<CreditTransferInitiation, Currency> dbtrAcct_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiation, Currency> instdAmt_Ccy;
	/**
	 * A LocalDate, so date-range predicates compare real dates, whereas the profile's String
	 * attribute of the same name would compare only as text.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, LocalDate> reqdExctnDt;
	/**
	 * Declared here rather than inherited, because this metamodel has no superclass.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, Long> id;
	public static volatile SingularAttribute<CreditTransferInitiation, PaymentMethod3Code> pmtMtd;
	public static volatile SingularAttribute<CreditTransferInitiation, PeerBankAccount> peerBankAccount;
	public static volatile SingularAttribute<CreditTransferInitiation, ReconciliationStatus> reconciliationStatus;
	public static volatile SingularAttribute<CreditTransferInitiation, ServiceLevelCode> svcLvlCd;
	/**
	 * From here to the end every attribute is a String. Apart from
	 * dbtrAgt_FinInstnId_ClrSysMmbId_MmbId, each of these names also appears as a String in the
	 * import profile's metamodel.
	 */
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtCity;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtNm;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgtStreet;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrCity;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtrUniqueId;
	public static volatile SingularAttribute<CreditTransferInitiation, String> cdtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrCity;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrDba_checkCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiation, String> dbtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiation, String> endToEndId;
	public static volatile SingularAttribute<CreditTransferInitiation, String> pmtInfId;
	public static volatile SingularAttribute<CreditTransferInitiation, String> rmtInfStrd;
	public static volatile SingularAttribute<CreditTransferInitiation, String> rmtInfUstrd;
}

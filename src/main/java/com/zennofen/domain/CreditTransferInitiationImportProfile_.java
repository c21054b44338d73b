/*
 * Holds the JPA static metamodel for CreditTransferInitiationImportProfile, so criteria queries
 * can name its persistent attributes through typed handles or string constants instead of bare
 * literals. It extends ImportProfile_, so attributes declared on the superclass's metamodel are
 * reached through that class and only the profile's own attributes appear here. Every attribute
 * here is typed String, even where CreditTransferInitiation_ gives the same name a BigDecimal,
 * LocalDate or enum type. The string constants and the attribute fields form two parallel lists,
 * and both must match the entity's field names.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * The annotation ties this class to the entity. That is how the persistence provider finds it and
 * fills in the static fields below when the persistence unit starts.
 */
@StaticMetamodel(CreditTransferInitiationImportProfile.class)
public class CreditTransferInitiationImportProfile_ extends ImportProfile_ {
	/**
	 * Stays null until the provider has initialized the metamodel, like every volatile field here,
	 * so code reading it or the attribute fields must run after the EntityManagerFactory has been
	 * built.
	 */
	public static volatile EntityType<CreditTransferInitiationImportProfile> class_;
	/**
	 * Each constant holds the exact attribute name for string-based paths such as
	 * root.get(CDTR_ACCOUNT_NUMBER). If a field of the entity is renamed, the matching constant
	 * and attribute field must change with it, or those paths fail at run time rather than at
	 * compile time.
	 */
	public static final String CDTR_ACCOUNT_NUMBER = "cdtrAccountNumber";
	/**
	 * Constant names follow one rule: an underscore in the attribute name becomes a double
	 * underscore and each upper-case letter starts a new word. So "cdtrAcct_Id_IBAN" gives
	 * CDTR_ACCT, then __ID, then __I_B_A_N.
	 */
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
	/**
	 * The profile has no counterpart of the entity's dbtrAgt_FinInstnId_ClrSysMmbId_MmbId, and it
	 * also lacks batch, id, peerBankAccount and reconciliationStatus, so those cannot be addressed
	 * through this metamodel.
	 */
	public static final String DBTR_AGT__FIN_INSTN_ID__B_I_C = "dbtrAgt_FinInstnId_BIC";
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
	/**
	 * The entity's instdAmt is a BigDecimal and its reqdExctnDt a LocalDate, but the profile keeps
	 * both as String. A criteria predicate on them here therefore compares text, not numbers or
	 * dates.
	 */
	public static final String INSTD_AMT = "instdAmt";
	public static final String INSTD_AMT__CCY = "instdAmt_Ccy";
	public static final String PMT_INF_ID = "pmtInfId";
	public static final String PMT_MTD = "pmtMtd";
	public static final String REQD_EXCTN_DT = "reqdExctnDt";
	public static final String RMT_INF_STRD = "rmtInfStrd";
	public static final String RMT_INF_USTRD = "rmtInfUstrd";
	public static final String SVC_LVL_CD = "svcLvlCd";
	/**
	 * These are typed handles for the same names as the constants above. The second type parameter
	 * is String for each one, so any value passed in a criteria comparison on these paths must be
	 * a String.
	 */
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtCity;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtNm;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgtStreet;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrCity;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtrUniqueId;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> cdtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> chrgBr;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> ctgyPurp;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAccountNumber;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAcct_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrCity;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_checkCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrDba_country;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrPostalCode;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtrStreet;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtr_Nm;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> dbtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> endToEndId;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> instdAmt;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> instdAmt_Ccy;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> pmtInfId;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> pmtMtd;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> reqdExctnDt;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> rmtInfStrd;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> rmtInfUstrd;
	public static volatile SingularAttribute<CreditTransferInitiationImportProfile, String> svcLvlCd;
}

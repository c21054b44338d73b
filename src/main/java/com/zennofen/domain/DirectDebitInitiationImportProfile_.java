/*
 * JPA static metamodel for the DirectDebitInitiationImportProfile entity, giving type-checked
 * handles for building Criteria queries against it. The persistence provider assigns the static
 * attribute fields when the persistence unit starts; until then they are null, so code must not
 * read them during class loading or before the EntityManagerFactory exists. Every attribute handle
 * here is typed String, even where the same-named attribute on DirectDebitInitiation_ has a richer
 * type. The String constants at the end carry the same attribute names for string-based APIs such
 * as root.get(String).
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

/**
 * The annotation binds this class to the entity; the provider fills each field whose name matches
 * an entity attribute. Because it extends ImportProfile_, attributes declared there are reached
 * through that class, and this one lists only what the subclass adds.
 */
@StaticMetamodel(DirectDebitInitiationImportProfile.class)
public class DirectDebitInitiationImportProfile_ extends com.zennofen.domain.ImportProfile_ {

	/**
	 * Entity type handle, null until the provider assigns it, as with every field below; volatile
	 * makes that assignment visible to other threads.
	 */
	public static volatile EntityType<DirectDebitInitiationImportProfile> class_;
	/**
	 * Each SingularAttribute with String as its second type argument makes
	 * root.get(cdtrAgt_FinInstnId_BIC) a Path<String>, so a comparison against a non-String value
	 * fails at compile time instead of at query time.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> rmtInfUstrd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> rmtInfStrd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> seqTp;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> pmtInfId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> pmtMtd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> mndtId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> amdmntInd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dtOfSgntr;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> lclInstrm_Cd;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> reqdColltnDt;

	/**
	 * Creditor group: thirteen attributes, the same set as the debtor group except that
	 * cdtrAcct_Ccy and cdtrSchmeId_Id have no debtor counterpart.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAcct_Ccy;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrStreet;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_checkCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrSchmeId_Id;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrAcct_Id_IBAN;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrCity;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> cdtrPostalCode;

	/**
	 * Debtor group: twelve attributes; dbtrUniqueId is the one without a creditor counterpart.
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrAccountNumber;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_country;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtr_PstlAdr_Ctry;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrStreet;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_branchCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtr_Nm;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_checkCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrUniqueId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrDba_bankCode;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrAcct_Id_IBAN;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrCity;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrPostalCode;

	/**
	 * instdAmt is a String here but BigDecimal in DirectDebitInitiation_, so ordering on this
	 * attribute is lexical: "100" sorts before "9".
	 */
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> instdAmt;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> dbtrAgt_FinInstnId_BIC;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> endToEndId;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> instdAmt_Ccy;
	public static volatile SingularAttribute<DirectDebitInitiationImportProfile, String> purpCd;

	/**
	 * Each constant's value must equal its attribute's name exactly, or string-based lookups fail
	 * at runtime where the typed fields above would not compile; the constants run in alphabetical
	 * order of name.
	 */
	public static final String AMDMNT_IND = "amdmntInd";
	public static final String CDTR_ACCOUNT_NUMBER = "cdtrAccountNumber";
	public static final String CDTR_ACCT__CCY = "cdtrAcct_Ccy";
	/**
	 * Names map to constants by upper-casing, putting an underscore before each capital and
	 * doubling an existing underscore: cdtrAcct_Id_IBAN becomes CDTR_ACCT__ID__I_B_A_N.
	 */
	public static final String CDTR_ACCT__ID__I_B_A_N = "cdtrAcct_Id_IBAN";
	public static final String CDTR_AGT__FIN_INSTN_ID__B_I_C = "cdtrAgt_FinInstnId_BIC";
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
	public static final String INSTD_AMT = "instdAmt";
	public static final String INSTD_AMT__CCY = "instdAmt_Ccy";
	/**
	 * By the same rule lclInstrm_Cd becomes LCL_INSTRM__CD; a renamed entity attribute needs both
	 * its typed field and this constant changed together.
	 */
	public static final String LCL_INSTRM__CD = "lclInstrm_Cd";
	public static final String MNDT_ID = "mndtId";
	public static final String PMT_INF_ID = "pmtInfId";
	public static final String PMT_MTD = "pmtMtd";
	public static final String PURP_CD = "purpCd";
	public static final String REQD_COLLTN_DT = "reqdColltnDt";
	public static final String RMT_INF_STRD = "rmtInfStrd";
	public static final String RMT_INF_USTRD = "rmtInfUstrd";
	public static final String SEQ_TP = "seqTp";
}

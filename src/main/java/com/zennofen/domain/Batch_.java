/*
 * Static JPA metamodel for Batch. The persistence provider fills the volatile attributes and
 * class_ for type-checked criteria queries, while the String constants name the same properties
 * and are what Batch's setters pass to firePropertyChange.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.MappedSuperclassType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

@StaticMetamodel(Batch.class)
public abstract class Batch_ {

	/**
	 * Stays null until the persistence provider has initialised the metamodel, and so do the
	 * attribute fields below.
	 */
	public static volatile MappedSuperclassType<Batch> class_;

	/**
	 * Each constant must equal its Batch field name exactly; if a field is renamed and the
	 * constant is not, change events keep using the old name.
	 */
	public static final String ACCT__CCY = "acct_Ccy";
	public static final String ACCT__ID__I_B_A_N = "acct_Id_IBAN";
	public static final String AGT__FIN_INSTN_ID__B_I_C = "agt_FinInstnId_BIC";
	public static final String AGT__FIN_INSTN_ID__CLR_SYS_MMB_ID__MMB_ID = "agt_FinInstnId_ClrSysMmbId_MmbId";
	public static final String BTCH_BOOKG = "btchBookg";
	public static final String CITY = "city";
	public static final String CRE_DT_TM = "creDtTm";
	public static final String DESCRIPTION = "description";
	public static final String END_TO_END_SEQ_NR = "endToEndSeqNr";
	public static final String EXPORTED_FILES = "exportedFiles";
	public static final String ID = "id";
	public static final String INITG_PTY_NM = "initgPtyNm";
	public static final String INITG_PTY__ID__ORG_ID__OTHR__ID = "initgPty_Id_OrgId_Othr_Id";
	public static final String MSG_ID = "msgId";
	public static final String NM = "nm";
	public static final String POSTAL_CODE = "postalCode";
	public static final String PSTL_ADR__CTRY = "pstlAdr_Ctry";
	public static final String STATUS = "status";
	public static final String STREET = "street";
	public static final String VISIBILITY = "visibility";

	/**
	 * exportedFiles is a SetAttribute because Batch maps it as a one-to-many Set; every other
	 * attribute here is single-valued.
	 */
	public static volatile SetAttribute<Batch, ExportedSepaXmlFile> exportedFiles;
	public static volatile SingularAttribute<Batch, BatchStatus> status;
	public static volatile SingularAttribute<Batch, Boolean> btchBookg;
	public static volatile SingularAttribute<Batch, CountryCode> pstlAdr_Ctry;
	public static volatile SingularAttribute<Batch, Currency> acct_Ccy;
	/**
	 * Typed Integer because attribute types are object types; the field it describes is the int
	 * endToEndSeqNr.
	 */
	public static volatile SingularAttribute<Batch, Integer> endToEndSeqNr;
	public static volatile SingularAttribute<Batch, LocalDateTime> creDtTm;
	public static volatile SingularAttribute<Batch, Long> id;
	public static volatile SingularAttribute<Batch, String> acct_Id_IBAN;
	public static volatile SingularAttribute<Batch, String> agt_FinInstnId_BIC;
	public static volatile SingularAttribute<Batch, String> agt_FinInstnId_ClrSysMmbId_MmbId;
	public static volatile SingularAttribute<Batch, String> city;
	public static volatile SingularAttribute<Batch, String> description;
	public static volatile SingularAttribute<Batch, String> initgPtyNm;
	public static volatile SingularAttribute<Batch, String> initgPty_Id_OrgId_Othr_Id;
	public static volatile SingularAttribute<Batch, String> msgId;
	public static volatile SingularAttribute<Batch, String> nm;
	public static volatile SingularAttribute<Batch, String> postalCode;
	public static volatile SingularAttribute<Batch, String> street;
	public static volatile SingularAttribute<Batch, Visibility> visibility;
}

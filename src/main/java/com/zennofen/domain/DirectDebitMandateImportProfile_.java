/*
 * Static JPA metamodel for DirectDebitMandateImportProfile. It extends ImportProfile_ just as the
 * entity extends ImportProfile, so inherited attributes are found there. The persistence provider
 * assigns the volatile static fields when it initialises the metamodel, so they are null before
 * that. The string constants hold the same attribute names for string-based queries.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirectDebitMandateImportProfile.class)
public class DirectDebitMandateImportProfile_ extends ImportProfile_ {
	public static volatile EntityType<DirectDebitMandateImportProfile> class_;
	/**
	 * Each constant must equal the entity's field name. Renaming a field without updating both the
	 * constant and the attribute below breaks queries that use them.
	 */
	public static final String CREDITOR_ID = "creditorId";
	public static final String DEBTOR_IBAN = "debtorIban";
	public static final String DEFAULT_AMOUNT = "defaultAmount";
	public static final String DEFAULT_DESCRIPTION = "defaultDescription";
	public static final String DEFAULT_RMT_INF_STRD = "defaultRmtInfStrd";
	public static final String END_DATE = "endDate";
	public static final String MANDATE_REFERENCE = "mandateReference";
	public static final String MANDATE_TYPE = "mandateType";
	public static final String REASON = "reason";
	public static final String SEQ_TP = "seqTp";
	public static final String SIGNATURE_DATE = "signatureDate";
	public static final String STATUS = "status";

	/**
	 * Every attribute is typed String because every field of the profile is a string.
	 */
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> creditorId;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> debtorIban;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> defaultAmount;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> defaultDescription;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> defaultRmtInfStrd;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> endDate;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> mandateReference;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> mandateType;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> reason;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> seqTp;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> signatureDate;
	public static volatile SingularAttribute<DirectDebitMandateImportProfile, String> status;
}

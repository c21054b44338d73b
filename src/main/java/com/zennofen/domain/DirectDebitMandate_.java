/*
 * Static JPA metamodel giving typed handles on DirectDebitMandate's persistent attributes for
 * criteria queries, with matching name constants for string-based access. The provider fills the
 * volatile static fields during metamodel initialisation, so they stay null until then.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

@StaticMetamodel(DirectDebitMandate.class)
public class DirectDebitMandate_ {
	public static volatile EntityType<DirectDebitMandate> class_;
	/**
	 * The constants cover all fifteen persistent fields, including id; the static
	 * legacySignatureDate is not persistent and has no entry.
	 */
	public static final String DEBTOR = "debtor";
	public static final String DEFAULT_AMOUNT = "defaultAmount";
	public static final String DEFAULT_CURRENCY = "defaultCurrency";
	public static final String DEFAULT_DESCRIPTION = "defaultDescription";
	public static final String DEFAULT_RMT_INF_STRD = "defaultRmtInfStrd";
	public static final String DIRECT_DEBIT_CONTRACT = "directDebitContract";
	public static final String END_DATE = "endDate";
	public static final String GROUP_MEMBERSHIPS = "groupMemberships";
	public static final String ID = "id";
	public static final String MANDATE_REFERENCE = "mandateReference";
	public static final String MANDATE_TYPE = "mandateType";
	public static final String REASON = "reason";
	public static final String SEQ_TP = "seqTp";
	public static final String SIGNATURE_DATE = "signatureDate";
	public static final String STATUS = "status";

	/**
	 * The to-many relation is a SetAttribute because the field is a java.util.Set; the other
	 * attributes are single-valued.
	 */
	public static volatile SetAttribute<DirectDebitMandate, PeerBankAccountGroupMembership> groupMemberships;
	/**
	 * Attribute types mirror the entity's field types, for example BigDecimal for defaultAmount
	 * and the ISO 20022 SequenceType1Code for seqTp. Changing a field's type means changing it
	 * here too.
	 */
	public static volatile SingularAttribute<DirectDebitMandate, BigDecimal> defaultAmount;
	public static volatile SingularAttribute<DirectDebitMandate, Currency> defaultCurrency;
	public static volatile SingularAttribute<DirectDebitMandate, DirectDebitContract> directDebitContract;
	public static volatile SingularAttribute<DirectDebitMandate, DirectDebitMandateStatus> status;
	public static volatile SingularAttribute<DirectDebitMandate, LocalDate> endDate;
	public static volatile SingularAttribute<DirectDebitMandate, LocalDate> signatureDate;
	public static volatile SingularAttribute<DirectDebitMandate, Long> id;
	public static volatile SingularAttribute<DirectDebitMandate, MandateType> mandateType;
	public static volatile SingularAttribute<DirectDebitMandate, PeerBankAccount> debtor;
	public static volatile SingularAttribute<DirectDebitMandate, SequenceType1Code> seqTp;
	public static volatile SingularAttribute<DirectDebitMandate, String> defaultDescription;
	public static volatile SingularAttribute<DirectDebitMandate, String> defaultRmtInfStrd;
	public static volatile SingularAttribute<DirectDebitMandate, String> mandateReference;
	public static volatile SingularAttribute<DirectDebitMandate, String> reason;
}

/*
 * Static JPA metamodel for CreditTransferBatch, used to refer to its persistent attributes in
 * type-safe criteria queries. The persistence provider fills the volatile attribute fields at
 * startup, so they stay null until then. The string constants carry the same attribute names for
 * code that needs them as plain strings.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import jakarta.persistence.metamodel.CollectionAttribute;
import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CreditTransferBatch.class)
public class CreditTransferBatch_ extends Batch_
{
	public static volatile EntityType<CreditTransferBatch> class_;

	public static final String CHARGE_BEARER = "chargeBearer";

	public static final String ENTRIES = "entries";

	public static final String EXPORT_FORMAT = "exportFormat";

	public static final String MULTI_BANK = "multiBank";

	public static final String PMT_MTD = "pmtMtd";

	/**
	 * Typed as a collection attribute to match the entity's Collection of initiations.
	 */
	public static volatile CollectionAttribute<CreditTransferBatch, CreditTransferInitiation> entries;

	public static volatile SingularAttribute<CreditTransferBatch, Boolean> multiBank;

	public static volatile SingularAttribute<CreditTransferBatch, ChargeBearerType1Code> chargeBearer;

	public static volatile SingularAttribute<CreditTransferBatch, PaymentMethod3Code> pmtMtd;

	public static volatile SingularAttribute<CreditTransferBatch, SctFormat> exportFormat;
}

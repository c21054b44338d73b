/*
 * Holds the JPA static metamodel for DirectDebitBatch, which the persistence provider fills at
 * startup. Attributes inherited from Batch are reached through Batch_, which this class extends.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirectDebitBatch.class)
public class DirectDebitBatch_ extends Batch_ {
	public static volatile EntityType<DirectDebitBatch> class_;
	public static final String CDTR_SCHME_ID__ID = "cdtrSchmeId_Id";
	public static final String DEFAULT_LCL_INSTRM__CD = "defaultLclInstrm_Cd";
	public static final String DEFAULT_SEQ_TP = "defaultSeqTp";
	public static final String ENTRIES = "entries";
	public static final String EXPORT_FORMAT = "exportFormat";
	public static final String USE_SEQ_TP_FRST = "useSeqTpFrst";
	/**
	 * A SetAttribute because the entity field is a Set; criteria joins over the batch's entries
	 * use it.
	 */
	public static volatile SetAttribute<DirectDebitBatch, DirectDebitInitiation> entries;
	/**
	 * Typed as the Boolean wrapper, although the entity field is a primitive boolean.
	 */
	public static volatile SingularAttribute<DirectDebitBatch, Boolean> useSeqTpFrst;
	public static volatile SingularAttribute<DirectDebitBatch, MandateType> defaultLclInstrm_Cd;
	public static volatile SingularAttribute<DirectDebitBatch, SddFormat> exportFormat;
	public static volatile SingularAttribute<DirectDebitBatch, SequenceType1Code> defaultSeqTp;
	public static volatile SingularAttribute<DirectDebitBatch, String> cdtrSchmeId_Id;
}

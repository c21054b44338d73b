/*
 * Static JPA metamodel for the embeddable Btl91SeqState; the provider fills the volatile fields,
 * and the String constants are the property names its setters fire changes under.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

@StaticMetamodel(Btl91SeqState.class)
public class Btl91SeqState_ {

	public static volatile EmbeddableType<Btl91SeqState> class_;

	public static final String LATEST_EXPORT_DATE = "latestExportDate";
	public static final String SEQ_NUM = "seqNum";

	public static volatile SingularAttribute<Btl91SeqState, Integer> seqNum;
	public static volatile SingularAttribute<Btl91SeqState, java.time.LocalDate> latestExportDate;

}

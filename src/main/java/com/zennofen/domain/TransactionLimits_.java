/*
 * JPA static metamodel for the TransactionLimits embeddable. String constants give the attribute
 * names as text, and the static volatile SingularAttribute fields plus class_ are filled in by the
 * persistence provider at runtime. Criteria queries can then refer to these attributes by type
 * instead of by string.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * StaticMetamodel ties this class to TransactionLimits, so the provider fills these static fields
 * from that embeddable's mapped attributes.
 */
@StaticMetamodel(value = com.zennofen.domain.TransactionLimits.class)
public class TransactionLimits_ {

	/**
	 * Each constant must equal the matching field name in TransactionLimits. Renaming a field
	 * there without changing its constant and attribute here breaks lookups by name.
	 */
	public static final String CT_MAX_AMOUNT_PER_BATCH = "ctMaxAmountPerBatch";
	public static final String CT_MAX_AMOUNT_PER_TRANSACTION = "ctMaxAmountPerTransaction";
	public static final String CT_MAX_NR_TRANSACTIONS_PER_BATCH = "ctMaxNrTransactionsPerBatch";
	public static final String SDD_MAX_AMOUNT_PER_BATCH = "sddMaxAmountPerBatch";
	public static final String SDD_MAX_AMOUNT_PER_TRANSACTION = "sddMaxAmountPerTransaction";
	public static final String SDD_MAX_NR_TRANSACTIONS_PER_BATCH = "sddMaxNrTransactionsPerBatch";
	public static final String USE_CT_FILE_LIMITS = "useCtFileLimits";
	public static final String USE_CT_LIMITS = "useCtLimits";
	public static final String USE_SDD_FILE_LIMITS = "useSddFileLimits";
	/**
	 * Flag attributes are typed Boolean because the primitive boolean fields map to their wrapper
	 * type in the metamodel.
	 */
	public static final String USE_SDD_LIMITS = "useSddLimits";

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, BigDecimal> ctMaxAmountPerBatch;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, BigDecimal> ctMaxAmountPerTransaction;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, Integer> ctMaxNrTransactionsPerBatch;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, BigDecimal> sddMaxAmountPerBatch;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, BigDecimal> sddMaxAmountPerTransaction;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, Integer> sddMaxNrTransactionsPerBatch;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, Boolean> useCtFileLimits;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, Boolean> useCtLimits;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, Boolean> useSddFileLimits;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile SingularAttribute<TransactionLimits, Boolean> useSddLimits;

	/**
	 * @see com.zennofen.domain.TransactionLimits
	 **/
	public static volatile EmbeddableType<TransactionLimits> class_;

}

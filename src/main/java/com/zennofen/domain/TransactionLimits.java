/*
 * Holds the optional direct-debit (sdd) and credit-transfer (ct) limits as an embeddable value
 * inside an owning entity. Each kind has three limits (amount per transaction, amount per batch
 * and transaction count per batch) and two switch flags. Each setter reads the old value, stores
 * the new one and then calls firePropertyChange with both. Visualize and Validate on the getters
 * place and check each field when it is bound to a widget. The three lookup methods at the end
 * choose the sdd or ct value by the batch class they are given.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.CreditTransferGroup;
import com.zennofen.gui.group.DirectDebitGroup;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.IntegerVerifyListener;
import com.zennofen.validation.LimitAmountVerifyListener;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Transient;

import java.math.BigDecimal;

/**
 * Stores values of limits for transactions per batch, per single transaction,
 * and total amount per batch.
 */
@Embeddable
public class TransactionLimits extends AbstractModelObject {

	/**
	 * Transient keeps this field out of the mapped columns, and getId returns null because the
	 * embedded value has no identity of its own.
	 */
	@Transient
	private Long id = null;

	@Override
	public Long getId() {
		return null;
	}

	/**
	 * Both flags start false, and the limit values below start null until a setter assigns them.
	 */
	private boolean useSddLimits = false;
	private boolean useSddFileLimits = false;

	/**
	 * Precision 23 with scale 5 leaves 18 digits before the decimal point and 5 after it, so
	 * 123.45 is stored as 123.45000.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal sddMaxAmountPerTransaction;
	@Column(precision = 23, scale = 5)
	private BigDecimal sddMaxAmountPerBatch;
	/**
	 * Null means no count limit value has been entered.
	 */
	private Integer sddMaxNrTransactionsPerBatch = null;

	@Visualize(group = DirectDebitGroup.class, sortOrder = 50)
	public boolean isUseSddLimits() {
		return useSddLimits;
	}

	public void setUseSddLimits(boolean newValue) {
		// The old value must be read before the assignment. Otherwise the event would carry the
		// new value in both positions.
		Boolean oldValue = this.useSddLimits;
		this.useSddLimits = newValue;
		firePropertyChange("useSddLimits", oldValue, newValue);
	}

	@Visualize(group = DirectDebitGroup.class, sortOrder = 75)
	public boolean isUseSddFileLimits() {
		return useSddFileLimits;
	}

	public void setUseSddFileLimits(boolean newValue) {
		Boolean oldValue = this.useSddFileLimits;
		this.useSddFileLimits = newValue;
		firePropertyChange("useSddFileLimits", oldValue, newValue);
	}

	/**
	 * The Validate annotation names the text verify listener and the validator used when this
	 * getter is bound to a widget.
	 */
	@Visualize(group = DirectDebitGroup.class, sortOrder = 100)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getSddMaxAmountPerTransaction() {
		return sddMaxAmountPerTransaction;
	}

	public void setSddMaxAmountPerTransaction(BigDecimal newValue) {
		BigDecimal oldValue = this.sddMaxAmountPerTransaction;
		this.sddMaxAmountPerTransaction = newValue;
		firePropertyChange("sddMaxAmountPerTransaction", oldValue, newValue);
	}

	@Visualize(group = DirectDebitGroup.class, sortOrder = 200)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getSddMaxAmountPerBatch() {
		return sddMaxAmountPerBatch;
	}

	public void setSddMaxAmountPerBatch(BigDecimal newValue) {
		BigDecimal oldValue = this.sddMaxAmountPerBatch;
		this.sddMaxAmountPerBatch = newValue;
		firePropertyChange("sddMaxAmountPerBatch", oldValue, newValue);
	}

	/**
	 * Only a verify listener is given, so the validator defaults to NoValidator, which returns ok
	 * for any value that passes the keystroke filter.
	 */
	@Visualize(group = DirectDebitGroup.class, sortOrder = 300)
	@Validate(verifyListener = IntegerVerifyListener.class)
	public Integer getSddMaxNrTransactionsPerBatch() {
		return sddMaxNrTransactionsPerBatch;
	}

	public void setSddMaxNrTransactionsPerBatch(Integer newValue) {
		Integer oldValue = this.sddMaxNrTransactionsPerBatch;
		this.sddMaxNrTransactionsPerBatch = newValue;
		firePropertyChange("sddMaxNrTransactionsPerBatch", oldValue, newValue);
	}

	/**
	 * Credit-transfer counterparts of the sdd fields above, with the same defaults and column
	 * precision.
	 */
	private boolean useCtLimits = false;
	private boolean useCtFileLimits = false;

	@Column(precision = 23, scale = 5)
	private BigDecimal ctMaxAmountPerTransaction;
	@Column(precision = 23, scale = 5)
	private BigDecimal ctMaxAmountPerBatch;
	private Integer ctMaxNrTransactionsPerBatch = null;

	/**
	 * The ct sortOrder values start at 325 and so continue after the sdd values, which run from 50
	 * to 300.
	 */
	@Visualize(group = CreditTransferGroup.class, sortOrder = 325)
	public boolean isUseCtLimits() {
		return useCtLimits;
	}

	public void setUseCtLimits(boolean newValue) {
		Boolean oldValue = this.useCtLimits;
		this.useCtLimits = newValue;
		firePropertyChange("useCtLimits", oldValue, newValue);
	}

	@Visualize(group = CreditTransferGroup.class, sortOrder = 350)
	public boolean isUseCtFileLimits() {
		return useCtFileLimits;
	}

	public void setUseCtFileLimits(boolean newValue) {
		Boolean oldValue = this.useCtFileLimits;
		this.useCtFileLimits = newValue;
		firePropertyChange("useCtFileLimits", oldValue, newValue);
	}

	@Visualize(group = CreditTransferGroup.class, sortOrder = 400)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getCtMaxAmountPerTransaction() {
		return ctMaxAmountPerTransaction;
	}

	public void setCtMaxAmountPerTransaction(BigDecimal newValue) {
		BigDecimal oldValue = this.ctMaxAmountPerTransaction;
		this.ctMaxAmountPerTransaction = newValue;
		firePropertyChange("ctMaxAmountPerTransaction", oldValue, newValue);
	}

	@Visualize(group = CreditTransferGroup.class, sortOrder = 500)
	@Validate(verifyListener = LimitAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
	public BigDecimal getCtMaxAmountPerBatch() {
		return ctMaxAmountPerBatch;
	}

	public void setCtMaxAmountPerBatch(BigDecimal newValue) {
		BigDecimal oldValue = this.ctMaxAmountPerBatch;
		this.ctMaxAmountPerBatch = newValue;
		firePropertyChange("ctMaxAmountPerBatch", oldValue, newValue);
	}

	@Visualize(group = CreditTransferGroup.class, sortOrder = 600)
	@Validate(verifyListener = IntegerVerifyListener.class)
	public Integer getCtMaxNrTransactionsPerBatch() {
		return ctMaxNrTransactionsPerBatch;
	}

	public void setCtMaxNrTransactionsPerBatch(Integer newValue) {
		Integer oldValue = this.ctMaxNrTransactionsPerBatch;
		this.ctMaxNrTransactionsPerBatch = newValue;
		firePropertyChange("ctMaxNrTransactionsPerBatch", oldValue, newValue);
	}

	/**
	 * Matching uses exact class equality, so a subclass of either batch class falls through to the
	 * exception. For example, DirectDebitBatch.class returns sddMaxAmountPerBatch, which may be
	 * null. The use flags are not consulted here.
	 */
	public BigDecimal maxAmountPerBatch(Class<?> clazz) {
		if (clazz.equals(DirectDebitBatch.class)) {
			return sddMaxAmountPerBatch;
		}
		if (clazz.equals(CreditTransferBatch.class)) {
			return ctMaxAmountPerBatch;
		}
		// Any other class ends here, and a null argument throws NullPointerException from
		// clazz.equals before this point is reached.
		throw new IllegalArgumentException("Class type argument must be DirectDebitBatch or CreditTransferBatch");
	}

	/**
	 * Same class dispatch as maxAmountPerBatch, returning the count limit, which may be null.
	 */
	public Integer maxNumberPerBatch(Class<?> clazz) {
		if (clazz.equals(DirectDebitBatch.class)) {
			return sddMaxNrTransactionsPerBatch;
		}
		if (clazz.equals(CreditTransferBatch.class)) {
			return ctMaxNrTransactionsPerBatch;
		}
		throw new IllegalArgumentException("Class type argument must be DirectDebitBatch or CreditTransferBatch");
	}

	/**
	 * Same class dispatch again, returning the per-transaction amount limit for sdd or ct.
	 */
	public BigDecimal maxAmountPerTransaction(Class<?> clazz) {
		if (clazz.equals(DirectDebitBatch.class)) {
			return sddMaxAmountPerTransaction;
		}
		if (clazz.equals(CreditTransferBatch.class)) {
			return ctMaxAmountPerTransaction;
		}
		throw new IllegalArgumentException("Class type argument must be DirectDebitBatch or CreditTransferBatch");
	}

}

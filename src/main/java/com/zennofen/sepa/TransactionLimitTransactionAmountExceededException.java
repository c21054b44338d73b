/*
 * A subtype of TransactionLimitExceededException that only forwards the limit-check results to its
 * parent.
 */
package com.zennofen.sepa;

public class TransactionLimitTransactionAmountExceededException extends TransactionLimitExceededException {

	public TransactionLimitTransactionAmountExceededException(
			SepaExporter.TransactionLimitsResult validationResults) {
		super(validationResults);
	}

}

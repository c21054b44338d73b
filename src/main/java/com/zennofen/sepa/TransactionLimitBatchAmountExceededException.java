/*
 * A subtype of TransactionLimitExceededException that only forwards the limit-check results to its
 * parent.
 */
package com.zennofen.sepa;

public class TransactionLimitBatchAmountExceededException extends TransactionLimitExceededException {

	public TransactionLimitBatchAmountExceededException(
			SepaExporter.TransactionLimitsResult validationResults) {
		super(validationResults);
	}

}

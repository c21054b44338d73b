/*
 * A subtype of TransactionLimitExceededException that only forwards the limit-check results to its
 * parent.
 */
package com.zennofen.sepa;

public class TransactionLimitBatchNumberExceededException extends TransactionLimitExceededException {

	public TransactionLimitBatchNumberExceededException(
			SepaExporter.TransactionLimitsResult validationResults) {
		super(validationResults);
	}

}

/*
 * Checked exception that keeps a SepaExporter.TransactionLimitsResult as given and returns it from
 * getValidationResults; it sets no message or cause.
 */
package com.zennofen.sepa;

public class TransactionLimitExceededException extends Exception {

	private final SepaExporter.TransactionLimitsResult validationResults;

	public TransactionLimitExceededException(SepaExporter.TransactionLimitsResult validationResults) {
		this.validationResults = validationResults;
	}

	public SepaExporter.TransactionLimitsResult getValidationResults() {
		return validationResults;
	}

}

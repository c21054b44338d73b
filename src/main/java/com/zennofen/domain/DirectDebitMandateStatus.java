package com.zennofen.domain;

/**
 * The lowest common denominator of status codes in SEPA Direct Debit mandates.
 */
public enum DirectDebitMandateStatus {
	/**
	 * The mandate is active and will be used in DirectDebit transaction.
	 */
	ACTIVE,
	/**
	 * This is an intermediate status. A mandate in this status
	 * was exported in a DirectDebitInitiation with SeqTp=FRST.
	 */
	EXPORTED_FRST,
	/**
	 * A Mandate can also transition into status RECONCILED_FRST, when the
	 * transaction is rejected but reconciled.
	 */
	RECONCILED_FRST,
	/**
	 * When two transactions were exported with a mandate set to EXPORTED_FRST
	 * and one is re-imported in FRST, the other one MUST be imported in RCUR.
	 * In that case, the second mandate is set to OOFF_USED.
	 */
	OOFF_USED,
	/**
	 * A Mandate in this status is not used in any DirectDebitTransaction.
	 */
	INACTIVE,

}

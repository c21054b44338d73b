/*
 * Contract a batch entry meets for Batch: its id, the link back to its batch, its end-to-end id,
 * its amount, own and peer account data, and its reconciliation status.
 */
package com.zennofen.domain;

import java.math.BigDecimal;

public interface BatchElement<BatchType> {

	Long getId();

	void setBatch(BatchType batch);

	BatchType getBatch();

	String getRmtInfStrd();

	String getRmtInfUstrd();

	void createEndToEndId();

	String getEndToEndId();

	void setEndToEndId(String endToEndId);

	BigDecimal getInstdAmt();

	BigDecimal getInstdAmtRounded();

	Currency getInstdAmt_Ccy();

	void setInstdAmt(BigDecimal instdAmt);

	/**
	 * Batch.findOwnIban skips an entry that returns null here.
	 */
	String getOwnIban();

	String getPeerIban();

	String getPeerName();

	CountryCode getPeerDba_country();

	String getPmtInfId();

	ReconciliationStatus getReconciliationStatus();

	void setReconciliationStatus(ReconciliationStatus reconciliationStatus);

	void initDefaults();

}

/*
 * Exports through the international exporter with MIXD grouping. It then removes the creditor
 * postal address from each transaction for which allowClearPeerPstlAdr returns true. Other
 * transactions and all payment-level fields keep what the parent built.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.util.List;

public class SepaCtiExporterStuzza extends SepaCtiExporterIngInternational {

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				for (CreditTransferTransactionInformation10 tx : paymentInfo.getCdtTrfTxInf()) {
					if (allowClearPeerPstlAdr(tx)) {
						// The whole address is dropped, not just its address lines.
						tx.getCdtr().setPstlAdr(null);
					}
				}
			}
		}
		return results;
	}
}

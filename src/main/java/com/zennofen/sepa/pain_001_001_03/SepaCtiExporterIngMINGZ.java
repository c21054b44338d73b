/*
 * Applies the same two trims as its parent to the documents the parent returns. The debtor postal
 * address is dropped unless structured own-account address fields are used, and SEPA results lose
 * the debtor account currency. Both steps only set fields to null, so a block that is already
 * trimmed stays as it is.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.util.List;

public class SepaCtiExporterIngMINGZ extends SepaCtiExporterIngIbp {

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		// MIXD is passed regardless of mode, and the parent passes MIXD on as well.
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				if (!isUseStructuredAddressFieldsForOwnAccount()) {
					paymentInfo.getDbtr().setPstlAdr(null);
				}
				if (result.isSepa) {
					paymentInfo.getDbtrAcct().setCcy(null);
				}
			}
		}
		return results;
	}
}

/*
 * Exports through the international exporter with MIXD grouping. It then removes the charge bearer
 * from every payment information block whose value is SLEV, so those blocks carry no charge bearer
 * at all.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.util.List;

public class SepaCtiExporterIng_BE extends SepaCtiExporterIngInternational {

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				// Only SLEV is removed; a block with no charge bearer or with another code is left
				// alone.
				if (paymentInfo.getChrgBr() == ChargeBearerType1Code.SLEV) {
					// The block is edited in place, so the returned block is not needed.
					paymentInfo.withChrgBr(null);
				}
			}
		}
		return results;
	}
}

/*
 * Post-processes the parent's pain.001.001.03 export by giving each transaction an instruction id
 * derived from its end-to-end id. Debtor and creditor address lines use the city-only variants
 * instead of the parent's. exportCreditTransferBatch lets the parent build all documents first,
 * then edits those documents in place before returning them.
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

public class SepaCtiExporterEquensCps extends SepaCtiExporterDutch {

	protected SepaCtiExporterEquensCps() {

	}

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		// The caller's mode is ignored; the parent is always asked for MIXD grouping.
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				for (CreditTransferTransactionInformation10 tx : pmtInf.getCdtTrfTxInf()) {
					final String endToEndId = tx.getPmtId().getEndToEndId();
					// The first two characters are replaced with "01", so "AB1234" becomes
					// "011234". Math.min keeps at least the last character of short ids: "X"
					// becomes "01X" and "XY" becomes "01Y".
					final String instrId = "01" + endToEndId.substring(Math.min(2, endToEndId.length() -1));
					tx.getPmtId().setInstrId(instrId);
				}
			}
		}
		return results;
	}

	@Override
	protected List<String> getDbtrAddressLines(CreditTransferInitiation creditTransferInitiation) {
		// Only the city is kept for the debtor address, as for the creditor below.
		return getDbtrAddressLinesCityOnly(creditTransferInitiation);
	}

	@Override
	protected List<String> getCdtrAddressLines(CreditTransferInitiation creditTransferInitiation) {
		return getCdtrAddressLinesCityOnly(creditTransferInitiation);
	}

}

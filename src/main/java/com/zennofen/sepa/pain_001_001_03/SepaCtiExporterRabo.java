/*
 * Builds the Dutch-variant export with MIXD grouping and edits each payment information block in
 * place. The transaction count and control sum are cleared, instruction priority is set to NORM,
 * and the debtor postal address is removed in one case. Creditor address lines use the city-only
 * variant.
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
import iso.std.iso._20022.tech.xsd.pain_001_001.Priority2Code;

import java.util.List;

public class SepaCtiExporterRabo extends SepaCtiExporterDutch {

	protected SepaCtiExporterRabo() {

	}

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				pmtInf.setNbOfTxs(null);
				pmtInf.setCtrlSum(null);
				pmtInf.getPmtTpInf().setInstrPrty(Priority2Code.NORM);
				// The address is removed only when all three hold: it exists, its address line
				// list is null or non-empty, and structured own-account address fields are off.
				// For example, two address lines with the flag off means removal, while the same
				// lines with the flag on are kept. An address with an empty line list is always
				// kept.
				if (!(pmtInf.getDbtr().getPstlAdr() == null || (pmtInf.getDbtr().getPstlAdr().getAdrLine() != null && pmtInf.getDbtr().getPstlAdr().getAdrLine().size() == 0) || isUseStructuredAddressFieldsForOwnAccount())) {
					pmtInf.getDbtr().setPstlAdr(null);
				}
			}
		}
		return results;
	}

	@Override
	protected List<String> getCdtrAddressLines(CreditTransferInitiation creditTransferInitiation) {
		return getCdtrAddressLinesCityOnly(creditTransferInitiation);
	}

}

/*
 * Builds the Dutch-variant export with MIXD grouping, then trims each payment information block in
 * place. The debtor postal address is dropped unless structured address fields are enabled for the
 * own account. For results flagged as SEPA, the debtor account currency is removed.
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

public class SepaCtiExporterIngIbp extends SepaCtiExporterDutch {

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				if (!isUseStructuredAddressFieldsForOwnAccount()) {
					// The whole postal address is removed, not just its lines.
					paymentInfo.getDbtr().setPstlAdr(null);
				}
				if (result.isSepa) {
					// Non-SEPA results keep the currency on the debtor account.
					paymentInfo.getDbtrAcct().setCcy(null);
				}
			}
		}
		return results;
	}
}

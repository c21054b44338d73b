/*
 * Exports pain.001.001.09 credit transfers through the Dutch base with mixed grouping forced. For
 * results marked as SEPA it clears the debtor account currency on every payment instruction,
 * editing the returned documents in place.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;

import java.util.List;

public class SepaCtiExporterIngIbp extends SepaCtiExporterDutch {

    /**
     * The requested mode is replaced by MIXD. SepaCtiExporterIngMINGZ calls this method as its
     * super, so it receives the forced grouping and the currency removal before its own pass.
     */
    @Override
    protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, final TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix) throws TransactionLimitExceededException {

        // Always use mixed grouping, whatever mode was requested
        List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);

        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction30 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf()) {
                // Only include Debtor Currency when it is not a SEPA transfer
                if (r.isSepa) {
                    paymentInfo.getDbtrAcct().setCcy(null);
                }
            }
        }
        return results;
    }

}

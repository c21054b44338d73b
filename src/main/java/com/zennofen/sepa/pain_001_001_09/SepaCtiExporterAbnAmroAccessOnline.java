/*
 * Produces pain.001.001.09 credit transfer exports by calling the inherited exporter with mixed
 * grouping forced. It then edits the returned JAXB documents in place. For results flagged as
 * SEPA, it clears the debtor account currency on their payment instructions, and other results
 * keep it.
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

public class SepaCtiExporterAbnAmroAccessOnline extends SepaCtiExporterDutch {

    protected SepaCtiExporterAbnAmroAccessOnline() {
        super();
    }

    /**
     * The mode argument is ignored. The base call has to run first because it builds the documents
     * the loop then changes, and the same list comes back to the caller.
     */
    @Override
    public List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, final TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix) throws TransactionLimitExceededException {
        // Always use mixed grouping, whatever mode was requested
        List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);

        for (ExportResult<Document> result : results) {
            Document doc = result.document;
            for (PaymentInstruction30 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
                // isSepa belongs to the whole result, so either every payment instruction in a
                // document loses its currency or none does.
                if(result.isSepa) {
                    pmtInf.getDbtrAcct().setCcy(null);
                }
            }
        }

        return results;
    }

}

/*
 * Runs the inherited export with MIXD grouping and removes control sums and counts from the
 * documents. It clears CtrlSum on the group header, and CtrlSum, NbOfTxs and the creditor account
 * currency on each payment instruction.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import java.util.List;

/**
 * Exports a pain.008.001.08 document that can be imported by ING International.
 */
public class SepaDdiExporterIngInternational extends SepaDdiExporter {

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // SepaDdiExporterIng_BE calls this method, so any change here also changes its output.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            // drop CtrlSum at GrpHdr level
            doc.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(null);
            // The group header's NbOfTxs is not touched; only its CtrlSum is removed above.
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                pmtInf.setCtrlSum(null);
                pmtInf.setNbOfTxs(null);
                pmtInf.getCdtrAcct().setCcy(null);
            }
        }
        return results;
    }

}

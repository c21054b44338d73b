/*
 * Exports direct debits with MIXD grouping, then removes the creditor account currency from each
 * payment instruction and applies moveCdtrSchmeIdToPmtInf to it.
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

public class SepaDdiExporterIng_FR extends SepaDdiExporter {

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // Only the grouping mode is fixed. The limits pass through, and a
        // TransactionLimitExceededException from the inherited export reaches the caller.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                // Unlike SepaDdiExporterIng_BE, this class extends SepaDdiExporter directly, so
                // CtrlSum and NbOfTxs are not removed here.
                pmtInf.getCdtrAcct().setCcy(null);
                moveCdtrSchmeIdToPmtInf(pmtInf);
            }
        }
        return results;
    }

}

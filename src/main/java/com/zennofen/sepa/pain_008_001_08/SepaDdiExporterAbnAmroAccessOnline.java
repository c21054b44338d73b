/*
 * Edits the results of the inherited direct-debit export. The export always runs with
 * GrpgMode.MIXD, and then each payment instruction of each resulting document is changed in place
 * before the same list is returned.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import java.util.List;

public class SepaDdiExporterAbnAmroAccessOnline extends SepaDdiExporterDutch {

    protected SepaDdiExporterAbnAmroAccessOnline() {
        super();
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // This three-argument override calls the four-argument inherited export with the grouping
        // mode fixed to MIXD, so callers cannot choose a mode. The limit and the transaction
        // limits pass through unchanged.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                // The charge bearer is set to SLEV on the payment instruction itself, and
                // moveCdtrSchmeIdToPmtInf is then applied to that same instruction.
                pmtInf.setChrgBr(ChargeBearerType1Code.SLEV);
                moveCdtrSchmeIdToPmtInf(pmtInf);
            }
        }
        return results;
    }
}

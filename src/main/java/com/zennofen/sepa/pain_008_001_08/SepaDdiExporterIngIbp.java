/*
 * Exports direct debits with MIXD grouping and removes the creditor account currency from every
 * payment instruction of each resulting document.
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

public class SepaDdiExporterIngIbp extends SepaDdiExporterDutch {

    protected SepaDdiExporterIngIbp() {
        super();
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // The caller's limit and transaction limits pass straight to the inherited export; only
        // the grouping mode is fixed.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                // A null Ccy is left out of the marshalled CdtrAcct, while the account id stays.
                pmtInf.getCdtrAcct().setCcy(null);
            }
        }
        return results;
    }

}

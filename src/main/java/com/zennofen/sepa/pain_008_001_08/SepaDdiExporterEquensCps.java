/*
 * Exports direct debits with MIXD grouping, then sets the charge bearer to SLEV on every payment
 * instruction. It also removes the amendment indicator and the purpose from every transaction,
 * editing the returned documents in place.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.DirectDebitTransactionInformation23;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import java.util.List;

public class SepaDdiExporterEquensCps extends SepaDdiExporterDutch {

    protected SepaDdiExporterEquensCps() {
        super();
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // Only the grouping mode is fixed here. The limit and the transaction limits pass through
        // unchanged, and a TransactionLimitExceededException from the inherited export reaches the
        // caller.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                pmtInf.setChrgBr(ChargeBearerType1Code.SLEV);
                for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
                    // Setting these fields to null keeps them out of the marshalled XML.
                    // MndtRltdInf must be present, or this line throws.
                    tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
                    tx.setPurp(null);
                }
            }
        }
        return results;
    }

}

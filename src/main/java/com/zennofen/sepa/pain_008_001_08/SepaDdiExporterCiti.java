/*
 * Exports direct debits with MIXD grouping, then moves the charge bearer from the
 * payment-instruction level to the transaction level. It also clears the amendment indicator and
 * the purpose in each transaction of every resulting document.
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

public class SepaDdiExporterCiti extends SepaDdiExporterDutch {

    protected SepaDdiExporterCiti() {
        super();
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                // ChrgBr is nulled on the instruction and set to SLEV on each transaction below,
                // so in the XML it appears once per transaction instead of once per instruction.
                pmtInf.setChrgBr(null);
                for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
                    // Each transaction must carry DrctDbtTx and MndtRltdInf, because this chain of
                    // getters has no null checks.
                    tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
                    tx.setPurp(null);
                    tx.setChrgBr(ChargeBearerType1Code.SLEV);
                }
            }
        }
        return results;
    }

}

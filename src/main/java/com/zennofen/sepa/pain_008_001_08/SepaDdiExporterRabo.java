/*
 * Exports direct debits with MIXD grouping, then clears the counts, sums and charge bearer on each
 * payment instruction. Each transaction gets a hyphen-free InstrId and the charge bearer SLEV, and
 * loses its amendment indicator and purpose.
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

/**
 * Exports a pain.008.001.08 document that can be imported by Rabobank
 */
public class SepaDdiExporterRabo extends SepaDdiExporterDutch {

    protected SepaDdiExporterRabo() {
        super();
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // The grouping mode is fixed to MIXD, while the limit and the transaction limits pass
        // through unchanged.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                pmtInf.setNbOfTxs(null);
                pmtInf.setCtrlSum(null);
                // The charge bearer leaves the instruction level here and is set on each
                // transaction below.
                pmtInf.setChrgBr(null);
                for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
                    // InstrId is derived from EndToEndId by deleting every hyphen, so "INV-7-2"
                    // becomes "INV72"; the EndToEndId itself stays as it was.
                    tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId().replace("-", ""));
                    tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
                    tx.setPurp(null);
                    tx.setChrgBr(ChargeBearerType1Code.SLEV);
                }
            }
        }
        return results;
    }

}

/*
 * Exports direct debits with MIXD grouping, then clears or rewrites fields on each payment
 * instruction and each transaction of every document. The documents are changed in place, and the
 * same list is returned.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.DirectDebitTransactionInformation23;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import java.util.List;

public class SepaDdiExporterBng extends SepaDdiExporterDutch {

    protected SepaDdiExporterBng() {
        super();
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                // JAXB leaves null fields out of the XML it writes, so the charge bearer, the
                // amendment indicator and the purpose are missing from the output.
                pmtInf.setChrgBr(null);
                for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
                    // InstrId becomes the EndToEndId with every hyphen removed, so "AB-12-3"
                    // becomes "AB123"; the EndToEndId itself is kept.
                    tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId().replace("-", ""));
                    tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
                    tx.setPurp(null);
                }
            }
        }
        return results;
    }

}

/*
 * Builds on the ING International export, then applies moveCdtrSchmeIdToPmtInf to every payment
 * instruction of each document.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import java.util.List;

/**
 * Like {@link SepaDdiExporterIngInternational}, but with the SEPA CI moved to the PmtInf level.
 */
public class SepaDdiExporterIng_BE extends SepaDdiExporterIngInternational {

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // This calls the parent's three-argument override, not the four-argument export. MIXD
        // grouping and the removed sums, counts and currency are therefore already applied before
        // the loop runs.
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                moveCdtrSchmeIdToPmtInf(pmtInf);
            }
        }
        return results;
    }

}

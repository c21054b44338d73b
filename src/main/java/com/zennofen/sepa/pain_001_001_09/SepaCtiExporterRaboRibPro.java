/*
 * Exports pain.001.001.09 documents through the Dutch exporter with grouping forced to MIXD, and
 * asks for structured address fields on the peer account. After the parent builds the documents,
 * each payment instruction is stripped of its totals and given normal priority, then the same list
 * is returned.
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
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Priority2Code;

import java.util.List;

/**
 * Exporter for Rabobank RIB-PRO.
 */
public class SepaCtiExporterRaboRibPro extends SepaCtiExporterDutch {

    protected SepaCtiExporterRaboRibPro() {
        super();
    }

    @Override
    public boolean isUseStructuredAddressFieldsForPeerAccount() {
        // Constant true: this exporter always asks for structured address fields for the peer
        // account, whatever the parent would answer.
        return true;
    }

    @Override
    protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix) throws TransactionLimitExceededException {
        // The mode argument is discarded in favour of MIXD. Every other argument is forwarded as
        // given, and each result the parent returns is rewritten below.
        List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);

        for (ExportResult<Document> result : results) {
            Document doc = result.document;
            for (PaymentInstruction30 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
                // NbOfTxs is omitted for mixed payment types
                pmtInf.setNbOfTxs(null);

                // CtrlSum is cleared together with NbOfTxs, so no payment instruction states a
                // count or a total.
                pmtInf.setCtrlSum(null);

                // Priority is forced to NORM on each instruction. PmtTpInf must be non-null here
                // because it is dereferenced directly.
                pmtInf.getPmtTpInf().setInstrPrty(Priority2Code.NORM);
            }
        }

        return results;
    }
}

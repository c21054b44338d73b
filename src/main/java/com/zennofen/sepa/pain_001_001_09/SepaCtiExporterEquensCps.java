/*
 * Exports pain.001.001.09 credit transfers through the Dutch base with mixed grouping forced.
 * Afterwards it overwrites the instruction id of every transaction in every payment instruction
 * with a value built from that transaction's end-to-end id, editing the documents inside the
 * returned results in place.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001_09.CreditTransferTransaction34;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;

import java.util.List;

public class SepaCtiExporterEquensCps extends SepaCtiExporterDutch {

  protected SepaCtiExporterEquensCps() {
    super();
  }


  /**
   * A protected override, where the requested mode is replaced by MIXD before delegating.
   */
  @Override
  protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb,
                                                                   GrpgMode mode, Integer limit, final TransactionLimits transactionLimits,
                                                                   Predicate<CreditTransferInitiation> filter, String suffix)
      throws TransactionLimitExceededException {
    // Always use mixed grouping, whatever mode was requested
    List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);

    for (ExportResult<Document> result : results) {
      Document doc = result.document;
      for (PaymentInstruction30 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
        for (CreditTransferTransaction34 tx : pmtInf.getCdtTrfTxInf()) {
          String endToEndId = tx.getPmtId().getEndToEndId();
          // Replaces the first two characters with "01", so "E2E-42" becomes "01E-42". Shorter ids
          // start at length minus one: "AB" becomes "01B" and "Z" becomes "01Z". An empty id would
          // make the start index -1 and substring throw, so end-to-end ids must not be empty.
          String instrId = "01" + endToEndId.substring(Math.min(2, endToEndId.length() - 1));
          tx.getPmtId().setInstrId(instrId);
        }
      }
    }

    return results;
  }
}

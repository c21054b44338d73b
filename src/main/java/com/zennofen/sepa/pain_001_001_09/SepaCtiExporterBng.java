/*
 * Exports pain.001.001.09 credit transfers with mixed grouping forced, then derives each
 * transaction's instruction id from its end-to-end id. The documents inside the returned results
 * are changed in place, so the caller gets the list built by the base exporter, now with InstrId
 * set on every transaction.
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

/**
 * <p>
 * SEPA credit transfer exporter using the
 * <em>pain.001.001.09</em> schema, specifically for Bank Giro Nederland (BNG).
 * </p>
 */
public class SepaCtiExporterBng extends SepaCtiExporterDutch {
  protected SepaCtiExporterBng() {
    super();
  }


  @Override
  public List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode,
                                                                Integer limit, TransactionLimits transactionLimits,
                                                                Predicate<CreditTransferInitiation> filter,
                                                                String suffix)
      throws TransactionLimitExceededException {
    // Always use mixed grouping, whatever mode was requested
    List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb,
        GrpgMode.MIXD, limit, transactionLimits, filter, suffix);

    for (ExportResult<Document> result : results) {
      Document doc = result.document;
      for (PaymentInstruction30 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
        for (CreditTransferTransaction34 tx : pmtInf.getCdtTrfTxInf()) {
          String endToEndId = tx.getPmtId().getEndToEndId();
          // Keeps the end-to-end id from index 2 onward and prefixes "01", so "AB12345" gives
          // "0112345". For a two-character id the start index is 1, so "AB" gives "01B". For one
          // character it is 0, so "X" gives "01X". An empty id gives index -1 and substring throws
          // StringIndexOutOfBoundsException, so each end-to-end id must be non-empty.
          String instrId = "01" + endToEndId.substring(Math.min(2, endToEndId.length() - 1));
          tx.getPmtId().setInstrId(instrId);
        }
      }
    }

    return results;
  }

}

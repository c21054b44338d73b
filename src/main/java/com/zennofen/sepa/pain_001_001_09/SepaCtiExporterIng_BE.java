/*
 * Exports pain.001.001.09 credit transfers through the ING international exporter with mixed
 * grouping forced. It then removes the charge bearer from payment instructions whose bearer is
 * SLEV, and other bearer values stay as the base exporter set them.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001_09.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;

import java.util.List;

public class SepaCtiExporterIng_BE extends SepaCtiExporterIngInternational {

  @Override
  protected List<ExportResult<Document>> exportCreditTransferBatch(
      CreditTransferBatch ctb, GrpgMode mode,
      Integer limit, final TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix ) throws TransactionLimitExceededException
  {

    // Always use mixed grouping, whatever mode was requested
    List<ExportResult<Document>> results = super.exportCreditTransferBatch( ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix );

    for ( ExportResult<Document> r : results )
    {
      Document doc = r.document;
      for ( PaymentInstruction30 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf() )
      {
        // Remove Charge Bearer if it is SLEV
        if ( paymentInfo.getChrgBr() == ChargeBearerType1Code.SLEV )
        {
          // Clears ChrgBr on this instruction in place. The return value is not used.
          paymentInfo.withChrgBr( null );
        }
      }
    }

    return results;

  }

}

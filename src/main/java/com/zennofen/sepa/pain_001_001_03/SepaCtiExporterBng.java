/*
 * Exports pain.001.001.03 credit transfers on top of the Dutch exporter. The parent builds the
 * documents in mixed grouping, and then each transaction gets an InstrId derived from its
 * EndToEndId. Debtor and creditor address lines are limited to the city-only variants that the
 * parent provides.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.util.List;

/**
 * Specializzazione di SepaCtiExporter per BNG.
 */
public class SepaCtiExporterBng extends SepaCtiExporterDutch {

  /**
   * Protected, so instances come only from this package or from subclasses.
   */
  protected SepaCtiExporterBng() {
  }

  /**
   * Imposta l'InstrId di ogni transazione a "01" seguito dall'EndToEndId
   * privato dei primi due caratteri.
   * 
   * @see com.zennofen.sepa.pain_001_001_03.SepaCtiExporter#exportCreditTransferBatch(com.zennofen.domain.CreditTransferBatch, com.zennofen.sepa.GrpgMode, java.lang.Integer, com.zennofen.domain.TransactionLimits, com.google.common.base.Predicate, java.lang.String)
   */
  @Override
  public List<ExportResult<Document>> exportCreditTransferBatch(
      CreditTransferBatch ctb, GrpgMode mode, Integer limit,
      TransactionLimits transactionLimits,
      Predicate<CreditTransferInitiation> filter, String suffix)
          throws TransactionLimitExceededException {

    // The mode argument is ignored; MIXD is always passed to the parent.
    List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
    
    for (ExportResult<Document> result : results) {
      Document doc = result.document;
      
      for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {

        for (CreditTransferTransactionInformation10 tx : pmtInf.getCdtTrfTxInf()) {
          final String endToEndId = tx.getPmtId().getEndToEndId();
          // Keeps the EndToEndId from its third character on, but always keeps at least its last
          // character: "AB12345" gives "0112345", "AB" gives "01B", "X" gives "01X".
          final String instrId = "01"+endToEndId.substring(Math.min(2, endToEndId.length()-1));
          tx.getPmtId().setInstrId(instrId);
        }
        
      }
    }
    
    return results;
  }

  /**
   * Uses the parent's city-only debtor address lines in place of the default lines.
   */
  @Override
  protected List<String> getDbtrAddressLines(CreditTransferInitiation cti) {
    return this.getDbtrAddressLinesCityOnly(cti);
  }

  /**
   * Creditor addresses are likewise reduced to the city-only lines.
   */
  @Override
  protected List<String> getCdtrAddressLines(CreditTransferInitiation cti) {
    return this.getCdtrAddressLinesCityOnly(cti);
  }  
  
}

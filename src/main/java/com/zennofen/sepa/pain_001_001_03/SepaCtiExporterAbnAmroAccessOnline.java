/*
 * Adapts pain.001.001.03 credit transfer exports from the Dutch exporter by editing the documents
 * the parent builds. It always asks the parent for mixed grouping. Then, in each payment block, it
 * drops the debtor postal address when structured own-account addresses are off, drops the debtor
 * account currency for SEPA results, and clears each creditor postal address where
 * allowClearPeerPstlAdr allows it.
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
 * Specializzazione di SepaCtiExporter per AbnAmro AccessOnline.
 */
public class SepaCtiExporterAbnAmroAccessOnline extends SepaCtiExporterDutch {

  /**
   * Protected, so instances come only from this package or from subclasses.
   */
  protected SepaCtiExporterAbnAmroAccessOnline() {
  }

  /**
   * @see com.zennofen.sepa.pain_001_001_03.SepaCtiExporter#exportCreditTransferBatch(com.zennofen.domain.CreditTransferBatch, com.zennofen.sepa.GrpgMode, java.lang.Integer, com.zennofen.domain.TransactionLimits, com.google.common.base.Predicate, java.lang.String)
   */
  @Override
  public List<ExportResult<Document>> exportCreditTransferBatch(
      CreditTransferBatch ctb, GrpgMode mode, Integer limit,
      TransactionLimits transactionLimits,
      Predicate<CreditTransferInitiation> filter, String suffix)
          throws TransactionLimitExceededException {

    // The mode argument is ignored; the documents are always built with MIXD grouping before being
    // edited.
    List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
    
    for (ExportResult<Document> result : results) {
      Document doc = result.document;
      
      for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
        // senza indirizzo strutturato del conto proprio, rimuove l'indirizzo del debitore
        if (!this.isUseStructuredAddressFieldsForOwnAccount())
          pmtInf.getDbtr().setPstlAdr(null);
        
        if (result.isSepa)
          // se sepa, rimuove la Currency del conto del debitore
          pmtInf.getDbtrAcct().setCcy(null);

        for (CreditTransferTransactionInformation10 tx : pmtInf.getCdtTrfTxInf()) {
          // The creditor postal address is removed only for transactions that the inherited
          // allowClearPeerPstlAdr check accepts.
          if (allowClearPeerPstlAdr(tx)) {
            tx.getCdtr().setPstlAdr(null);
          }
        }
        
      }
    }
    
    return results;
  }

  
  
  
  

}

/*
 * Exports pain.001.001.09 credit transfers through the ING international exporter with mixed
 * grouping forced. On each payment instruction it clears NbOfTxs and CtrlSum and sets the
 * instruction priority to NORM. Writing to a byte stream is a separate step: documentToString
 * produces the XML, and a text substitution on the root tag adds the xsi namespace declaration.
 * The export shapes the JAXB tree, while marshal only rewrites the resulting string.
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

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SepaCtiExporterGB extends SepaCtiExporterIngInternational {

  protected SepaCtiExporterGB() {
    super();
  }


  @Override
  protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {

    String xml = documentToString(doc);

    // Declare the xsi namespace on the root element
    String docNorm;
    // replaceFirst reads its first argument as a regular expression, whose dots match any
    // character, including the literal dots. If the root tag does not appear as written, the XML
    // is written unchanged.
    docNorm = xml.replaceFirst("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.09\"",
        "<Document xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.09\"");

    // Writes the bytes as UTF-8. The stream is neither flushed nor closed here, so that stays with
    // the caller.
    os.write(docNorm
            .getBytes(StandardCharsets.UTF_8)
    );
  }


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
        // Remove ControlSum & NumberOfTransactions
        pmtInf.setNbOfTxs(null);
        pmtInf.setCtrlSum(null);
        // getPmtTpInf() must be non-null for each payment instruction, or this throws
        // NullPointerException. Any priority the base exporter set is overwritten with NORM.
        pmtInf.getPmtTpInf().setInstrPrty(Priority2Code.NORM);
      }
    }

    return results;
  }

}

/*
 * Exports direct debits with MIXD grouping and trims the payment-instruction totals and
 * per-transaction fields. When writing to a stream, it also adds an xsi namespace declaration to
 * the root element.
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

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SepaDdiExporterGB extends SepaDdiExporter {

    protected SepaDdiExporterGB() {
        super();
    }

    /**
     * Only the OutputStream overload is overridden. Output sent through a Writer uses the
     * inherited marshal and lacks the extra declaration.
     */
    @Override
    protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
        String xml = documentToString(doc);
        // The pattern is a plain regex, so its dots match any character. Apart from that, the tag
        // must match the serialized root exactly, and only the first occurrence is rewritten
        // before the UTF-8 bytes are written.
        xml = xml.replaceFirst("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.08\">",
                "<Document xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.08\">");
        os.write(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                // NbOfTxs and CtrlSum are removed from each payment instruction, and
                // moveCdtrSchmeIdToPmtInf runs before the per-transaction fields are cleared.
                pmtInf.setNbOfTxs(null);
                pmtInf.setCtrlSum(null);
                moveCdtrSchmeIdToPmtInf(pmtInf);
                for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
                    tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
                    tx.setPurp(null);
                }
            }
        }
        return results;
    }

}

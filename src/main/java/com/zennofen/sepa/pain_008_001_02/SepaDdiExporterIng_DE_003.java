/*
 * Produces direct-debit documents for one bank profile by taking the base exporter's output in
 * mixed grouping mode and then stripping or moving elements. When the document becomes text, its
 * root namespace is rewritten. The two steps are independent. exportDirectDebitBatch edits the
 * JAXB tree. documentToString, which both marshal overrides go through, swaps the pain.008.001.02
 * namespace for pain.008.003.02 in the marshalled string.
 */
package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SepaDdiExporterIng_DE_003 extends SepaDdiExporter {

	@Override
	protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
		// Going through documentToString instead of marshalling directly is what gives writer
		// output the namespace rewrite.
		String xml = documentToString( doc);
		writer.write(xml);
	}
	
	@Override
	protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
		String xml = documentToString( doc);
		// The rewritten string is encoded as UTF-8 before it reaches the stream.
		os.write( xml.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String documentToString(Document doc) throws JAXBException, IOException {
		String xml = super.documentToString(doc);
		// Only the first match is replaced, which is the root element's opening tag; if that tag
		// is not written in exactly this form, the string passes through unchanged.
		xml = xml.replaceFirst("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\"", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.003.02\"");
		return xml;
	}

	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch( DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
		// Mixed grouping is forced here, so callers cannot choose another mode for this profile.
		// Fields set to null below are left out when JAXB writes the document.
		List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
		for( ExportResult<Document> r : results) {
			final Document doc = r.document;
			doc.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum( null);
			for( PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				// The creditor postal address is kept only when structured address fields are
				// enabled for the own account.
				if( ! isUseStructuredAddressFieldsForOwnAccount()) {
					pmtInf.getCdtr().setPstlAdr( null);
				}
				pmtInf.getCdtrAcct().setCcy( null);
				moveCdtrSchmeIdToPmtInf(pmtInf);
				for( DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					tx.setPurp( null);
				}
			}
		}
		return results;
	}
}

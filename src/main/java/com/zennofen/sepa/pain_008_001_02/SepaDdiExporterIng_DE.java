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

/**
 * Specialization of SepaDdiExporter for ING Germany. The document is written with the
 * pain.008.002.02 namespace.
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element GrpHdr/CtrlSum is left out.
 * <li>Element PmtInf/Cdtr/PstlAdr is left out, unless structured address fields are used for the own account.
 * <li>The creditor account's Ccy is left out.
 * <li>Element CdtrSchmeId is moved to PmtInf level.
 * <li>The Purp element is left out.
 * </ul>
 */
public class SepaDdiExporterIng_DE extends SepaDdiExporter {
	
	/**
	 * Both marshal variants go through documentToString so the namespace switch applies to Writer
	 * and stream output. Stream output is encoded as UTF-8.
	 */
	@Override
	protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
		String xml = documentToString(doc);
		writer.write(xml);
	}

	@Override
	protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
		String xml = documentToString(doc);
		os.write(xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Only the root's default namespace changes. The search omits the closing ">", so the match
	 * still holds if more attributes follow. If the base emits a different namespace, nothing
	 * changes.
	 */
	@Override
	public String documentToString(Document doc) throws JAXBException, IOException {
		String xml = super.documentToString(doc);
		
		// Switch to the pain.008.002.02 namespace
		xml = xml.replaceFirst(
				"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\"",
				"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.002.02\"");
		
		return xml;
	}

	/**
	 * Uses MIXD grouping, then edits each document in place. The namespace switch happens later,
	 * at serialization.
	 */
	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch (
			DirectDebitBatch ddb, Integer restrictExportLines, TransactionLimits transactionLimits
	) throws TransactionLimitExceededException {
		final List<ExportResult<Document>> results = super.exportDirectDebitBatch(
				ddb, GrpgMode.MIXD, restrictExportLines, transactionLimits);
		
		for (ExportResult<Document> r : results) {
			Document doc = r.document;

			// Only the group header control sum is removed; PmtInf totals are kept.
			doc.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(null);
			
			for (PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				// The postal address stays only when structured address fields are used for the
				// own account.
				if (!isUseStructuredAddressFieldsForOwnAccount()) {
					pmtInf.getCdtr().setPstlAdr(null);					
				}
				pmtInf.getCdtrAcct().setCcy(null);
				
				// Element "Creditor Scheme ID" on PmtInf-level
				moveCdtrSchmeIdToPmtInf(pmtInf);
				
				// Purp is cleared on every transaction, but AmdmntInd is kept.
				for (DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					tx.setPurp(null);
				}
				
			}
			
		}

		return results;
	}

}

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
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Converts a DirectDebitBatch to the ISO20022 pain.008 DirectDebit format as required for the UK.
 * <p>
 * Key differences are:
 * <ul>
 * <li>The Document element declares the xsi namespace when written to a stream.
 * <li>Elements PmtInf/NbOfTxs and PmtInf/CtrlSum are left out.
 * <li>Element CdtrSchmeId is moved to PmtInf level.
 * <li>The AmdmntInd indicator is left out.
 * <li>The Purp element is left out.
 * </ul>
 */

public class SepaDdiExporterGB extends SepaDdiExporter {
	
	protected SepaDdiExporterGB() {
		super();
	}

	/**
	 * Only the stream path declares the xsi namespace. Writer output is not changed by this class.
	 */
	@Override
	protected void marshal(Document doc, OutputStream outputStream) throws JAXBException, IOException {
		String xml = documentToString(doc);
		// The search string is used as a regular expression. It must match the base's opening tag,
		// namespace included, or the xsi declaration is not added.
		xml = xml.replaceFirst(
				"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">", 
				"<Document xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">");
		outputStream.write(xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Uses MIXD grouping, then edits each document in place.
	 */
	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch (
			DirectDebitBatch ddb, Integer restrictExportLines,			
			TransactionLimits transactionLimits
	) throws TransactionLimitExceededException {
		final List<ExportResult<Document>> results =
				super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, restrictExportLines, transactionLimits);
		
		for (ExportResult<Document> r : results) {
			Document doc = r.document;
		
			for (PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				// Count and control sum are dropped only at PmtInf level; the group header is left
				// as built by the base.
				pmtInf.setNbOfTxs(null);
				pmtInf.setCtrlSum(null);
				
				// Element "Creditor Scheme ID" on PmtInf-level
				moveCdtrSchmeIdToPmtInf(pmtInf);
				
				for (DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					// MndtRltdInf is dereferenced without a check, so each transaction must carry
					// mandate information.
					tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
					tx.setPurp(null);
				}
			}
			
		}

		return results;
	}

}

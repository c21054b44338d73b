/*
 * Exports with MIXD grouping and strips the transaction count and control sum from each payment
 * information block. It also removes the debtor account currency for SEPA results. On output,
 * marshal rewrites the root namespace from pain.001.001.03 to pain.001.002.03, while the documents
 * are still built with the 001.001.03 types.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SepaCtiExporterIng_DE extends SepaCtiExporter {

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 paymentInfo : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				paymentInfo.setNbOfTxs(null);
				paymentInfo.setCtrlSum(null);
				// Non-SEPA results keep their debtor account currency.
				if (result.isSepa) {
					paymentInfo.getDbtrAcct().setCcy(null);
				}
			}
		}
		return results;
	}

	@Override
	protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
		// The XML is serialized to text so the namespace can be swapped before the bytes are
		// written as UTF-8.
		String xml = documentToString(doc);
		// Only the root namespace text changes. If the root tag does not match, the XML keeps the
		// 001.001.03 namespace.
		xml = xml.replaceFirst("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\"", "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.002.03\"");
		os.write(xml.getBytes(StandardCharsets.UTF_8));
	}

}

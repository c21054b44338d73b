/*
 * Exports credit transfers as pain.001.001.03 with two changes to the parent's output. Each
 * payment information block loses its transaction count and control sum and gets NORM instruction
 * priority. On output, the root element gains an xsi namespace declaration. Creditor address lines
 * use the city-only variant, and the batch is always built with MIXD grouping whatever mode is
 * passed.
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
import iso.std.iso._20022.tech.xsd.pain_001_001.Priority2Code;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SepaCtiExporterGB extends SepaCtiExporterIngInternational {

	protected SepaCtiExporterGB() {

	}

	@Override
	protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
		// The document is serialized to a string first so the root tag can be edited as text
		// before it is written.
		String xml = documentToString(doc);
		// Only the first match is changed. If the root tag is written with other attributes first,
		// the XML goes out unchanged.
		xml = xml.replaceFirst("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\"", "<Document xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\"");
		os.write(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix) throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				// Only the payment information level is cleared here; the group header is not
				// touched.
				pmtInf.setNbOfTxs(null);
				pmtInf.setCtrlSum(null);
				// Every block must carry payment type information, or this call throws.
				pmtInf.getPmtTpInf().setInstrPrty(Priority2Code.NORM);
			}
		}
		return results;
	}

	@Override
	protected List<String> getCdtrAddressLines(CreditTransferInitiation creditTransferInitiation) {
		return getCdtrAddressLinesCityOnly(creditTransferInitiation);
	}

}

package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import java.util.List;

/**
 * Specialization of SepaDdiExporterIngInternational for ING Belgium. In addition, the creditor
 * scheme id is moved to PmtInf level.
 */
public class SepaDdiExporterIng_BE extends SepaDdiExporterIngInternational {
	
	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch (
			DirectDebitBatch ddb, Integer restrictExportLines, TransactionLimits transactionLimits
	) throws TransactionLimitExceededException {
		// Calls the parent's three-argument export, so MIXD grouping and the removal of control
		// sums and currency are already done before the scheme id is moved.
		final List<ExportResult<Document>> results = super.exportDirectDebitBatch(
				ddb, restrictExportLines, transactionLimits);

		for (ExportResult<Document> r : results) {
			Document doc = r.document;

			for (PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				
				// Element "Creditor Scheme ID" on PmtInf-level
				moveCdtrSchmeIdToPmtInf(pmtInf);				
			}
			
		}
		
		return results;
	}

}

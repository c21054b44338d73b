/*
 * Exports direct debits for another bank profile. The base exporter runs in mixed grouping mode.
 * Then each payment instruction of every resulting document has its creditor account currency
 * cleared and is passed to moveCdtrSchmeIdToPmtInf.
 */
package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import java.util.List;

public class SepaDdiExporterIng_FR extends SepaDdiExporter {

	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
		for( ExportResult<Document> r : results) {
			final Document doc = r.document;
			for( PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				// A null currency makes JAXB leave the Ccy element out of the output.
				pmtInf.getCdtrAcct().setCcy( null);
				moveCdtrSchmeIdToPmtInf(pmtInf);
			}
		}
		return results;
	}
}

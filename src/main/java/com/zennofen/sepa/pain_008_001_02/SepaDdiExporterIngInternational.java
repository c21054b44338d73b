package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import java.util.List;

/**
 * Converts a DirectDebitBatch to the ISO20022 pain.008 DirectDebit format scheme. This subclass
 * handles ING's international service. 
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element GrpHdr/CtrlSum is left out.
 * <li>Elements PmtInf/CtrlSum and PmtInf/NbOfTxs are left out.
 * <li>The creditor account's Ccy is left out.
 * </ul>
 */

public class SepaDdiExporterIngInternational extends SepaDdiExporter {
	
	/**
	 * Uses MIXD grouping, then strips control sums and the currency from each document. Ing_BE
	 * builds on this result.
	 */
	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch (
			DirectDebitBatch ddb, Integer restrictExportLines, TransactionLimits transactionLimits
	) throws TransactionLimitExceededException {
		final List<ExportResult<Document>> results = super.exportDirectDebitBatch(
				ddb, GrpgMode.MIXD, restrictExportLines, transactionLimits);
		
		for (ExportResult<Document> r : results) {
			Document doc = r.document;
			
			// Only the group header control sum is removed. Whatever else the base wrote in GrpHdr
			// is kept.
			doc.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(null);
			
			for (PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				// Both totals are dropped on every PmtInf.
				pmtInf.setCtrlSum(null);
				pmtInf.setNbOfTxs(null);
				pmtInf.getCdtrAcct().setCcy(null);	
			}
			
		}

		return results;
	}

}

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
 * supports ING's IBP service.
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element PmtInf/Cdtr/PstlAdr is left out, unless structured address fields are used for the own account.
 * <li>The creditor account's Ccy is left out.
 * </ul>
 */


public class SepaDdiExporterIngIbp extends SepaDdiExporterDutch {
	
	protected SepaDdiExporterIngIbp() {
		super();
	}

	/**
	 * Uses MIXD grouping, then edits every PmtInf in place.
	 */
	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch (
			DirectDebitBatch ddb, Integer restrictExportLines,			
			TransactionLimits transactionLimits
	) throws TransactionLimitExceededException {
		final List<ExportResult<Document>> results = super.exportDirectDebitBatch(
				ddb, GrpgMode.MIXD, restrictExportLines, transactionLimits);
		
		for (ExportResult<Document> r : results) {
			Document doc = r.document;
			
			for (PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				// The postal address stays only when structured address fields are used for the
				// own account.
				if (!isUseStructuredAddressFieldsForOwnAccount()) {
					pmtInf.getCdtr().setPstlAdr(null);					
				}
				// The creditor account is dereferenced directly, so every PmtInf must have one.
				pmtInf.getCdtrAcct().setCcy(null);
			}
			
		}
		
		return results;
	}

}

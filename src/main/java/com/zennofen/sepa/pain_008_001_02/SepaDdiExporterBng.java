package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import java.util.List;

/**
 * Converts a DirectDebitBatch to the ISO20022 pain.008 DirectDebit format scheme. This subclass
 * handles the Dutch BNG bank's specific requirements.
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element PmtInf/ChrgBr is left out.
 * <li>InstrId is the EndToEndId with the character "-" removed.
 * <li>The <b>AmdmntInd</b> indicator is left out.
 * <li>The <b>Purp</b> element is left out.
 * </ul>
 */

public class SepaDdiExporterBng extends SepaDdiExporterDutch {
	
	protected SepaDdiExporterBng() {
		super();
	}

	/**
	 * Grouping is fixed to MIXD. Each document is then edited in place, at PmtInf and transaction
	 * level.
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
				// ChrgBr is cleared on every PmtInf, whatever the base export set.
				pmtInf.setChrgBr(null);
			
				// InstrId is rebuilt from EndToEndId on every transaction, e.g. "AB-12-3" becomes
				// "AB123". A null EndToEndId would throw a NullPointerException here.
				for (DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					// Remove the '-' in id's
					tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId().replace("-",""));
					// MndtRltdInf is dereferenced without a check, so every transaction must carry
					// mandate information.
					tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
					tx.setPurp(null);
				}
				
			}
			
		}

		return results;
	}

}

package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import java.util.List;

/**
 * Converts a DirectDebitBatch to the ISO20022 pain.008 DirectDebit format scheme. This subclass
 * handles Equens CPS specific requirements.
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element PmtInf/ChrgBr is set, with value SLEV.
 * <li>The AmdmntInd indicator is left out.
 * <li>The Purp element is left out.
 * </ul> 
 */

public class SepaDdiExporterEquensCps extends SepaDdiExporterDutch {
	
	protected SepaDdiExporterEquensCps() {
		super();
	}

	/**
	 * Uses MIXD grouping, then edits each document in place.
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
				// SLEV is set on every PmtInf, overriding the base value.
				pmtInf.setChrgBr(ChargeBearerType1Code.SLEV);
			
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

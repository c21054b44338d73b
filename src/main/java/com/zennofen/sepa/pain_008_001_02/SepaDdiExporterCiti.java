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
 * handles Citi's specific requirements.
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element ChrgBr is set per transaction, with value SLEV, instead of at PmtInf level.
 * <li>The AmdmntInd indicator is left out.
 * <li>The Purp element is left out.
 * </ul> 
 */

public class SepaDdiExporterCiti extends SepaDdiExporterDutch {
	
	protected SepaDdiExporterCiti() {
		super();
	}

	/**
	 * Uses MIXD grouping and moves the charge bearer from PmtInf level to each transaction.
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
				// Cleared at PmtInf level so SLEV appears only on the transactions.
				pmtInf.setChrgBr(null);
			
				for (DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd(null);
					tx.setPurp(null);
					// Every transaction gets SLEV, whatever the base set.
					tx.setChrgBr(ChargeBearerType1Code.SLEV);
				}
				
			}
			
		}
		
		return results;
	}

}

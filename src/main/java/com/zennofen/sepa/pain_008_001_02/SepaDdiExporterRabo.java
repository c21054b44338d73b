/*
 * Adapts the Dutch exporter's mixed-mode output for one bank. For each payment instruction, the
 * transaction count, control sum and charge bearer are cleared. Each transaction gets the charge
 * bearer SLEV and an InstrId derived from its EndToEndId, and loses its amendment indicator and
 * purpose.
 */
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

public class SepaDdiExporterRabo extends SepaDdiExporterDutch {
	/**
	 * Protected, so instances can be created only from this package or from subclasses.
	 */
	protected SepaDdiExporterRabo() {}

	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch( DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
		for( ExportResult<Document> r : results) {
			final Document doc = r.document;
			for( PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				pmtInf.setNbOfTxs( null);
				pmtInf.setCtrlSum( null);
				pmtInf.setChrgBr( null);
				for( DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					// InstrId is the EndToEndId without hyphens, so "INV-7-2" becomes "INV72".
					// PmtId, EndToEndId, DrctDbtTx and MndtRltdInf must all be present, because
					// they are dereferenced directly.
					tx.getPmtId().setInstrId( tx.getPmtId().getEndToEndId().replace("-", ""));
					tx.getDrctDbtTx().getMndtRltdInf().setAmdmntInd( null);
					tx.setPurp( null);
					// The charge bearer moves from group level, cleared above, to each
					// transaction.
					tx.setChrgBr( ChargeBearerType1Code.SLEV);
				}
			}
		}
		return results;
	}
}

package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import java.util.List;

/**
 * Converts a DirectDebitBatch to the ISO20022 pain.008 DirectDebit format scheme. This subclass
 * handles ABN AMRO's "AccessOnline" file format specifics.
 * <p>
 * Notable differences are:
 * <ul>
 * <li>Element PmtInf/ChrgBr is set, with value SLEV.
 * <li>Element PmtInf/Cdtr/PstlAdr is left out, unless structured address fields are used for the own account.
 * <li>Element CdtrSchmeId is moved to PmtInf level.
 * </ul>
 */

public class SepaDdiExporterAbnAmroAccessOnline extends SepaDdiExporterDutch {
	
	protected SepaDdiExporterAbnAmroAccessOnline() {
		super();
	}

	/**
	 * Runs the base export with MIXD grouping, then edits every PmtInf of each resulting document
	 * in place. The list returned is the one the base export produced.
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
				
				// Creditor postal address only when structured address fields are used
				if (!isUseStructuredAddressFieldsForOwnAccount()) {
					// The base's postal address stays only when structured address fields are used
					// for the own account; otherwise it is removed.
					pmtInf.getCdtr().setPstlAdr(null);					
				}

				// SLEV is set on every PmtInf, whatever the base export wrote there.
				pmtInf.setChrgBr(ChargeBearerType1Code.SLEV);

				// Element "Creditor Scheme ID" on PmtInf-level
				moveCdtrSchmeIdToPmtInf(pmtInf);				
			}
			
		}

		return results;
	}

}

/*
 * Exports with MIXD grouping, then drops the creditor agent from each transaction whose agent's
 * other id is NOTPROVIDED. The override is public, which widens the parent's protected visibility.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SepaCtiExporterIng_DE_001 extends SepaCtiExporter {

	@Override
	public List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				for (CreditTransferTransactionInformation10 tx : pmtInf.getCdtTrfTxInf()) {
					try {
						// StringUtils.equals accepts null, so a null id simply does not match.
						if (StringUtils.equals("NOTPROVIDED", tx.getCdtrAgt().getFinInstnId().getOthr().getId())) {
							tx.setCdtrAgt(null);
						}
					} catch (Exception e) {
						/* IGNORE */
					}
				}
			}
		}
		return results;
	}
}

/*
 * Builds the Dutch-variant export with MIXD grouping and reports that structured address fields
 * are used for peer accounts. After the parent returns, each payment information block loses its
 * transaction count and control sum and gets NORM priority. Its free-text address lines are
 * emptied for the debtor and, where allowClearPeerPstlAdr allows, for each creditor. The postal
 * address objects stay, so any structured fields in them remain.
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
import iso.std.iso._20022.tech.xsd.pain_001_001.Priority2Code;

import java.util.List;

public class SepaCtiExporterRaboRibPro extends SepaCtiExporterDutch {

	protected SepaCtiExporterRaboRibPro() {

	}

	@Override
	public boolean isUseStructuredAddressFieldsForPeerAccount() {
		// Always true for this exporter; the own-account setting is left to the parent.
		return true;
	}

	@Override
	protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix)
		throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
		for (ExportResult<Document> result : results) {
			final Document doc = result.document;
			for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
				pmtInf.setNbOfTxs(null);
				pmtInf.setCtrlSum(null);
				pmtInf.getPmtTpInf().setInstrPrty(Priority2Code.NORM);
				if (null != pmtInf.getDbtr().getPstlAdr() && null != pmtInf.getDbtr().getPstlAdr().getAdrLine()) {
					// The list is cleared rather than the address being set to null.
					pmtInf.getDbtr().getPstlAdr().getAdrLine().clear();
				}
				for (CreditTransferTransactionInformation10 cti : pmtInf.getCdtTrfTxInf()) {
					// The null checks cover only the address and its line list; the creditor
					// itself must be present.
					if (allowClearPeerPstlAdr(cti) && null != cti.getCdtr().getPstlAdr() && null != cti.getCdtr().getPstlAdr().getAdrLine()) {
						cti.getCdtr().getPstlAdr().getAdrLine().clear();
					}
				}
			}
		}
		return results;
	}

	@Override
	protected List<String> getCdtrAddressLines(CreditTransferInitiation creditTransferInitiation) {
		return getCdtrAddressLinesCityOnly(creditTransferInitiation);
	}

}

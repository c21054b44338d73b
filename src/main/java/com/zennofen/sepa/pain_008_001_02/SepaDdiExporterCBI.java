/*
 * Builds CBI-style pain.008 output in two stages. exportDirectDebitBatch has the base exporter
 * build documents with MIXD grouping, then edits every payment instruction and transaction in
 * place. It clears counts, sums, currency, BIC and purpose, moves the creditor scheme id, and
 * fills in the creditor agent's member id. Both marshal overloads serialize through
 * documentToString. That method rewrites the XML text so the root becomes CBISDDReqLogMsg and the
 * CstmrDrctDbtInitn wrapper tags are removed.
 */
package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_008_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts a DirectDebitBatch to the ISO20022 pain.008 DirectDebit format scheme. 
 * 
 * This subclass handles CBI specifics: the Document root is replaced by CBISDDReqLogMsg
 * and the CstmrDrctDbtInitn wrapper is removed.
 */
public class SepaDdiExporterCBI extends SepaDdiExporter {

	/**
	 * Writing through documentToString, not the base marshaller, means the root and wrapper
	 * rewrite reaches every writer and stream.
	 */
	@Override
	protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
		String xml = documentToString(doc);
		writer.write(xml);
	}

	@Override
	protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
		String xml = documentToString(doc);
		// The rewritten text is encoded as UTF-8 bytes.
		os.write(xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Pattern.quote makes replaceFirst match this tag literally. The match must equal the base
	 * serializer's opening tag character for character, including its single namespace attribute,
	 * or the root is left unchanged.
	 */
	private static String docTagRegex = Pattern.quote("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">");
	private static String docTagCloseRegex = Pattern.quote("</Document>");
	private static String cstmrDrctDbtInitnTag = Pattern.quote("<CstmrDrctDbtInitn>");
	private static String cstmrDrctDbtInitnCloseTag = Pattern.quote("</CstmrDrctDbtInitn>");
	
	@Override
	public String documentToString(Document doc) throws JAXBException, IOException {
		String xml = super.documentToString(doc);
		
		// Only the first occurrence is replaced, and the replacement text has no "$" or backslash,
		// so it is inserted literally.
		xml = xml.replaceFirst(
				docTagRegex,
				"<CBISDDReqLogMsg xmlns=\"urn:CBI:xsd:CBISDDReqLogMsg.00.01.00\" xmlns:SDD=\"urn:CBI:xsd:CBISDDReqPhyMsg.00.01.00\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				);
		xml = xml.replaceFirst(docTagCloseRegex, "</CBISDDReqLogMsg>");
		
		// With just the wrapper tags removed, GrpHdr and PmtInf become direct children of
		// CBISDDReqLogMsg.
		xml = xml.replaceFirst(cstmrDrctDbtInitnTag, "");
		xml = xml.replaceFirst(cstmrDrctDbtInitnCloseTag, "");
		
		return xml;
	}

	@Override
	public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer restrictExportLines, TransactionLimits transactionLimits)
			throws TransactionLimitExceededException {
		List<ExportResult<Document>> results = super.exportDirectDebitBatch(
				ddb, GrpgMode.MIXD, restrictExportLines, transactionLimits);
	
		final ObjectFactory factory = new ObjectFactory();

		for (ExportResult<Document> r : results) {
			Document doc = r.document;
			
			final PartyIdentification32 initPty = doc.getCstmrDrctDbtInitn().getGrpHdr().getInitgPty();
			if (null != initPty) {
				try {
					// Sets Issr on the first Othr entry. If id, org id or the list is missing or
					// empty, the exception is caught and the party stays as built.
					initPty.getId().getOrgId().getOthr().get(0).setIssr("CBI");
				} catch (Exception e) {	}				
			}
			
			for (PaymentInstructionInformation4 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
				
				// No control sum, transaction count or creditor account Ccy
				pmtInf.setCtrlSum(null);
				pmtInf.setNbOfTxs(null);
				pmtInf.getCdtrAcct().setCcy(null);

				// Element "Creditor Scheme ID" on PmtInf-level
				moveCdtrSchmeIdToPmtInf(pmtInf);
				
				// No BIC for the creditor's agent
				pmtInf.getCdtrAgt().getFinInstnId().setBIC(null);
				
				// The creditor's agent is identified by its clearing system member id
				String mmbId = "";
				ClearingSystemMemberIdentification2 clrSysMmbId = pmtInf.getCdtrAgt().getFinInstnId().getClrSysMmbId();
				if (null != clrSysMmbId) {
					mmbId = clrSysMmbId.getMmbId();
				}
				// Example: if ClrSysMmbId is null or its MmbId is blank, the bank code is taken
				// from the creditor IBAN. If that IBAN yields no domestic account, the agent ends
				// up with neither BIC nor member id.
				if (StringUtils.isBlank(mmbId)) {
					// Infer this from creditor's IBAN
					final DomesticBankAccount dba = AccountDef.toDomesticBankAccount(pmtInf.getCdtrAcct().getId().getIBAN());
					if (null != dba) {
						// Replace by what can be derived from the IBAN
						if (null == clrSysMmbId) {
							// A new element is created only when none exists, so an existing
							// element with a blank id is reused.
							pmtInf.getCdtrAgt().getFinInstnId().withClrSysMmbId(factory.createClearingSystemMemberIdentification2());
						}
						pmtInf.getCdtrAgt().getFinInstnId().getClrSysMmbId().setMmbId(dba.getBankCode());
					}					
				}
				
				for (DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
					tx.setPurp(null);
					// InstrId gets the EndToEndId unchanged.
					tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId());
					try {
						// The debtor agent is removed only when its Othr id is the placeholder
						// NOTPROVIDED. If the path is missing, the exception is caught and the
						// agent is kept.
						if (StringUtils.equals("NOTPROVIDED", tx.getDbtrAgt().getFinInstnId().getOthr().getId())) {
							tx.setDbtrAgt(null);
						}
					} catch (Exception e) {	}
				}
			}
			
		}

		return results;
	}
	
}

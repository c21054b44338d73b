/*
 * Reads camt.053.001.02 bank statement XML from a stream, file or URL into JAXB objects, with DTDs
 * and external entities disabled, then flattens it into BankStatementEntry objects, one per
 * ReportEntry2 of each statement. For each entry importEntry sets base values, importEntryDetails
 * overrides them from batch or transaction details, and determineType then picks SDD or SCT from
 * the mandate id, batch flag and credit/debit indicator. This order is required because each step
 * reads what the previous one set.
 */
package com.zennofen.sepa.camt_053_001_02;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntryType;
import com.zennofen.sepa.Converter;

import iso.std.iso._20022.tech.xsd.camt_053_001.AccountStatement2;
import iso.std.iso._20022.tech.xsd.camt_053_001.BankToCustomerStatementV02;
import iso.std.iso._20022.tech.xsd.camt_053_001.BatchInformation2;
import iso.std.iso._20022.tech.xsd.camt_053_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.camt_053_001.Document;
import iso.std.iso._20022.tech.xsd.camt_053_001.EntryDetails1;
import iso.std.iso._20022.tech.xsd.camt_053_001.EntryTransaction2;
import iso.std.iso._20022.tech.xsd.camt_053_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.camt_053_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.camt_053_001.ReportEntry2;
import iso.std.iso._20022.tech.xsd.camt_053_001.StructuredRemittanceInformation7;
import iso.std.iso._20022.tech.xsd.camt_053_001.TransactionReferences2;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Camt053Importer {

	private static final Logger log = LoggerFactory
			.getLogger(Camt053Importer.class);

	/**
	 * EndToEndId placeholder, compared ignoring case, that is stored as null instead.
	 */
	private static final String ENDTOENDID_NOTPROVIDED = "NOTPROVIDED";
	private final Converter converter = new Converter();

	/**
	 * No schema is set on the unmarshaller, so the input is parsed as is without validation.
	 */
	public JAXBElement<Document> fromInputStream(InputStream inputStream)
			throws JAXBException, IOException {
		JAXBElement<Document> doc = null;
		JAXBContext jc;
		jc = JAXBContext.newInstance(Document.class);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// parse without DTDs and external entities
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			XMLStreamReader streamReader = xmlInputFactory.createXMLStreamReader(inputStream);
			doc = unmarshaller.unmarshal(streamReader, Document.class);
		} catch (XMLStreamException ex) {
			throw new JAXBException(ex);
		}
		return doc;
	}

	/**
	 * The stream is closed after parsing by try-with-resources; fromResource works the same way
	 * for a URL.
	 */
	public JAXBElement<Document> fromFile(File file) throws JAXBException,
			IOException {
		ByteSource input = Files.asByteSource(file);
		try (InputStream is = input.openStream()) {
			return fromInputStream(is);
		}
	}

	public JAXBElement<Document> fromResource(URL resource)
			throws JAXBException, IOException {
		ByteSource input = Resources.asByteSource(resource);
		try (InputStream is = input.openStream()) {
			return fromInputStream(is);
		}
	}

	/**
	 * A statement whose id cannot be read is logged and skipped; the account id falls back from
	 * IBAN to Othr/Id and stays null if either lookup throws, for example when Acct is missing.
	 */
	public List<BankStatementEntry> getBankStatementEntries(Document doc) {
		List<BankStatementEntry> result = new ArrayList<>();
		BankToCustomerStatementV02 bkToCstmrStmt = doc.getBkToCstmrStmt();
		for (AccountStatement2 stmt : bkToCstmrStmt.getStmt()) {
			String accountId = null;
			String stmtId = null;
			try {
				stmtId = stmt.getId();
			} catch (Exception e) {
				log.error("Cannot find Stmt ID");
				continue;
			}
			try {
				accountId = stmt.getAcct().getId().getIBAN();
				if (null == accountId) {
					accountId = stmt.getAcct().getId().getOthr().getId();
				}
			} catch (Exception e) {
				// ignore setting account id
			}
			for (ReportEntry2 entry : stmt.getNtry()) {
				BankStatementEntry e = new BankStatementEntry();
				// Ids longer than 35 characters are cut; a null id stays null.
				e.setStmt_Id(StringUtils.left(stmtId, 35));
				e.setOwnIban(accountId);
				// importEntry must run first: it resets batch to false and NbOfTxs to 1, which
				// importEntryDetails may then override.
				importEntry(entry, e);
				importEntryDetails(entry, e);
				determineType(e);
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Rules: a mandate id means SDD; otherwise a batch credit is SDD, a batch debit is SCT and any
	 * other indicator leaves the type unset; a non-batch entry is SCT.
	 */
	private void determineType(BankStatementEntry e) {
		if (null != e.getMndtId()) {
			e.setType(BankStatementEntryType.SDD);
			return;
		}
		if (e.isBatch()) {
			switch (e.getCdtDbtInd()) {
			case CRDT:
				e.setType(BankStatementEntryType.SDD);
				return;
			case DBIT:
				e.setType(BankStatementEntryType.SCT);
				return;
			default:
				return;
			}
		}
		e.setType(BankStatementEntryType.SCT);
		return;
	}

	/**
	 * Transaction details overwrite one another, so with several TxDtls the last non-blank value
	 * of each field wins.
	 */
	private void importEntryDetails(ReportEntry2 entry, BankStatementEntry e) {
		for (EntryDetails1 ntryDtls : entry.getNtryDtls()) {
			BatchInformation2 batch = ntryDtls.getBtch();
			if (null != batch) {
				e.setBatch(true);
				e.setPmtInfId(StringUtils.trim(batch.getPmtInfId()));
				try {
					// A missing or non-numeric NbOfTxs leaves the value 1 set by importEntry.
					e.setNbOfTxs(Long.parseLong(batch.getNbOfTxs(), 10));
				} catch (NumberFormatException ex) {
					// Ignore, maybe continue, but don't set anything.
				}
				if (null != batch.getTtlAmt()) {
					e.setCcy(batch.getTtlAmt().getCcy());
					e.setAmt(batch.getTtlAmt().getValue());
				}
				// A details element with Btch skips its TxDtls entirely.
				continue;
			}
			// TODO: we might handle each of these entries individually.
			// For now, values of later entries overwrite earlier ones.
			for (EntryTransaction2 txDtls : ntryDtls.getTxDtls()) {
				TransactionReferences2 refs = txDtls.getRefs();
				if (null != refs
						&& StringUtils.isNotBlank(refs.getEndToEndId())) {
					e.setEndToEndId(refs.getEndToEndId());
					if (StringUtils.equalsIgnoreCase(ENDTOENDID_NOTPROVIDED, e.getEndToEndId())) {
						e.setEndToEndId(null);
					}
				}
				if (null != txDtls.getRltdPties()) {
					CashAccount16 acct = null;
					PartyIdentification32 dbtrOrCdtr = null;
					// The peer is the other side of the booking: debtor fields for a credit,
					// creditor fields for a debit; with any other indicator both stay null and the
					// lookups below fail into their catch blocks.
					switch (entry.getCdtDbtInd()) {
					case CRDT:
						// The statement belongs to the Creditor. Take
						// DbtrAcct/Dbtr
						acct = txDtls.getRltdPties().getDbtrAcct();
						dbtrOrCdtr = txDtls.getRltdPties().getDbtr();
						break;
					case DBIT:
						// The statement belongs to the Debtor. Take
						// CdtrAcct/Cdtr
						acct = txDtls.getRltdPties().getCdtrAcct();
						dbtrOrCdtr = txDtls.getRltdPties().getCdtr();
						break;
					}
					// Each lookup has its own try so a missing account, name or address does not
					// stop the others.
					try {
						e.setPeerIbanOrAcct(acct.getId().getIBAN());
					} catch (Exception ex) {
						// Ignore
					}
					try {
						e.setPeerName(dbtrOrCdtr.getNm());
					} catch (Exception ex) {
						// Ignore
					}
					try {
						PostalAddress6 pstlAdr = dbtrOrCdtr.getPstlAdr();
						e.setPeerAddress(getAddress(pstlAdr));
					} catch (Exception ex) {
						// Ignore
					}
					// Othr/Id is used only when no IBAN was found.
					if (StringUtils.isBlank(e.getPeerIbanOrAcct())) {
						// if not done above, try generic ID as well.
						// we might check if the bank identification matches
						// the current bank (if provided)
						try {
							e.setPeerIbanOrAcct(acct.getId().getOthr().getId());
						} catch (Exception ex) {
							// Ignore
						}
					}
				}
				// Only a non-blank mandate id is stored, so an earlier one is kept otherwise.
				if (null != refs
						&& StringUtils.isNotBlank(refs.getMndtId())) {
					e.setMndtId(refs.getMndtId());
				}
				// A missing reversal indicator counts as false.
				e.setRvslInd(entry.isRvslInd() != null ? entry.isRvslInd()
						.booleanValue() : false);
				// Return info text comes first, joined without separator and followed by ": ",
				// then the unstructured remittance text, cut to 140; e.g. AddtlInf ["Acct closed"]
				// and Ustrd ["Inv 1","23"] give "Acct closed: Inv 123". Without Ustrd the return
				// text is not stored.
				String ustrd = "";
				if (null != txDtls.getRtrInf()) {
					if (null != txDtls.getRtrInf().getRsn()) {
						e.setRtrInf_Rsn_Cd(txDtls.getRtrInf().getRsn().getCd());
					}
					if (txDtls.getRtrInf().getAddtlInf() != null
							&& txDtls.getRtrInf().getAddtlInf().size() > 0) {
						// TODO: compress
						ustrd = ustrd
								+ StringUtils.join(txDtls.getRtrInf()
										.getAddtlInf(), "") + ": ";
					}
				}
				if (null != txDtls.getRmtInf()) {
					if (null != txDtls.getRmtInf().getUstrd()) {
						// TODO: compress
						ustrd = StringUtils.left(
								ustrd
										+ StringUtils.join(txDtls.getRmtInf()
												.getUstrd(), ""), 140);
						e.setRmtInfUstrd(ustrd);
					}
					if (null != txDtls.getRmtInf().getStrd()) {
						// Creditor references are concatenated without separator; items lacking
						// CdtrRefInf are skipped, and the result is stored only if non-blank.
						StringBuffer strd = new StringBuffer();
						for (StructuredRemittanceInformation7 s : txDtls
								.getRmtInf().getStrd()) {
							try {
								strd.append(s.getCdtrRefInf().getRef());
							} catch (Exception ex) {
								// Ignore
							}
						}
						if (StringUtils.isNotBlank(strd)) {
							e.setRmtInfStrd(strd.toString());
						}
					}
				}
			}
		}
		// if Remittance Information is still empty, but AddtlNtryInf
		// is provided...
		if (StringUtils.isBlank(e.getRmtInfUstrd())
				&& StringUtils.isNotBlank(entry.getAddtlNtryInf())) {
			e.setRmtInfUstrd(StringUtils.left(entry.getAddtlNtryInf().trim(),
					140));
		}
	}

	/**
	 * Only the date form of BookgDt is read; an entry with just DtTm gets a null booking date.
	 */
	private void importEntry(ReportEntry2 entry, BankStatementEntry e) {
		LocalDate bookgDt = null;
		if (null != entry.getBookgDt() && null != entry.getBookgDt().getDt()) {
			// TODO: handle DtTm as well. Problem: Timezone has to be known.
			XMLGregorianCalendar dt = entry.getBookgDt().getDt();
			bookgDt = converter.xmlGregorianCalendarToLocalDate(dt);
		}
		e.setBookgDt(bookgDt);
		e.setCdtDbtInd(entry.getCdtDbtInd());

		e.setBatch(false);
		e.setNbOfTxs(1L);
		if (null != entry.getAmt()) {
			e.setCcy(entry.getAmt().getCcy());
			e.setAmt(entry.getAmt().getValue());
		}
	}

	/**
	 * Address lines are joined with spaces and the country appended, then trimmed and cut to 140;
	 * e.g. ["Main St 1","1010 City"] with "AT" gives "Main St 1 1010 City AT", country alone gives
	 * "AT", and a null address gives "".
	 */
	private String getAddress(PostalAddress6 pstlAdr) {
		if (null != pstlAdr) {
			String addr = "";
			if (null != pstlAdr.getAdrLine()) {
				// TODO: compress
				addr = addr
						+ StringUtils.join(pstlAdr.getAdrLine(), " ");
			}
			if (null != pstlAdr.getCtry()) {
				addr = addr + " " + pstlAdr.getCtry();
			}
			return StringUtils.left(StringUtils.trimToEmpty(addr), 140);
		}
		return "";
	}
}

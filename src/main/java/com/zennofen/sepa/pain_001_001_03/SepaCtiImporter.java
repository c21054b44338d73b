/*
 * Turns a pain.001.001.03 credit transfer XML document into a CreditTransferBatch with one
 * CreditTransferInitiation per transaction. The fromFile and fromResource methods open a stream
 * and hand it to fromInputStream, which unmarshals through the inherited generic method and closes
 * the stream. importCreditTransferInitiation then walks each payment information block and each
 * transaction inside it, merging block-level defaults with transaction-level overrides. The
 * resulting batch is kept in a field, which getBatch and getBeans read, so they return null until
 * an import has succeeded; parse runs the import on the inherited doc.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.zennofen.clearing.ClearingSystemIdentification;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.SepaImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_001_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.GroupHeader32;
import iso.std.iso._20022.tech.xsd.pain_001_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_001_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_001_001.StructuredRemittanceInformation7;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SepaCtiImporter extends SepaImporter<CreditTransferBatch, CreditTransferInitiation, Document> {

	/**
	 * Replaced on each successful import; an early null return for an invalid document leaves the
	 * previous batch in place.
	 */
	private CreditTransferBatch batch;
	final Converter converter;

	public SepaCtiImporter() {
		converter = new Converter();
	}

	/**
	 * The finally block closes the stream even when unmarshalling throws, which fromFile and
	 * fromResource rely on because they open the stream themselves.
	 */
	public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException {
		try {
			return fromInputStream(inputStream, Document.class);
		} finally {
			inputStream.close();
		}
	}

	public JAXBElement<Document> fromFile(File file) throws JAXBException, IOException {
		ByteSource input = Files.asByteSource(file);
		return fromInputStream(input.openStream());
	}

	public JAXBElement<Document> fromResource(URL resource) throws JAXBException, IOException {
		ByteSource input = Resources.asByteSource(resource);
		return fromInputStream(input.openStream());
	}

	/**
	 * Returns null, without building anything, when the document, its initiation, its group header
	 * or every payment information block is missing.
	 */
	public CreditTransferBatch importCreditTransferInitiation(Document doc) {
		if ((doc == null) || (doc.getCstmrCdtTrfInitn() == null) || (doc.getCstmrCdtTrfInitn().getGrpHdr() == null)
				|| (doc.getCstmrCdtTrfInitn().getPmtInf().size() < 1)) {
			return null;
		}

		List<PaymentInstructionInformation3> pmtInfList = doc.getCstmrCdtTrfInitn().getPmtInf();
		GroupHeader32 grpHdr = doc.getCstmrCdtTrfInitn().getGrpHdr();

		batch = new CreditTransferBatch();
		batch.setMsgId(grpHdr.getMsgId());

		if (grpHdr.getCreDtTm() != null) {
			batch.setCreDtTm(converter.xmlGregorianCalendarToLocalDateTime(grpHdr.getCreDtTm()));
		}
		if (grpHdr.getInitgPty() != null) {
			batch.setInitgPtyNm(grpHdr.getInitgPty().getNm());
		}

		// we use this to check if the EndToEndId is really unique
		HashSet<String> usedEndToEndIds = new HashSet<String>();

		// usedEndToEndIds spans all blocks of the document, so a duplicate EndToEndId is detected
		// even when its two uses sit in different blocks.
		for (PaymentInstructionInformation3 pmtInf : pmtInfList) {

			PartyIdentification32 dbtr = pmtInf.getDbtr();
			CashAccount16 dbtrAcct = pmtInf.getDbtrAcct();
			BranchAndFinancialInstitutionIdentification4 dbtrAgt = pmtInf.getDbtrAgt();

			// Each debtor value stays null when any element on its path is absent.
			String debtorName = null;

			String debtorIban = null;
			String debtorBic = null;

			if (dbtr != null) {
				debtorName = dbtr.getNm();
			}
			if ((dbtrAcct != null) && (dbtrAcct.getId() != null)) {
				debtorIban = dbtrAcct.getId().getIBAN();
			}
			if ((dbtrAgt != null) && (dbtrAgt.getFinInstnId() != null)) {
				debtorBic = dbtrAgt.getFinInstnId().getBIC();
			}

			CategoryPurposeCode ctgyPurpCd = null;
			// Catching Exception also covers a null code, for which valueOf throws
			// NullPointerException; an unknown or null code leaves the category null.
			if ((pmtInf.getPmtTpInf() != null) && (pmtInf.getPmtTpInf().getCtgyPurp() != null)) {
				try {
					ctgyPurpCd = CategoryPurposeCode.valueOf(pmtInf.getPmtTpInf().getCtgyPurp().getCd());
				} catch (Exception ex) {
					// ignore
				}
			}

			ServiceLevelCode svcLvlCd = null;
			// Here the code is checked for null up front, so only the IllegalArgumentException for
			// an unknown name needs catching.
			if ((null != pmtInf.getPmtTpInf()) 
					&& (null != pmtInf.getPmtTpInf().getSvcLvl())
					&& (null != pmtInf.getPmtTpInf().getSvcLvl().getCd())) {
				try {
					svcLvlCd = ServiceLevelCode.valueOf(pmtInf.getPmtTpInf().getSvcLvl().getCd());
				} catch (IllegalArgumentException e) {
					// ignore
				}
			}
			
			ChargeBearerType1Code chrgBr = pmtInf.getChrgBr();

			for (CreditTransferTransactionInformation10 txInf : pmtInf.getCdtTrfTxInf()) {
				CreditTransferInitiation cti = new CreditTransferInitiation();
				// Amount scaling is switched off while the fields are filled and switched back on
				// after the last setter of this transaction.
				cti.setUpdateScaleEnabled(false);
				cti.setBatch(batch);

				cti.setDbtr_Nm(debtorName);
				cti.setDbtrAcct_Id_IBAN(debtorIban);
				cti.setDbtrAgt_FinInstnId_BIC(debtorBic);

				// the batch takes the debtor data of the current payment
				// information
				batch.setNm(debtorName);
				// These writes repeat for every transaction, so with several blocks the batch ends
				// up with the debtor of the last block that holds at least one transaction.
				batch.setAcct_Id_IBAN(debtorIban);
				batch.setAgt_FinInstnId_BIC(debtorBic);

				cti.setPmtInfId(pmtInf.getPmtInfId());
				cti.setPmtMtd(pmtInf.getPmtMtd());

				cti.setReqdExctnDt(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdExctnDt()));

				if (txInf.getPmtId() != null) {

					String endToEndId = txInf.getPmtId().getEndToEndId();
					if (endToEndId != null) {

						// Suffixes are always built from the original id: a third use of "E1"
						// tries "E1-2" and then "E1-3", and takes "E1-3" because "E1-2" is already
						// in the set.
						int count = 2;
						String newEndToEndId = endToEndId;

						// test for uniqueness of EndToEndId
						while (usedEndToEndIds.contains(newEndToEndId)) {
							newEndToEndId = endToEndId.concat("-").concat(Integer.toString(count++));
						}

						// Any id longer than 35 characters becomes null and is not recorded,
						// whether it arrived that long or grew through a suffix; for example, a
						// duplicated 34-character id becomes 36 characters long with "-2".
						if (newEndToEndId.length() > 35) {
							// Max length of EndToEndId is 35
							newEndToEndId = null;
						} else {
							usedEndToEndIds.add(newEndToEndId);
						}
						endToEndId = newEndToEndId;
					}
					cti.setEndToEndId(endToEndId);
				}

				CategoryPurposeCode ctgyPurpCdTx = null;
				if ((txInf.getPmtTpInf() != null) && (txInf.getPmtTpInf().getCtgyPurp() != null)) {
					try {
						ctgyPurpCdTx = CategoryPurposeCode.valueOf(txInf.getPmtTpInf().getCtgyPurp().getCd());
					} catch (Exception ex) {
						// ignore
					}
				}
				// A category given on the transaction overrides the block's category; otherwise
				// the block value applies, which may itself be null.
				cti.setCtgyPurp(ctgyPurpCdTx != null ? ctgyPurpCdTx : ctgyPurpCd);

				ServiceLevelCode svcLvlCdTx = null;
				if ((null != txInf.getPmtTpInf()) 
						&& (null != txInf.getPmtTpInf().getSvcLvl())
						&& (null != txInf.getPmtTpInf().getSvcLvl().getCd())) {
					try {
						svcLvlCdTx = ServiceLevelCode.valueOf(txInf.getPmtTpInf().getSvcLvl().getCd());
					} catch (IllegalArgumentException e) {
						// ignore
					}
				}
				// Service level and charge bearer follow the same rule: the transaction value wins
				// over the block value.
				cti.setSvcLvlCd(svcLvlCdTx != null ? svcLvlCdTx : svcLvlCd);

				ChargeBearerType1Code chrgBrTx = txInf.getChrgBr();
				cti.setChrgBr(null != chrgBrTx ? chrgBrTx : chrgBr);

				// Without an instructed amount, neither the currency nor the amount is set on the
				// entry.
				if ((txInf.getAmt() != null) && (txInf.getAmt().getInstdAmt() != null)) {
					cti.setInstdAmt_Ccy(txInf.getAmt().getInstdAmt().getCcy());
					cti.setInstdAmt(txInf.getAmt().getInstdAmt().getValue());
				}

				String creditorName = null;
				String creditorStreet = null;
				String creditorPostalCode = null;
				String creditorCity = null;
				CountryCode creditorCountry = null;
				String creditorIban = null;
				String creditorBic = null;
				String creditorBankCode = null;
				CountryCode creditorBankCountryCode = null;
				String creditorAccountNumber = null;
				StringBuffer description = new StringBuffer();
				StringBuffer structuredDescription = new StringBuffer();

				// The creditor bank code and its country come from the clearing system member id,
				// and the country is looked up from the clearing system code via
				// ClearingSystemIdentification.
				if ((txInf.getCdtrAgt() != null) && (txInf.getCdtrAgt().getFinInstnId() != null)) {
					creditorBic = txInf.getCdtrAgt().getFinInstnId().getBIC();

					// the clearing system member id is also part of the bank data
					ClearingSystemMemberIdentification2 clrSysMmbId = txInf.getCdtrAgt().getFinInstnId()
							.getClrSysMmbId();
					if (null != clrSysMmbId) {
						creditorBankCode = clrSysMmbId.getMmbId();
						if (null != clrSysMmbId.getClrSysId()) {
							creditorBankCountryCode = ClearingSystemIdentification
									.getCountryCode(clrSysMmbId.getClrSysId().getCd());
						}
					}
				}
				if (txInf.getCdtr() != null) {
					creditorName = txInf.getCdtr().getNm();
					PostalAddress6 pstlAdr = txInf.getCdtr().getPstlAdr();
					if (null != pstlAdr) {
						creditorStreet = pstlAdr.getStrtNm();
						creditorPostalCode = pstlAdr.getPstCd();
						creditorCity = pstlAdr.getTwnNm();
						if (null != pstlAdr.getCtry()) {
							try {
								// A country code with no matching CountryCode constant leaves the
								// country null.
								creditorCountry = CountryCode.valueOf(pstlAdr.getCtry());
							} catch (IllegalArgumentException e) {
								// ignore
							}
						}
					}
				}
				if (txInf.getCdtrAcct() != null && txInf.getCdtrAcct().getId() != null) {
					creditorIban = txInf.getCdtrAcct().getId().getIBAN();
					// An account number is taken only when the IBAN is null, empty or whitespace
					// and an Othr identification exists; otherwise it stays null.
					if (StringUtils.isBlank(creditorIban) && null != txInf.getCdtrAcct().getId().getOthr()) {
						// there is no IBAN, so look for other account
						// number
						creditorAccountNumber = txInf.getCdtrAcct().getId().getOthr().getId();
					}
				}

				cti.setCdtr_Nm(creditorName);
				cti.setCdtrStreet(creditorStreet);
				cti.setCdtrPostalCode(creditorPostalCode);
				cti.setCdtrCity(creditorCity);
				cti.setCdtr_PstlAdr_Ctry(creditorCountry);
				cti.setCdtrAgt_FinInstnId_BIC(creditorBic);
				cti.setCdtrAcct_Id_IBAN(creditorIban);
				cti.setCdtrAccountNumber(creditorAccountNumber);
				cti.setCdtrDba_bankCode(creditorBankCode);
				cti.setCdtrDba_country(creditorBankCountryCode);

				// Unstructured lines are joined with no separator, e.g. "Invoice " and "42" give
				// "Invoice 42"; structured creditor references are joined the same way.
				if (txInf.getRmtInf() != null) {
					for (String desc : txInf.getRmtInf().getUstrd()) {
						description.append(desc);
					}
					for (StructuredRemittanceInformation7 desc : txInf.getRmtInf().getStrd()) {
						if (desc.getCdtrRefInf() != null) {
							structuredDescription.append(desc.getCdtrRefInf().getRef());
						}
					}
				}
				// The unstructured text is always set, and is the empty string when there is none,
				// while the structured text is set only when it is not blank.
				cti.setRmtInfUstrd(description.toString());
				if (StringUtils.isNotBlank(structuredDescription.toString())) {
					cti.setRmtInfStrd(structuredDescription.toString());
				}

				// now we turn on scaling of amounts
				cti.setUpdateScaleEnabled(true);
			}
		}

		return batch;
	}

	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}

	@Override
	public Collection<CreditTransferInitiation> getBeans() {
		// Returns null before any import has set the batch.
		if (batch != null) {
			return batch.getEntries();
		}
		return null;
	}

	@Override
	public void parse()
			throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, IOException, NoSuchMethodException {
		// The returned batch is discarded here; callers read it afterwards through getBatch or
		// getBeans.
		importCreditTransferInitiation(doc.getValue());
	}

	@Override
	protected String getSchemaResource() {
		return "iso20022/pain.001.001.03.xsd"; //$NON-NLS-1$
	}

	@Override
	public String getTableProperty(CreditTransferInitiation element, String property) {
		// Always returns null, whatever the element or property.
		return null;
	}

	@Override
	public Integer getErrorRow() {
		// Always null: this importer reports no error row.
		return null;
	}

}

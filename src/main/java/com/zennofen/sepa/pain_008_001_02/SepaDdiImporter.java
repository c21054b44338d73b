/*
 * Reads a pain.008.001.02 XML document and turns it into a DirectDebitBatch with one
 * DirectDebitInitiation per transaction. The from* methods unmarshal a stream, file or resource.
 * parse or importDirectDebitInitiation then walk every payment instruction and its transactions,
 * copying group-level creditor data and per-transaction debtor, amount, mandate and remittance
 * data onto each entry. The batch is kept in a field that getBatch and getBeans read, so they
 * return results only after an import, and each import replaces the previous batch. EndToEndIds
 * are made unique across the whole document during the walk.
 */
package com.zennofen.sepa.pain_008_001_02;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.MandateType;
import com.zennofen.sepa.SepaImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.BranchAndFinancialInstitutionIdentification4;
import iso.std.iso._20022.tech.xsd.pain_008_001.CashAccount16;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.GenericPersonIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.GroupHeader39;
import iso.std.iso._20022.tech.xsd.pain_008_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;
import iso.std.iso._20022.tech.xsd.pain_008_001.StructuredRemittanceInformation7;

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

public class SepaDdiImporter extends SepaImporter<DirectDebitBatch, DirectDebitInitiation, Document> {

	/**
	 * Set by each import and read by getBatch and getBeans; null until the first successful
	 * import.
	 */
	private DirectDebitBatch batch;
	
	public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException {
		try {
			return fromInputStream(inputStream, Document.class);
		}
		finally {
			// The stream is closed whether unmarshalling succeeds or throws, so callers hand over
			// ownership of it.
			inputStream.close();
		}
	}

	public JAXBElement<Document> fromFile(File file) throws JAXBException, IOException {
		final ByteSource input = Files.asByteSource(file);
		// The stream opened here is closed by fromInputStream.
		return this.fromInputStream(input.openStream());
	}

	public JAXBElement<Document> fromResource(URL resource) throws JAXBException, IOException {
		final ByteSource input = Resources.asByteSource(resource);
		return this.fromInputStream(input.openStream());
	}
	
	/**
	 * Returns null, leaving the stored batch as it was, when the document, its initiation or its
	 * group header is missing, or when it has no payment instructions.
	 */
	public DirectDebitBatch importDirectDebitInitiation( Document doc) {
		if( (doc == null) 
		 || (doc.getCstmrDrctDbtInitn() == null)
		 || (doc.getCstmrDrctDbtInitn().getGrpHdr() == null)
		 || (doc.getCstmrDrctDbtInitn().getPmtInf().size() < 1)) {
			return null;
		}
		
		List<PaymentInstructionInformation4> pmtInfList = doc.getCstmrDrctDbtInitn().getPmtInf();
		GroupHeader39 grpHdr = doc.getCstmrDrctDbtInitn().getGrpHdr();
		
		// A fresh batch replaces any earlier one, so getBatch reflects only the latest import.
		this.batch             = new DirectDebitBatch();
		
		this.batch.setMsgId( grpHdr.getMsgId());
		if( grpHdr.getCreDtTm() != null) {
			this.batch.setCreDtTm( converter.xmlGregorianCalendarToLocalDateTime( grpHdr.getCreDtTm()));
		}
		if(grpHdr.getInitgPty() != null ) {
			this.batch.setInitgPtyNm(grpHdr.getInitgPty().getNm());
		}
		// Shared across all payment instructions, so duplicates are detected across the whole
		// document and not just within one group.
		final HashSet<String> usedEndToEndIds = new HashSet<>();
		
		for( PaymentInstructionInformation4 pmtInf : pmtInfList) {
			final PartyIdentification32               cdtr     = pmtInf.getCdtr();
			final CashAccount16        cdtrAcct = pmtInf.getCdtrAcct();
			final BranchAndFinancialInstitutionIdentification4 cdtrAgt = pmtInf.getCdtrAgt();
			
			String creditorName = null;
			String creditorIban = null;
			String creditorBic  = null;
			if(cdtr!=null) {
				creditorName = cdtr.getNm();
			}
			if(cdtrAcct!=null && cdtrAcct.getId() != null) {
				creditorIban = cdtrAcct.getId().getIBAN();
			}
			if(cdtrAgt!=null && cdtrAgt.getFinInstnId() != null) {
				creditorBic = cdtrAgt.getFinInstnId().getBIC();
			}
			
			for( DirectDebitTransactionInformation9 txInf : pmtInf.getDrctDbtTxInf()) {
				final DirectDebitInitiation ddi = new DirectDebitInitiation();
				
				ddi.setUpdateScaleEnabled( false);
				ddi.setBatch( this.batch);
				
			 	// set batch columns
				ddi.setCdtr_Nm( creditorName);
				// The batch-level creditor fields are overwritten for every transaction. With
				// several payment instructions, the batch ends up with the creditor of the last
				// instruction that has transactions.
				ddi.setCdtrAcct_Id_IBAN( creditorIban);
				ddi.setCdtrAgt_FinInstnId_BIC(creditorBic);
				this.batch.setNm( creditorName);
				this.batch.setAcct_Id_IBAN( creditorIban);
				this.batch.setAgt_FinInstnId_BIC( creditorBic);
				
				// set group columns
				ddi.setPmtInfId( pmtInf.getPmtInfId());
				ddi.setPmtMtd( pmtInf.getPmtMtd());
				// The transaction's local instrument takes precedence over the group's, and "CORE"
				// is used when neither has one. Any code other than CORE, B2B, COR1 or RVR leaves
				// the entry's mandate type unset.
				String mandateType = "CORE";
				if( txInf.getPmtTpInf() != null
				 && txInf.getPmtTpInf().getLclInstrm() != null) {
					mandateType = txInf.getPmtTpInf().getLclInstrm().getCd();
				}
				else if( pmtInf.getPmtTpInf() != null
				 && pmtInf.getPmtTpInf().getLclInstrm() != null) {
					mandateType = pmtInf.getPmtTpInf().getLclInstrm().getCd();
				}
				if(StringUtils.equals("CORE", mandateType)) {
					ddi.setLclInstrm_Cd( MandateType.CORE);
				} else if(StringUtils.equals("B2B", mandateType)) {
					ddi.setLclInstrm_Cd( MandateType.B2B);
				} else if(StringUtils.equals("COR1", mandateType)) {
					ddi.setLclInstrm_Cd( MandateType.COR1);
				} else if(StringUtils.equals("RVR", mandateType)) {
					ddi.setLclInstrm_Cd( MandateType.RVR);
				}
				// The group's PmtTpInf must be present, since it is read here without a null
				// check.
				ddi.setSeqTp( pmtInf.getPmtTpInf().getSeqTp());
				ddi.setReqdColltnDt( converter.xmlGregorianCalendarToLocalDate( pmtInf.getReqdColltnDt()));
				
				if( txInf.getPmtId() != null) {
					String endToEndId = txInf.getPmtId().getEndToEndId();
					if( endToEndId != null) {
						// make every EndToEndId unique by appending a counter; drop it if it gets longer than 35 characters
						int count = 2;
						String newEndToEndId = endToEndId;
						// The first "INV1" is kept, the next becomes "INV1-2" and a third
						// "INV1-3". The counter starts at 2 so that the suffix matches the
						// occurrence number.
						while( usedEndToEndIds.contains( newEndToEndId)) {
							newEndToEndId = endToEndId+"-"+(count++);
						}
						// An id longer than 35 characters, whether it came from the input or grew
						// through the suffix, is set to null and not recorded, so it never blocks
						// a later id.
						if( newEndToEndId.length() > 35) {
							newEndToEndId = null;
						}
						else {
							usedEndToEndIds.add( newEndToEndId);
						}
						endToEndId = newEndToEndId;
					}
					ddi.setEndToEndId( endToEndId );
				}
				if( txInf.getInstdAmt() != null) {
					ddi.setInstdAmt_Ccy( txInf.getInstdAmt().getCcy());
					ddi.setInstdAmt( txInf.getInstdAmt().getValue());
				}
				if( txInf.getDrctDbtTx() != null) {
					if( txInf.getDrctDbtTx().getMndtRltdInf() != null) {
						ddi.setMndtId( txInf.getDrctDbtTx().getMndtRltdInf().getMndtId());
						if( (null != txInf.getDrctDbtTx().getMndtRltdInf().getDtOfSgntr()) ) {
							ddi.setDtOfSgntr( converter.xmlGregorianCalendarToLocalDate( txInf.getDrctDbtTx().getMndtRltdInf().getDtOfSgntr()));
						}
						ddi.setAmdmntInd( txInf.getDrctDbtTx().getMndtRltdInf().isAmdmntInd());
					}
					// take the creditor scheme id from the transaction, falling back to the
					// CdtrSchmeId of the Payment Instruction Information group
					try {
						// Any failure along this chain, such as a missing element or an empty Othr
						// list, is swallowed and leaves the id unset. Only the first Othr entry is
						// used.
						ddi.setCdtrSchmeId_Id( txInf.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId());
					}
					catch( Exception e) {}
					// The group-level fallback applies only when the transaction has a DrctDbtTx,
					// because this whole block sits inside that check.
					if(ddi.getCdtrSchmeId_Id() == null) {
						try {
							ddi.setCdtrSchmeId_Id( pmtInf.getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId());
						}
						catch( Exception e) {}
					}
				}
				
				String debtorName = null;
				String debtorIban = null;
				String debtorBic  = null;
				if( txInf.getDbtrAgt() != null && txInf.getDbtrAgt().getFinInstnId() != null) {
					debtorBic  = txInf.getDbtrAgt().getFinInstnId().getBIC();
				}

				if( txInf.getDbtr() != null) {
					debtorName = txInf.getDbtr().getNm();
				}
				if( txInf.getDbtrAcct() != null && txInf.getDbtrAcct().getId() != null) {
					debtorIban = txInf.getDbtrAcct().getId().getIBAN();
				}
				ddi.setDbtr_Nm(debtorName);
				ddi.setDbtrAgt_FinInstnId_BIC(debtorBic);
				ddi.setDbtrAcct_Id_IBAN(debtorIban);
				
				if( txInf.getPurp() != null) {
					ddi.setPurpCd( txInf.getPurp().getCd());
				}
				
				StringBuffer rmtInf = new StringBuffer(), structuredDescription = new StringBuffer();
				
				if( txInf.getRmtInf() != null) {
					// Unstructured lines are joined with no separator between them.
					for( String desc : txInf.getRmtInf().getUstrd()) {
						rmtInf.append(desc);
					}
					for( StructuredRemittanceInformation7 desc : txInf.getRmtInf().getStrd()) {
						// Strd entries without CdtrRefInf are skipped.
						if( desc.getCdtrRefInf() != null) {
							structuredDescription.append(desc.getCdtrRefInf().getRef());
						}
					}
				}
				
				final String rmtInfLower = rmtInf.toString().toLowerCase();
				// The marker is found case-insensitively, and everything after it, trimmed,
				// becomes the description. For example, "Nota 12 Omschrijving: Contributie "
				// yields "Contributie". Without the marker, the whole joined text is kept.
				final int descriptionIdx = rmtInfLower.indexOf("omschrijving:");
				if( descriptionIdx != -1) {
					String description = rmtInf.substring( descriptionIdx+"omschrijving:".length());
					description = description.trim();
					ddi.setRmtInfUstrd( description);
				}
				else {
					ddi.setRmtInfUstrd( rmtInf.toString());
				}
				
				// The structured reference is set only when some non-blank reference text was
				// collected.
				if( StringUtils.isNotBlank( structuredDescription.toString())) {
					ddi.setRmtInfStrd( structuredDescription.toString());
				}
				
				// Scale updating stays off for all the setter calls above and is switched back on
				// only once the entry is filled.
				ddi.setUpdateScaleEnabled( true);
			}
		}
		return this.batch;
	}

	@Override
	public DirectDebitBatch getBatch() {
		return this.batch;
	}

	@Override
	public Collection<DirectDebitInitiation> getBeans() {
		if(this.batch != null) {
			return this.batch.getEntries();
		}
		return null;
	}

	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException
	, NoSuchMethodException
	{
		// Works on the document unmarshalled earlier into the inherited doc field; the resulting
		// batch is then reachable through getBatch.
		importDirectDebitInitiation( this.doc.getValue());
	}

	@Override
	protected String getSchemaResource() {
		// Classpath location of the schema for this message version.
		return "iso20022/pain.008.001.02.xsd";
	}

	@Override
	public String getTableProperty(DirectDebitInitiation element, String property) {
		// No table properties are provided for imported entries, so this returns null for every
		// element and property.
		return null;
	}

	@Override
	public Integer getErrorRow() {
		return null;
	}
}

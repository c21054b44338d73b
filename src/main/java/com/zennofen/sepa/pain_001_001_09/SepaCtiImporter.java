/*
 * Reads pain.001.001.09 XML and turns it into one CreditTransferBatch holding a
 * CreditTransferInitiation per transaction. The stream helpers unmarshal the XML into a Document.
 * importCreditTransferInitiation then copies group header data onto the batch and walks each
 * payment instruction and its transactions, letting transaction-level codes override
 * instruction-level ones. The built batch is kept in a field that getBatch, getBeans and parse
 * share, so the accessors reflect whichever import ran last.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.zennofen.clearing.ClearingSystemIdentification;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.sepa.SepaImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.BranchAndFinancialInstitutionIdentification6;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.CashAccount38;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.CreditTransferTransaction34;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.GroupHeader85;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PartyIdentification135;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PostalAddress24;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.StructuredRemittanceInformation16;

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

/**
 * Importer specialised for credit transfer batches, their initiations and the pain.001.001.09
 * Document root.
 */
public class SepaCtiImporter extends SepaImporter<CreditTransferBatch, CreditTransferInitiation, Document> {

    /**
     * Replaced on each successful import. An early null return from the import leaves the previous
     * batch in place, so getBatch can still answer with stale data.
     */
    private CreditTransferBatch batch;

    public JAXBElement<Document> fromInputStream(InputStream inputStream)
            throws JAXBException, IOException {
        // The stream is closed in the finally block even when unmarshalling throws, so this method
        // owns every stream passed to it.
        try {
            return fromInputStream(inputStream, Document.class);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Opens a fresh stream on each call and hands ownership to fromInputStream, which closes it.
     */
    public JAXBElement<Document> fromFile(File file)
            throws JAXBException, IOException {
        ByteSource input = Files.asByteSource(file);
        return fromInputStream(input.openStream());
    }

    /**
     * Same as fromFile but for a URL; the opened stream is closed by fromInputStream.
     */
    public JAXBElement<Document> fromResource(URL resource)
            throws JAXBException, IOException {
        ByteSource input = Resources.asByteSource(resource);
        return fromInputStream(input.openStream());
    }

    /**
     * Returns null without touching the stored batch when the document, its initiation, its group
     * header or its payment instruction list is missing or empty. Otherwise it returns the newly
     * built batch, which is also stored in the batch field.
     */
    public CreditTransferBatch importCreditTransferInitiation(Document doc) {

        if (
                doc == null
                        || doc.getCstmrCdtTrfInitn() == null
                        || doc.getCstmrCdtTrfInitn().getGrpHdr() == null
                        || doc.getCstmrCdtTrfInitn().getPmtInf().size() < 1
                )
            return null;

        List<PaymentInstruction30> pmtInfList = doc.getCstmrCdtTrfInitn().getPmtInf();

        //all paymentinstructions have the same groupheader.
        GroupHeader85 grpHdr = doc.getCstmrCdtTrfInitn().getGrpHdr();

        batch = new CreditTransferBatch();

        // Only MsgId, creation time and initiating party name come from the group header; the
        // creation time is converted only when present.
        batch.setMsgId(grpHdr.getMsgId());
        if (grpHdr.getCreDtTm() != null)
            batch.setCreDtTm(converter.xmlGregorianCalendarToLocalDateTime(grpHdr.getCreDtTm()));

        if (grpHdr.getInitgPty() != null) {
            batch.setInitgPtyNm(grpHdr.getInitgPty().getNm());
        }

        // Track used EndToEndId (track dupes)
        HashSet<String> usedEndToEndIds = new HashSet<>();


        //for every transaction, create a CreditTransfer
        for (PaymentInstruction30 pmtInf : pmtInfList) {

            //PaymentInformation
            PartyIdentification135 dbtr = pmtInf.getDbtr();
            CashAccount38 dbtrAcct = pmtInf.getDbtrAcct();
            BranchAndFinancialInstitutionIdentification6 dbtrAgt = pmtInf.getDbtrAgt();

            // These debtor values are collected once per payment instruction and reused for every
            // transaction inside it.
            String debtorName = null;
            String debtorIban = null;
            String debtorBic = null;
            if (dbtr != null) {
                debtorName = dbtr.getNm();
            }

            if (dbtrAcct != null && dbtrAcct.getId() != null)
                debtorIban = dbtrAcct.getId().getIBAN();

            if (dbtrAgt != null && dbtrAgt.getFinInstnId() != null) {
                debtorBic = dbtrAgt.getFinInstnId().getBICFI();
            }

            CategoryPurposeCode ctgyPurpCd = null;
            if (pmtInf.getPmtTpInf() != null && pmtInf.getPmtTpInf().getCtgyPurp() != null) {
                // A code with no matching CategoryPurposeCode constant, or a null code, is
                // swallowed, leaving the instruction-level value null.
                try {
                    ctgyPurpCd = CategoryPurposeCode.valueOf(pmtInf.getPmtTpInf().getCtgyPurp().getCd());
                } catch(Exception e) {
                }
            }

            ServiceLevelCode svcLvlCd = null;
            // A service level is read only when exactly one SvcLvl entry exists. With zero or
            // several entries the value stays null.
            if (null != pmtInf.getPmtTpInf()
                    && null != pmtInf.getPmtTpInf().getSvcLvl()
                    && pmtInf.getPmtTpInf().getSvcLvl().size() == 1) {
                try {
                    svcLvlCd = ServiceLevelCode.valueOf(pmtInf.getPmtTpInf().getSvcLvl().get(0).getCd());
                } catch (IllegalArgumentException | NullPointerException e) {
                }
            }

            ChargeBearerType1Code chrgBr = pmtInf.getChrgBr();


            //CreditTransferTxInf
            for (CreditTransferTransaction34 txInf : pmtInf.getCdtTrfTxInf()) {

                CreditTransferInitiation cti = new CreditTransferInitiation();
                // Scale updates are disabled while the fields are filled and re-enabled once the
                // transaction is complete.
                cti.setUpdateScaleEnabled(false);
                cti.setBatch(batch);


                cti.setDbtr_Nm(debtorName);
                cti.setDbtrAcct_Id_IBAN(debtorIban);
                cti.setDbtrAgt_FinInstnId_BIC(debtorBic);

                // Set the debtor information on the batch as well
                batch.setNm(debtorName);
                // The batch debtor fields are overwritten for each transaction, so with two
                // instructions on different IBANs the batch ends up with the second one's values.
                // An instruction with no transactions never writes them.
                batch.setAcct_Id_IBAN(debtorIban);
                batch.setAgt_FinInstnId_BIC(debtorBic);

                cti.setPmtInfId(pmtInf.getPmtInfId());
                // The payment method is mapped between the schema-specific and the shared enum by
                // its string value. PmtMtd must be present, as it is not null-checked.
                cti.setPmtMtd(PaymentMethod3Code.fromValue(pmtInf.getPmtMtd().value()));

                // ReqdExctnDt itself must exist; only its Dt branch is read, and a date-time
                // variant leaves the date unset.
                if (pmtInf.getReqdExctnDt().getDt() != null) {
                    cti.setReqdExctnDt(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdExctnDt().getDt()));
                }

                // Without a PmtId, setEndToEndId is not called. A null EndToEndId is passed
                // through and never tracked.
                if (txInf.getPmtId() != null) {
                    String endToEndId = txInf.getPmtId().getEndToEndId();

                    if (endToEndId != null) {
                        // Handle duplicates
                        int count = 2;
                        // Duplicates get a numeric suffix starting at 2. Three transactions with
                        // id ABC become ABC, ABC-2 and ABC-3.
                        String newEndToEndId = endToEndId;
                        while (usedEndToEndIds.contains(newEndToEndId)) {
                            newEndToEndId = endToEndId + "-" + count++;
                        }
                        // The limit applies even without a duplicate: a 36-character original
                        // becomes null. A 34-character id that needs a suffix yields 36 characters
                        // and is also nulled. Nulled ids are not added to the set.
                        if (newEndToEndId.length() > 35) {
                            // Could not make it unique within 35 characters, skip it entirely
                            newEndToEndId = null;
                        } else {
                            usedEndToEndIds.add(newEndToEndId);
                        }
                        endToEndId = newEndToEndId;
                    }

                    cti.setEndToEndId(endToEndId);
                }

                CategoryPurposeCode ctgyPurpCdTx = null;

                if (txInf.getPmtTpInf() != null && txInf.getPmtTpInf().getCtgyPurp() != null) {
                    try {
                        // Same lookup as the instruction level; a failing code yields null, which
                        // falls back to the instruction value below.
                        ctgyPurpCdTx = CategoryPurposeCode.valueOf(txInf.getPmtTpInf().getCtgyPurp().getCd());
                    } catch(Exception e) {
                    }
                }

                // Set Ctgy Purp code from CreditTransferTransaction level OR PaymentInstruction
                cti.setCtgyPurp(ctgyPurpCdTx != null ? ctgyPurpCdTx : ctgyPurpCd);

                // Set SvcLvl code from CreditTransferTransaction level OR PaymentInstruction
                ServiceLevelCode svcLvlCdTx = null;
                if (null != txInf.getPmtTpInf()
                        && null != txInf.getPmtTpInf().getSvcLvl()
                        && txInf.getPmtTpInf().getSvcLvl().size() == 1) {
                    try {
                        svcLvlCdTx = ServiceLevelCode.valueOf(txInf.getPmtTpInf().getSvcLvl().get(0).getCd());
                    } catch (IllegalArgumentException | NullPointerException e) {
                    }
                }
                // A transaction with no usable single service level inherits the instruction's,
                // which may itself be null.
                cti.setSvcLvlCd(svcLvlCdTx != null ? svcLvlCdTx : svcLvlCd);

                // Set ChrgBr from CreditTransferTransaction level OR PaymentInstruction
                ChargeBearerType1Code chrgBrTx = txInf.getChrgBr();
                // The transaction charge bearer wins over the instruction one. The chosen value is
                // converted to the shared enum by its string value.
                ChargeBearerType1Code ctiChrgBr = (null != chrgBrTx) ? chrgBrTx : chrgBr;
                if (null != ctiChrgBr){
                    cti.setChrgBr(iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code.fromValue(ctiChrgBr.value()));
                }
                else{
                    cti.setChrgBr(null);
                }

                // Currency and amount are set together, and only when InstdAmt is present.
                if (txInf.getAmt() != null && txInf.getAmt().getInstdAmt() != null) {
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
                // The remittance buffers are created per transaction, so text never leaks between
                // transactions.
                StringBuffer description = new StringBuffer();
                StringBuffer structuredDescription = new StringBuffer();

                if (txInf.getCdtrAgt() != null && txInf.getCdtrAgt().getFinInstnId() != null) {
                    creditorBic = txInf.getCdtrAgt().getFinInstnId().getBICFI();
                    ClearingSystemMemberIdentification2 clrSysMmbId = txInf.getCdtrAgt().getFinInstnId().getClrSysMmbId();

                    if (null != clrSysMmbId) {
                        // The bank code comes from the clearing member id, and the bank country is
                        // looked up from the clearing system code when one is given.
                        creditorBankCode = clrSysMmbId.getMmbId();

                        if (null != clrSysMmbId.getClrSysId()) {
                            creditorBankCountryCode = ClearingSystemIdentification.getCountryCode(clrSysMmbId.getClrSysId().getCd());
                        }
                    }
                }

                if (txInf.getCdtr() != null) {
                    creditorName = txInf.getCdtr().getNm();

                    PostalAddress24 pstlAdr = txInf.getCdtr().getPstlAdr();
                    if (null != pstlAdr) {
                        creditorStreet = pstlAdr.getStrtNm();
                        creditorPostalCode = pstlAdr.getPstCd();
                        creditorCity = pstlAdr.getTwnNm();

                        if (null != pstlAdr.getCtry()) {
                            try {
                                // The country is resolved by constant name. An unknown code leaves
                                // creditorCountry null instead of failing the import.
                                creditorCountry = CountryCode.valueOf(pstlAdr.getCtry());
                            } catch (IllegalArgumentException e) {
                                // failed to resolve country code, ignore
                            }
                        }
                    }
                }

                if (txInf.getCdtrAcct() != null && txInf.getCdtrAcct().getId() != null) {
                    creditorIban = txInf.getCdtrAcct().getId().getIBAN();
                    // The IBAN is preferred. The Othr id is used only when the IBAN is blank
                    // (null, empty or whitespace), otherwise the account number stays null.
                    if (StringUtils.isBlank(creditorIban) && null != txInf.getCdtrAcct().getId().getOthr()) {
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


                if (txInf.getRmtInf() != null) {
                    // Unstructured lines are concatenated with no separator, so [ab, cd] becomes
                    // abcd.
                    for (String desc : txInf.getRmtInf().getUstrd()) {
                        description.append(desc);
                    }

                    for (StructuredRemittanceInformation16 desc: txInf.getRmtInf().getStrd()) {
                        // Structured references are joined the same way. Strd entries without
                        // CdtrRefInf are skipped.
                        if (desc.getCdtrRefInf() != null) {
                            structuredDescription.append(desc.getCdtrRefInf().getRef());
                        }
                    }
                }


                // RmtInfUstrd is always set, as an empty string when there is no remittance text.
                cti.setRmtInfUstrd(description.toString());

                // The structured reference is only set when non-blank, so with nothing to set the
                // initiation keeps whatever value it had.
                if(StringUtils.isNotBlank(structuredDescription.toString())){
                    cti.setRmtInfStrd(structuredDescription.toString());
                }

                cti.setUpdateScaleEnabled(true);
            }
        }

        return batch;
    }

    @Override
    public CreditTransferBatch getBatch() {
        // Returns the batch from the last successful import, or null before any import.
        return batch;
    }

    @Override
    public Collection<CreditTransferInitiation> getBeans() {
        // Null before any successful import; otherwise the batch's own entries.
        if (batch != null)
            return batch.getEntries();
        else
            return null;
    }

    @Override
    public void parse() throws IntrospectionException, InstantiationException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, IOException, NoSuchMethodException {
        // Depends on the inherited doc element already holding an unmarshalled Document. The
        // returned batch is discarded here and reached through getBatch.
        importCreditTransferInitiation(doc.getValue());
    }


    @Override
    protected String getSchemaResource() {
        // Names the pain.001.001.09 schema resource for the base importer.
        return "iso20022/pain.001.001.09.xsd";
    }

    @Override
    public String getTableProperty(CreditTransferInitiation element,
            String property) {
        // Offers no per-property value for any element or property; always null.
        return null;
    }

    @Override
    public Integer getErrorRow() {
        // Reports no error row; always null.
        return null;
    }
}

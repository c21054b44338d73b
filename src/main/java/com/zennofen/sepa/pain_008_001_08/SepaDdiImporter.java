/*
 * Reads a pain.008.001.08 XML document into a DirectDebitBatch holding one DirectDebitInitiation
 * per transaction. The fromFile and fromResource methods open a stream and hand it to
 * fromInputStream, which unmarshals it as a Document through the inherited generic method.
 * importDirectDebitInitiation then walks the group header and every payment instruction and
 * transaction, copying values into the domain objects. The resulting batch is kept in a field, and
 * getBatch and getBeans read that field, so they reflect the most recent successful import.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.MandateType;
import com.zennofen.sepa.SepaImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.BranchAndFinancialInstitutionIdentification6;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.CashAccount38;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.DirectDebitTransactionInformation23;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.GroupHeader83;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PartyIdentification135;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.StructuredRemittanceInformation16;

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
     * Replaced at the start of each import that gets past the input checks; stays null until then.
     */
    private DirectDebitBatch batch;

    /**
     * The stream is closed in the finally block even when unmarshalling throws. The fromFile and
     * fromResource methods rely on this to close the streams they open.
     */
    public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException {
        try {
            return fromInputStream(inputStream, Document.class);
        }
        finally {
            inputStream.close();
        }
    }

    public JAXBElement<Document> fromFile(File file) throws JAXBException, IOException {
        ByteSource input = Files.asByteSource(file);
        InputStream inputStream = input.openStream();
        return fromInputStream(inputStream);
    }

    public JAXBElement<Document> fromResource(URL resource) throws JAXBException, IOException {
        ByteSource input = Resources.asByteSource(resource);
        InputStream inputStream = input.openStream();
        return fromInputStream(inputStream);
    }


    public DirectDebitBatch importDirectDebitInitiation(Document doc) {
        // Returns null when there is no document, no initiation element, no group header or no
        // payment instruction. In that case the batch field keeps whatever an earlier import left
        // there.
        if ( doc == null || doc.getCstmrDrctDbtInitn() == null || doc.getCstmrDrctDbtInitn().getGrpHdr() == null || doc.getCstmrDrctDbtInitn().getPmtInf().size() < 1 ) {
            return null;
        }
        List<PaymentInstruction29> pmtInfList = doc.getCstmrDrctDbtInitn().getPmtInf();
        GroupHeader83 grpHdr = doc.getCstmrDrctDbtInitn().getGrpHdr();

        batch = new DirectDebitBatch();
        batch.setMsgId(grpHdr.getMsgId());
        if ( grpHdr.getCreDtTm() != null ) {
            batch.setCreDtTm(converter.xmlGregorianCalendarToLocalDateTime(grpHdr.getCreDtTm()));
        }
        if ( grpHdr.getInitgPty() != null ) {
            batch.setInitgPtyNm(grpHdr.getInitgPty().getNm());
        }

        String creditorName;
        String creditorIban;
        String creditorBic;

        // Shared across all payment instructions, so end-to-end ids are made unique over the whole
        // document, not per instruction.
        HashSet<String> usedEndToEndIds = new HashSet<>();

        for ( PaymentInstruction29 pmtInf: pmtInfList ) {
            PartyIdentification135 cdtr = pmtInf.getCdtr();
            CashAccount38 cdtrAcct = pmtInf.getCdtrAcct();
            BranchAndFinancialInstitutionIdentification6 cdtrAgt = pmtInf.getCdtrAgt();
            // Reset for each instruction so that creditor values from an earlier instruction never
            // carry over to one that lacks them.
            creditorName = null;
            creditorIban = null;
            creditorBic = null;
            if(cdtr != null){
                creditorName = cdtr.getNm();
            }
            if(cdtrAcct != null && cdtrAcct.getId() != null){
                creditorIban = cdtrAcct.getId().getIBAN();
            }
            if(cdtrAgt != null && cdtrAgt.getFinInstnId() != null){
                creditorBic = cdtrAgt.getFinInstnId().getBICFI();
            }

            List<DirectDebitTransactionInformation23> drctDbtTxInfList = pmtInf.getDrctDbtTxInf();

            for ( DirectDebitTransactionInformation23 txInf: drctDbtTxInfList ) {
                DirectDebitInitiation ddi = new DirectDebitInitiation();
                // Disabled while the setters below run and re-enabled only after all fields are
                // filled in.
                ddi.setUpdateScaleEnabled(false);
                // setBatch is the only link from this entry to the batch; nothing else in this
                // method keeps a reference to the new object.
                ddi.setBatch(batch);

                ddi.setCdtr_Nm(creditorName);
                ddi.setCdtrAcct_Id_IBAN(creditorIban);
                ddi.setCdtrAgt_FinInstnId_BIC(creditorBic);

                // Overwritten for every transaction, so the batch ends up with the creditor of the
                // last instruction that has at least one transaction.
                batch.setNm(creditorName);
                batch.setAcct_Id_IBAN(creditorIban);
                batch.setAgt_FinInstnId_BIC(creditorBic);

                // Element level values
                ddi.setPmtInfId(pmtInf.getPmtInfId());
                // Converts between the two generated enum types by way of their shared string
                // value.
                ddi.setPmtMtd(PaymentMethod2Code.fromValue(pmtInf.getPmtMtd().value()));

                // Defaults to CORE. A local instrument on the transaction takes precedence over
                // one on the payment instruction.
                String mandateType = "CORE";
                if ( txInf.getPmtTpInf() != null && txInf.getPmtTpInf().getLclInstrm() != null  ) {
                    mandateType = txInf.getPmtTpInf().getLclInstrm().getCd();
                } else if ( pmtInf.getPmtTpInf() != null && pmtInf.getPmtTpInf().getLclInstrm() != null ) {
                    mandateType = pmtInf.getPmtTpInf().getLclInstrm().getCd();
                }

                // Any code other than these four, including a null code, leaves LclInstrm_Cd
                // unset.
                if ( StringUtils.equals("CORE", mandateType) ) {
                    ddi.setLclInstrm_Cd(MandateType.CORE);
                } else if ( StringUtils.equals("B2B", mandateType) ) {
                    ddi.setLclInstrm_Cd(MandateType.B2B);
                } else if ( StringUtils.equals("COR1", mandateType) ) {
                    ddi.setLclInstrm_Cd(MandateType.COR1);
                } else if ( StringUtils.equals("RVR", mandateType) ) {
                    ddi.setLclInstrm_Cd(MandateType.RVR);
                }

                // The sequence type and the collection date come only from the payment
                // instruction, never from the transaction.
                ddi.setSeqTp(SequenceType1Code.fromValue(pmtInf.getPmtTpInf().getSeqTp().value()));
                ddi.setReqdColltnDt(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdColltnDt()));

                // DirectDebit payment level values

                if ( txInf.getPmtId() != null ) {
                    String endToEndId = txInf.getPmtId().getEndToEndId();
                    if ( endToEndId != null ) {
                        // Example: three transactions with id "A" get "A", "A-2" and "A-3". The
                        // counter restarts at 2 for each transaction and skips every suffix
                        // already taken.
                        String newEndToEndId = endToEndId;
                        int count = 2;
                        while (usedEndToEndIds.contains(newEndToEndId)) {
                            // make the endToEndId unique by appending a counter
                            newEndToEndId = endToEndId + "-" + (count++);
                        }
                        // 35 characters is the ISO 20022 limit for this field. A duplicated
                        // 34-character id becomes 36 characters with "-2", so it is set to null
                        // and not recorded as used.
                        if (newEndToEndId.length() > 35) {
                            newEndToEndId = null;
                        } else {
                            usedEndToEndIds.add(newEndToEndId);
                        }
                        endToEndId = newEndToEndId;
                    }
                    ddi.setEndToEndId(endToEndId);
                }
                if ( txInf.getInstdAmt() != null ) {
                    ddi.setInstdAmt_Ccy(txInf.getInstdAmt().getCcy());
                    ddi.setInstdAmt(txInf.getInstdAmt().getValue());
                }
                if ( txInf.getDrctDbtTx() != null ) {
                    if ( txInf.getDrctDbtTx().getMndtRltdInf() != null ) {
                        ddi.setMndtId(txInf.getDrctDbtTx().getMndtRltdInf().getMndtId());
                        if ( null != txInf.getDrctDbtTx().getMndtRltdInf().getDtOfSgntr() ) {
                            ddi.setDtOfSgntr(converter.xmlGregorianCalendarToLocalDate(txInf.getDrctDbtTx().getMndtRltdInf().getDtOfSgntr()));
                        }
                        ddi.setAmdmntInd(txInf.getDrctDbtTx().getMndtRltdInf().isAmdmntInd());
                    }
                    // Any missing link in this chain, or an empty Othr list, throws; the exception
                    // is swallowed, which leaves the scheme id unset.
                    try {
                        ddi.setCdtrSchmeId_Id(txInf.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId());
                    } catch (Exception e) {
                        //nothing to do
                    }
                    // Falls back to the instruction-level scheme id only when the
                    // transaction-level lookup produced nothing. Both lookups run only when
                    // DrctDbtTx is present.
                    if ( ddi.getCdtrSchmeId_Id() == null ) {
                        try {
                            ddi.setCdtrSchmeId_Id(pmtInf.getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId());
                        } catch (Exception e) {
                            //nothing to do
                        }
                    }
                }
                // Unlike the other optional fields, the debtor fields are always set, to null when
                // absent.
                String debtorName = null;
                String debtorIban = null;
                String debtorBic = null;
                if (txInf.getDbtrAgt() != null && txInf.getDbtrAgt().getFinInstnId() != null){
                    debtorBic = txInf.getDbtrAgt().getFinInstnId().getBICFI();
                }
                if(txInf.getDbtr() != null){
                    debtorName = txInf.getDbtr().getNm();
                }
                if(txInf.getDbtrAcct() != null && txInf.getDbtrAcct().getId() != null){
                    debtorIban = txInf.getDbtrAcct().getId().getIBAN();
                }
                ddi.setDbtr_Nm(debtorName);
                ddi.setDbtrAgt_FinInstnId_BIC(debtorBic);
                ddi.setDbtrAcct_Id_IBAN(debtorIban);

                if ( txInf.getPurp() != null ) {
                    ddi.setPurpCd(txInf.getPurp().getCd());
                }
                // Unstructured lines are concatenated with no separator, and so are the structured
                // creditor references.
                StringBuffer rmtInf = new StringBuffer();
                StringBuffer structuredDescription = new StringBuffer();
                if ( txInf.getRmtInf() != null ) {
                    for ( String desc : txInf.getRmtInf().getUstrd() ) {
                        rmtInf.append(desc);
                    }
                    for ( StructuredRemittanceInformation16 desc : txInf.getRmtInf().getStrd() ) {
                        if ( desc.getCdtrRefInf() != null ) {
                            structuredDescription.append(desc.getCdtrRefInf().getRef());
                        }
                    }
                }
                String rmtInfLower = rmtInf.toString().toLowerCase();
                // Accepted values "Omschrijving:"
                int descriptionIdx = rmtInfLower.indexOf("omschrijving:");
                if ( descriptionIdx != -1 ) {
                    String description = rmtInf.substring(descriptionIdx + "omschrijving:".length());
                    description = description.trim();
                    ddi.setRmtInfUstrd(description);
                } else {
                    ddi.setRmtInfUstrd(rmtInf.toString());
                }

                // The structured remittance is only set when at least one non-blank reference was
                // collected.
                if ( StringUtils.isNotBlank(structuredDescription.toString()) ) {
                    ddi.setRmtInfStrd(structuredDescription.toString());
                }

                ddi.setUpdateScaleEnabled(true);
            }

        }

        return batch;
    }

    @Override
    public DirectDebitBatch getBatch() {
        return batch;
    }

    @Override
    public Collection<DirectDebitInitiation> getBeans() {
        return batch != null ? batch.getEntries() : null;
    }

    @Override
    public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, NoSuchMethodException {
        // Uses the inherited doc field and ignores the returned batch; callers read the result
        // through getBatch or getBeans.
        importDirectDebitInitiation(doc.getValue());
    }

    @Override
    protected String getSchemaResource() {
        // Classpath location of the pain.008.001.08 schema, handed to the base class.
        return "iso20022/pain.008.001.08.xsd";
    }

    @Override
    public String getTableProperty(DirectDebitInitiation element, String property) {
        // Always returns null; no property of an entry is mapped to a table value.
        return null;
    }

    @Override
    public Integer getErrorRow() {
        // Always returns null.
        return null;
    }
}

/*
 * Turns the standard pain.008 export into a CBI request in two stages. exportDirectDebitBatch
 * first edits the JAXB documents: MIXD grouping, the issuer, the creditor agent's clearing id, and
 * the totals and fields it drops. documentToString then rewrites the serialized XML, renaming the
 * root element and removing the CstmrDrctDbtInitn wrapper. Both marshal overloads go through
 * documentToString, so output to a writer and to a stream carries the same rewritten text.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.DirectDebitTransactionInformation23;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.GenericOrganisationIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PartyIdentification135;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SepaDdiExporterCBI extends SepaDdiExporter {

    @Override
    protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
        String xml = documentToString(doc);
        writer.write(xml);
    }

    @Override
    protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
        String xml = documentToString(doc);
        // The stream receives the UTF-8 bytes of the rewritten string, not JAXB's direct output.
        os.write(xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * These are regex-quoted literals, so dots and quotes in the tags match only themselves. The
     * document tag must match the serializer's output character for character, or no replacement
     * happens.
     */
    private static String docTagRegex = Pattern.quote("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.08\">");
    private static String docTagCloseRegex = Pattern.quote("</Document>");
    private static String cstmrDrctDbtInitnTag = Pattern.quote("<CstmrDrctDbtInitn>");
    private static String cstmrDrctDbtInitnCloseTag = Pattern.quote("</CstmrDrctDbtInitn>");

    @Override
    public String documentToString(Document doc) throws JAXBException, IOException {
        String xml = super.documentToString(doc);
        // Each call replaces only the first match. Removing the CstmrDrctDbtInitn tags leaves
        // GrpHdr and PmtInf as direct children of the CBISDDReqLogMsg root.
        xml = xml.replaceFirst(docTagRegex, "<CBISDDReqLogMsg xmlns=\"urn:CBI:xsd:CBISDDReqLogMsg.00.01.01\""
                + " xmlns:SDD=\"urn:CBI:xsd:CBISDDReqPhyMsg.00.01.01\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        xml = xml.replaceFirst(docTagCloseRegex, "</CBISDDReqLogMsg>");
        xml = xml.replaceFirst(cstmrDrctDbtInitnTag, "");
        xml = xml.replaceFirst(cstmrDrctDbtInitnCloseTag, "");
        return xml;
    }

    @Override
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        List<ExportResult<Document>> results = super.exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
        ObjectFactory factory = new ObjectFactory();
        for (ExportResult<Document> r : results) {
            Document doc = r.document;
            PartyIdentification135 initPty = doc.getCstmrDrctDbtInitn().getGrpHdr().getInitgPty();
            if (null != initPty) {
                try {
                    // The issuer CBI is set on the first Othr entry of the initiating party's
                    // organisation id. If Id or OrgId is absent, or the list is empty, the
                    // exception is swallowed and the party is left unchanged.
                    GenericOrganisationIdentification1 orgId = initPty.getId().getOrgId().getOthr().get(0);
                    orgId.setIssr("CBI");
                } catch (Exception e) {
                    // ignore
                }
            }
            for (PaymentInstruction29 pmtInf : doc.getCstmrDrctDbtInitn().getPmtInf()) {
                pmtInf.setCtrlSum(null);
                pmtInf.setNbOfTxs(null);
                pmtInf.getCdtrAcct().setCcy(null);
                moveCdtrSchmeIdToPmtInf(pmtInf);
                // BICFI is cleared before the check below, so the creditor agent ends up
                // identified by the clearing-system member id alone, when one exists or can be
                // derived.
                pmtInf.getCdtrAgt().getFinInstnId().setBICFI(null);
                String mmbId = "";
                ClearingSystemMemberIdentification2 clrSysMmbId = pmtInf.getCdtrAgt().getFinInstnId().getClrSysMmbId();
                if (null != clrSysMmbId) {
                    mmbId = clrSysMmbId.getMmbId();
                }
                // A missing ClrSysMmbId gives mmbId "", so it reaches this branch just as a blank
                // MmbId does. The bank code is then taken from the creditor IBAN through
                // AccountDef, and a ClrSysMmbId is created first if there is none. If no domestic
                // account is found, the agent is left without a member id.
                if (StringUtils.isBlank(mmbId)) {
                    DomesticBankAccount dba = AccountDef.toDomesticBankAccount(pmtInf.getCdtrAcct().getId().getIBAN());
                    if (null != dba) {
                        if (null == clrSysMmbId) {
                            pmtInf.getCdtrAgt().getFinInstnId().withClrSysMmbId(factory.createClearingSystemMemberIdentification2());
                        }
                        pmtInf.getCdtrAgt().getFinInstnId().getClrSysMmbId().setMmbId(dba.getBankCode());
                    }
                }
                for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
                    tx.setPurp(null);
                    // InstrId copies EndToEndId as it is, hyphens included.
                    tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId());
                    try {
                        // StringUtils.equals is null-safe, but a null DbtrAgt, FinInstnId or Othr
                        // throws. That exception is caught, and the debtor agent is kept.
                        if (StringUtils.equals("NOTPROVIDED", tx.getDbtrAgt().getFinInstnId().getOthr().getId())) {
                            tx.setDbtrAgt(null);
                        }
                    } catch (Exception e) {
                        // intentionally left blank
                    }
                }
            }
        }
        return results;
    }

}

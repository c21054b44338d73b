/*
 * Builds an in-memory credit transfer batch with no database and runs it through the
 * pain.001.001.03 exporter. The exported bytes are then parsed with a namespace-aware DOM parser
 * to check the root element, the namespace of every element and the group header totals. The
 * second test gives one transaction another currency and another execution day, so the exporter
 * writes more than one file, and checks that each file reports the currency of its own group.
 */
package com.zennofen.sepa.pain_001_001_03;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.ServiceLevelCode;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SepaCtiExporterTest {
    /**
     * Every element of the export must carry this namespace, because all lookups below go through
     * getElementsByTagNameNS and would not find an unqualified element.
     */
    static final String NS = "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03";

    /**
     * Each amount string becomes one transaction whose creditor name, end-to-end id and remittance
     * text carry its index, so E2E-0 and E2E-1 identify them. All transactions share the creditor
     * account, EUR and one execution day, so they form one group unless a test changes them. new
     * BigDecimal keeps the string's scale, so "7.25" stays 7.25.
     */
    static CreditTransferBatch batch(String... amounts) {
        CreditTransferBatch b = new CreditTransferBatch();
        b.setMsgId("MSG-1");
        b.setCreDtTm(LocalDateTime.of(2024, 5, 6, 7, 8, 9));
        b.setAcct_Id_IBAN("NL91ABNA0417164300");
        b.setNm("Debtor BV");
        b.setAgt_FinInstnId_BIC("ABNANL2A");
        b.setChargeBearer(ChargeBearerType1Code.SLEV);
        b.setPmtMtd(PaymentMethod3Code.TRF);
        for (int i = 0; i < amounts.length; i++) {
            CreditTransferInitiation c = new CreditTransferInitiation();
            c.setCdtr_Nm("Creditor " + i);
            c.setCdtrAcct_Id_IBAN("DE89370400440532013000");
            c.setCdtrAgt_FinInstnId_BIC("COBADEFFXXX");
            c.setCdtr_PstlAdr_Ctry(CountryCode.DE);
            c.setInstdAmt(new BigDecimal(amounts[i]));
            c.setInstdAmt_Ccy("EUR");
            c.setReqdExctnDt(LocalDate.of(2024, 5, 8));
            c.setEndToEndId("E2E-" + i);
            c.setRmtInfUstrd("Invoice " + i);
            c.setSvcLvlCd(ServiceLevelCode.SEPA);
            c.setPmtMtd(PaymentMethod3Code.TRF);
            c.setChrgBr(ChargeBearerType1Code.SLEV);
            b.addCreditTransferInitiation(c);
        }
        return b;
    }

    @Test
    void exportWritesPain00100103WithCountAndControlSum() throws Exception {
        CreditTransferBatch b = batch("12.30", "7.25");
        b.setExportFormat(SctFormat.RABO);
        // One file is expected because both transactions share currency and execution day.
        List<ExportedSepaXmlFile> files = SepaCtiExporter.create(SctFormat.RABO).exportCreditTransferBatchToFile(b, null, null, null);
        assertEquals(1, files.size());

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName and getNamespaceURI return null, and the root
        // checks below would fail.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(files.get(0).getContent()));
        Element root = doc.getDocumentElement();
        assertEquals("Document", root.getLocalName());
        assertEquals(NS, root.getNamespaceURI());
        // The "*" wildcard lists every descendant element in document order. The node name is the
        // assertion message, so a failure names the element that lacks the namespace.
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            assertEquals(NS, all.item(i).getNamespaceURI(), all.item(i).getNodeName());
        }
        Element grpHdr = (Element) root.getElementsByTagNameNS(NS, "GrpHdr").item(0);
        assertEquals("2", grpHdr.getElementsByTagNameNS(NS, "NbOfTxs").item(0).getTextContent());
        // 12.30 + 7.25 = 19.55. BigDecimal equals also compares scale, so a control sum written as
        // "19.550" would fail here.
        assertEquals(new BigDecimal("19.55"), new BigDecimal(grpHdr.getElementsByTagNameNS(NS, "CtrlSum").item(0).getTextContent()));
        assertEquals(2, root.getElementsByTagNameNS(NS, "CdtTrfTxInf").getLength());
    }

    @Test
    void groupedExportGivesEachFileTheCurrencyOfItsOwnGroup() throws Exception {
        // a later single-currency file was marked XXX (mixed) before
        CreditTransferBatch b = batch("12.30", "7.25");
        // Only the second transaction moves to USD and a later day, which gives one EUR group and
        // one USD group.
        b.getEntries().stream().filter(c -> "E2E-1".equals(c.getEndToEndId())).forEach(c -> {
            c.setInstdAmt_Ccy("USD");
            c.setReqdExctnDt(LocalDate.of(2024, 5, 9));
        });
        b.setExportFormat(SctFormat.IT);
        List<ExportedSepaXmlFile> files = SepaCtiExporter.create(SctFormat.IT).exportCreditTransferBatchToFile(b, null, null, null);
        // Collected into a set, so file order does not matter; the check fails if a file reports a
        // currency other than those of the two groups, or if one of them is missing.
        assertEquals(Set.of(Currency.EUR, Currency.USD), files.stream().map(ExportedSepaXmlFile::getCurrency).collect(Collectors.toSet()));
    }
}

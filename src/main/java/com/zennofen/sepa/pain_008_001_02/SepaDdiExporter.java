/*
 * Builds ISO 20022 pain.008.001.02 direct-debit XML documents from a DirectDebitBatch and
 * serializes them into in-memory files. Entries are sorted, optionally cut to a limit, and grouped
 * by creditor IBAN, collection date, sequence type and mandate type. Each group becomes one
 * payment-information block, and blocks are gathered into documents either one per group or one
 * per run of equal mandate type. Limits are checked before any XML is built, and group-header
 * totals are updated as each block is added. Overridable hooks and base-class flags choose address
 * style, BIC omission and remittance text, and a static factory picks the exporter subclass for a
 * file format.
 */
package com.zennofen.sepa.pain_008_001_02;

import com.google.common.base.Function;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.BatchElementOrdering;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.SepaDdiExporterBase;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.DocumentType3Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.GenericFinancialIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001.GroupHeader39;
import iso.std.iso._20022.tech.xsd.pain_008_001.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_008_001.Party6Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;
import iso.std.iso._20022.tech.xsd.pain_008_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_008_001.RemittanceInformation5;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Direct Debit Initiation (DDI) Exporter for the pain.008.001.02 format.
 */
public abstract class SepaDdiExporter extends SepaDdiExporterBase<Document> {

    /**
     * Shared by every export for converting the batch creation timestamp and the per-transaction
     * dates into XMLGregorianCalendar values.
     */
    private final Converter converter = new Converter();
    /**
     * Root element name in the pain.008.001.02 namespace; every marshal and toString call here
     * passes it, so all output carries this namespace.
     */
    private final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:pain.008.001.02", "Document");
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Writes a document to a character stream by delegating to the base marshaller with this
     * format's root name and JAXB class.
     */
    protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
        marshal(doc, writer, qName, Document.class);
    }

    /**
     * Byte-stream variant of the marshaller above; the file export uses this one.
     */
    protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
        marshal(doc, os, qName, Document.class);
    }

    /**
     * Renders a document as a string under the same root element name as the marshal methods.
     */
    public String documentToString(Document doc) throws JAXBException, IOException {
        return documentToString(doc, qName, Document.class);
    }

    /**
     * Runs the mixed-grouping export and serializes each resulting document to bytes. Each file is
     * named after its group-header MsgId plus ".xml", so documents with equal MsgIds give equal
     * file names. NbOfTxs and CtrlSum are copied from the ExportResult totals, not read back from
     * the XML.
     */
    @Override
    public final List<ExportedSepaXmlFile> exportDirectDebitBatchToFile(DirectDebitBatch ddb, Integer limit,
            TransactionLimits transactionLimits) throws IOException, JAXBException, TransactionLimitExceededException {
        List<ExportResult<Document>> docs = exportDirectDebitBatch(ddb, limit, transactionLimits);
        List<ExportedSepaXmlFile> exportedFiles = new ArrayList<ExportedSepaXmlFile>();
        for (ExportResult<Document> result : docs) {
            Document doc = result.document;
            // The whole document is buffered in memory before its bytes are stored on the file
            // object.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            marshal(doc, os);
            os.close();
            // MsgId is read here rather than from the batch because the export may have changed
            // it, for example by adding a mandate-type suffix.
            GroupHeader39 grpHdr = doc.getCstmrDrctDbtInitn().getGrpHdr();
            ExportedSepaXmlFile exportedFile = new ExportedSepaXmlFile();
            exportedFile.setName(grpHdr.getMsgId() + ".xml");
            exportedFile.setNbOfTxs(result.nbOfTxs);
            exportedFile.setCtrlSum(result.ctrlSum);
            exportedFile.setContent(os.toByteArray());
            exportedFiles.add(exportedFile);
        }
        return exportedFiles;
    }

    /**
     * Creates an empty document with a group header holding only the creation time and the
     * initiating party. The export fills in MsgId, CtrlSum and NbOfTxs later.
     */
    private Document getDocument(ObjectFactory factory, XMLGregorianCalendar xmlDate, DirectDebitBatch ddb) {
        Party6Choice orgId = null;
        // The initiating party id is written only when the batch holds a non-blank value;
        // otherwise the Id element stays null and is left out of the party.
        if (StringUtils.isNotBlank(ddb.getInitgPty_Id_OrgId_Othr_Id())) {
            orgId = factory.createParty6Choice()
                    .withOrgId(factory.createOrganisationIdentification4()
                            .withOthr(factory.createGenericOrganisationIdentification1()
                                    .withId(StringUtils.trim(ddb.getInitgPty_Id_OrgId_Othr_Id()))));
        }
        // The group header elements 'CtrlSum' and 'NbOfTxs' are omitted here; they are set once the transactions
        // have been added and the document is complete.
        Document doc = factory.createDocument()
                .withCstmrDrctDbtInitn(factory.createCustomerDirectDebitInitiationV02()
                        .withGrpHdr(factory.createGroupHeader39().withCreDtTm(xmlDate)
                                .withInitgPty(factory.createPartyIdentification32().withNm(strip(ddb.getNm()))
                                        .withId(orgId))));
        return doc;
    }

    /**
     * Groups the batch entries into a TreeMap, so groups come back in the natural order of
     * SepaDdiGroupKey. Each list keeps the order given by BatchElementOrdering. Entries with equal
     * creditor IBAN, collection date, effective sequence type and (possibly overridden) mandate
     * type share a group. The method changes the entries themselves: a blank structured remittance
     * reference is set to null.
     */
    public static SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groupAndSortTransactionsStatic(DirectDebitBatch ddb,
            int limit, Function<MandateType, MandateType> overrideMandateTypeFunction) {
        SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> map = new TreeMap<>();
        // Sorting a copy leaves the batch's own entry list in its original order; the limit is
        // applied after sorting, so it keeps the first entries in sort order.
        List<DirectDebitInitiation> sortedEntries = new BatchElementOrdering().sortedCopy(ddb.getEntries());
        // Integer.MAX_VALUE means no limit. A limit larger than the entry count is clamped, so a
        // limit of 10 on 4 entries keeps all 4.
        if (limit != Integer.MAX_VALUE) {
            sortedEntries = sortedEntries.subList(0, Math.min(limit, sortedEntries.size()));
        }
        for (DirectDebitInitiation ddi : sortedEntries) {
            if (StringUtils.isBlank(ddi.getRmtInfStrd())) {
                // Clearing a blank reference here lets later steps test for null or blank alone
                // when choosing structured remittance information.
                ddi.setRmtInfStrd(null);
            }
            // The override function changes the mandate type used for grouping and written as
            // local instrument. It is skipped when null.
            MandateType type = ddi.getLclInstrm_Cd();
            if (null != overrideMandateTypeFunction) {
                type = overrideMandateTypeFunction.apply(type);
            }
            // The key uses the creditor IBAN resolved through the batch, so entries that fall back
            // to the batch account group together with entries that name the same IBAN.
            SepaDdiGroupKey key = new SepaDdiGroupKey(ddi.getCdtrAcct_Id_IBAN_UsingBatch(), ddi.getReqdColltnDt(),
                    ddi.getEffectiveSeqTp(),
                    type);
            if (!map.containsKey(key)) {
                List<DirectDebitInitiation> list = new ArrayList<DirectDebitInitiation>();
                map.put(key, list);
            }
            List<DirectDebitInitiation> list = map.get(key);
            list.add(ddi);
        }
        return map;
    }

    /**
     * Instance variant that applies this exporter's overrideMandateTypeFunction to each entry's
     * mandate type.
     */
    public SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groupAndSortTransactions(DirectDebitBatch ddb, int limit) {
        return groupAndSortTransactionsStatic(ddb, limit, overrideMandateTypeFunction);
    }

    /**
     * Public entry point that always uses mixed grouping, so documents split only when the mandate
     * type changes.
     */
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit,
            TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        return exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
    }

    /**
     * Validates limits, then builds one payment-information block per group and adds it to the
     * current document. Totals for the current document are updated after every group, so each
     * ExportResult is complete by the time the next document starts or the loop ends. An empty
     * batch, or a limit of 0, gives an empty list.
     */
    protected List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, GrpgMode mode, Integer limit,
            TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        XMLGregorianCalendar xmlDate = converter.localDateTimeToXmlGregorian(ddb.getCreDtTm(), false);
        // A null limit means no limit and maps to the sentinel that the grouping method checks
        // for.
        int txLimit = limit == null ? Integer.MAX_VALUE : limit;
        SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groupedTransactions = groupAndSortTransactions(ddb, txLimit);
        // Checking every group before building any XML means a limit breach yields an exception
        // and no partial documents.
        TransactionLimitsResult validationResults = validateLimits(groupedTransactions, transactionLimits, false);
        if (validationResults.error) {
            throw new TransactionLimitExceededException(validationResults);
        }
        ObjectFactory factory = new ObjectFactory();
        Document doc = null;
        ExportResult<Document> result = null;
        BigDecimal ctrlSumDoc = null;
        int docNbOfTxs = 0;
        List<ExportResult<Document>> resultList = new ArrayList<>();
        // The set of distinct mandate types across all groups decides whether MsgIds need a type
        // suffix; a single type keeps the batch MsgId unchanged.
        Set<MandateType> mandateTypes = new HashSet<>();
        for (SepaDdiGroupKey key : groupedTransactions.keySet()) {
            mandateTypes.add(key.mandateType);
        }
        boolean mixedMandateTypes = mandateTypes.size() > 1;
        int groupId = 1;
        SepaDdiGroupKey prevKey = null;
        for (SepaDdiGroupKey key : groupedTransactions.keySet()) {
            List<DirectDebitInitiation> ddiTransactions = groupedTransactions.get(key);
            DirectDebitInitiation info = ddiTransactions.get(0);
            // Groups are numbered from 1 in key order and zero-padded to five digits, so the third
            // group gets "00003".
            String groupIdStr = String.format("%05d", groupId);
            groupId++;
            // Keeps the rightmost 35 characters, so the group number survives when the id gets too
            // long. For MsgId "BATCH1" and group 3 this gives "BATCH1-PID-00003", 16 characters,
            // unchanged by the cut.
            String pmtInfId = StringUtils.right(ddb.getMsgId() + "-PID-" + groupIdStr, 35);
            // The id is stored on the group's first entry, which also supplies all creditor data
            // for the block; the loop below copies it to the other entries.
            info.setPmtInfId(pmtInfId);
            if (isStartNewDocument(key, prevKey, mode)) {
              // The previous document is finished, and its totals were already set while its
              // groups were processed.
              if (result != null) {
                resultList.add(result);
              }
                log.debug("Started new document for key: " + key.toString());
                doc = getDocument(factory, xmlDate, ddb);
                result = new ExportResult<Document>();
                result.document = doc;
                // Document totals restart at zero for each new document.
                ctrlSumDoc = new BigDecimal(0);
                docNbOfTxs = 0;
                // adjust msgId when Mandate Types are mixed within the same Batch:
                String msgId = ddb.getMsgId();
                // In per-group mode each document's MsgId equals its group's payment-information
                // id, so documents from different groups get distinct names.
                if(GrpgMode.GRPD == mode) {
                    msgId = info.getPmtInfId();
                } else if(mixedMandateTypes) {
                    // The batch MsgId is cut to 30 characters before the suffix is added. A
                    // 40-character MsgId with type B2B becomes its first 30 characters plus
                    // "-B2B", 34 characters in all.
                    if(StringUtils.length(msgId) > 30) {
                        msgId = StringUtils.left(msgId,30);
                    }
                    msgId = msgId + "-" + key.mandateType.name();
                }
                doc.getCstmrDrctDbtInitn().getGrpHdr().setMsgId(msgId);
            }
            // Stored so the next group can compare mandate types with this one.
            prevKey = key;
            BigDecimal ctrlSum = new BigDecimal(0);
            List<PaymentInstructionInformation4> pmtInf = doc.getCstmrDrctDbtInitn().getPmtInf();
            // The country element is left out when the creditor country is unknown; street,
            // postcode and town or free address lines are added next, depending on the flag.
            PostalAddress6 cdtrPostalAddress = factory.createPostalAddress6()
                    .withCtry(info.getCdtr_PstlAdr_Ctry_UsingBatch() == null ? null
                            : info.getCdtr_PstlAdr_Ctry_UsingBatch().name());
            if (isUseStructuredAddressFieldsForOwnAccount()) {
                cdtrPostalAddress.withStrtNm(strip(info.getCdtrStreet_UsingBatch())).withPstCd(strip(info.getCdtrPostalCode_UsingBatch()))
                        .withTwnNm(strip(info.getCdtrCity_UsingBatch()));
            } else {
                cdtrPostalAddress.withAdrLine(getCdtrAddressLines(info));
            }
            // The local instrument comes from key.mandateType, so any override reaches it; CORE
            // when there is none.
            String lclInstrm_Cd = MandateType.CORE.name(); // default
            // A group without a mandate type is written with the CORE local instrument, but it is
            // still keyed separately from groups whose type is CORE.
            if (key.mandateType != null) {
                lclInstrm_Cd = key.mandateType.name();
            }
            // Creditor name, address, account, agent and currency for the whole block come from
            // the first entry only. NbOfTxs is the group size, while CtrlSum is set after the
            // transactions are summed.
            PaymentInstructionInformation4 paymentInfo = factory.createPaymentInstructionInformation4()
                    .withBtchBookg(ddb.getBtchBookg()).withPmtInfId(info.getPmtInfId())
                    .withPmtMtd(info.getPmtMtd())
                    .withNbOfTxs(Integer.toString(ddiTransactions.size()))
                    .withPmtTpInf(factory.createPaymentTypeInformation20()
                            .withSvcLvl(factory.createServiceLevel8Choice().withCd(ServiceLevelCode.SEPA.name()))
                            .withLclInstrm(factory.createLocalInstrument2Choice().withCd(lclInstrm_Cd)).withSeqTp(info.getEffectiveSeqTp()))
                    .withReqdColltnDt(converter.localDateToXmlGregorian(info.getReqdColltnDt()))
                    .withCdtr(factory.createPartyIdentification32()
                            .withNm(strip(info.getCdtr_Nm_UsingBatch()))
                            .withPstlAdr(cdtrPostalAddress))
                    .withCdtrAcct(factory.createCashAccount16()
                            .withId(factory.createAccountIdentification4Choice().withIBAN(info.getCdtrAcct_Id_IBAN_UsingBatch()))
                            .withCcy(info.getInstdAmt_Ccy().name()))
                    .withCdtrAgt(factory.createBranchAndFinancialInstitutionIdentification4().withFinInstnId(factory
                            .createFinancialInstitutionIdentification7().withBIC(info.getCdtrAgt_FinInstnId_BIC_UsingBatch())
                            .withClrSysMmbId(
                                    StringUtils.isNotBlank(info.getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch())
                                            ? factory.createClearingSystemMemberIdentification2()
                                                    .withMmbId(info.getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch())
                                            : null)))
                    .withChrgBr(ChargeBearerType1Code.SLEV);
            pmtInf.add(paymentInfo);
            for (DirectDebitInitiation ddi : ddiTransactions) {
                // The assert only checks when JVM assertions are on; otherwise the currency is not
                // checked here.
                assert ddi.getInstdAmt_Ccy() == Currency.EUR;
                // The scale is set without a rounding mode, so 10.5 becomes 10.50 when the
                // currency has two fraction digits. An amount with more digits than that, such as
                // 10.123, makes BigDecimal throw ArithmeticException.
                BigDecimal amount = ddi.getInstdAmt().setScale(ddi.getInstdAmt_Ccy().getDefaultFractionDigits());
                ctrlSum = ctrlSum.add(amount);

                // Each entry records the id of the block it was exported in, not only the first
                // entry.
                ddi.setPmtInfId(info.getPmtInfId());

                String rmtInfStr = getRmtInf(ddi);

                String dbtrAgt_FinInstnId_BIC = ddi.getDbtrAgt_FinInstnId_BIC();
                GenericFinancialIdentification1 dbtrAgt_FinInstnId_NotProvided = null;
                // When the BIC is blank or the exporter omits BICs, the debtor agent is given as
                // an Othr id "NOTPROVIDED" instead, so the element is never left empty.
                if (isOmitBicInSepaPayments() || StringUtils.isBlank(dbtrAgt_FinInstnId_BIC)) {
                    dbtrAgt_FinInstnId_BIC = null; // other, set to null (and use "notprovided")
                    dbtrAgt_FinInstnId_NotProvided = factory.createGenericFinancialIdentification1().withId("NOTPROVIDED");
                }

                // ========================= Remittance info OPTIONAL ==============================
                RemittanceInformation5 rmtInf = factory.createRemittanceInformation5();
                // A structured creditor reference wins over unstructured text; it is written as an
                // SCOR reference whose issuer comes from getTpIssr. With neither present, RmtInf
                // is left out.
                if (StringUtils.isNotBlank(ddi.getRmtInfStrd())) {
                    rmtInf.withStrd(
                            factory.createStructuredRemittanceInformation7()
                                    .withCdtrRefInf(
                                            factory.createCreditorReferenceInformation2()
                                                    .withTp(factory.createCreditorReferenceType2()
                                                            .withCdOrPrtry(factory.createCreditorReferenceType1Choice()
                                                                    .withCd(DocumentType3Code.SCOR))
                                                            .withIssr(getTpIssr(ddi).name()))
                                                    .withRef(ddi.getRmtInfStrd())));
                } else if (StringUtils.isNotBlank(rmtInfStr)) {
                    // Unstructured text comes from the getRmtInf hook, so subclasses can change
                    // what goes here without changing the structured branch.
                    rmtInf.withUstrd(strip(rmtInfStr));
                } else {
                    rmtInf = null;
                }

                PostalAddress6 dbtrPostalAddress;
                // When the full-address rule applies, the debtor gets a country plus street and
                // postcode-city lines. This takes precedence over the structured-address flag.
                if (isAddressLinesFullMandatory(ddi)) {
                    dbtrPostalAddress = factory.createPostalAddress6()
                            .withCtry(ddi.getDbtr_PstlAdr_Ctry() == null ? null : ddi.getDbtr_PstlAdr_Ctry().name());
                    dbtrPostalAddress.withAdrLine(getDbtrAddressLinesInternal(ddi));
                } else if (isUseStructuredAddressFieldsForPeerAccount()) { // dbtr_country not a mandatory field, so
                                                                           // create a (structured) address:
                    dbtrPostalAddress = factory.createPostalAddress6()
                            .withCtry(ddi.getDbtr_PstlAdr_Ctry() == null ? null : ddi.getDbtr_PstlAdr_Ctry().name())
                            .withStrtNm(strip(ddi.getDbtrStreet())).withPstCd(strip(ddi.getDbtrPostalCode()))
                            .withTwnNm(strip(ddi.getDbtrCity()));
                } else {
                    // With neither rule nor flag, the debtor has no postal address element at all.
                    dbtrPostalAddress = null;
                }

                // Each transaction carries its own creditor scheme id as a private id with
                // proprietary scheme "SEPA", and AmdmntInd is always false.
                // moveCdtrSchmeIdToPmtInf can later lift the scheme id to block level.
                paymentInfo.getDrctDbtTxInf().add(factory.createDirectDebitTransactionInformation9()
                        .withPmtId(factory.createPaymentIdentification1().withEndToEndId(ddi.getEndToEndId()))
                        .withInstdAmt(factory.createActiveOrHistoricCurrencyAndAmount().withCcy(ddi.getInstdAmt_Ccy().name())
                                .withValue(amount))
                        .withDrctDbtTx(factory.createDirectDebitTransaction6().withMndtRltdInf(factory.createMandateRelatedInformation6()
                                .withMndtId(ddi.getMndtId())
                                .withDtOfSgntr(converter.localDateToXmlGregorian(ddi.getDtOfSgntr()))
                                .withAmdmntInd(false))
                                .withCdtrSchmeId(
                                        factory.createPartyIdentification32().withId(factory.createParty6Choice()
                                                .withPrvtId(factory.createPersonIdentification5()
                                                        .withOthr(factory.createGenericPersonIdentification1()
                                                                .withId(ddi.getCdtrSchmeId_Id_UsingBatch())
                                                                .withSchmeNm(factory.createPersonIdentificationSchemeName1Choice()
                                                                        .withPrtry("SEPA")))))))
                        .withDbtrAgt(factory.createBranchAndFinancialInstitutionIdentification4()
                                .withFinInstnId(factory.createFinancialInstitutionIdentification7()
                                        .withBIC(dbtrAgt_FinInstnId_BIC) // Either BIC or Name+PostalAddress or other
                                        .withOthr(dbtrAgt_FinInstnId_NotProvided)))
                        .withDbtr(
                                factory.createPartyIdentification32()
                                        .withNm(strip(ddi.getDbtr_Nm())).withPstlAdr(dbtrPostalAddress))
                        .withDbtrAcct(factory.createCashAccount16()
                                .withId(factory.createAccountIdentification4Choice().withIBAN(ddi.getDbtrAcct_Id_IBAN()))
                        )
                        .withPurp(factory.createPurpose2Choice().withCd(ddi.getPurpCd()))
                        .withRmtInf(rmtInf));
            }
            // The block total is the sum of the scaled amounts, so it has the same number of
            // decimals as the individual amounts.
            paymentInfo.setCtrlSum(ctrlSum); // update CtrlSum PaymentInformation level
            ctrlSumDoc = ctrlSumDoc.add(ctrlSum); // update CtrlSum for the whole Document
            docNbOfTxs += ddiTransactions.size();
            // Exporting to a file, we need these properties in the <code>result</code> :
            result.ctrlSum = ctrlSumDoc;
            result.nbOfTxs = docNbOfTxs;
            // The header CtrlSum and NbOfTxs are overwritten after each group, so they end up
            // covering every block in the document.
            doc.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(ctrlSumDoc); // update CtrlSum Document level
            doc.getCstmrDrctDbtInitn().getGrpHdr().setNbOfTxs(Integer.toString(docNbOfTxs));
        }
        // The last open document is never added inside the loop, so it is added here.
        if(result != null) {
            resultList.add(result);
            result = null;
        }
        // The optional post-processor runs on each finished document after all totals are set.
        if (amendXmlService != null) {
            for (ExportResult<Document> r : resultList) {
                amendXmlService.processSdd(r.document);
            }
        }
        return resultList;
    }

    /**
     * True only when the debtor's country and the creditor's own country are both SEPA and at
     * least one of them is in nonEuSepaCountries. The peer country comes from getDbtrDba_country,
     * which is not the getter used for the debtor address country element.
     */
    private boolean isAddressLinesFullMandatory(DirectDebitInitiation tx) {
        CountryCode peerCountry = tx.getDbtrDba_country();
        if (null == peerCountry) {
            return false;
        }
        // Determine the own country from the creditor IBAN:
        String ownIban = tx.getCdtrAcct_Id_IBAN_UsingBatch();
        CountryCode ownCountry;
        if (StringUtils.isNotBlank(ownIban)) {
            try {
                // The first two characters of the IBAN are taken as a country code; a prefix that
                // CountryCode.valueOf does not accept makes the method return false.
                ownCountry = CountryCode.valueOf(ownIban.substring(0, 2));
            } catch (Exception ex) {
                // Ignore "unknown country code"
                return false;
            }
        } else {
            // No IBAN: fall back to the creditor's postal country
            ownCountry = tx.getCdtr_PstlAdr_Ctry_UsingBatch();
        }
        if (null == ownCountry) {
            return false;
        }
        if (peerCountry.isSepa() && ownCountry.isSepa()) {
            boolean peerIsNonEu = nonEuSepaCountries.contains(peerCountry);
            boolean ownIsNonEu = nonEuSepaCountries.contains(ownCountry);
            return peerIsNonEu || ownIsNonEu; // either is a non-EU SEPA country
        } else {
            return false;
        }
    }

    /**
     * In per-group mode every group starts a document. Otherwise a document starts at the first
     * group and whenever the mandate type differs from the previous key's. Because keys come in
     * map order, non-adjacent groups with the same type land in separate documents if another type
     * lies between them.
     */
    private boolean isStartNewDocument(SepaDdiGroupKey key, SepaDdiGroupKey prevKey, GrpgMode mode) {
        if(GrpgMode.GRPD == mode) {
            return true; // one document per group
        }
        if(prevKey == null) {
          return true;
        }
        if(!key.mandateType.equals(prevKey.mandateType)) {
            return true;
        }
        return false;
    }

    /**
     * Hook for the unstructured remittance text; by default it returns the entry's unstructured
     * field as is.
     */
    protected String getRmtInf(DirectDebitInitiation ddi) {
      return ddi.getRmtInfUstrd();
    }

    /**
     * Builds up to two free-form creditor lines: the street, then postcode and city joined by a
     * space. Postcode "1234 AB" and city "Amsterdam" give "1234 AB Amsterdam"; a city alone gives
     * "Amsterdam", and with neither the second line is omitted.
     */
    protected List<String> getCdtrAddressLines(DirectDebitInitiation info) {
        List<String> addressLines = new ArrayList<String>();
        if (info.getCdtrStreet_UsingBatch() != null) {
            String street = strip(info.getCdtrStreet_UsingBatch());
            if (null != street) {
                addressLines.add(street);
            }
        }
        String line2 = "";
        String postalCode = strip(info.getCdtrPostalCode_UsingBatch());
        if (null != postalCode) {
            line2 += postalCode + " ";
        }
        String city = strip(info.getCdtrCity_UsingBatch());
        if (null != city) {
            line2 += city;
        }
        // Trimming drops the trailing space left when there is a postcode but no city.
        line2 = line2.trim();
        if (StringUtils.isNotBlank(line2)) {
            addressLines.add(line2);
        }
        return addressLines;
    }

    /**
     * Overridable hook for debtor address lines. The export calls the private method directly, so
     * overriding this does not change the lines written under the full-address rule.
     */
    protected List<String> getDbtrAddressLines(DirectDebitInitiation info) {
        return getDbtrAddressLinesInternal(info);
    }

    /**
     * Same two-line layout as the creditor lines, built from the debtor's street, postcode and
     * city.
     */
    private List<String> getDbtrAddressLinesInternal(DirectDebitInitiation info) {
        List<String> addressLines = new ArrayList<String>();
        if (info.getDbtrStreet() != null) {
            String street = strip(info.getDbtrStreet());
            if (null != street) {
                addressLines.add(street);
            }
        }
        String line2 = "";
        String postalCode = strip(info.getDbtrPostalCode());
        if (null != postalCode) {
            line2 += postalCode + " ";
        }
        String city = strip(info.getDbtrCity());
        if (null != city) {
            line2 += city;
        }
        line2 = line2.trim();
        if (StringUtils.isNotBlank(line2)) {
            addressLines.add(line2);
        }
        return addressLines;
    }

    /**
     * Returns a list holding only the creditor city, or an empty list when the city is blank or
     * strips to null.
     */
    protected static List<String> getCdtrAddressLinesCityOnly(DirectDebitInitiation ddi) {
        List<String> addressLines = new ArrayList<String>();
        if (StringUtils.isNotBlank(ddi.getCdtrCity_UsingBatch())) {
            String city = strip(ddi.getCdtrCity_UsingBatch());
            if (null != city) {
                addressLines.add(city);
            }
        }
        return addressLines;
    }

    /**
     * Debtor counterpart of the city-only helper, with the same empty-list rule.
     */
    protected static List<String> getDbtrAddressLinesCityOnly(DirectDebitInitiation ddi) {
        List<String> addressLines = new ArrayList<String>();
        if (StringUtils.isNotBlank(ddi.getDbtrCity())) {
            String city = strip(ddi.getDbtrCity());
            if (null != city) {
                addressLines.add(city);
            }
        }
        return addressLines;
    }

    /**
     * Maps a file format to its exporter subclass; several formats share one subclass. Any format
     * not listed throws IllegalArgumentException with no message.
     */
    public static SepaDdiExporter create(SddFormat format) {
        switch (format) {
            case ING_AT:
                return new SepaDdiExporterIngInternational();
            case ING_BE:
                return new SepaDdiExporterIng_BE();
            case ING_DE:
                return new SepaDdiExporterIng_DE();
            case ING_DE_003:
                return new SepaDdiExporterIng_DE_003();
            case ING_DE_001:
                return new SepaDdiExporterIng_DE_001();
            case ING_ES:
                return new SepaDdiExporterIngInternational();
            case ING_FR:
                return new SepaDdiExporterIng_FR();
            case ING_LU:
                return new SepaDdiExporterIngInternational();
            case ING_PT:
                return new SepaDdiExporterIngInternational();
            case NL:
                return new SepaDdiExporterAbnAmroAccessOnline();
            case ABNAMRO_ACCESSONLINE:
                return new SepaDdiExporterAbnAmroAccessOnline();
            case BNG:
                return new SepaDdiExporterBng();
            case CITI:
                return new SepaDdiExporterCiti();
            case EQUENS_CPS:
                return new SepaDdiExporterEquensCps();
            case ING_IBP:
                return new SepaDdiExporterIngIbp();
            case ING_MINGZ:
                return new SepaDdiExporterIngIbp();
            case RABO:
                return new SepaDdiExporterRabo();
            case IT:
                return new SepaDdiExporterCBI();
            case DK:
            case FI:
            case IE:
                return new SepaDdiExporter_FI();
            case GB:
                return new SepaDdiExporterGB();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Moves the creditor scheme id from the transactions to the payment-information block, and
     * removes the charge bearer from each transaction. The block must hold at least one
     * transaction, since the id is read from the first. Every transaction is stripped before the
     * ids are compared, so when the exception is thrown the block has already lost these elements.
     */
    protected void moveCdtrSchmeIdToPmtInf(PaymentInstructionInformation4 pmtInf) {
        PartyIdentification32 cdtrSchmeIdObj = pmtInf.getDrctDbtTxInf().get(0).getDrctDbtTx().getCdtrSchmeId();
        String cdtrSchmeId = pmtInf.getDrctDbtTxInf().get(0).getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().get(0)
                .getId();

        boolean cdtrSchmeIdMatches = true;
        for (DirectDebitTransactionInformation9 tx : pmtInf.getDrctDbtTxInf()) {
            tx.setChrgBr(null); // remove (!) attr
            // Ids are compared through the first Othr entry of each private id; any one mismatch
            // fails the whole block.
            if (!tx.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId().equals(cdtrSchmeId)) {
                cdtrSchmeIdMatches = false;
            }
            tx.getDrctDbtTx().setCdtrSchmeId(null); // remove (!) attr
        }

        if (!cdtrSchmeIdMatches) {
            throw new IllegalArgumentException(
                    "Creditor ID should be the same for all transactions within the payment information group.");
        }

        pmtInf.setCdtrSchmeId(cdtrSchmeIdObj);
    }

    /**
     * Direct-debit exports use the SDD-specific limit settings, not the credit-transfer ones.
     */
    @Override
    protected boolean isUseLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseSddLimits();
    }

    /**
     * Whether file-level limits apply is read from the SDD file-limit flag.
     */
    @Override
    protected boolean isUseFileLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseSddFileLimits();
    }

    /**
     * Maximum number of transactions in one batch, taken from the SDD limit settings.
     */
    @Override
    protected Integer getMaxNrTransactionsPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.getSddMaxNrTransactionsPerBatch();
    }

    /**
     * Maximum total amount for one batch, from the SDD limit settings.
     */
    @Override
    protected BigDecimal getMaxAmountPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.getSddMaxAmountPerBatch();
    }

    /**
     * Maximum amount for one transaction, from the SDD limit settings.
     */
    @Override
    protected BigDecimal getMaxAmountPerTransaction(TransactionLimits transactionLimits) {
        return transactionLimits.getSddMaxAmountPerTransaction();
    }

}

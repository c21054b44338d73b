/*
 * Converts a credit transfer batch into ISO 20022 pain.001.001.09 credit transfer documents and
 * marshals them into XML file contents. Entries are sorted, filtered, cut to a limit and grouped
 * by debtor IBAN, execution date, category purpose, payment method and service level. Each group
 * becomes one payment instruction. Groups share one document in MIXD mode, or each group gets its
 * own document in GRPD mode. Limits are checked on the grouped entries before any document is
 * built, and an optional amend service edits each finished document. While exporting, the code
 * writes back into the batch's own entries, and a static factory picks a subclass for each SCT
 * format.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.zennofen.clearing.ClearingSystemIdentification;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.BatchElementOrdering;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.SepaCtiExporterBase;
import com.zennofen.sepa.SepaExporter;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001_09.AccountIdentification4Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.CategoryPurpose1Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ClearingSystemIdentification2Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.CreditTransferTransaction34;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.DocumentType3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.GenericFinancialIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Party38Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentMethod3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PostalAddress24;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.RemittanceInformation16;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for all SEPA CTi exporting implementations.
 */
public abstract class SepaCtiExporter extends SepaCtiExporterBase<Document> {
    /**
     * Turns the batch creation timestamp and each group's execution date into XMLGregorianCalendar
     * values for the document.
     */
    private final Converter converter = new Converter();
    /**
     * Root element name in the pain.001.001.09 namespace that every marshal and documentToString
     * call in this class uses.
     */
    private final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:pain.001.001.09", "Document");

    /**
     * Passes the fixed root QName and the Document class to the base marshaller, so the caller
     * only supplies the document and the target.
     */
    protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
        marshal(doc, writer, qName, Document.class);
    }

    protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
        marshal(doc, os, qName, Document.class);
    }

    /**
     * Renders a document as an XML string, using the same root element as the marshal methods.
     */
    public String documentToString(Document doc) throws JAXBException, IOException {
        return documentToString(doc, qName, Document.class);
    }

    /**
     * Filled once by the static block below and shared by every instance. getSupportedCtgryPurp
     * returns this same list object, not a copy.
     */
    private static final List<CategoryPurposeCode> defaultCategoryPurposeList = new ArrayList<>();
    static {
        defaultCategoryPurposeList.add(CategoryPurposeCode.SALA);
    }

    /**
     * Always returns a list containing only the category purpose SALA.
     */
    public List<CategoryPurposeCode> getSupportedCtgryPurp() {
        return defaultCategoryPurposeList;
    }

    /**
     * Convenience overload that passes a null suffix. File names then get no suffix, and payment
     * information IDs use "PID".
     */
    public final List<ExportedSepaXmlFile> exportCreditTransferBatchToFile(CreditTransferBatch ddb, Integer limit,
                                                                           TransactionLimits transactionLimits,
                                                                           Predicate<CreditTransferInitiation> filter)
            throws IOException, JAXBException, TransactionLimitExceededException {
        return exportCreditTransferBatchToFile(ddb, limit, transactionLimits, filter, null);
    }

    /**
     * Always exports in MIXD mode. Each resulting document is marshalled into memory and wrapped
     * with its totals. Example: message ID "M1" with suffix "A" gives the name "M1-A.xml", while a
     * null or empty suffix gives "M1.xml".
     */
    @Override
    public final List<ExportedSepaXmlFile> exportCreditTransferBatchToFile(CreditTransferBatch ctb, Integer limit,
                                                                           TransactionLimits transactionLimits,
                                                                           Predicate<CreditTransferInitiation> filter,
                                                                           String suffix)
            throws IOException, JAXBException, TransactionLimitExceededException {
        List<ExportResult<Document>> docs = exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix);
        List<ExportedSepaXmlFile> exportedFiles = new ArrayList<>();
        for (ExportResult<Document> result: docs) {
            Document doc = result.document;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            marshal(doc, os);
            // Closing a ByteArrayOutputStream has no effect. Its bytes can still be read by
            // toByteArray below.
            os.close();
            ExportedSepaXmlFile exportedFile = new ExportedSepaXmlFile();
            String nameSuffix = "";
            if (null != suffix && suffix.length() > 0) {
                nameSuffix = "-" + suffix;
            }
            // The name comes from the header message ID. In MIXD mode that is the batch message
            // ID, so several files from one batch would share a name.
            exportedFile.setName(doc.getCstmrCdtTrfInitn().getGrpHdr().getMsgId() + nameSuffix + ".xml");
            // Currency, transaction count and control sum are the document-level totals that
            // exportCreditTransferBatch computed, not values read back from the XML.
            exportedFile.setCurrency(result.currency);
            exportedFile.setNbOfTxs(result.nbOfTxs);
            exportedFile.setCtrlSum(result.ctrlSum);
            exportedFile.setContent(os.toByteArray());
            exportedFiles.add(exportedFile);
        }
        return exportedFiles;
    }

    /**
     * Group and sort transactions with equal grouping keys:
     * <ul>
     *     <li>IBAN</li>
     *     <li>Execution date</li>
     *     <li>Category purpose</li>
     *     <li>Payment method</li>
     *     <li>Service level code</li>
     * </ul>
     * @param limit    Max nr of elements to process in {@code ctb}.
     * @param ctb      {@code CreditTransferBatch}.
     * @param filter   Used to remove all elements that do not qualify.
     * @param overrideCategoryPurposeCodeFunction Applied to the category purpose of each element, if not null.
     * @return Sorted map of grouped transactions.
     */
    public SortedMap<SepaCtiGroupKey,List<CreditTransferInitiation>> groupAndSortTransactions(CreditTransferBatch ctb,
                                                                                              int limit,
                                                                                              Predicate<CreditTransferInitiation> filter,
                                                                                              Function<CategoryPurposeCode,CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
        // Instance wrapper around the static implementation, so subclasses and callers can group
        // without a static reference.
        return groupAndSortTransactionsInternal(ctb, limit, filter, overrideCategoryPurposeCodeFunction);
    }


    /**
     * Group and sort transactions with equal grouping keys:
     * <ul>
     *     <li>IBAN</li>
     *     <li>Execution date</li>
     *     <li>Category purpose</li>
     *     <li>Payment method</li>
     *     <li>Service level code</li>
     * </ul>
     * @param limit    Max nr of elements to process in {@code ctb}.
     * @param ctb      {@code CreditTransferBatch}.
     * @param filter   Used to remove all elements that do not qualify.
     * @param overrideCategoryPurposeCodeFunction Applied to the category purpose of each element, if not null.
     * @return Sorted map of grouped transactions.
     */
    public static SortedMap<SepaCtiGroupKey,List<CreditTransferInitiation>> groupAndSortTransactionsInternal(
            CreditTransferBatch ctb, int limit, Predicate<CreditTransferInitiation> filter,
            Function<CategoryPurposeCode,CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
        // A TreeMap with no comparator, so groups are iterated in the natural order of
        // SepaCtiGroupKey. Group numbers and payment information IDs follow that order.
        SortedMap<SepaCtiGroupKey,List<CreditTransferInitiation>> map = new TreeMap<>();

        // Sorts a copy of the entry list, but the elements are the batch's own objects. Changes
        // made in this loop therefore show up in the caller's batch.
        List<CreditTransferInitiation> ordered = new BatchElementOrdering().sortedCopy(ctb.getEntries());
        // Filtering happens before the limit, so the limit counts only qualifying entries.
        // Example: with 15 entries passing the filter and a limit of 10, the first 10 in sort
        // order are kept.
        if (filter != null)
            ordered = ImmutableList.copyOf(Iterables.filter(ordered, filter));
        // Integer.MAX_VALUE means no cut. Otherwise a limit above the size keeps everything, and a
        // negative limit makes subList throw.
        if (limit != Integer.MAX_VALUE) {
            ordered = ordered.subList(0, Math.min(limit, ordered.size()));
        }
        for (CreditTransferInitiation cti: ordered) {
            // Normalizes a blank structured reference to null in the entry itself. Later checks
            // then fall back to unstructured remittance text.
            if (StringUtils.isBlank(cti.getRmtInfStrd())) {
                cti.setRmtInfStrd(null);
            }

            // The override is written back into the entry before the key is built. The grouping
            // therefore uses the overridden code, and calling this twice applies the function
            // twice.
            if (null != overrideCategoryPurposeCodeFunction) {
                cti.setCtgyPurp(overrideCategoryPurposeCodeFunction.apply(cti.getCtgyPurp()));
            }
            // Entries whose five key fields compare equal under the key's ordering end up in one
            // list, in the sorted order from above.
            SepaCtiGroupKey key = new SepaCtiGroupKey(cti.getDbtrAcct_Id_IBAN_UsingBatch(), cti.getReqdExctnDt(), cti.getCtgyPurp(), cti.getPmtMtd(), cti.getSvcLvlCd());
            // Creates the list on the first entry for a key. Every list in the map therefore holds
            // at least one entry.
            if (!map.containsKey(key)) {
                List<CreditTransferInitiation> list = new ArrayList<>();
                map.put(key, list);
            }
            List<CreditTransferInitiation> list = map.get(key);
            list.add(cti);
        }

        return map;
    }

    /**
     * Export a {@link CreditTransferBatch} to an in-memory XML represented by {@link Document} objects.
     * The method returns the created {@link Document} objects.
     * See {@link #exportCreditTransferBatch(CreditTransferBatch, GrpgMode, Integer, TransactionLimits, Predicate, String)} for more details.
     */
    protected final List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, Integer limit, TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter)
            throws TransactionLimitExceededException {
        return exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit, transactionLimits, filter, null);
    }

    /**
     * Export a {@link CreditTransferBatch} to an in-memory XML represented by {@link Document} objects.
     * The method returns the created {@link Document} objects.<br/>
     * This method groups all elements with same CTG key, i.e. {@link SepaCtiGroupKey},
     * matching the grouping preferences to the actual XML representation created.
     * @param ctb               Input {@link CreditTransferBatch}.
     * @param mode              Grouping preferences.
     * @param limit             Max nr of elements to process in {@code ctb}.
     * @param filter            Used to filter out all elements that do not qualify.
     * @param suffix            Used in the payment information IDs; "PID" if null.
     * @return                  List of {@link ExportResult}. May be empty. <b>If the {@code ctb} was split into several documents,
     *                          each document parameters like control sum will be set in the result.</b>
     */
    protected List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit,
                                                                     TransactionLimits transactionLimits,
                                                                     Predicate<CreditTransferInitiation> filter,
                                                                     String suffix)
            throws TransactionLimitExceededException {

        // Converted once and used as the creation time in every document built by this call.
        XMLGregorianCalendar xmlDate = converter.localDateTimeToXmlGregorian(ctb.getCreDtTm(), false);
        // Starts true and becomes false once any processed transaction has a non-SEPA service
        // level. In MIXD mode it stays false for the rest of the document.
        boolean isSepa = true;
        // Collects the instructed currencies of the document being built. A single currency gives
        // the result's currency; more than one gives XXX.
        Set<Currency> currencies = new HashSet<>();

        // A null limit means no limit, matching the Integer.MAX_VALUE check in the grouping code.
        int txLimit = limit == null ? Integer.MAX_VALUE : limit;
        SortedMap<SepaCtiGroupKey,List<CreditTransferInitiation>> groupedTransactions = groupAndSortTransactions(ctb, txLimit, filter, overrideCategoryPurposeCodeFunction);
        // The whole grouped selection is checked before any XML is built. On error, nothing is
        // produced and the exception carries the validation result.
        SepaExporter.TransactionLimitsResult validationResults = validateLimits(groupedTransactions, transactionLimits, false);
        if (validationResults.error)
            throw new TransactionLimitExceededException(validationResults);

        // A set of results. In MIXD mode the same result object is added after every group, and
        // the order of the returned list follows this set, not the group order.
        Set<ExportResult<Document>> generatedDocs = new HashSet<>();
        ObjectFactory factory = new ObjectFactory();
        // Together with result, ctrlSumDoc and docNbOfTxs, this holds the document being filled.
        // MIXD sets them once before the loop, and GRPD resets them for each group. No other mode
        // sets them.
        Document doc = null;
        ExportResult<Document> result = null;
        BigDecimal ctrlSumDoc = null;
        int docNbOfTxs = 0;


        // In MIXD mode one document carries all groups and takes the batch message ID. If there
        // are no groups, the loop never runs and this document is not returned.
        if (mode == GrpgMode.MIXD) {
            doc = getDocument(factory, xmlDate, ctb);
            result = new ExportResult<>();
            result.document = doc;
            doc.getCstmrCdtTrfInitn().getGrpHdr().setMsgId(ctb.getMsgId());
            // The running sum starts at scale 2. BigDecimal.add keeps the larger scale of its
            // operands.
            ctrlSumDoc = new BigDecimal("0.00");
            docNbOfTxs = 0;
        }

        int groupId = 1;
        for (Map.Entry<SepaCtiGroupKey,List<CreditTransferInitiation>> entry: groupedTransactions.entrySet()) {
            SepaCtiGroupKey groupKey = entry.getKey();
            List<CreditTransferInitiation> ctiList = entry.getValue();

            // The first entry of the group supplies the group-level data: debtor name, address,
            // account, agent, execution date and category purpose.
            CreditTransferInitiation representativeCtiInGroup = ctiList.get(0);
            // Zero-padded group number, for example 1 becomes "00001". Numbers above 99999 simply
            // get more digits.
            String groupIdStr = String.format("%05d", groupId);
            groupId++;
            // Keeps only the rightmost 35 characters. Example: message ID "MSG1" with a null
            // suffix gives "MSG1-PID-00001"; a longer result loses characters from the front, so
            // the group number survives.
            String pmtInfId = StringUtils.right(ctb.getMsgId() + "-" + Objects.toString(suffix, "PID") + "-" + groupIdStr, 35);

            /* Assign the payment information ID to the first element of the group. */
            representativeCtiInGroup.setPmtInfId(pmtInfId);

            /* IF mixed, add all payments in each group to same document.
             * IF grouped, create one document for each group */
            if (mode == GrpgMode.GRPD) {
                // GRPD starts a fresh document, SEPA flag and currency set for each group, so
                // totals and flags cover only that group.
                doc = getDocument(factory, xmlDate, ctb);
                isSepa = true;
                currencies = new HashSet<>();
                result = new ExportResult<>();
                result.document = doc;
                ctrlSumDoc = new BigDecimal("0.00");
                docNbOfTxs = 0;

                // With a single group the document keeps the batch message ID. Otherwise each
                // document is named by its group's payment information ID, so the IDs stay
                // distinct.
                if (groupedTransactions.size() == 1) {
                    doc.getCstmrCdtTrfInitn().getGrpHdr().setMsgId(ctb.getMsgId());
                } else {
                    doc.getCstmrCdtTrfInitn().getGrpHdr().setMsgId(representativeCtiInGroup.getPmtInfId());
                }
            }
            // Sum of this group's amounts only, written to the payment instruction. It is also
            // added to the document total.
            BigDecimal ctrlSum = new BigDecimal("0.00");

            // Without a category purpose the element stays null and is left out of the payment
            // type information.
            CategoryPurpose1Choice ctgyPurp = null;
            if (representativeCtiInGroup.getCtgyPurp() != null) {
                ctgyPurp = factory
                        .createCategoryPurpose1Choice()
                        .withCd(representativeCtiInGroup.getCtgyPurp().name());
            }

            // The JAXB-generated getter returns the document's live list. Adding to it, as done
            // below, puts the instruction into the document.
            List<PaymentInstruction30> pmtInf = doc.getCstmrCdtTrfInitn().getPmtInf();
            /* Debtor postal address is only written when structured address fields are used for the own account. */
            PostalAddress24 dbtrPostalAddress;
            if (isUseStructuredAddressFieldsForOwnAccount()) {
                dbtrPostalAddress = factory.createPostalAddress24()
                    .withCtry(representativeCtiInGroup.getDbtr_PstlAdr_Ctry_UsingBatch() == null ? null : representativeCtiInGroup.getDbtr_PstlAdr_Ctry_UsingBatch().name())
                    .withStrtNm(SepaExporter.strip(representativeCtiInGroup.getDbtrStreet_UsingBatch()))
                    .withPstCd(SepaExporter.strip(representativeCtiInGroup.getDbtrPostalCode_UsingBatch()))
                    .withTwnNm(SepaExporter.strip(representativeCtiInGroup.getDbtrCity_UsingBatch()));
            } else {
                dbtrPostalAddress = null;
            }
            // The group's payment instruction. Its transaction count is the group size, and the
            // debtor account currency falls back to EUR when the batch gives none. A clearing
            // member ID for the debtor agent is added only when its member ID is not blank.
            PaymentInstruction30 paymentInfo = factory
                    .createPaymentInstruction30()
                    .withBtchBookg(ctb.getBtchBookg())
                    .withPmtInfId(representativeCtiInGroup.getPmtInfId())
                    .withPmtMtd(PaymentMethod3Code.fromValue(representativeCtiInGroup.getPmtMtd().value()))
                    .withNbOfTxs(Integer.toString(ctiList.size()))
                    .withPmtTpInf(factory
                            .createPaymentTypeInformation26()
                            .withSvcLvl(factory
                                    .createServiceLevel8Choice()
                                    .withCd(groupKey.svcLvlCd.name()))
                            .withCtgyPurp(ctgyPurp))
                    .withReqdExctnDt(factory
                            .createDateAndDateTime2Choice()
                            .withDt(converter.localDateToXmlGregorian(representativeCtiInGroup.getReqdExctnDt())))
                    .withDbtr(factory
                            .createPartyIdentification135()
                            .withNm(SepaExporter.strip(representativeCtiInGroup.getDbtr_Nm_UsingBatch()))
                            .withPstlAdr(dbtrPostalAddress))
                    .withDbtrAcct(factory
                        .createCashAccount38()
                        .withId(factory
                                .createAccountIdentification4Choice()
                                .withIBAN(representativeCtiInGroup.getDbtrAcct_Id_IBAN_UsingBatch()))
                        .withCcy(representativeCtiInGroup.getDbtrAcct_Ccy_UsingBatch() != null ? representativeCtiInGroup.getDbtrAcct_Ccy_UsingBatch().name() : Currency.EUR.name()))
                    .withDbtrAgt(factory.createBranchAndFinancialInstitutionIdentification6()
                            .withFinInstnId(factory.createFinancialInstitutionIdentification18()
                                    .withBICFI(representativeCtiInGroup.getDbtrAgt_FinInstnId_BIC_UsingBatch())
                                    .withClrSysMmbId(StringUtils.isNotBlank(representativeCtiInGroup.getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch()) ? 
                                    		factory.createClearingSystemMemberIdentification2()
                                    			.withMmbId(representativeCtiInGroup.getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch())
                                        : null)));
            // Added before its transactions are filled in. The loop below appends to this same
            // object, and the charge bearer and control sum are set after the loop.
            pmtInf.add(paymentInfo);

            // Collects the distinct charge bearers of the group to decide whether the charge
            // bearer can be set once at instruction level.
            Set<ChargeBearerType1Code> chargeBearerType1Codes = new HashSet<>();
            for (CreditTransferInitiation cti: ctiList) {
                // Any non-SEPA service level marks the whole current document as non-SEPA. The
                // amend service later receives this flag.
                if (cti.getSvcLvlCd() != ServiceLevelCode.SEPA)
                    isSepa = false;
                currencies.add(cti.getInstdAmt_Ccy());
                // Scales the amount to the currency's default fraction digits without a rounding
                // mode. Example: 10.5 in a two-digit currency becomes 10.50, but 10.555 makes
                // setScale throw ArithmeticException.
                final BigDecimal amount = cti
                        .getInstdAmt()
                        .setScale(cti.getInstdAmt_Ccy().getDefaultFractionDigits());
                ctrlSum = ctrlSum.add(amount);

                // Writes the group's payment information ID back into every entry of the group.
                cti.setPmtInfId(representativeCtiInGroup.getPmtInfId());

                String cdtrAgt_FinInstnId_BIC = cti.getCdtrAgt_FinInstnId_BIC();
                GenericFinancialIdentification1 cdtrAgt_FinInstnId_NotProvided = null;
                // The creditor BIC is dropped when it is blank, or for a SEPA-compliant,
                // SEPA-level transaction when the omit-BIC option is on. "NOTPROVIDED" then stands
                // in, until a clearing member ID, agent name or agent address cancels it further
                // down.
                if ((cti.sepaCompliant() && isOmitBicInSepaPayments() && cti.getSvcLvlCd() == ServiceLevelCode.SEPA)
                        || StringUtils.isBlank(cdtrAgt_FinInstnId_BIC)) {
                    cdtrAgt_FinInstnId_BIC = null;
                    cdtrAgt_FinInstnId_NotProvided = factory
                            .createGenericFinancialIdentification1()
                            .withId("NOTPROVIDED");
                }

                RemittanceInformation16 rmtInf = factory.createRemittanceInformation16();
                // A structured reference wins over unstructured text and is typed SCOR with the
                // issuer from getTpIssr. If both are blank, the remittance element is left out
                // entirely.
                if (StringUtils.isNotBlank(cti.getRmtInfStrd())) {
                    rmtInf.withStrd(factory.createStructuredRemittanceInformation16()
                            .withCdtrRefInf(factory.createCreditorReferenceInformation2()
                                    .withTp(factory.createCreditorReferenceType2()
                                            .withCdOrPrtry(factory.createCreditorReferenceType1Choice().withCd(DocumentType3Code.SCOR))
                                            .withIssr(getTpIssr(cti).name()))
                                    .withRef(cti.getRmtInfStrd())));
                } else if (StringUtils.isNotBlank(cti.getRmtInfUstrd())){
                    rmtInf.withUstrd(SepaExporter.strip(cti.getRmtInfUstrd()));
                } else {
                    rmtInf = null;
                }

                CreditTransferTransaction34 creditTransferInfo = factory.createCreditTransferTransaction34();

                PostalAddress24 cdtrPostalAddress;
                // The creditor address is written when this transaction needs full address lines,
                // or when the exporter is set to use structured fields for the peer account.
                // Otherwise it is left out.
                if (isAddressLinesFullMandatory(cti) || isUseStructuredAddressFieldsForPeerAccount()) {
                    cdtrPostalAddress = factory.createPostalAddress24()
                            .withCtry(cti.getCdtr_PstlAdr_Ctry() == null ? null : cti.getCdtr_PstlAdr_Ctry().name())
                            .withStrtNm(SepaExporter.strip(cti.getCdtrStreet()))
                            .withPstCd(SepaExporter.strip(cti.getCdtrPostalCode()))
                            .withTwnNm(SepaExporter.strip(cti.getCdtrCity()));
                } else {
                    cdtrPostalAddress = null;
                }
                AccountIdentification4Choice cdtrAccountId;
                ClearingSystemMemberIdentification2 clrSysMmbId;
                // With an IBAN, no clearing member ID is sent for the creditor. Without one, the
                // account number goes in as a generic ID, and the bank is identified through the
                // country's clearing system when possible.
                if (StringUtils.isNotEmpty(cti.getCdtrAcct_Id_IBAN())) {
                    cdtrAccountId = factory.createAccountIdentification4Choice()
                            .withIBAN(cti.getCdtrAcct_Id_IBAN());
                    clrSysMmbId = null;
                } else {
                    cdtrAccountId = factory.createAccountIdentification4Choice()
                            .withOthr(factory.createGenericAccountIdentification1()
                                    .withId(cti.getCdtrAccountNumber()));
                    // The clearing system code is looked up from the creditor bank's country. The
                    // member ID is built only when both that code and a non-blank bank code exist.
                    String clrSysIdCode = ClearingSystemIdentification.getId(cti.getCdtrDba_country());
                    ClearingSystemIdentification2Choice clrSysId;
                    if (null != clrSysIdCode)
                        clrSysId = factory.createClearingSystemIdentification2Choice().withCd(clrSysIdCode);
                    else
                        clrSysId = null;
                    if (null != clrSysId && StringUtils.isNotBlank(cti.getCdtrDba_bankCode())) {
                        clrSysMmbId = factory.createClearingSystemMemberIdentification2()
                                .withClrSysId(clrSysId)
                                .withMmbId(cti.getCdtrDba_bankCode());
                        cdtrAgt_FinInstnId_NotProvided = null; // the clearing system member id identifies the agent
                    } else {
                        clrSysMmbId = null;
                    }
                }

                PostalAddress24 tmpCdtrAgtPstlAdr;
                String tmpCdtrAgtName;
                // SEPA-compliant transactions carry neither an agent name nor an agent address.
                // For the others, an empty name becomes null, and the address is kept only if at
                // least one of its four fields is non-null.
                if (cti.sepaCompliant()) {
                    tmpCdtrAgtPstlAdr = null;
                    tmpCdtrAgtName = null;
                } else {
                    tmpCdtrAgtName = StringUtils.defaultIfEmpty(cti.getCdtrAgtNm(), null);
                    CountryCode cdtrDbaCountry = cti.getCdtrDba_country();
                    PostalAddress24 address = factory.createPostalAddress24();
                    address.withCtry(cdtrDbaCountry == null ? null : cdtrDbaCountry.name())
                               .withStrtNm(SepaExporter.strip(cti.getCdtrAgtStreet()))
                               .withPstCd(SepaExporter.strip(cti.getCdtrAgtPostalCode()))
                               .withTwnNm(SepaExporter.strip(cti.getCdtrAgtCity()));
                    if (null != address.getCtry() || null != address.getStrtNm() || null != address.getPstCd() || null != address.getTwnNm())
                        tmpCdtrAgtPstlAdr = address;
                    else
                        tmpCdtrAgtPstlAdr = null;
                }
                PostalAddress24 cdtrAgtPstlAdr = tmpCdtrAgtPstlAdr;
                String cdtrAgtName = tmpCdtrAgtName;

                // An agent name or address identifies the agent, so the NOTPROVIDED placeholder is
                // removed.
                if (null != cdtrAgtPstlAdr || null != cdtrAgtName)
                    cdtrAgt_FinInstnId_NotProvided = null;

                paymentInfo.getCdtTrfTxInf().add(
                        creditTransferInfo
                                .withPmtId(factory
                                        .createPaymentIdentification6()
                                        .withEndToEndId(cti.getEndToEndId()))
                                .withAmt(factory
                                        .createAmountType4Choice()
                                        .withInstdAmt(factory.createActiveOrHistoricCurrencyAndAmount()
                                                .withCcy(cti.getInstdAmt_Ccy().name())
                                                .withValue(amount)))
                                .withChrgBr(ChargeBearerType1Code.fromValue(cti.getChrgBr().value()))
                                .withCdtrAgt(factory
                                        .createBranchAndFinancialInstitutionIdentification6()
                                        .withFinInstnId(factory
                                                .createFinancialInstitutionIdentification18()
                                                .withBICFI(cdtrAgt_FinInstnId_BIC)
                                                .withOthr(cdtrAgt_FinInstnId_NotProvided)
                                                .withClrSysMmbId(clrSysMmbId)
                                                .withPstlAdr(cdtrAgtPstlAdr)
                                                .withNm(cdtrAgtName)))
                                .withCdtr(factory
                                        .createPartyIdentification135()
                                        .withNm(SepaExporter.strip(cti.getCdtr_Nm()))
                                        .withPstlAdr(cdtrPostalAddress))
                                .withCdtrAcct(factory.createCashAccount38()
                                        .withId(cdtrAccountId))
                                .withRmtInf(rmtInf));
                // Records the charge bearer of each transaction so the check after the loop can
                // see whether the group uses only one value.
                chargeBearerType1Codes.add(ChargeBearerType1Code.valueOf(cti.getChrgBr().value()));
            }

            // When every transaction in the group shares one charge bearer, it is moved up to the
            // payment instruction and cleared on each transaction. With mixed values, each
            // transaction keeps its own.
            if (chargeBearerType1Codes.size() == 1) {
                for (CreditTransferTransaction34 ctiInfo: paymentInfo.getCdtTrfTxInf()) {
                    ctiInfo.setChrgBr(null);
                }
                paymentInfo.setChrgBr(chargeBearerType1Codes.iterator().next());
            }

            paymentInfo.setCtrlSum(ctrlSum);

            /*
             * Update total nr txs for document, as well as control sum.
             */
            ctrlSumDoc = ctrlSumDoc.add(ctrlSum);
            docNbOfTxs += ctiList.size();

            result.ctrlSum = ctrlSumDoc;
            result.nbOfTxs = docNbOfTxs;
            result.isSepa = isSepa;
            // Overwrites the header count set in getDocument, which counted all batch entries
            // before filtering and the limit, with the count actually exported so far.
            doc.getCstmrCdtTrfInitn().getGrpHdr().setCtrlSum(ctrlSumDoc);
            doc.getCstmrCdtTrfInitn().getGrpHdr().setNbOfTxs(Integer.toString(docNbOfTxs));

            // The set always has at least one currency here, because every group holds at least
            // one entry.
            if (currencies.size() == 1)
                result.currency = currencies.iterator().next();
            else
                result.currency = Currency.XXX;

            generatedDocs.add(result);
        }

        List<ExportResult<Document>> resultList = new ArrayList<>();
        resultList.addAll(generatedDocs);

        // When an amend service is set, it edits each document only after all groups are built,
        // together with that document's SEPA flag.
        if (amendXmlService != null) {
            for (ExportResult<Document> r: resultList) {
                amendXmlService.processSct(r.document, r.isSepa);
            }
        }

        return resultList;
    }

    /**
     * Full address lines are required only for SEPA-level transactions where both countries are
     * SEPA countries and at least one of them is in nonEuSepaCountries. A missing country on
     * either side gives false.
     */
    private boolean isAddressLinesFullMandatory(CreditTransferInitiation tx) {
        boolean addressLinesFullMandatory;
        if (tx.getSvcLvlCd() != ServiceLevelCode.SEPA)
            return false;
        CountryCode peerCountry = tx.getCdtrDba_country();
        if (null == peerCountry)
            return false;
        String ownIban = tx.getDbtrAcct_Id_IBAN_UsingBatch();
        CountryCode ownCountry;
        // The own country comes from the first two IBAN characters, for example "DE" gives
        // CountryCode.DE. A code that is not a CountryCode, or an IBAN shorter than two
        // characters, throws and gives false.
        if (StringUtils.isNotBlank(ownIban)) {
            try {
              	ownCountry = CountryCode.valueOf(ownIban.substring(0, 2));
            } catch (Exception ex) {
                return false;
            }
        } else {
            // Without an IBAN, the debtor's postal country is used instead.
            ownCountry = tx.getDbtr_PstlAdr_Ctry_UsingBatch();
        }
        if (null == ownCountry)
            return false;
        if (peerCountry.isSepa() && ownCountry.isSepa()) {
            boolean peerIsNonEu = nonEuSepaCountries.contains(peerCountry);
            boolean ownIsNonEu = nonEuSepaCountries.contains(ownCountry);
            addressLinesFullMandatory = peerIsNonEu || ownIsNonEu;
        } else {
            addressLinesFullMandatory = false;
        }
        return addressLinesFullMandatory;
    }

    /**
     * Builds a document with only a group header: creation time, initiating party name, and an
     * organisation ID only when a non-blank one exists, trimmed. The caller then sets the message
     * ID and the totals, and adds the payment instructions.
     */
    private Document getDocument(ObjectFactory factory, XMLGregorianCalendar xmlDate, CreditTransferBatch ctb) {
        Party38Choice orgId = null;
        if (StringUtils.isNotBlank(ctb.getInitgPty_Id_OrgId_Othr_Id())) {
            orgId = factory.createParty38Choice()
                    .withOrgId(factory.createOrganisationIdentification29()
                            .withOthr(factory.createGenericOrganisationIdentification1()
                                    .withId(StringUtils.trim(ctb.getInitgPty_Id_OrgId_Othr_Id()))));
        }

        return factory
                .createDocument()
                .withCstmrCdtTrfInitn(factory
                        .createCustomerCreditTransferInitiationV09()
                        .withGrpHdr(factory.createGroupHeader85()
                                .withCreDtTm(xmlDate)
                                .withNbOfTxs(Integer.toString(ctb.getEntries().size()))
                                .withInitgPty(factory.createPartyIdentification135()
                                        .withNm(SepaExporter.strip(ctb.getNm()))
                                    .withId(orgId))));
    }

    /**
     * Maps each SCT format to its exporter subclass, and several formats share one subclass. A
     * format without a case throws IllegalArgumentException, and a null format throws
     * NullPointerException when the switch runs.
     */
    public static SepaCtiExporter create(SctFormat format) {
        switch (format) {

            case ABNAMRO_ACCESSONLINE:
                return new SepaCtiExporterAbnAmroAccessOnline();

            case BNG:
                return new SepaCtiExporterBng();

            case CH:
                return new SepaCtiExporterIngInternational();

            case CITI:
                return new SepaCtiExporterAbnAmroAccessOnline();

            case EQUENS_CPS:
                return new SepaCtiExporterEquensCps();

            case ING_IBP:
                return new SepaCtiExporterIngIbp();

            case ING_MINGZ:
                return new SepaCtiExporterIngMINGZ();

            case RABO:
                return new SepaCtiExporterRabo();
            case RABO_RIB_PRO:
                return new SepaCtiExporterRaboRibPro();
            case NL:
                return new SepaCtiExporterAbnAmroAccessOnline();
            case ING_AT:
                return new SepaCtiExporterStuzza();
            case ING_BE:
                return new SepaCtiExporterIng_BE();
            case ING_DE_001:
                return new SepaCtiExporterIng_DE_001();

            case ING_FR:
                return new SepaCtiExporterIngInternational();

            case ING_LU:
                return new SepaCtiExporterIngInternational();

            case ING_PT:
                return new SepaCtiExporterIngInternational();

            case ING_ES:
                return new SepaCtiExporterIngInternational();

            case IT:
                return new SepaCtiExporterCBI();

            case ING_IE:
            case FI:
            case DK:
                return new SepaCtiExporter_FI();

            case GB:
                return new SepaCtiExporterGB();

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * This hook and the four after it point the base class's generic limit checks at the
     * credit-transfer settings of TransactionLimits. Both validateLimits and the per-file limits
     * therefore use the credit-transfer values.
     */
    @Override
    protected boolean isUseLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseCtLimits();
    }

    @Override
    protected boolean isUseFileLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseCtFileLimits();
    }

    @Override
    protected Integer getMaxNrTransactionsPerBatch(TransactionLimits transactionLimits) {
        // The value can be null when TransactionLimits holds none. How that case is read is left
        // to the base class's limit checks.
        return transactionLimits.getCtMaxNrTransactionsPerBatch();
    }

    @Override
    protected BigDecimal getMaxAmountPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.getCtMaxAmountPerBatch();
    }

    @Override
    protected BigDecimal getMaxAmountPerTransaction(TransactionLimits transactionLimits) {
        return transactionLimits.getCtMaxAmountPerTransaction();
    }
}

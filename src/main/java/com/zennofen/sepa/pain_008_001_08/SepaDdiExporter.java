package com.zennofen.sepa.pain_008_001_08;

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
import com.zennofen.sepa.SepaExporter;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_008_001_08.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.DirectDebitTransactionInformation23;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.DocumentType3Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.GenericFinancialIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.GenericPersonIdentification1;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.GroupHeader83;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.Party38Choice;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PartyIdentification135;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PostalAddress24;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.RemittanceInformation16;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.SequenceType3Code;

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
 * Class to convert a {@link DirectDebitBatch} to an XML object (pain_008_001_08).
 */
public abstract class SepaDdiExporter extends SepaDdiExporterBase<Document> {

    private final Converter converter = new Converter();

    private final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:pain.008.001.08", "Document");

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Marshals the document XML object to a writer.
     *
     * @param doc the XML object.
     * @param writer the destination writer.
     * @throws JAXBException if the document could not be marshalled.
     * @throws IOException if an I/O error occurs.
     */
    protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
        marshal(doc, writer, qName, Document.class);
    }

    /**
     * Marshals the document XML object to an output stream.
     *
     * @param doc the XML object.
     * @param os the destination output stream.
     *
     * @throws JAXBException if the document could not be marshalled.
     * @throws IOException if an I/O error occurs.
     */
    protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
        marshal(doc, os, qName, Document.class);
    }

    /**
     * Marshals the document XML object to an XML formatted String instance.
     *
     * @param doc the dataobject Document instance to marshal.
     * @return the XML representation of the document.
     * @throws JAXBException if the document could not be marshalled.
     * @throws IOException if an I/O error occurs.
     */
    public String documentToString(Document doc) throws JAXBException, IOException {
        return documentToString(doc, qName, Document.class);
    }

    @Override
    public final List<ExportedSepaXmlFile> exportDirectDebitBatchToFile(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws IOException, JAXBException, TransactionLimitExceededException {
        List<ExportResult<Document>> docs = exportDirectDebitBatch(ddb, limit, transactionLimits);

        List<ExportedSepaXmlFile> exportedFiles = new ArrayList<>();
        for (ExportResult<Document> result : docs) {
            Document doc = result.document;

            // Closing a ByteArrayOutputStream has no effect; the bytes stay readable afterwards.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            marshal(doc, os);
            os.close();

            GroupHeader83 grpHdr = doc.getCstmrDrctDbtInitn().getGrpHdr();

            ExportedSepaXmlFile exportedFile = new ExportedSepaXmlFile();
            // The file name is the document's MsgId, so documents that share a MsgId also share a
            // file name.
            exportedFile.setName(grpHdr.getMsgId() + ".xml");
            exportedFile.setNbOfTxs(result.nbOfTxs);
            exportedFile.setCtrlSum(result.ctrlSum);
            exportedFile.setContent(os.toByteArray());
            exportedFiles.add(exportedFile);
        }

        return exportedFiles;
    }

    private Document getDocument(ObjectFactory factory, XMLGregorianCalendar xmlDate, DirectDebitBatch ddb) {
        //set up the initiating party
        Party38Choice orgId = null;
        // The organisation id is emitted only when non-blank, and trimmed. Otherwise InitgPty
        // carries just the name.
        if (StringUtils.isNotBlank(ddb.getInitgPty_Id_OrgId_Othr_Id())) {
            orgId = factory.createParty38Choice().withOrgId(
                factory.createOrganisationIdentification29().withOthr(
                    factory.createGenericOrganisationIdentification1()
                        .withId(StringUtils.trim(ddb.getInitgPty_Id_OrgId_Othr_Id()))));
        }

        // doc + GroupHeader (message independent part) ...
        Document doc = factory.createDocument().withCstmrDrctDbtInitn(
            factory.createCustomerDirectDebitInitiationV08().withGrpHdr(
                factory.createGroupHeader83().withCreDtTm(xmlDate).withInitgPty(
                    factory.createPartyIdentification135()
                        .withNm(SepaExporter.strip(ddb.getNm())).withId(orgId))));
        return doc;
    }

    /**
     * Group and sort DDI's
     *
     * @param ddb                            the bean with the direct debit initiations
     * @param limit                          maximum nr transactions to group and sort.
     * @param overrideMandateTypeFunction    this function is used to override the mandate types
     * @return the transactions grouped by {@link SepaDdiGroupKey}, in key order.
     */
    public static SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groupAndSortTransactionsStatic(DirectDebitBatch ddb, int limit, Function<MandateType, MandateType> overrideMandateTypeFunction) {
        SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> map = new TreeMap<>();
        // Entries are sorted before the limit is applied, so the limit keeps the first entries in
        // BatchElementOrdering order. Integer.MAX_VALUE means no limit. A negative limit makes
        // subList throw IndexOutOfBoundsException.
        List<DirectDebitInitiation> sortedEntries = new BatchElementOrdering().sortedCopy(ddb.getEntries());
        // If limit applies, only take the first 'limit' entries
        if (limit != Integer.MAX_VALUE) {
            sortedEntries = sortedEntries.subList(0, Math.min(limit, sortedEntries.size()));
        }

        for (DirectDebitInitiation ddi : sortedEntries) {
            if (StringUtils.isBlank(ddi.getRmtInfStrd())) {
                // A blank structured reference is normalised to null on the input entity itself,
                // so later checks see no reference.
                ddi.setRmtInfStrd(null);
            }

            MandateType type = ddi.getLclInstrm_Cd();
            if (null != overrideMandateTypeFunction) {
                type = overrideMandateTypeFunction.apply(type);
            }

            // Transactions with equal creditor IBAN, collection date, effective sequence type and
            // (possibly overridden) mandate type end up in one payment information block.
            SepaDdiGroupKey key = new SepaDdiGroupKey(
                ddi.getCdtrAcct_Id_IBAN_UsingBatch(), 
                ddi.getReqdColltnDt(), 
                ddi.getEffectiveSeqTp(), 
                type);
            
            if (!map.containsKey(key)) {
                List<DirectDebitInitiation> list = new ArrayList<>();
                map.put(key, list);
            }

            List<DirectDebitInitiation> list = map.get(key);
            list.add(ddi);
        }
        return map;
    }

    public SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groupAndSortTransactions(DirectDebitBatch ddb, int limit) {
        return groupAndSortTransactionsStatic(ddb, limit, overrideMandateTypeFunction);
    }

    /**
     * Creates Document instances with the Payment information groups in which
     * the payments are grouped by the {@link SepaDdiGroupKey}.
     * <p>
     * Control sum numbers are added on all levels.
     *
     * @param ddb the direct debit batch to export.
     * @return the documents with the SEPA XML message content based on the direct debit batch.
     * @throws TransactionLimitExceededException if the transaction limits are exceeded.
     */
    public List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // The public entry point always uses MIXD: one document per mandate type run, not per
        // group.
        return exportDirectDebitBatch(ddb, GrpgMode.MIXD, limit, transactionLimits);
    }

    /**
     * Creates Document instances with the Payment information groups in which
     * the payments are grouped by the {@link SepaDdiGroupKey} and in case of 
     * the {@link GrpgMode#GRPD} in separate documents.
     * <p>
     * Control sum numbers are added on all levels.
     *
     * @param ddb the direct debit batch to export.
     * @param mode defines if the hearder should be grouped.
     * @return the documents with the SEPA XML message content based on the direct debit batch.
     * @throws TransactionLimitExceededException if the transaction limits are exceeded.
     */
    protected List<ExportResult<Document>> exportDirectDebitBatch(DirectDebitBatch ddb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits) throws TransactionLimitExceededException {
        // One creation timestamp is shared by every document produced from the batch.
        XMLGregorianCalendar xmlDate = converter.localDateTimeToXmlGregorian(ddb.getCreDtTm(), false);

        // A null limit means no limit.
        int lim = (limit == null) ? Integer.MAX_VALUE : limit.intValue();
        SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groupedTransactions = groupAndSortTransactions(ddb, lim);

        // Limits are checked on the grouped transactions before anything is built, so an exceeded
        // limit produces no documents at all.
        SepaExporter.TransactionLimitsResult validationResults = validateLimits(groupedTransactions, transactionLimits, false);
        if (validationResults.error) {
            throw new TransactionLimitExceededException(validationResults);
        }

        ObjectFactory factory = new ObjectFactory();

        Document doc = null;
        ExportResult<Document> result = null;
        BigDecimal ctrlSumDoc = null;
        int docNbOfTxs = 0;
        List<ExportResult<Document>> resultList = new ArrayList<>();
        Set<MandateType> mandateTypes = new HashSet<>();
        // collect the mandate types used in this batch
        for (SepaDdiGroupKey key : groupedTransactions.keySet()) {
            mandateTypes.add(key.mandateType);
        }       
        // Mixing is decided over the whole batch up front. This decides whether every document's
        // MsgId gets the mandate type suffix.
        boolean mixedMandateTypes = mandateTypes.size() > 1;
        int groupId = 1;
        SepaDdiGroupKey prevKey = null;
        for (SepaDdiGroupKey key : groupedTransactions.keySet()) {
            List<DirectDebitInitiation> ddiTransactions = groupedTransactions.get(key);
            // Group-level fields (creditor, IBAN, agent, collection date, sequence type) are taken
            // from the first transaction. The list is never empty because a list is only put in
            // the map when a transaction is added.
            DirectDebitInitiation info = ddiTransactions.get(0); // containing the data that are common for the collection

            // Compute PmtInfId:
            String groupIdStr = String.format("%05d", groupId++);
            // PmtInfId keeps the rightmost 35 characters, so a long MsgId loses its leading
            // characters and the group counter survives. For example, "-PID-00001" is 10
            // characters, so any MsgId longer than 25 is cut from the left. %05d pads to five
            // digits. From group 100000 on the counter has six digits and takes one more
            // character.
            String pmtInfId = StringUtils.right(ddb.getMsgId() + "-PID-" + groupIdStr, 35);
            // This overwrites the PmtInfId on the first transaction of the group. It has to happen
            // before the document switch below, because in GRPD mode the new document's MsgId is
            // read back from info.getPmtInfId().
            info.setPmtInfId(pmtInfId);

            // GRPD starts a document for every group. Otherwise a new document starts only when
            // the mandate type differs from the previous key's. One mandate type therefore shares
            // a document only while its keys are adjacent in SepaDdiGroupKey order.
            if (isStartNewDocument(key, prevKey, mode)) {
                // The finished document is stored only when the next one starts. The last one is
                // stored after the loop.
                if (result != null) {   
                    resultList.add(result);
                }
                log.debug("Started new document for key: " + key.toString());
                doc = this.getDocument(factory, xmlDate, ddb);
                result = new ExportResult<>();
                result.document = doc;
                // Control sum and transaction count restart for every document. Payment blocks
                // carry their own sums.
                ctrlSumDoc = new BigDecimal(0);
                docNbOfTxs = 0;
                
                String msgId = ddb.getMsgId();
                if (GrpgMode.GRPD == mode) {
                    msgId = info.getPmtInfId();  
                } else {
                    if (mixedMandateTypes) {
                        // With mixed mandate types every type gets its own document. The "-" plus
                        // mandate type suffix keeps their MsgIds, and so their file names, apart.
                        // Cutting to 30 leaves room for the suffix: 30 + "-CORE" = 35.
                        if (StringUtils.length(msgId) > 30) {
                            msgId = StringUtils.left(msgId, 30);    // Max length = 35
                        }
                        msgId += "-" + key.mandateType.name();
                    }
                }
                doc.getCstmrDrctDbtInitn().getGrpHdr().setMsgId(msgId);                
            }
            prevKey = key;

            BigDecimal ctrlSum = new BigDecimal(0);

            List<PaymentInstruction29> pmtInf = doc.getCstmrDrctDbtInitn().getPmtInf();
            PostalAddress24 cdtrPostalAddress = null;
            if (isUseStructuredAddressFieldsForOwnAccount()) {
                cdtrPostalAddress = factory.createPostalAddress24()
                    .withCtry(null == info.getCdtr_PstlAdr_Ctry_UsingBatch() ? null : info.getCdtr_PstlAdr_Ctry_UsingBatch().name())
                    .withStrtNm(SepaExporter.strip(info.getCdtrStreet_UsingBatch()))
                    .withPstCd(SepaExporter.strip(info.getCdtrPostalCode_UsingBatch()))
                    .withTwnNm(SepaExporter.strip(info.getCdtrCity_UsingBatch()));
            }
            // The local instrument comes from key.mandateType, so any override reaches this
            // element. A null type is written as CORE.
            String lclInstrm_Cd = MandateType.CORE.name(); // SDD default when empty
            if (null != key.mandateType) {
                lclInstrm_Cd = key.mandateType.name();
            }
            PaymentInstruction29 paymentInfo = factory.createPaymentInstruction29().withBtchBookg(ddb.getBtchBookg())
                .withPmtInfId(info.getPmtInfId())
                .withPmtMtd(PaymentMethod2Code.fromValue(info.getPmtMtd().value()))
                .withNbOfTxs(Integer.toString(ddiTransactions.size())) // number of transactions in this block
                .withPmtTpInf(factory.createPaymentTypeInformation29()
                    .withSvcLvl(factory.createServiceLevel8Choice().withCd(ServiceLevelCode.SEPA.name()))
                    .withLclInstrm(factory.createLocalInstrument2Choice().withCd(lclInstrm_Cd))
                    .withSeqTp(SequenceType3Code.fromValue(info.getEffectiveSeqTp().value())))
                .withReqdColltnDt(converter.localDateToXmlGregorian(info.getReqdColltnDt()))
                .withCdtr(factory.createPartyIdentification135()
                    .withNm(SepaExporter.strip(info.getCdtr_Nm_UsingBatch()))
                    .withPstlAdr(cdtrPostalAddress))
                .withCdtrAcct(factory.createCashAccount38()
                    .withId(factory.createAccountIdentification4Choice().withIBAN(info.getCdtrAcct_Id_IBAN_UsingBatch()))
                    .withCcy(info.getInstdAmt_Ccy().name()))
                .withCdtrAgt(factory.createBranchAndFinancialInstitutionIdentification6().withFinInstnId(
                    factory.createFinancialInstitutionIdentification18()
                        .withBICFI(info.getCdtrAgt_FinInstnId_BIC_UsingBatch())
                        // ClrSysMmbId only when a member id is present
                        .withClrSysMmbId(
                            StringUtils.isNotBlank(info.getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch()) ?
                                factory.createClearingSystemMemberIdentification2().withMmbId(info.getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch()) : null)))
                .withChrgBr(ChargeBearerType1Code.SLEV);
            pmtInf.add(paymentInfo);

            // Loop through the batch
            for (DirectDebitInitiation ddi : ddiTransactions) {
                // Checked only when assertions are enabled. Otherwise a non-EUR amount passes
                // through with its own currency's scale.
                assert (ddi.getInstdAmt_Ccy() == Currency.EUR);
                // setScale without a rounding mode throws ArithmeticException if the amount has
                // more fraction digits than the currency allows. For 2 digits, 12.5 becomes 12.50
                // but 12.345 throws. The scaled value is used both in the control sum and in
                // InstdAmt, so the two always agree.
                BigDecimal amount = ddi.getInstdAmt().setScale(ddi.getInstdAmt_Ccy().getDefaultFractionDigits());
                ctrlSum = ctrlSum.add(amount);

                // Every transaction of the group gets the group's PmtInfId written back onto the
                // entity.
                ddi.setPmtInfId(info.getPmtInfId());

                String rmtInfStr = getRmtInf(ddi); // possible to be overridden in subclasses.
                String dbtrAgt_FinInstnId_BIC = ddi.getDbtrAgt_FinInstnId_BIC();
                GenericFinancialIdentification1 dbtrAgt_FinInstnId_NotProvided = null;
                // When BICs are to be omitted or the debtor BIC is blank, BICFI stays absent and
                // the agent is identified by Othr/Id "NOTPROVIDED" instead.
                if (isOmitBicInSepaPayments() || StringUtils.isBlank(dbtrAgt_FinInstnId_BIC)) {
                    dbtrAgt_FinInstnId_BIC = null;
                    dbtrAgt_FinInstnId_NotProvided = factory.createGenericFinancialIdentification1().withId("NOTPROVIDED");
                }                
                
                RemittanceInformation16 rmtInf = factory.createRemittanceInformation16();
                // Structured remittance wins over unstructured. When both are blank the whole
                // RmtInf element is left out by passing null.
                if (StringUtils.isNotBlank(ddi.getRmtInfStrd())) {
                    rmtInf.withStrd(factory.createStructuredRemittanceInformation16()
                        .withCdtrRefInf(factory.createCreditorReferenceInformation2()
                            .withTp(factory.createCreditorReferenceType2()
                                .withCdOrPrtry(factory.createCreditorReferenceType1Choice().withCd(DocumentType3Code.SCOR))
                                .withIssr(getTpIssr(ddi).name()))
                            .withRef(ddi.getRmtInfStrd())));
                } else if (StringUtils.isNotBlank(rmtInfStr)) {
                    rmtInf.withUstrd(SepaExporter.strip(rmtInfStr));
                } else {
                    rmtInf = null;
                }
                
                PostalAddress24 dbtrPostalAddress = null;
                if (isAddressLinesFullMandatory(ddi) || isUseStructuredAddressFieldsForPeerAccount()) {
                    dbtrPostalAddress = factory.createPostalAddress24()
                    	.withCtry(null == ddi.getDbtr_PstlAdr_Ctry() ? null : ddi.getDbtr_PstlAdr_Ctry().name())
                        .withStrtNm(SepaExporter.strip(ddi.getDbtrStreet()))
                        .withPstCd(SepaExporter.strip(ddi.getDbtrPostalCode()))
                        .withTwnNm(SepaExporter.strip(ddi.getDbtrCity()));
                }

                paymentInfo.getDrctDbtTxInf().add(factory.createDirectDebitTransactionInformation23()
                    .withPmtId(factory.createPaymentIdentification6().withEndToEndId(ddi.getEndToEndId()))
                    .withInstdAmt(factory.createActiveOrHistoricCurrencyAndAmount().withCcy(ddi.getInstdAmt_Ccy().name()).withValue(amount))
                    .withDrctDbtTx(factory.createDirectDebitTransaction10().withMndtRltdInf(factory.createMandateRelatedInformation14()
                        .withMndtId(ddi.getMndtId()).withDtOfSgntr(converter.localDateToXmlGregorian(ddi.getDtOfSgntr())).withAmdmntInd(false))
                        .withCdtrSchmeId(factory.createPartyIdentification135().withId(factory.createParty38Choice().withPrvtId(
                            factory.createPersonIdentification13().withOthr(factory.createGenericPersonIdentification1()
                                .withId(ddi.getCdtrSchmeId_Id_UsingBatch()).withSchmeNm(factory.createPersonIdentificationSchemeName1Choice().withPrtry("SEPA"))))))
                    )
                    .withDbtrAgt(factory.createBranchAndFinancialInstitutionIdentification6().withFinInstnId(factory.createFinancialInstitutionIdentification18()
                        .withBICFI(dbtrAgt_FinInstnId_BIC).withOthr(dbtrAgt_FinInstnId_NotProvided)))
                    .withDbtr(factory.createPartyIdentification135()
                        .withNm(SepaExporter.strip(ddi.getDbtr_Nm()))
                        .withPstlAdr(dbtrPostalAddress))
                    .withDbtrAcct(factory.createCashAccount38().withId(factory.createAccountIdentification4Choice().withIBAN(ddi.getDbtrAcct_Id_IBAN())))
                    .withPurp(factory.createPurpose2Choice().withCd(ddi.getPurpCd()))
                    .withRmtInf(rmtInf)
                );

            } // loop through batch

            // set ctrlSum of block, add to sum over file along the way ...
            paymentInfo.setCtrlSum(ctrlSum);
            ctrlSumDoc = ctrlSumDoc.add(ctrlSum); 
            docNbOfTxs += ddiTransactions.size();
            
            // The totals are rewritten after every block, so the header and the result always hold
            // the running sum of the blocks so far. For example, blocks of 10.00 and 5.50 give
            // 15.50 and 2.
            result.ctrlSum = ctrlSumDoc;
            result.nbOfTxs = docNbOfTxs;
            
            doc.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(ctrlSumDoc);
            doc.getCstmrDrctDbtInitn().getGrpHdr().setNbOfTxs(Integer.toString(docNbOfTxs));
        }

        if (result != null) {
            resultList.add(result);
            result = null;
        }
        
        // Amendments run after all documents are complete and before any marshalling by the
        // caller.
        if (amendXmlService != null) {
            for (ExportResult<Document> r : resultList) {
                amendXmlService.processSdd(r.document);
            }
        }
        
        return resultList;
    }
    
    /**
     * Structured debtor address is forced when both the debtor's and the creditor's countries are
     * SEPA and at least one of them is in nonEuSepaCountries. A missing or unknown country on
     * either side gives false.
     */
    private boolean isAddressLinesFullMandatory(DirectDebitInitiation tx) {        
    	CountryCode peerCountry = tx.getDbtrDba_country();
    	if (null == peerCountry) {
    		return false;
    	}
    	
    	// Retrieve CDTRCTY
        String ownIban = tx.getCdtrAcct_Id_IBAN_UsingBatch();
        CountryCode ownCountry;
    	if (StringUtils.isNotBlank(ownIban)) {
    		try {
    			// The creditor country is taken from the first two IBAN characters. A short IBAN
    			// or unknown code throws, which is caught and answered with false rather than
    			// falling back to the postal address.
    			ownCountry = CountryCode.valueOf(ownIban.substring(0, 2));
    		} catch (Exception ex) {
    			return false;
    		}
    	} else {
    		// Only a blank IBAN falls back to the creditor postal country.
    		ownCountry = tx.getCdtr_PstlAdr_Ctry_UsingBatch();    		
    	}
    	
    	if (null == ownCountry) {
    		return false;
    	}
    	
    	// Both in a SEPA country: address fields are mandatory when either party is in a non-EU SEPA country.
    	if (peerCountry.isSepa() && ownCountry.isSepa()) {    	
	    	boolean peerIsNonEu = nonEuSepaCountries.contains(peerCountry);
	    	boolean ownIsNonEu = nonEuSepaCountries.contains(ownCountry);
	    	return peerIsNonEu || ownIsNonEu;
    	}
    	
    	return false;
    }
    
    /**
     * Returns true for the first key, for every key in GRPD mode, and on any change of mandate
     * type between consecutive keys.
     */
    private boolean isStartNewDocument(SepaDdiGroupKey key, SepaDdiGroupKey prevKey, GrpgMode mode) {
        if (GrpgMode.GRPD == mode) {
            return true;
        }
        if (prevKey == null) {
            return true;
        }
        if (!key.mandateType.equals(prevKey.mandateType)) {
            return true;
        }
        return false;
    }

    /**
     * Unstructured remittance information for a transaction.
     * @return  the unstructured remittance information of the direct debit initiation
     */
    protected String getRmtInf(DirectDebitInitiation ddi) {
        return ddi.getRmtInfUstrd();
    }    

    /**
     * Creates the right instance type for the given format.
     *
     * @param format the format to match in general.
     * @return the exporter instance for the given format.
     * @throws IllegalArgumentException if no exporter exists for the given format.
     */
    public static SepaDdiExporter create(SddFormat format) {
        // Several formats share one exporter class. A format without a case ends in
        // IllegalArgumentException with no message, and a null format makes the switch throw
        // NullPointerException.
        switch (format) {
            case ING_AT:
                return new SepaDdiExporterIngInternational();
            case ING_BE:
                return new SepaDdiExporterIng_BE();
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
            default: // fall-through
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Moves the creditor scheme id from the direct debit transactions to the payment information
     * object. Also ensures that the creditor scheme id is the same for all direct debit transactions.
     * Finally removes the "chargeBearer" field from the transactions.
     * 
     * @param pmtInf the payment information instance that contains the direct debit transactions.
     */
    protected void moveCdtrSchmeIdToPmtInf(PaymentInstruction29 pmtInf) {
        // The first transaction is the reference. An empty transaction list throws
        // IndexOutOfBoundsException. The casts assume the first Othr entry is a
        // GenericPersonIdentification1.
        PartyIdentification135 cdtrSchmeIdObj = pmtInf.getDrctDbtTxInf().get(0).getDrctDbtTx().getCdtrSchmeId();
        String cdtrSchmeId = pmtInf.getDrctDbtTxInf().get(0).getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId();
        boolean cdtrSchmeIdMatches = true;
        for (DirectDebitTransactionInformation23 tx : pmtInf.getDrctDbtTxInf()) {
            // ChrgBr and the scheme id are removed from every transaction before the mismatch
            // check throws. On that exception pmtInf is left partly changed and without a scheme
            // id at block level.
            tx.setChrgBr(null);
            if (!tx.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().get(0).getId().equals(cdtrSchmeId)) {
                cdtrSchmeIdMatches = false;
            }
            tx.getDrctDbtTx().setCdtrSchmeId(null);
        }
        if (!cdtrSchmeIdMatches) {
            throw new IllegalArgumentException("Creditor ID should be the same for all transactions within the payment information group.");
        }
        // The block reuses the first transaction's scheme id object.
        pmtInf.setCdtrSchmeId(cdtrSchmeIdObj);
    }

    @Override
    protected boolean isUseLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseSddLimits();
    }

    @Override
    protected boolean isUseFileLimits(TransactionLimits transactionLimits) {
        return transactionLimits.isUseSddFileLimits();
    }

    @Override
    protected Integer getMaxNrTransactionsPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.getSddMaxNrTransactionsPerBatch();
    }

    @Override
    protected BigDecimal getMaxAmountPerBatch(TransactionLimits transactionLimits) {
        return transactionLimits.getSddMaxAmountPerBatch();
    }

    @Override
    protected BigDecimal getMaxAmountPerTransaction(TransactionLimits transactionLimits) {
        return transactionLimits.getSddMaxAmountPerTransaction();
    }
}

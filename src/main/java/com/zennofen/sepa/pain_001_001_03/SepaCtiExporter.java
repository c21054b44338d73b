/*
 * Builds pain.001.001.03 credit transfer XML documents from a CreditTransferBatch and marshals
 * them into named byte-array files. Entries are sorted, filtered and cut to a limit. They are then
 * grouped by debtor IBAN, execution date, category purpose, payment method and service level, and
 * checked against transaction limits before any XML is built. Each group becomes one payment
 * information block: in MIXD mode all blocks share one document, and in GRPD mode each group gets
 * its own document. The export also writes back to the batch entries and records which creditor
 * addresses were forced into full address lines, which allowClearPeerPstlAdr reads afterwards.
 */
package com.zennofen.sepa.pain_001_001_03;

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

import iso.std.iso._20022.tech.xsd.pain_001_001.AccountIdentification4Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.CategoryPurpose1Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.ClearingSystemIdentification2Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.DocumentType3Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.GenericFinancialIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_001_001.Party6Choice;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_001_001.PostalAddress6;
import iso.std.iso._20022.tech.xsd.pain_001_001.RemittanceInformation5;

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
 * Abstract pain.001.001.03 exporter; the static create method returns the concrete subclass for a
 * given SctFormat, and those subclasses adjust output through the protected address helpers and
 * the base-class flags this class consults.
 */
public abstract class SepaCtiExporter extends
		SepaCtiExporterBase<iso.std.iso._20022.tech.xsd.pain_001_001.Document> {

	private final Converter converter = new Converter();
	/**
	 * Root element name, in the pain.001.001.03 namespace, passed to every marshal and
	 * documentToString call so the output carries the right Document element.
	 */
	private final QName qName;
	{
		qName = new QName("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03",
				"Document");
	}

	/**
	 * Holds the transaction elements of the latest export whose creditor address was written as
	 * full address lines. It is replaced with a new empty set at the start of each export and
	 * stays null until the first one, so allowClearPeerPstlAdr only reflects the most recent
	 * export.
	 */
	private Set<CreditTransferTransactionInformation10> txWithFullAddressLines;

	protected void marshal(Document doc, Writer writer) throws JAXBException,
			IOException {
		marshal(doc, writer, qName, Document.class);
	}

	protected void marshal(Document doc, OutputStream os) throws JAXBException,
			IOException {
		marshal(doc, os, qName, Document.class);
	}

	public String documentToString(Document doc) throws JAXBException,
			IOException {
		return documentToString(doc, qName, Document.class);
	}

	/**
	 * Static list holding only SALA; getSupportedCtgryPurp hands this list to every caller.
	 */
	private static final List<CategoryPurposeCode> defaultCategoryPurposeList;
	static {
		defaultCategoryPurposeList = new ArrayList<CategoryPurposeCode>();
		defaultCategoryPurposeList.add(CategoryPurposeCode.SALA);
	}

	/**
	 * 
	 * @return list of supported categories
	 * @see SepaExporter.getSupportedCtgryPurp
	 */
	public List<CategoryPurposeCode> getSupportedCtgryPurp() {
		return defaultCategoryPurposeList;
	}

	/**
	 * Creates a set of ST-XML files (Document's)
	 * 
	 * @param ddb
	 * @param limit
	 * @param transactionLimits
	 * @param filter
	 * @return The set of ST-XML files (Document's)
	 * @throws IOException
	 * @throws JAXBException
	 * @throws TransactionLimitExceededException
	 */
	public final List<ExportedSepaXmlFile> exportCreditTransferBatchToFile(
			CreditTransferBatch ddb, Integer limit,
			TransactionLimits transactionLimits,
			Predicate<CreditTransferInitiation> filter) throws IOException,
			JAXBException, TransactionLimitExceededException {
		// Delegates with a null suffix, so file names become just the message id plus .xml.
		return exportCreditTransferBatchToFile(ddb, limit, transactionLimits,
				filter, null);
	}

	/**
	 * Creates a set of ST-XML files (Document's)
	 * 
	 * @param ctb
	 * @param limit
	 * @param transactionLimits
	 * @param filter
	 * @param suffix
	 * @return The set of ST-XML files (Document's)
	 * @throws IOException
	 * @throws JAXBException
	 * @throws TransactionLimitExceededException
	 */
	@Override
	public final List<ExportedSepaXmlFile> exportCreditTransferBatchToFile(
			CreditTransferBatch ctb, Integer limit,
			TransactionLimits transactionLimits,
			Predicate<CreditTransferInitiation> filter, String suffix)
			throws IOException, JAXBException,
			TransactionLimitExceededException {
		/* First create the Document's */
		/* suffix is used to distinguish the returned Document's afterwards */
		List<ExportResult<Document>> docs = exportCreditTransferBatch(ctb,
				GrpgMode.MIXD, limit, transactionLimits, filter, suffix);

		/* Next, marshal de Document's into byte arrays */
		List<ExportedSepaXmlFile> exportedFiles = new ArrayList<ExportedSepaXmlFile>();
		// In MIXD mode this list holds at most one document, or none when no transaction survived
		// filtering, in which case an empty list is returned.
		for (ExportResult<Document> result : docs) {
			Document doc = result.document;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			marshal(doc, os);
			os.close();

			ExportedSepaXmlFile exportedFile = new ExportedSepaXmlFile();
			String nameSuffix = "";
			// Suffix only changes the name when non-empty. For example msgId M1 with suffix A
			// gives M1-A.xml, while a null or empty suffix gives M1.xml.
			if (null != suffix && suffix.length() > 0)
				nameSuffix = "-" + suffix;
			exportedFile.setName(doc.getCstmrCdtTrfInitn().getGrpHdr()
					.getMsgId()
					+ nameSuffix + ".xml");
			// Currency, count and control sum come from the ExportResult built during export, not
			// from re-reading the marshalled XML.
			exportedFile.setCurrency(result.currency);
			exportedFile.setNbOfTxs(result.nbOfTxs);
			exportedFile.setCtrlSum(result.ctrlSum);
			exportedFile.setContent(os.toByteArray());
			exportedFiles.add(exportedFile);
		}
		return exportedFiles;
	}

	public SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupAndSortTransactions(
			CreditTransferBatch ctb, int limit,
			Predicate<CreditTransferInitiation> filter,
			Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
		return groupAndSortTransactionsInternal(ctb, limit, filter,
				overrideCategoryPurposeCodeFunction);
	}

	public static SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupAndSortTransactionsInternal(
			CreditTransferBatch ctb, int limit,
			Predicate<CreditTransferInitiation> filter,
			Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
		// TreeMap keeps groups ordered by SepaCtiGroupKey, and that order decides the group
		// numbers, and so the pmtInfIds, assigned in exportCreditTransferBatch.
		SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> map = new TreeMap<SepaCtiGroupKey, List<CreditTransferInitiation>>();
		// Sorting happens before filtering and limiting, so the limit keeps the first entries in
		// BatchElementOrdering order that pass the filter.
		Object o = new BatchElementOrdering().sortedCopy(ctb.getEntries());
		if (filter != null)
			o = ImmutableList.copyOf(Iterables.filter((List) o, filter));
		// Integer.MAX_VALUE means no limit. Otherwise the list is cut to the first limit entries,
		// for example limit 2 on 5 entries keeps 2. A negative limit makes subList throw
		// IndexOutOfBoundsException.
		if (limit != Integer.MAX_VALUE)
			o = ((List) o).subList(0, Math.min(limit, ((List) o).size()));
		for (CreditTransferInitiation cti : (List<CreditTransferInitiation>) o) {
			// Mutates the batch entry: a blank structured remittance becomes null, so later code
			// falls back to unstructured remittance.
			if (StringUtils.isBlank(cti.getRmtInfStrd()))
				cti.setRmtInfStrd(null);
			// The override also mutates the entry, so the replaced category purpose is what both
			// the group key and the XML see.
			if (null != overrideCategoryPurposeCodeFunction)
				cti.setCtgyPurp(overrideCategoryPurposeCodeFunction.apply(cti
						.getCtgyPurp()));
			SepaCtiGroupKey key = new SepaCtiGroupKey(
					cti.getDbtrAcct_Id_IBAN_UsingBatch(),
					cti.getReqdExctnDt(), cti.getCtgyPurp(),
					cti.getPmtMtd(), cti.getSvcLvlCd());
			// Entries with equal keys are appended in their sorted order, so the first entry of
			// each list is the earliest one in that order.
			if (!map.containsKey(key)) {
				List<CreditTransferInitiation> list = new ArrayList<CreditTransferInitiation>();
				map.put(key, list);
			}
			List<CreditTransferInitiation> list = map.get(key);
			list.add(cti);
		}
		return map;
	}

	/**
	 * Creates a set of ST-XML files (Document's). Note that it directly
	 * modifies the elements of the CreditTransferBatch ctb: it sets pmtInfId
	 * on each element which was included in the batch.
	 * 
	 * @param ctb
	 * @param limit
	 * @param transactionLimits
	 * @param filter
	 * @return
	 * @throws TransactionLimitExceededException
	 */
	protected final List<ExportResult<Document>> exportCreditTransferBatch(
			CreditTransferBatch ctb, Integer limit,
			TransactionLimits transactionLimits,
			Predicate<CreditTransferInitiation> filter)
			throws TransactionLimitExceededException {
		return exportCreditTransferBatch(ctb, GrpgMode.MIXD, limit,
				transactionLimits, filter, null);
	}

	/**
	 * Creates a set of ST-XML files (Document's). Note that it directly
	 * modifies the elements of the CreditTransferBatch ctb: it sets pmtInfId
	 * on each element which was included in the batch.
	 * 
	 * @param ctb
	 * @param mode
	 * @param limit
	 * @param transactionLimits
	 * @param filter
	 * @param suffix
	 * @return
	 * @throws TransactionLimitExceededException
	 */
	protected List<ExportResult<Document>> exportCreditTransferBatch(
			CreditTransferBatch ctb, GrpgMode mode, Integer limit,
			TransactionLimits transactionLimits,
			Predicate<CreditTransferInitiation> filter, String suffix)
			throws TransactionLimitExceededException {
		// Reset per export so allowClearPeerPstlAdr never sees elements from an earlier call.
		txWithFullAddressLines = new HashSet<CreditTransferTransactionInformation10>();

		XMLGregorianCalendar xmlDate = converter
				.localDateTimeToXmlGregorian(ctb.getCreDtTm(), false);
		// In MIXD mode this is never reset, so one non-SEPA transaction anywhere marks the whole
		// document non-SEPA. In GRPD mode it is reset per group.
		boolean isSepa = true;

		Set<Currency> currencies = new HashSet<Currency>();
		int txLimit = limit == null ? Integer.MAX_VALUE : limit.intValue();
		SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupedTransactions = groupAndSortTransactions(
				ctb, txLimit, filter, overrideCategoryPurposeCodeFunction);
		// Limits are checked on the grouped, filtered, limited set before any document is created,
		// so a failure throws and produces no XML.
		SepaExporter.TransactionLimitsResult validationResults = validateLimits(
				groupedTransactions, transactionLimits, false);

		// If validation fails - throw error
		if (validationResults.error) {
			throw new TransactionLimitExceededException(validationResults);
		}

		Set<ExportResult<Document>> generatedDocs = new HashSet<ExportResult<Document>>();

		ObjectFactory factory = new ObjectFactory();
		Document doc = null;
		ExportResult<Document> result = null;
		BigDecimal ctrlSumDoc = null;
		int docNbOfTxs = 0;
		// MIXD creates one document up front whose message id is the batch message id. GRPD
		// creates documents inside the loop instead.
		if (mode == GrpgMode.MIXD) {
			doc = getDocument(factory, xmlDate, ctb);
			result = new ExportResult<Document>();
			result.document = doc;

			doc.getCstmrCdtTrfInitn().getGrpHdr().setMsgId(ctb.getMsgId());
			ctrlSumDoc = new BigDecimal("0.00");
			docNbOfTxs = 0;
		}

		int groupId = 1;
		for (Map.Entry<SepaCtiGroupKey, List<CreditTransferInitiation>> entry : groupedTransactions
				.entrySet()) {
			SepaCtiGroupKey groupKey = entry.getKey();
			List<CreditTransferInitiation> ctiList = entry.getValue();
			// The first entry supplies all payment-level data. Key fields are equal across the
			// group, but debtor name, address, BIC and batch booking are only read from this
			// entry.
			CreditTransferInitiation representativeCtiInGroup = ctiList.get(0);

			// Group numbers are zero-padded to five digits, for example the third group gives
			// 00003.
			String groupIdStr = String.format("%05d", groupId);
			groupId++;
			/* Deterministic pmtInfId built from msgId, suffix and group number */
			String pmtInfId = StringUtils.right(ctb.getMsgId() + "-"
					+ Objects.toString(suffix, "PID") + "-" + groupIdStr, 35);
			// Must be set before the GRPD branch below, which uses this id as the document message
			// id.
			representativeCtiInGroup.setPmtInfId(pmtInfId);

			if (mode == GrpgMode.GRPD) {
				doc = getDocument(factory, xmlDate, ctb);
				isSepa = true;
				currencies.clear();
				result = new ExportResult<Document>();
				result.document = doc;
				ctrlSumDoc = new BigDecimal("0.00");
				docNbOfTxs = 0;
				// A single group keeps the batch message id, otherwise each document is named
				// after its pmtInfId, so files stay distinguishable by name.
				if (groupedTransactions.size() == 1)
					doc.getCstmrCdtTrfInitn().getGrpHdr()
							.setMsgId(ctb.getMsgId());
				else
					doc.getCstmrCdtTrfInitn().getGrpHdr()
							.setMsgId(representativeCtiInGroup.getPmtInfId());
			}

			// Per-group control sum, starting at scale 2 and summed from the rescaled amounts
			// below.
			BigDecimal ctrlSum = new BigDecimal("0.00");

			/* Mapping glues ctgyPurp Domain object to ctgyPurpose String field */
			CategoryPurpose1Choice ctgyPurp = null;
			// With no category purpose on the first entry the CtgyPurp element stays null and is
			// left out of the payment type.
			if (representativeCtiInGroup.getCtgyPurp() != null) {
				ctgyPurp = factory
						.createCategoryPurpose1Choice()
						.withCd(representativeCtiInGroup.getCtgyPurp().name());
			}

			/* Create payment info group-header */
			List<PaymentInstructionInformation3> pmtInf = doc
					.getCstmrCdtTrfInitn().getPmtInf();
			PostalAddress6 dbtrPostalAddress = factory
					.createPostalAddress6()
					.withCtry(
							representativeCtiInGroup
									.getDbtr_PstlAdr_Ctry_UsingBatch() == null ? null
									: representativeCtiInGroup
											.getDbtr_PstlAdr_Ctry_UsingBatch()
											.name());
			// The base-class flag picks between structured street, postcode and town fields and
			// free address lines. Country is set in both cases when known.
			if (isUseStructuredAddressFieldsForOwnAccount()) {
				dbtrPostalAddress
						.withStrtNm(
								SepaExporter
										.strip(representativeCtiInGroup
												.getDbtrStreet_UsingBatch()))
						.withPstCd(
								SepaExporter
										.strip(representativeCtiInGroup
												.getDbtrPostalCode_UsingBatch()))
						.withTwnNm(
								SepaExporter
										.strip(representativeCtiInGroup
												.getDbtrCity_UsingBatch()));
			} else {
				dbtrPostalAddress
						.withAdrLine(getDbtrAddressLines(representativeCtiInGroup));
			}

			// NbOfTxs is the group size, and the debtor account currency falls back to EUR when
			// the first entry has none.
			PaymentInstructionInformation3 paymentInfo = factory
					.createPaymentInstructionInformation3()
					.withBtchBookg(ctb.getBtchBookg())
					.withPmtInfId(representativeCtiInGroup.getPmtInfId())
					.withPmtMtd(representativeCtiInGroup.getPmtMtd())
					.withNbOfTxs(Integer.toString(ctiList.size()))
					.withPmtTpInf(
							factory.createPaymentTypeInformation19()
									.withSvcLvl(
											factory
													.createServiceLevel8Choice()
													.withCd(groupKey.svcLvlCd
															.name()))
									.withCtgyPurp(ctgyPurp))
					.withReqdExctnDt(
							converter
									.localDateToXmlGregorian(representativeCtiInGroup
											.getReqdExctnDt()))
					.withDbtr(
							factory
									.createPartyIdentification32()
									.withNm(
											SepaExporter
													.strip(representativeCtiInGroup
															.getDbtr_Nm_UsingBatch()))
									.withPstlAdr(dbtrPostalAddress))
					.withDbtrAcct(
							factory
									.createCashAccount16()
									.withId(
											factory
													.createAccountIdentification4Choice()
													.withIBAN(
															representativeCtiInGroup
																	.getDbtrAcct_Id_IBAN_UsingBatch()))
									.withCcy(
											representativeCtiInGroup
													.getDbtrAcct_Ccy_UsingBatch() != null ? representativeCtiInGroup
													.getDbtrAcct_Ccy_UsingBatch()
													.name()
													: Currency.EUR.name()))
					.withDbtrAgt(
							factory
									.createBranchAndFinancialInstitutionIdentification4()
									.withFinInstnId(
											factory
													.createFinancialInstitutionIdentification7()
													.withBIC(
															representativeCtiInGroup
																	.getDbtrAgt_FinInstnId_BIC_UsingBatch())
													.withClrSysMmbId(
															StringUtils
																	.isNotBlank(representativeCtiInGroup
																			.getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch()) ? factory
																	.createClearingSystemMemberIdentification2()
																	.withMmbId(
																			representativeCtiInGroup
																					.getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch())
																	: null)));

			pmtInf.add(paymentInfo);

			// Collects every charge bearer seen in the group so a single common value can be moved
			// up to payment level afterwards.
			Set<ChargeBearerType1Code> chargeBearerType1Codes = new HashSet<ChargeBearerType1Code>();

			for (CreditTransferInitiation cti : ctiList) {
				if (cti.getSvcLvlCd() != ServiceLevelCode.SEPA) {
					isSepa = false;
				}

				currencies.add(cti.getInstdAmt_Ccy());
				// setScale without a rounding mode pads but never rounds. With two default
				// fraction digits, 10.5 becomes 10.50, while 10.555 makes BigDecimal throw
				// ArithmeticException.
				BigDecimal amount = cti.getInstdAmt().setScale(
						cti.getInstdAmt_Ccy().getDefaultFractionDigits());
				ctrlSum = ctrlSum.add(amount);
				// Writes the shared pmtInfId back onto every entry of the group, which is how the
				// batch records where each transaction was exported.
				cti.setPmtInfId(representativeCtiInGroup.getPmtInfId());

				String cdtrAgt_FinInstnId_BIC = cti.getCdtrAgt_FinInstnId_BIC();
				GenericFinancialIdentification1 cdtrAgt_FinInstnId_NotProvided = null;
				// The BIC is replaced by Othr Id NOTPROVIDED when either the entry is SEPA
				// compliant, omitting BICs is enabled and the service level is SEPA, or the BIC is
				// blank. A clearing member id or agent name or address found later clears
				// NOTPROVIDED again.
				if (cti.sepaCompliant()
						&& (isOmitBicInSepaPayments() && cti.getSvcLvlCd() == ServiceLevelCode.SEPA)
						|| StringUtils.isBlank(cdtrAgt_FinInstnId_BIC)) {
					cdtrAgt_FinInstnId_BIC = null;
					cdtrAgt_FinInstnId_NotProvided = factory
							.createGenericFinancialIdentification1()
							.withId("NOTPROVIDED");
				}

				RemittanceInformation5 rmtInf = factory
						.createRemittanceInformation5();
				// Structured remittance takes precedence and is written as an SCOR creditor
				// reference with the issuer from getTpIssr. Unstructured text is used only when no
				// structured reference exists.
				if (StringUtils.isNotBlank(cti.getRmtInfStrd())) {
					rmtInf.withStrd(factory
							.createStructuredRemittanceInformation7()
							.withCdtrRefInf(
									factory
											.createCreditorReferenceInformation2()
											.withTp(factory
													.createCreditorReferenceType2()
													.withCdOrPrtry(
															factory.createCreditorReferenceType1Choice().withCd(
																	DocumentType3Code.SCOR))
													.withIssr(getTpIssr(cti).name()))
											.withRef(cti.getRmtInfStrd())));
				} else if (StringUtils.isNotBlank(cti.getRmtInfUstrd())) {
					rmtInf.withUstrd(SepaExporter.strip(cti.getRmtInfUstrd()));
				} else {
					// if neither unstrd nor strd are specified, then it's
					// completely "allowed" that we don't have
					// a rmtInf.
					rmtInf = null;
				}

				PostalAddress6 cdtrPostalAddress = factory.createPostalAddress6().withCtry(
						cti.getCdtr_PstlAdr_Ctry() == null ? null
								: cti.getCdtr_PstlAdr_Ctry().name());
				CreditTransferTransactionInformation10 creditTransferInfo = factory
						.createCreditTransferTransactionInformation10();
				// Full address lines win over the structured-field flag, and those elements are
				// recorded so allowClearPeerPstlAdr will not clear their address later.
				if (isAddressLinesFullMandatory(cti)) {
					cdtrPostalAddress.withAdrLine(getCdtrAddressLinesInternal(cti));
					txWithFullAddressLines.add(creditTransferInfo);
				} else if (isUseStructuredAddressFieldsForPeerAccount()) {
					cdtrPostalAddress
							.withStrtNm(SepaExporter.strip(cti.getCdtrStreet()))
							.withPstCd(
									SepaExporter.strip(cti.getCdtrPostalCode()))
							.withTwnNm(
									SepaExporter.strip(cti.getCdtrCity()));
				} else {
					cdtrPostalAddress.withAdrLine(getCdtrAddressLines(cti));
				}

				AccountIdentification4Choice cdtrAccountId;
				ClearingSystemMemberIdentification2 clrSysMmbId;
				// With an IBAN no clearing member id is used. Without one, the account number goes
				// into Othr and a clearing member id is added only when the creditor country maps
				// to a clearing code and a bank code is present.
				if (StringUtils.isNotEmpty(cti.getCdtrAcct_Id_IBAN())) {
					cdtrAccountId = factory.createAccountIdentification4Choice()
							.withIBAN(cti.getCdtrAcct_Id_IBAN());
					clrSysMmbId = null;
				} else {
					cdtrAccountId = factory.createAccountIdentification4Choice()
							.withOthr(
									factory.createGenericAccountIdentification1()
											.withId(cti.getCdtrAccountNumber()));

					String clrSysIdCode = ClearingSystemIdentification
							.getId(cti.getCdtrDba_country());
					ClearingSystemIdentification2Choice clrSysId;
					if (null != clrSysIdCode) {
						clrSysId = factory
								.createClearingSystemIdentification2Choice()
								.withCd(clrSysIdCode);
					} else {
						clrSysId = null;
					}
					if (null != clrSysId
							&& StringUtils.isNotBlank(cti.getCdtrDba_bankCode())) {
						clrSysMmbId = factory
								.createClearingSystemMemberIdentification2()
								.withClrSysId(clrSysId)
								.withMmbId(cti.getCdtrDba_bankCode());
						/*
						 * We don't need cdtrAgt_FinInstnId_NotProvided since a
						 * clrSysMmbId is known instead.
						 */
						cdtrAgt_FinInstnId_NotProvided = null;
					} else
						clrSysMmbId = null;
				}

				PostalAddress6 tmpCdtrAgtPstlAdr = null;
				String tmpCdtrAgtName = null;
				// Only entries that are not SEPA compliant carry creditor agent name and address.
				// Address is attached only when a country or at least one address line exists, and
				// an empty name becomes null so the element is left out.
				if (!cti.sepaCompliant()) {
					/*
					 * Not SEPA compliant: pass the creditor agent name and
					 * address
					 */
					tmpCdtrAgtName = StringUtils.defaultIfEmpty(
							cti.getCdtrAgtNm(), null);
					List<String> addressLines = getCdtrAgtAddressLines(cti);
					CountryCode cdtrDbaCountry = cti.getCdtrDba_country();
					PostalAddress6 address = factory.createPostalAddress6();
					if (cdtrDbaCountry != null) {
						address.withCtry(cti.getCdtrDba_country().name());
						tmpCdtrAgtPstlAdr = address;
					}
					if (addressLines.size() > 0) {
						address.withAdrLine(getCdtrAgtAddressLines(cti));
						tmpCdtrAgtPstlAdr = address;
					}
				}
				// Copied into final locals before building the creditor agent element below.
				final PostalAddress6 cdtrAgtPstlAdr = tmpCdtrAgtPstlAdr;
				final String cdtrAgtName = tmpCdtrAgtName;

				// A name or address identifies the agent, so the NOTPROVIDED placeholder is
				// dropped.
				if (null != cdtrAgtPstlAdr || null != cdtrAgtName)
					cdtrAgt_FinInstnId_NotProvided = null;

				paymentInfo
						.getCdtTrfTxInf()
						.add(creditTransferInfo
								.withPmtId(
										factory.createPaymentIdentification1()
												.withEndToEndId(
														cti.getEndToEndId()))
								.withAmt(
										factory
												.createAmountType3Choice()
												.withInstdAmt(
														factory
																.createActiveOrHistoricCurrencyAndAmount()
																.withCcy(
																		cti.getInstdAmt_Ccy()
																				.name())
																.withValue(
																		amount)))
								.withChrgBr(cti.getChrgBr())
								.withCdtrAgt(
										factory
												.createBranchAndFinancialInstitutionIdentification4()
												.withFinInstnId(
														factory
																.createFinancialInstitutionIdentification7()
																.withBIC(
																		cdtrAgt_FinInstnId_BIC)
																.withOthr(
																		cdtrAgt_FinInstnId_NotProvided)
																.withClrSysMmbId(
																		clrSysMmbId)
																.withPstlAdr(
																		cdtrAgtPstlAdr)
																.withNm(
																		cdtrAgtName)))
								.withCdtr(
										factory
												.createPartyIdentification32()
												.withNm(
														SepaExporter
																.strip(cti
																		.getCdtr_Nm()))
												.withPstlAdr(cdtrPostalAddress))
								.withCdtrAcct(
										factory.createCashAccount16().withId(cdtrAccountId))
								.withRmtInf(rmtInf));
				chargeBearerType1Codes.add(cti.getChrgBr());
			}

			// When the group has exactly one charge bearer it is written once at payment level and
			// cleared on each transaction. Mixed values stay on the transactions.
			if (chargeBearerType1Codes.size() == 1) {
				// Move from txLevel to payment info level, since all are equal.
				for (CreditTransferTransactionInformation10 ctiInfo : paymentInfo
						.getCdtTrfTxInf()) {
					ctiInfo.setChrgBr(null);
				}
				paymentInfo.setChrgBr(chargeBearerType1Codes.iterator().next());
			}

			paymentInfo.setCtrlSum(ctrlSum);
			// Totals accumulate across groups in MIXD mode and restart per group in GRPD mode. For
			// example groups summing 10.00 and 5.50 give a MIXD document control sum of 15.50 with
			// the counts added the same way.
			ctrlSumDoc = ctrlSumDoc.add(ctrlSum);
			docNbOfTxs += ctiList.size();

			result.ctrlSum = ctrlSumDoc;
			result.nbOfTxs = docNbOfTxs;
			result.isSepa = isSepa;

			// Overwrites the NbOfTxs set in getDocument, which counted all batch entries before
			// filtering and limiting.
			doc.getCstmrCdtTrfInitn().getGrpHdr().setCtrlSum(ctrlSumDoc);
			doc.getCstmrCdtTrfInitn().getGrpHdr()
					.setNbOfTxs(Integer.toString(docNbOfTxs));

			// currencies is collected per document: across all groups in MIXD mode, and for the
			// current group only in GRPD mode.
			if (currencies.size() == 1) {
				result.currency = currencies.iterator().next();
			} else {
				result.currency = Currency.XXX;
			}

			// In MIXD mode the same result object is added once per group, and the set keeps it as
			// a single entry.
			generatedDocs.add(result);
		}

		// List order follows the HashSet iteration order of generatedDocs, not the group order.
		List<ExportResult<Document>> resultList = new ArrayList<ExportResult<Document>>();
		resultList.addAll(generatedDocs);

		// The hook runs only after every document is complete. It receives the isSepa value
		// stored with each document.
		if (amendXmlService != null) {
			for (ExportResult<Document> r : resultList) {
				amendXmlService.processSct(r.document, r.isSepa);
			}
		}
		return resultList;
	}

	/**
	 * True only for SEPA service level when both debtor and creditor countries are known, both are
	 * SEPA countries, and at least one is in nonEuSepaCountries.
	 */
	private boolean isAddressLinesFullMandatory(CreditTransferInitiation tx) {
		if (tx.getSvcLvlCd() != ServiceLevelCode.SEPA)
			return false;

		CountryCode peerCountry = tx.getCdtrDba_country();
		if (null == peerCountry)
			return false;

		String ownIban = tx.getDbtrAcct_Id_IBAN_UsingBatch();
		CountryCode ownCountry;
		// The debtor country comes from the first two letters of the debtor IBAN. A code that
		// CountryCode.valueOf rejects, or an IBAN shorter than two characters, yields false.
		// Without an IBAN the debtor postal country is used.
		if (StringUtils.isNotBlank(ownIban)) {
			try {
				ownCountry = CountryCode.valueOf(ownIban.substring(0, 2));
			} catch (Exception ex) {
				return false;
			}
		} else {
			ownCountry = tx.getDbtr_PstlAdr_Ctry_UsingBatch();
		}
		if (null == ownCountry)
			return false;

		if (!peerCountry.isSepa() || !ownCountry.isSepa())
			return false;

		boolean peerIsNonEu = nonEuSepaCountries.contains(peerCountry);
		boolean ownIsNonEu = nonEuSepaCountries.contains(ownCountry);
		return peerIsNonEu || ownIsNonEu;
	}

	/**
	 * Protected hook used when neither full address lines nor structured fields apply; by default
	 * it gives the same lines as the forced full-address case.
	 */
	protected List<String> getCdtrAddressLines(CreditTransferInitiation cti) {
		return getCdtrAddressLinesInternal(cti);
	}

	/**
	 * Returns up to two lines: the stripped street, then postcode and city joined by a space. For
	 * example 1234 AB and Town give 1234 AB Town; city only gives Town; nothing known gives an
	 * empty list.
	 */
	private List<String> getCdtrAddressLinesInternal(CreditTransferInitiation cti) {
		List<String> addressLines = new ArrayList<String>();
		if (cti.getCdtrStreet() != null) {
			String streetLine = SepaExporter.strip(cti.getCdtrStreet());
			if (null != streetLine)
				addressLines.add(streetLine);
		}
		String line2 = "";
		String postalCode = SepaExporter.strip(cti.getCdtrPostalCode());
		if (null != postalCode)
			line2 += postalCode + " ";
		String city = SepaExporter.strip(cti.getCdtrCity());
		if (null != city)
			line2 += city;
		line2 = line2.trim();
		if (StringUtils.isNotBlank(line2)) {
			addressLines.add(line2);
		}
		return addressLines;
	}

	/**
	 * Same two-line layout as the creditor address, built from the creditor agent street, postcode
	 * and city.
	 */
	protected List<String> getCdtrAgtAddressLines(CreditTransferInitiation cti) {
		List<String> addressLines = new ArrayList<String>();
		if (cti.getCdtrAgtStreet() != null) {
			String streetLine = SepaExporter.strip(cti.getCdtrAgtStreet());
			if (null != streetLine)
				addressLines.add(streetLine);
		}
		String line2 = "";
		String postalCode = SepaExporter.strip(cti.getCdtrAgtPostalCode());
		if (null != postalCode)
			line2 += postalCode + " ";
		String city = SepaExporter.strip(cti.getCdtrAgtCity());
		if (null != city)
			line2 += city;
		line2 = line2.trim();
		if (StringUtils.isNotBlank(line2)) {
			addressLines.add(line2);
		}
		return addressLines;
	}

	/**
	 * Get the address lines as list of string for <tt>DbtrPstlAdr</tt> and
	 * updating the field "DbtrPstlAdr.AdrLine" of the final XML
	 * 
	 * @param info
	 *            The {@link CreditTransferInitiation}
	 * @return the list of string
	 */
	protected List<String> getDbtrAddressLines(CreditTransferInitiation info) {
		List<String> addressLines = new ArrayList<String>();

		if (info.getDbtrStreet_UsingBatch() != null) {
			String addressLine = SepaExporter.strip(info
					.getDbtrStreet_UsingBatch());
			if (null != addressLine)
				addressLines.add(addressLine);
		}
		String line2 = "";
		String postalCode = SepaExporter.strip(info
				.getDbtrPostalCode_UsingBatch());
		if (null != postalCode)
			line2 += postalCode + " ";
		String city = SepaExporter.strip(info.getDbtrCity_UsingBatch());
		if (null != city)
			line2 += city;
		line2 = line2.trim();
		if (StringUtils.isNotBlank(line2)) {
			addressLines.add(line2);
		}

		return addressLines;
	}

	/**
	 * Returns the stripped creditor city as the only line, or an empty list when the city is blank
	 * or strips to null.
	 */
	protected static List<String> getCdtrAddressLinesCityOnly(
			CreditTransferInitiation cti) {
		List<String> addressLines = new ArrayList<String>();
		if (StringUtils.isNotBlank(cti.getCdtrCity())) {
			String city = SepaExporter.strip(cti.getCdtrCity());
			if (null != city) {
				addressLines.add(city);
			}
		}
		return addressLines;
	}

	/**
	 * Debtor counterpart of getCdtrAddressLinesCityOnly, reading the city through the batch
	 * fallback getter.
	 */
	protected static List<String> getDbtrAddressLinesCityOnly(
			CreditTransferInitiation cti) {
		List<String> addressLines = new ArrayList<String>();
		if (StringUtils.isNotBlank(cti.getDbtrCity_UsingBatch())) {
			String city = SepaExporter
					.strip(cti.getDbtrCity_UsingBatch());
			if (null != city) {
				addressLines.add(city);
			}
		}
		return addressLines;
	}

	/**
	 * Builds the document skeleton with creation time, initiating party name and a provisional
	 * NbOfTxs from all batch entries. The message id is left for the caller to set. The
	 * organisation id is only added when non-blank and is trimmed first.
	 */
	private iso.std.iso._20022.tech.xsd.pain_001_001.Document getDocument(
			ObjectFactory factory, XMLGregorianCalendar xmlDate,
			CreditTransferBatch ctb) {
		Party6Choice orgId = null;
		if (StringUtils.isNotBlank(ctb
				.getInitgPty_Id_OrgId_Othr_Id())) {
			orgId = factory
							.createParty6Choice()
							.withOrgId(
									factory
											.createOrganisationIdentification4()
											.withOthr(
													factory
															.createGenericOrganisationIdentification1()
															.withId(
																	StringUtils
																			.trim(ctb
																					.getInitgPty_Id_OrgId_Othr_Id()))));
		}

		Document doc = factory.createDocument().withCstmrCdtTrfInitn(
				factory
						.createCustomerCreditTransferInitiationV03()
						.withGrpHdr(
								factory
										.createGroupHeader32()
										.withCreDtTm(xmlDate)
										.withNbOfTxs(
												Integer.toString(ctb.getEntries().size()))
										.withInitgPty(
												factory
														.createPartyIdentification32()
														.withNm(
																SepaExporter
																		.strip(ctb.getNm()))
														.withId(orgId))));
		return doc;
	}

	/**
	 * Create type of specific country implementation
	 * 
	 * @param format
	 *            The {@link SctFormat}
	 * @return the specialized instance of {@link SepaCtiExporter}
	 */
	public static SepaCtiExporter create(SctFormat format) {
		// Several formats share one subclass, and any format without a case here throws
		// IllegalArgumentException.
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
		case ING_DE:
			return new SepaCtiExporterIng_DE();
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

	@Override
	protected boolean isUseLimits(TransactionLimits transactionLimits) {
		// These overrides point the base-class limit checks at the credit-transfer limits of
		// TransactionLimits.
		return transactionLimits.isUseCtLimits();
	}

	@Override
	protected boolean isUseFileLimits(TransactionLimits transactionLimits) {
		return transactionLimits.isUseCtFileLimits();
	}

	@Override
	protected Integer getMaxNrTransactionsPerBatch(
			TransactionLimits transactionLimits) {
		return transactionLimits.getCtMaxNrTransactionsPerBatch();
	}

	@Override
	protected BigDecimal getMaxAmountPerBatch(
			TransactionLimits transactionLimits) {
		return transactionLimits.getCtMaxAmountPerBatch();
	}

	@Override
	protected BigDecimal getMaxAmountPerTransaction(
			TransactionLimits transactionLimits) {
		return transactionLimits.getCtMaxAmountPerTransaction();
	}

	/**
	 * Returns false for any element of the latest export that was forced into full address lines.
	 * Otherwise clearing is allowed only when structured peer address fields are not in use, so
	 * callers must run an export first for the set check to apply.
	 */
	protected boolean allowClearPeerPstlAdr(CreditTransferTransactionInformation10 tx) {
		if (null != txWithFullAddressLines && txWithFullAddressLines.contains(tx))
			return false;

		return !isUseStructuredAddressFieldsForPeerAccount();
	}
}

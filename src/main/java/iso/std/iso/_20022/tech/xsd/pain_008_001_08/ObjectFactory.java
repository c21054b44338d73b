/*
 * Supplies the JAXB registry for the pain.008.001.08 schema package. There is one no-argument
 * factory per generated type, and each returns a fresh, empty instance. A single element factory
 * wraps a Document in a JAXBElement named after the schema's Document element. A JAXB context
 * built on this package reads the registry to learn that element declaration, so reading and
 * writing a Document root both depend on it. The only shared state is the static QName constant,
 * which the element factory reuses on every call, so the methods can be called in any order.
 */
package iso.std.iso._20022.tech.xsd.pain_008_001_08;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Without this annotation, JAXB would not read the XmlElementDecl method at the end of the class,
 * and the Document element declaration it carries would not be registered from here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * XML Schema based ObjectFactory for element package iso.std.iso._20022.tech.xsd.pain_008_001_08
     * 
     */
    private final static QName _Document_QNAME = new QName("urn:iso:std:iso:20022:tech:xsd:pain.008.001.08", "Document");

    /**
     * Create a new ObjectFactory that can be used to create new instances of Schema derived classes for package: iso.std.iso._20022.tech.xsd.pain_008_001_08
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Returns a bare Document with nothing set. It shares its name with the element factory below
     * and is told apart only by taking no argument, so a call that passes a Document gets the
     * JAXBElement wrapper instead.
     */
    public Document createDocument() {
        return new Document();
    }

    /**
     * Like every other no-argument factory here, this builds the object with its default
     * constructor and keeps no reference to it, so two calls give two independent objects.
     */
    public AccountIdentification4Choice createAccountIdentification4Choice() {
        return new AccountIdentification4Choice();
    }

    public AccountSchemeName1Choice createAccountSchemeName1Choice() {
        return new AccountSchemeName1Choice();
    }

    public ActiveOrHistoricCurrencyAndAmount createActiveOrHistoricCurrencyAndAmount() {
        return new ActiveOrHistoricCurrencyAndAmount();
    }

    public AddressType3Choice createAddressType3Choice() {
        return new AddressType3Choice();
    }

    public AmendmentInformationDetails13 createAmendmentInformationDetails13() {
        return new AmendmentInformationDetails13();
    }

    public Authorisation1Choice createAuthorisation1Choice() {
        return new Authorisation1Choice();
    }

    public BranchAndFinancialInstitutionIdentification6 createBranchAndFinancialInstitutionIdentification6() {
        return new BranchAndFinancialInstitutionIdentification6();
    }

    public BranchData3 createBranchData3() {
        return new BranchData3();
    }

    public CashAccount38 createCashAccount38() {
        return new CashAccount38();
    }

    public CashAccountType2Choice createCashAccountType2Choice() {
        return new CashAccountType2Choice();
    }

    public CategoryPurpose1Choice createCategoryPurpose1Choice() {
        return new CategoryPurpose1Choice();
    }

    public ClearingSystemIdentification2Choice createClearingSystemIdentification2Choice() {
        return new ClearingSystemIdentification2Choice();
    }

    public ClearingSystemMemberIdentification2 createClearingSystemMemberIdentification2() {
        return new ClearingSystemMemberIdentification2();
    }

    public Contact4 createContact4() {
        return new Contact4();
    }

    public CreditorReferenceInformation2 createCreditorReferenceInformation2() {
        return new CreditorReferenceInformation2();
    }

    public CreditorReferenceType1Choice createCreditorReferenceType1Choice() {
        return new CreditorReferenceType1Choice();
    }

    public CreditorReferenceType2 createCreditorReferenceType2() {
        return new CreditorReferenceType2();
    }

    public CustomerDirectDebitInitiationV08 createCustomerDirectDebitInitiationV08() {
        return new CustomerDirectDebitInitiationV08();
    }

    public DateAndPlaceOfBirth1 createDateAndPlaceOfBirth1() {
        return new DateAndPlaceOfBirth1();
    }

    public DatePeriod2 createDatePeriod2() {
        return new DatePeriod2();
    }

    public DirectDebitTransaction10 createDirectDebitTransaction10() {
        return new DirectDebitTransaction10();
    }

    public DirectDebitTransactionInformation23 createDirectDebitTransactionInformation23() {
        return new DirectDebitTransactionInformation23();
    }

    public DiscountAmountAndType1 createDiscountAmountAndType1() {
        return new DiscountAmountAndType1();
    }

    public DiscountAmountType1Choice createDiscountAmountType1Choice() {
        return new DiscountAmountType1Choice();
    }

    public DocumentAdjustment1 createDocumentAdjustment1() {
        return new DocumentAdjustment1();
    }

    public DocumentLineIdentification1 createDocumentLineIdentification1() {
        return new DocumentLineIdentification1();
    }

    public DocumentLineInformation1 createDocumentLineInformation1() {
        return new DocumentLineInformation1();
    }

    public DocumentLineType1 createDocumentLineType1() {
        return new DocumentLineType1();
    }

    public DocumentLineType1Choice createDocumentLineType1Choice() {
        return new DocumentLineType1Choice();
    }

    public FinancialIdentificationSchemeName1Choice createFinancialIdentificationSchemeName1Choice() {
        return new FinancialIdentificationSchemeName1Choice();
    }

    public FinancialInstitutionIdentification18 createFinancialInstitutionIdentification18() {
        return new FinancialInstitutionIdentification18();
    }

    public Frequency36Choice createFrequency36Choice() {
        return new Frequency36Choice();
    }

    public FrequencyAndMoment1 createFrequencyAndMoment1() {
        return new FrequencyAndMoment1();
    }

    public FrequencyPeriod1 createFrequencyPeriod1() {
        return new FrequencyPeriod1();
    }

    public Garnishment3 createGarnishment3() {
        return new Garnishment3();
    }

    public GarnishmentType1 createGarnishmentType1() {
        return new GarnishmentType1();
    }

    public GarnishmentType1Choice createGarnishmentType1Choice() {
        return new GarnishmentType1Choice();
    }

    public GenericAccountIdentification1 createGenericAccountIdentification1() {
        return new GenericAccountIdentification1();
    }

    public GenericFinancialIdentification1 createGenericFinancialIdentification1() {
        return new GenericFinancialIdentification1();
    }

    public GenericIdentification30 createGenericIdentification30() {
        return new GenericIdentification30();
    }

    public GenericOrganisationIdentification1 createGenericOrganisationIdentification1() {
        return new GenericOrganisationIdentification1();
    }

    public GenericPersonIdentification1 createGenericPersonIdentification1() {
        return new GenericPersonIdentification1();
    }

    public GroupHeader83 createGroupHeader83() {
        return new GroupHeader83();
    }

    public LocalInstrument2Choice createLocalInstrument2Choice() {
        return new LocalInstrument2Choice();
    }

    public MandateRelatedInformation14 createMandateRelatedInformation14() {
        return new MandateRelatedInformation14();
    }

    public MandateSetupReason1Choice createMandateSetupReason1Choice() {
        return new MandateSetupReason1Choice();
    }

    public NameAndAddress16 createNameAndAddress16() {
        return new NameAndAddress16();
    }

    public OrganisationIdentification29 createOrganisationIdentification29() {
        return new OrganisationIdentification29();
    }

    public OrganisationIdentificationSchemeName1Choice createOrganisationIdentificationSchemeName1Choice() {
        return new OrganisationIdentificationSchemeName1Choice();
    }

    public OtherContact1 createOtherContact1() {
        return new OtherContact1();
    }

    public Party38Choice createParty38Choice() {
        return new Party38Choice();
    }

    public PartyIdentification135 createPartyIdentification135() {
        return new PartyIdentification135();
    }

    public PaymentIdentification6 createPaymentIdentification6() {
        return new PaymentIdentification6();
    }

    public PaymentInstruction29 createPaymentInstruction29() {
        return new PaymentInstruction29();
    }

    /**
     * The returned object starts with all five properties null, svcLvl included. getSvcLvl creates
     * an empty ArrayList on its first call and returns that live list, so service levels can be
     * added without any setter. withSvcLvl given a null array or collection leaves the list as it
     * was, still null if it was never read.
     */
    public PaymentTypeInformation29 createPaymentTypeInformation29() {
        return new PaymentTypeInformation29();
    }

    public PersonIdentification13 createPersonIdentification13() {
        return new PersonIdentification13();
    }

    public PersonIdentificationSchemeName1Choice createPersonIdentificationSchemeName1Choice() {
        return new PersonIdentificationSchemeName1Choice();
    }

    public PostalAddress24 createPostalAddress24() {
        return new PostalAddress24();
    }

    public ProxyAccountIdentification1 createProxyAccountIdentification1() {
        return new ProxyAccountIdentification1();
    }

    /**
     * The returned object has two String properties, Cd and Prtry, each set on its own. withCd and
     * withPrtry return the same instance, so createProxyAccountType1Choice().withCd(x) yields one
     * object with Cd set and Prtry still null.
     */
    public ProxyAccountType1Choice createProxyAccountType1Choice() {
        return new ProxyAccountType1Choice();
    }

    public Purpose2Choice createPurpose2Choice() {
        return new Purpose2Choice();
    }

    /**
     * In the returned object, rltdDt is an XMLGregorianCalendar mapped to the schema date type,
     * and lineDtls is created lazily. For example, calling withLineDtls with two items on a fresh
     * object makes getLineDtls allocate the list, and the list then holds those two items in
     * argument order.
     */
    public ReferredDocumentInformation7 createReferredDocumentInformation7() {
        return new ReferredDocumentInformation7();
    }

    /**
     * Here Cd is the DocumentType6Code enum rather than a String and is written to XML as a string
     * through its schema type mapping, while Prtry stays a plain String.
     */
    public ReferredDocumentType3Choice createReferredDocumentType3Choice() {
        return new ReferredDocumentType3Choice();
    }

    public ReferredDocumentType4 createReferredDocumentType4() {
        return new ReferredDocumentType4();
    }

    public RegulatoryAuthority2 createRegulatoryAuthority2() {
        return new RegulatoryAuthority2();
    }

    /**
     * The returned object's dtls list follows the same lazy rule. withDtls with a Collection
     * appends through addAll, so repeated calls add to the entries instead of replacing them, and
     * an element passed twice appears twice.
     */
    public RegulatoryReporting3 createRegulatoryReporting3() {
        return new RegulatoryReporting3();
    }

    public RemittanceAmount2 createRemittanceAmount2() {
        return new RemittanceAmount2();
    }

    public RemittanceAmount3 createRemittanceAmount3() {
        return new RemittanceAmount3();
    }

    public RemittanceInformation16 createRemittanceInformation16() {
        return new RemittanceInformation16();
    }

    public RemittanceLocation7 createRemittanceLocation7() {
        return new RemittanceLocation7();
    }

    public RemittanceLocationData1 createRemittanceLocationData1() {
        return new RemittanceLocationData1();
    }

    public ServiceLevel8Choice createServiceLevel8Choice() {
        return new ServiceLevel8Choice();
    }

    public StructuredRegulatoryReporting3 createStructuredRegulatoryReporting3() {
        return new StructuredRegulatoryReporting3();
    }

    public StructuredRemittanceInformation16 createStructuredRemittanceInformation16() {
        return new StructuredRemittanceInformation16();
    }

    public SupplementaryData1 createSupplementaryData1() {
        return new SupplementaryData1();
    }

    public SupplementaryDataEnvelope1 createSupplementaryDataEnvelope1() {
        return new SupplementaryDataEnvelope1();
    }

    public TaxAmount2 createTaxAmount2() {
        return new TaxAmount2();
    }

    public TaxAmountAndType1 createTaxAmountAndType1() {
        return new TaxAmountAndType1();
    }

    public TaxAmountType1Choice createTaxAmountType1Choice() {
        return new TaxAmountType1Choice();
    }

    public TaxAuthorisation1 createTaxAuthorisation1() {
        return new TaxAuthorisation1();
    }

    public TaxInformation7 createTaxInformation7() {
        return new TaxInformation7();
    }

    public TaxInformation8 createTaxInformation8() {
        return new TaxInformation8();
    }

    public TaxParty1 createTaxParty1() {
        return new TaxParty1();
    }

    public TaxParty2 createTaxParty2() {
        return new TaxParty2();
    }

    public TaxPeriod2 createTaxPeriod2() {
        return new TaxPeriod2();
    }

    public TaxRecord2 createTaxRecord2() {
        return new TaxRecord2();
    }

    public TaxRecordDetails2 createTaxRecordDetails2() {
        // This is the last no-argument factory. None of them takes input, and each can fail only
        // through the constructor it calls.
        return new TaxRecordDetails2();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Document }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link Document }{@code >}}
     */
    @XmlElementDecl(namespace = "urn:iso:std:iso:20022:tech:xsd:pain.008.001.08", name = "Document")
    public JAXBElement<Document> createDocument(Document value) {
        // Pairs the value with the static Document QName, the Document class as the declared type,
        // and a null scope, which JAXBElement treats as a global element declaration. The value is
        // held by reference, so later changes to that Document show up when the wrapper is
        // marshalled.
        return new JAXBElement<Document>(_Document_QNAME, Document.class, null, value);
    }

}

package iso.std.iso._20022.tech.xsd.camt_053_001_08;

/**
 * <p>Java class for ReferredDocumentType3Choice complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "ReferredDocumentType3Choice", propOrder = {
    "cd",
    "prtry"
})
public class ReferredDocumentType3Choice {

    // Cd is an enum written as its XML string value and Prtry is free text. Setting one leaves the
    // other as it was, and both are written if both are set.
    @jakarta.xml.bind.annotation.XmlElement(name = "Cd")
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "string")
    protected DocumentType6Code cd;
    @jakarta.xml.bind.annotation.XmlElement(name = "Prtry")
    protected String prtry;

    /**
     * Default no-arg constructor
     * 
     */
    public ReferredDocumentType3Choice() {
        super();
    }

    /**
     * Gets the value of the cd property.
     * 
     * possible object is
     * {@link DocumentType6Code }
     *     
     */
    public DocumentType6Code getCd() {
        return cd;
    }

    /**
     * Sets the value of the cd property.
     * 
     * allowed object is
     * {@link DocumentType6Code }
     *     
     */
    public void setCd(DocumentType6Code value) {
        this.cd = value;
    }

    /**
     * Gets the value of the prtry property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getPrtry() {
        return prtry;
    }

    /**
     * Sets the value of the prtry property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setPrtry(String value) {
        this.prtry = value;
    }

    // Returns this instance for chaining. A null value clears Cd.
    public ReferredDocumentType3Choice withCd(DocumentType6Code value) {
        setCd(value);
        return this;
    }

    public ReferredDocumentType3Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }

}

package iso.std.iso._20022.tech.xsd.camt_053_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReferredDocumentType1Choice complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="ReferredDocumentType1Choice">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <choice>
 *         <element name="Cd" type="{urn:iso:std:iso:20022:tech:xsd:camt.053.001.02}DocumentType5Code"/>
 *         <element name="Prtry" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       </choice>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferredDocumentType1Choice", propOrder = {
    "cd",
    "prtry"
})
public class ReferredDocumentType1Choice {

    // Cd and Prtry form a schema choice, so a valid instance carries exactly one. Setting one
    // leaves the other untouched, so a caller switching from Cd to Prtry must null Cd itself, or
    // both are written. The XmlSchemaType marks Cd's schema type as string, and the enum is
    // written in its string form.
    @XmlElement(name = "Cd")
    @XmlSchemaType(name = "string")
    protected DocumentType5Code cd;
    @XmlElement(name = "Prtry")
    protected String prtry;

    /**
     * Gets the value of the cd property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentType5Code }
     *     
     */
    public DocumentType5Code getCd() {
        return cd;
    }

    /**
     * Sets the value of the cd property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentType5Code }
     *     
     */
    public void setCd(DocumentType5Code value) {
        this.cd = value;
    }

    /**
     * Gets the value of the prtry property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrtry() {
        return prtry;
    }

    /**
     * Sets the value of the prtry property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrtry(String value) {
        this.prtry = value;
    }

    // Chainable setters returning this. They keep the same rule as the setters: neither clears the
    // alternative field.
    public ReferredDocumentType1Choice withCd(DocumentType5Code value) {
        setCd(value);
        return this;
    }

    public ReferredDocumentType1Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }

}

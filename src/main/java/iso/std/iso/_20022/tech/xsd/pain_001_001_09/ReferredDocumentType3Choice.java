/*
 * Gives the type of a referred document either as a DocumentType6Code value (Cd) or as a free
 * proprietary string (Prtry). JAXB writes Cd before Prtry; setting one does not clear the other,
 * so the caller decides which one is filled.
 */
package iso.std.iso._20022.tech.xsd.pain_001_001_09;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferredDocumentType3Choice", propOrder = {
    "cd",
    "prtry"
})
public class ReferredDocumentType3Choice {

    // The enum is written as its string form, so only values the enum defines can be unmarshalled
    // into this field.
    @XmlElement(name = "Cd")
    @XmlSchemaType(name = "string")
    protected DocumentType6Code cd;
    @XmlElement(name = "Prtry")
    protected String prtry;

    public DocumentType6Code getCd() {
        return cd;
    }

    public void setCd(DocumentType6Code value) {
        this.cd = value;
    }

    public String getPrtry() {
        return prtry;
    }

    public void setPrtry(String value) {
        this.prtry = value;
    }

    public ReferredDocumentType3Choice withCd(DocumentType6Code value) {
        setCd(value);
        return this;
    }

    // Returns this, so a call can follow construction in one expression.
    public ReferredDocumentType3Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }

}

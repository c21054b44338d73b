package iso.std.iso._20022.tech.xsd.pain_008_001_08;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Provides further details of the document(s) referred to in the remittance information.
 * 
 * <p>Java class for ReferredDocumentInformation7 complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferredDocumentInformation7", propOrder = {
    "tp",
    "nb",
    "rltdDt",
    "lineDtls"
})
public class ReferredDocumentInformation7 {

    // Elements are written in propOrder: Tp, Nb, RltdDt, then each LineDtls entry.
    @XmlElement(name = "Tp")
    protected ReferredDocumentType4 tp;
    @XmlElement(name = "Nb")
    protected String nb;
    // Marshalled as xs:date, so only year, month, day and any timezone of the calendar take part.
    // Any time fields are not part of that form.
    @XmlElement(name = "RltdDt")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar rltdDt;
    // No setter exists. Fill it through getLineDtls() or the with methods.
    @XmlElement(name = "LineDtls")
    protected List<DocumentLineInformation1> lineDtls;

    /**
     * Gets the value of the tp property.
     * 
     * @return
     *     possible object is
     *     {@link ReferredDocumentType4 }
     *     
     */
    public ReferredDocumentType4 getTp() {
        return tp;
    }

    /**
     * Sets the value of the tp property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReferredDocumentType4 }
     *     
     */
    public void setTp(ReferredDocumentType4 value) {
        this.tp = value;
    }

    /**
     * Gets the value of the nb property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNb() {
        return nb;
    }

    /**
     * Sets the value of the nb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNb(String value) {
        this.nb = value;
    }

    /**
     * Gets the value of the rltdDt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRltdDt() {
        return rltdDt;
    }

    /**
     * Sets the value of the rltdDt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRltdDt(XMLGregorianCalendar value) {
        this.rltdDt = value;
    }

    /**
     * Gets the value of the lineDtls property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the lineDtls property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getLineDtls().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DocumentLineInformation1 }
     * 
     * 
     */
    public List<DocumentLineInformation1> getLineDtls() {
        // Created and kept on first access. After any call the field is an empty list rather than
        // null.
        if (lineDtls == null) {
            lineDtls = new ArrayList<DocumentLineInformation1>();
        }
        return this.lineDtls;
    }

    public ReferredDocumentInformation7 withTp(ReferredDocumentType4 value) {
        setTp(value);
        return this;
    }

    public ReferredDocumentInformation7 withNb(String value) {
        setNb(value);
        return this;
    }

    public ReferredDocumentInformation7 withRltdDt(XMLGregorianCalendar value) {
        setRltdDt(value);
        return this;
    }

    // Appends without clearing, so repeated calls accumulate lines. A null array is skipped, but
    // null items are added.
    public ReferredDocumentInformation7 withLineDtls(DocumentLineInformation1 ... values) {
        if (values!= null) {
            for (DocumentLineInformation1 value: values) {
                getLineDtls().add(value);
            }
        }
        return this;
    }

    // A null collection is skipped, and the items are appended after existing lines.
    public ReferredDocumentInformation7 withLineDtls(Collection<DocumentLineInformation1> values) {
        if (values!= null) {
            getLineDtls().addAll(values);
        }
        return this;
    }

}

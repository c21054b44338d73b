package iso.std.iso._20022.tech.xsd.camt_053_001_08;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ReferredDocumentInformation7 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "ReferredDocumentInformation7", propOrder = {
    "tp",
    "nb",
    "rltdDt",
    "lineDtls"
})
public class ReferredDocumentInformation7 {

    // All four elements are optional, so a default-built instance is written as an element with no
    // children.
    @jakarta.xml.bind.annotation.XmlElement(name = "Tp")
    protected ReferredDocumentType4 tp;
    @jakarta.xml.bind.annotation.XmlElement(name = "Nb")
    protected String nb;
    // Bound as the schema type date, so set the year, month and day and leave the time fields
    // undefined. A timezone, if set, is written as part of the value.
    @jakarta.xml.bind.annotation.XmlElement(name = "RltdDt")
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "date")
    protected XMLGregorianCalendar rltdDt;
    // Stays null until first accessed. A null list and an empty list both write no LineDtls
    // elements.
    @jakarta.xml.bind.annotation.XmlElement(name = "LineDtls")
    protected List<DocumentLineInformation1> lineDtls;

    /**
     * Default no-arg constructor
     * 
     */
    public ReferredDocumentInformation7() {
        super();
    }

    /**
     * Gets the value of the tp property.
     * 
     * possible object is
     * {@link ReferredDocumentType4 }
     *     
     */
    public ReferredDocumentType4 getTp() {
        return tp;
    }

    /**
     * Sets the value of the tp property.
     * 
     * allowed object is
     * {@link ReferredDocumentType4 }
     *     
     */
    public void setTp(ReferredDocumentType4 value) {
        this.tp = value;
    }

    /**
     * Gets the value of the nb property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getNb() {
        return nb;
    }

    /**
     * Sets the value of the nb property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setNb(String value) {
        this.nb = value;
    }

    /**
     * Gets the value of the rltdDt property.
     * 
     * possible object is
     * {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRltdDt() {
        return rltdDt;
    }

    /**
     * Sets the value of the rltdDt property.
     * 
     * allowed object is
     * {@link XMLGregorianCalendar }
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
     * This is why there is not a <CODE>set</CODE> method for the lineDtls property.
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
     * @return
     *     The value of the lineDtls property.
     * 
     */
    public List<DocumentLineInformation1> getLineDtls() {
        // Lazily created, so the getter never returns null and edits through it are kept.
        if (lineDtls == null) {
            lineDtls = new ArrayList<>();
        }
        return this.lineDtls;
    }

    // Each with method returns this instance, so calls can be chained on one object.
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

    // Appends line details, keeping duplicates. A null array is skipped, but null entries inside
    // it are added.
    public ReferredDocumentInformation7 withLineDtls(DocumentLineInformation1 ... values) {
        if (values!= null) {
            for (DocumentLineInformation1 value: values) {
                getLineDtls().add(value);
            }
        }
        return this;
    }

    // Copies the collection's elements into the live list. A null collection is a no-op.
    public ReferredDocumentInformation7 withLineDtls(Collection<DocumentLineInformation1> values) {
        if (values!= null) {
            getLineDtls().addAll(values);
        }
        return this;
    }

}

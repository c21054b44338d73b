/*
 * Describes a referred document by type, number, related date and a list of line details, which
 * JAXB marshals in that order from the fields. The scalar fields use plain setters and chaining
 * with-methods; the line-detail list is created on first access and only grows through the live
 * list or withLineDtls.
 */
package iso.std.iso._20022.tech.xsd.pain_001_001_09;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferredDocumentInformation7", propOrder = {
    "tp",
    "nb",
    "rltdDt",
    "lineDtls"
})
public class ReferredDocumentInformation7 {

    @XmlElement(name = "Tp")
    protected ReferredDocumentType4 tp;
    @XmlElement(name = "Nb")
    protected String nb;
    // Mapped to the XML Schema date type; the setter keeps the caller's calendar object itself, so
    // later changes to that object show up here.
    @XmlElement(name = "RltdDt")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar rltdDt;
    @XmlElement(name = "LineDtls")
    protected List<DocumentLineInformation1> lineDtls;

    public ReferredDocumentType4 getTp() {
        return tp;
    }

    public void setTp(ReferredDocumentType4 value) {
        this.tp = value;
    }

    public String getNb() {
        return nb;
    }

    public void setNb(String value) {
        this.nb = value;
    }

    public XMLGregorianCalendar getRltdDt() {
        return rltdDt;
    }

    public void setRltdDt(XMLGregorianCalendar value) {
        this.rltdDt = value;
    }

    // Lazily creates the list; the returned list is the stored one, so edits to it are edits to
    // this object.
    public List<DocumentLineInformation1> getLineDtls() {
        if (lineDtls == null) {
            lineDtls = new ArrayList<>();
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

    // Appends each given line in order after any existing ones; a null array is skipped, null
    // entries are not.
    public ReferredDocumentInformation7 withLineDtls(DocumentLineInformation1... values) {
        if (values!= null) {
            for (DocumentLineInformation1 value: values) {
                getLineDtls().add(value);
            }
        }
        return this;
    }

    // Adds all elements after the current ones; a null collection leaves the list unchanged.
    public ReferredDocumentInformation7 withLineDtls(Collection<DocumentLineInformation1> values) {
        if (values!= null) {
            getLineDtls().addAll(values);
        }
        return this;
    }

}

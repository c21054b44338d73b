/*
 * Maps the GenericIdentification3 XML type as a required Id string followed by an optional Issr
 * string, both bound through the fields. The with-methods delegate to the setters and return this
 * for chaining.
 */
package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericIdentification3", propOrder = {
        "id",
        "issr"
})
public class GenericIdentification3 {

    // required=true is schema metadata; nothing in this class rejects a null Id.
    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Issr")
    protected String issr;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getIssr() {
        return issr;
    }

    public void setIssr(String value) {
        this.issr = value;
    }

    public GenericIdentification3 withId(String value) {
        setId(value);
        return this;
    }

    public GenericIdentification3 withIssr(String value) {
        setIssr(value);
        return this;
    }

}

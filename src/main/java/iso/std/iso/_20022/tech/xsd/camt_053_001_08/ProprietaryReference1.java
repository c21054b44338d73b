package iso.std.iso._20022.tech.xsd.camt_053_001_08;

/**
 * <p>Java class for ProprietaryReference1 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "ProprietaryReference1", propOrder = {
    "tp",
    "ref"
})
public class ProprietaryReference1 {

    // Both elements are mandatory in the schema. A default-built instance has both null until they
    // are set.
    @jakarta.xml.bind.annotation.XmlElement(name = "Tp", required = true)
    protected String tp;
    @jakarta.xml.bind.annotation.XmlElement(name = "Ref", required = true)
    protected String ref;

    /**
     * Default no-arg constructor
     * 
     */
    public ProprietaryReference1() {
        super();
    }

    /**
     * Gets the value of the tp property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getTp() {
        return tp;
    }

    /**
     * Sets the value of the tp property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setTp(String value) {
        this.tp = value;
    }

    /**
     * Gets the value of the ref property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getRef() {
        return ref;
    }

    /**
     * Sets the value of the ref property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setRef(String value) {
        this.ref = value;
    }

    // Returns this instance, so Tp and Ref can be set in one chain.
    public ProprietaryReference1 withTp(String value) {
        setTp(value);
        return this;
    }

    public ProprietaryReference1 withRef(String value) {
        setRef(value);
        return this;
    }

}

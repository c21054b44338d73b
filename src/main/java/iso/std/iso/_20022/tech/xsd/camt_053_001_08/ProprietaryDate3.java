package iso.std.iso._20022.tech.xsd.camt_053_001_08;

/**
 * <p>Java class for ProprietaryDate3 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "ProprietaryDate3", propOrder = {
    "tp",
    "dt"
})
public class ProprietaryDate3 {

    // Tp and Dt are both mandatory in the schema. Nothing here fills them, so a default-built
    // instance has neither until they are set.
    @jakarta.xml.bind.annotation.XmlElement(name = "Tp", required = true)
    protected String tp;
    @jakarta.xml.bind.annotation.XmlElement(name = "Dt", required = true)
    protected DateAndDateTime2Choice dt;

    /**
     * Default no-arg constructor
     * 
     */
    public ProprietaryDate3() {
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
     * Gets the value of the dt property.
     * 
     * possible object is
     * {@link DateAndDateTime2Choice }
     *     
     */
    public DateAndDateTime2Choice getDt() {
        return dt;
    }

    /**
     * Sets the value of the dt property.
     * 
     * allowed object is
     * {@link DateAndDateTime2Choice }
     *     
     */
    public void setDt(DateAndDateTime2Choice value) {
        this.dt = value;
    }

    public ProprietaryDate3 withTp(String value) {
        setTp(value);
        return this;
    }

    // Stores the given choice object by reference, so later changes to it show here.
    public ProprietaryDate3 withDt(DateAndDateTime2Choice value) {
        setDt(value);
        return this;
    }

}

package iso.std.iso._20022.tech.xsd.camt_053_001_08;

/**
 * <p>Java class for ProprietaryBankTransactionCodeStructure1 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "ProprietaryBankTransactionCodeStructure1", propOrder = {
    "cd",
    "issr"
})
public class ProprietaryBankTransactionCodeStructure1 {

    // Cd is mandatory in the schema while Issr is optional. The setters accept null for both.
    @jakarta.xml.bind.annotation.XmlElement(name = "Cd", required = true)
    protected String cd;
    @jakarta.xml.bind.annotation.XmlElement(name = "Issr")
    protected String issr;

    /**
     * Default no-arg constructor
     * 
     */
    public ProprietaryBankTransactionCodeStructure1() {
        super();
    }

    /**
     * Gets the value of the cd property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getCd() {
        return cd;
    }

    /**
     * Sets the value of the cd property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setCd(String value) {
        this.cd = value;
    }

    /**
     * Gets the value of the issr property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getIssr() {
        return issr;
    }

    /**
     * Sets the value of the issr property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setIssr(String value) {
        this.issr = value;
    }

    // Returns this instance, so Cd and Issr can be set in one chain.
    public ProprietaryBankTransactionCodeStructure1 withCd(String value) {
        setCd(value);
        return this;
    }

    public ProprietaryBankTransactionCodeStructure1 withIssr(String value) {
        setIssr(value);
        return this;
    }

}

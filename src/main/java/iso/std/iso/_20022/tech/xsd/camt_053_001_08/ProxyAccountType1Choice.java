package iso.std.iso._20022.tech.xsd.camt_053_001_08;

/**
 * <p>Java class for ProxyAccountType1Choice complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "ProxyAccountType1Choice", propOrder = {
    "cd",
    "prtry"
})
public class ProxyAccountType1Choice {

    // Setting Cd or Prtry does not clear the other. If both are set, both are written, Cd first.
    @jakarta.xml.bind.annotation.XmlElement(name = "Cd")
    protected String cd;
    @jakarta.xml.bind.annotation.XmlElement(name = "Prtry")
    protected String prtry;

    /**
     * Default no-arg constructor
     * 
     */
    public ProxyAccountType1Choice() {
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
    public ProxyAccountType1Choice withCd(String value) {
        setCd(value);
        return this;
    }

    public ProxyAccountType1Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }

}

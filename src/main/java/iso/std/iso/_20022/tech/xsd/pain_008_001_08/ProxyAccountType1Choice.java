package iso.std.iso._20022.tech.xsd.pain_008_001_08;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Specifies the type of proxy account.
 * 
 * <p>Java class for ProxyAccountType1Choice complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProxyAccountType1Choice", propOrder = {
    "cd",
    "prtry"
})
public class ProxyAccountType1Choice {

    // Both alternatives are plain fields. Setting one does not clear the other, and a null field
    // is simply left out of the XML.
    @XmlElement(name = "Cd")
    protected String cd;
    @XmlElement(name = "Prtry")
    protected String prtry;

    /**
     * Gets the value of the cd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCd() {
        return cd;
    }

    /**
     * Sets the value of the cd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCd(String value) {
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

    // Chains like the setter. Call withPrtry(null) if only the code should remain.
    public ProxyAccountType1Choice withCd(String value) {
        setCd(value);
        return this;
    }

    public ProxyAccountType1Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }

}

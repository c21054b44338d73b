/*
 * Maps the FinancialIdentificationSchemeName1Choice XML type as two optional string elements, Cd
 * then Prtry, which JAXB binds through the fields. Each with-method calls its setter and returns
 * this for chaining.
 */
package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FinancialIdentificationSchemeName1Choice", propOrder = {
        "cd",
        "prtry"
})
public class FinancialIdentificationSchemeName1Choice {

    @XmlElement(name = "Cd")
    protected String cd;
    @XmlElement(name = "Prtry")
    protected String prtry;

    public String getCd() {
        return cd;
    }

    // Neither setter clears the other field, so nothing in this class keeps Cd and Prtry mutually
    // exclusive; a null field is left out when written.
    public void setCd(String value) {
        this.cd = value;
    }

    public String getPrtry() {
        return prtry;
    }

    public void setPrtry(String value) {
        this.prtry = value;
    }

    public FinancialIdentificationSchemeName1Choice withCd(String value) {
        setCd(value);
        return this;
    }

    public FinancialIdentificationSchemeName1Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }

}

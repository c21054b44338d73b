/*
 * Holds a proxy account type as either a code string (Cd) or a proprietary string (Prtry),
 * marshalled in that order. The setters are independent, so the caller keeps just one of them set;
 * the with-methods set a value and return this for chaining.
 */
package iso.std.iso._20022.tech.xsd.pain_001_001_09;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProxyAccountType1Choice", propOrder = {
    "cd",
    "prtry"
})
public class ProxyAccountType1Choice {

    @XmlElement(name = "Cd")
    protected String cd;
    @XmlElement(name = "Prtry")
    protected String prtry;

    public String getCd() {
        return cd;
    }

    public void setCd(String value) {
        this.cd = value;
    }

    public String getPrtry() {
        return prtry;
    }

    public void setPrtry(String value) {
        this.prtry = value;
    }

    public ProxyAccountType1Choice withCd(String value) {
        setCd(value);
        return this;
    }

    public ProxyAccountType1Choice withPrtry(String value) {
        setPrtry(value);
        return this;
    }
}

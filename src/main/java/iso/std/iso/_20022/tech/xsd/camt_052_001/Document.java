/*
 * Holds the single BkToCstmrAcctRpt element of a camt.052 document, which JAXB reads and writes
 * straight through the field because of FIELD access. withBkToCstmrAcctRpt sets it and returns
 * this for chaining.
 */
package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Document", propOrder = {
        "bkToCstmrAcctRpt"
})
public class Document {

    // required=true is schema metadata only; setBkToCstmrAcctRpt still accepts null.
    @XmlElement(name = "BkToCstmrAcctRpt", required = true)
    protected BankToCustomerAccountReportV03 bkToCstmrAcctRpt;

    public BankToCustomerAccountReportV03 getBkToCstmrAcctRpt() {
        return bkToCstmrAcctRpt;
    }

    public void setBkToCstmrAcctRpt(BankToCustomerAccountReportV03 value) {
        this.bkToCstmrAcctRpt = value;
    }

    public Document withBkToCstmrAcctRpt(BankToCustomerAccountReportV03 value) {
        setBkToCstmrAcctRpt(value);
        return this;
    }

}

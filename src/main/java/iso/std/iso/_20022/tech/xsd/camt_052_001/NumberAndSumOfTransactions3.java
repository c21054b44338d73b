/*
 * Maps the NumberAndSumOfTransactions3 XML type as four optional elements written in propOrder
 * sequence: NbOfNtries, Sum, TtlNetNtryAmt and CdtDbtInd. JAXB accesses the fields directly, and
 * each with-method calls its setter and returns this for chaining.
 */
package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NumberAndSumOfTransactions3", propOrder = {
        "nbOfNtries",
        "sum",
        "ttlNetNtryAmt",
        "cdtDbtInd"
})
public class NumberAndSumOfTransactions3 {

    // The count is held as a String, so it passes through unparsed and no numeric check happens
    // here.
    @XmlElement(name = "NbOfNtries")
    protected String nbOfNtries;
    // BigDecimal keeps the amount exact, scale included, so a value of 10.10 is written back as
    // 10.10 instead of passing through binary floating point.
    @XmlElement(name = "Sum")
    protected BigDecimal sum;
    @XmlElement(name = "TtlNetNtryAmt")
    protected BigDecimal ttlNetNtryAmt;
    // @XmlSchemaType(name = "string") declares the element as xs:string; how each constant maps to
    // text is set by CreditDebitCode itself.
    @XmlElement(name = "CdtDbtInd")
    @XmlSchemaType(name = "string")
    protected CreditDebitCode cdtDbtInd;

    public String getNbOfNtries() {
        return nbOfNtries;
    }

    public void setNbOfNtries(String value) {
        this.nbOfNtries = value;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void setSum(BigDecimal value) {
        this.sum = value;
    }

    public BigDecimal getTtlNetNtryAmt() {
        return ttlNetNtryAmt;
    }

    public void setTtlNetNtryAmt(BigDecimal value) {
        this.ttlNetNtryAmt = value;
    }

    public CreditDebitCode getCdtDbtInd() {
        return cdtDbtInd;
    }

    public void setCdtDbtInd(CreditDebitCode value) {
        this.cdtDbtInd = value;
    }

    public NumberAndSumOfTransactions3 withNbOfNtries(String value) {
        setNbOfNtries(value);
        return this;
    }

    public NumberAndSumOfTransactions3 withSum(BigDecimal value) {
        setSum(value);
        return this;
    }

    public NumberAndSumOfTransactions3 withTtlNetNtryAmt(BigDecimal value) {
        setTtlNetNtryAmt(value);
        return this;
    }

    public NumberAndSumOfTransactions3 withCdtDbtInd(CreditDebitCode value) {
        setCdtDbtInd(value);
        return this;
    }

}

package iso.std.iso._20022.tech.xsd.camt_053_001_08;

import java.math.BigDecimal;

/**
 * <p>Java class for PriceRateOrAmount3Choice complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "PriceRateOrAmount3Choice", propOrder = {
    "rate",
    "amt"
})
public class PriceRateOrAmount3Choice {

    // Setting Rate or Amt leaves the other untouched. If both are set, both are written, Rate
    // first as propOrder gives.
    @jakarta.xml.bind.annotation.XmlElement(name = "Rate")
    protected BigDecimal rate;
    @jakarta.xml.bind.annotation.XmlElement(name = "Amt")
    protected ActiveOrHistoricCurrencyAnd13DecimalAmount amt;

    /**
     * Default no-arg constructor
     * 
     */
    public PriceRateOrAmount3Choice() {
        super();
    }

    /**
     * Gets the value of the rate property.
     * 
     * possible object is
     * {@link BigDecimal }
     *     
     */
    public BigDecimal getRate() {
        return rate;
    }

    /**
     * Sets the value of the rate property.
     * 
     * allowed object is
     * {@link BigDecimal }
     *     
     */
    public void setRate(BigDecimal value) {
        this.rate = value;
    }

    /**
     * Gets the value of the amt property.
     * 
     * possible object is
     * {@link ActiveOrHistoricCurrencyAnd13DecimalAmount }
     *     
     */
    public ActiveOrHistoricCurrencyAnd13DecimalAmount getAmt() {
        return amt;
    }

    /**
     * Sets the value of the amt property.
     * 
     * allowed object is
     * {@link ActiveOrHistoricCurrencyAnd13DecimalAmount }
     *     
     */
    public void setAmt(ActiveOrHistoricCurrencyAnd13DecimalAmount value) {
        this.amt = value;
    }

    // Returns this instance, so withRate and withAmt can be chained on one object.
    public PriceRateOrAmount3Choice withRate(BigDecimal value) {
        setRate(value);
        return this;
    }

    public PriceRateOrAmount3Choice withAmt(ActiveOrHistoricCurrencyAnd13DecimalAmount value) {
        setAmt(value);
        return this;
    }

}

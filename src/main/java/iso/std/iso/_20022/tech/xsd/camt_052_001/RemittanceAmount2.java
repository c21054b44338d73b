package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides details on the amount of the payable, the applied discount and settlement amount.
 * 
 * <p>Java class for RemittanceAmount2 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemittanceAmount2", propOrder = {
    "duePyblAmt",
    "dscntApldAmt",
    "cdtNoteAmt",
    "taxAmt",
    "adjstmntAmtAndRsn",
    "rmtdAmt"
})
public class RemittanceAmount2 {

    // Optional. Nothing here derives it from, or checks it against, the other amounts.
    @XmlElement(name = "DuePyblAmt")
    protected ActiveOrHistoricCurrencyAndAmount duePyblAmt;
    // Repeatable. Each item is written as one DscntApldAmt element, in list order.
    @XmlElement(name = "DscntApldAmt")
    protected List<DiscountAmountAndType1> dscntApldAmt;
    // Single amount. Setting it again replaces the earlier value.
    @XmlElement(name = "CdtNoteAmt")
    protected ActiveOrHistoricCurrencyAndAmount cdtNoteAmt;
    // Repeatable tax amounts. They are written after CdtNoteAmt, as propOrder dictates.
    @XmlElement(name = "TaxAmt")
    protected List<TaxAmountAndType1> taxAmt;
    // Repeatable adjustments. They come before RmtdAmt in the output.
    @XmlElement(name = "AdjstmntAmtAndRsn")
    protected List<DocumentAdjustment1> adjstmntAmtAndRsn;
    // Set independently. No sum of due, discount, tax or adjustment amounts is computed or checked
    // against it, and no currency match is checked either.
    @XmlElement(name = "RmtdAmt")
    protected ActiveOrHistoricCurrencyAndAmount rmtdAmt;

    /**
     * Gets the value of the duePyblAmt property.
     * 
     * @return
     *     possible object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     */
    public ActiveOrHistoricCurrencyAndAmount getDuePyblAmt() {
        return duePyblAmt;
    }

    /**
     * Sets the value of the duePyblAmt property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     */
    public void setDuePyblAmt(ActiveOrHistoricCurrencyAndAmount value) {
        this.duePyblAmt = value;
    }

    /**
     * Gets the value of the dscntApldAmt property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the dscntApldAmt property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDscntApldAmt().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DiscountAmountAndType1 }
     * 
     * 
     * @return
     *     The value of the dscntApldAmt property.
     */
    public List<DiscountAmountAndType1> getDscntApldAmt() {
        // Created on first call, so callers never get null. An unset list writes no DscntApldAmt
        // elements.
        if (dscntApldAmt == null) {
            dscntApldAmt = new ArrayList<>();
        }
        return this.dscntApldAmt;
    }

    /**
     * Gets the value of the cdtNoteAmt property.
     * 
     * @return
     *     possible object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     */
    public ActiveOrHistoricCurrencyAndAmount getCdtNoteAmt() {
        return cdtNoteAmt;
    }

    /**
     * Sets the value of the cdtNoteAmt property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     */
    public void setCdtNoteAmt(ActiveOrHistoricCurrencyAndAmount value) {
        this.cdtNoteAmt = value;
    }

    /**
     * Gets the value of the taxAmt property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the taxAmt property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTaxAmt().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TaxAmountAndType1 }
     * 
     * 
     * @return
     *     The value of the taxAmt property.
     */
    public List<TaxAmountAndType1> getTaxAmt() {
        // Same lazy creation. An empty tax list produces no TaxAmt elements.
        if (taxAmt == null) {
            taxAmt = new ArrayList<>();
        }
        return this.taxAmt;
    }

    /**
     * Gets the value of the adjstmntAmtAndRsn property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the adjstmntAmtAndRsn property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAdjstmntAmtAndRsn().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DocumentAdjustment1 }
     * 
     * 
     * @return
     *     The value of the adjstmntAmtAndRsn property.
     */
    public List<DocumentAdjustment1> getAdjstmntAmtAndRsn() {
        // Created on demand. The returned list is the field itself, so clearing it removes every
        // adjustment.
        if (adjstmntAmtAndRsn == null) {
            adjstmntAmtAndRsn = new ArrayList<>();
        }
        return this.adjstmntAmtAndRsn;
    }

    /**
     * Gets the value of the rmtdAmt property.
     * 
     * @return
     *     possible object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     */
    public ActiveOrHistoricCurrencyAndAmount getRmtdAmt() {
        return rmtdAmt;
    }

    /**
     * Sets the value of the rmtdAmt property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     */
    public void setRmtdAmt(ActiveOrHistoricCurrencyAndAmount value) {
        this.rmtdAmt = value;
    }

    /**
     * Sets the value of the duePyblAmt property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     * @return
     *     the left-hand operand
     */
    public RemittanceAmount2 withDuePyblAmt(ActiveOrHistoricCurrencyAndAmount value) {
        // Replaces the due amount and returns this. The object is stored by reference.
        setDuePyblAmt(value);
        return this;
    }

    /**
     * Adds the given items to the value of the dscntApldAmt property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link DiscountAmountAndType1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the dscntApldAmt property
     */
    public RemittanceAmount2 withDscntApldAmt(DiscountAmountAndType1 ... values) {
        // A null array is ignored. Null entries are added as they are.
        if (values!= null) {
            for (DiscountAmountAndType1 value: values) {
                getDscntApldAmt().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the dscntApldAmt property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link DiscountAmountAndType1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the dscntApldAmt property
     */
    public RemittanceAmount2 withDscntApldAmt(Collection<DiscountAmountAndType1> values) {
        if (values!= null) {
            // A null collection is ignored. Otherwise items are appended after the existing
            // discounts.
            getDscntApldAmt().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the cdtNoteAmt property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     * @return
     *     the left-hand operand
     */
    public RemittanceAmount2 withCdtNoteAmt(ActiveOrHistoricCurrencyAndAmount value) {
        setCdtNoteAmt(value);
        return this;
    }

    /**
     * Adds the given items to the value of the taxAmt property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link TaxAmountAndType1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the taxAmt property
     */
    public RemittanceAmount2 withTaxAmt(TaxAmountAndType1 ... values) {
        // A null array is ignored. New tax items go after the existing ones.
        if (values!= null) {
            for (TaxAmountAndType1 value: values) {
                getTaxAmt().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the taxAmt property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link TaxAmountAndType1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the taxAmt property
     */
    public RemittanceAmount2 withTaxAmt(Collection<TaxAmountAndType1> values) {
        if (values!= null) {
            // A null collection is ignored. Items are appended in iteration order.
            getTaxAmt().addAll(values);
        }
        return this;
    }

    /**
     * Adds the given items to the value of the adjstmntAmtAndRsn property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link DocumentAdjustment1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the adjstmntAmtAndRsn property
     */
    public RemittanceAmount2 withAdjstmntAmtAndRsn(DocumentAdjustment1 ... values) {
        // A null array is ignored. Adjustments are appended, never replaced.
        if (values!= null) {
            for (DocumentAdjustment1 value: values) {
                getAdjstmntAmtAndRsn().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the adjstmntAmtAndRsn property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link DocumentAdjustment1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the adjstmntAmtAndRsn property
     */
    public RemittanceAmount2 withAdjstmntAmtAndRsn(Collection<DocumentAdjustment1> values) {
        if (values!= null) {
            // A null collection is ignored. Otherwise all items are appended.
            getAdjstmntAmtAndRsn().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the rmtdAmt property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActiveOrHistoricCurrencyAndAmount }
     *     
     * @return
     *     the left-hand operand
     */
    public RemittanceAmount2 withRmtdAmt(ActiveOrHistoricCurrencyAndAmount value) {
        // Replaces the remitted amount and returns this for chaining.
        setRmtdAmt(value);
        return this;
    }

}

package iso.std.iso._20022.tech.xsd.pain_008_001_08;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Further details of the type of payment.
 * 
 * <p>Java class for PaymentTypeInformation29 complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentTypeInformation29", propOrder = {
    "instrPrty",
    "svcLvl",
    "lclInstrm",
    "seqTp",
    "ctgyPurp"
})
public class PaymentTypeInformation29 {

    // propOrder fixes the XML sequence InstrPrty, SvcLvl, LclInstrm, SeqTp, CtgyPurp. Renaming a
    // field without updating propOrder makes the JAXB context fail to build.
    @XmlElement(name = "InstrPrty")
    @XmlSchemaType(name = "string")
    protected Priority2Code instrPrty;
    // Read through getSvcLvl(). The field itself is null until that getter first runs.
    @XmlElement(name = "SvcLvl")
    protected List<ServiceLevel8Choice> svcLvl;
    @XmlElement(name = "LclInstrm")
    protected LocalInstrument2Choice lclInstrm;
    @XmlElement(name = "SeqTp")
    @XmlSchemaType(name = "string")
    protected SequenceType3Code seqTp;
    @XmlElement(name = "CtgyPurp")
    protected CategoryPurpose1Choice ctgyPurp;

    /**
     * Gets the value of the instrPrty property.
     * 
     * @return
     *     possible object is
     *     {@link Priority2Code }
     *     
     */
    public Priority2Code getInstrPrty() {
        return instrPrty;
    }

    /**
     * Sets the value of the instrPrty property.
     * 
     * @param value
     *     allowed object is
     *     {@link Priority2Code }
     *     
     */
    public void setInstrPrty(Priority2Code value) {
        this.instrPrty = value;
    }

    /**
     * Gets the value of the svcLvl property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the svcLvl property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSvcLvl().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ServiceLevel8Choice }
     * 
     * 
     */
    public List<ServiceLevel8Choice> getSvcLvl() {
        // Even a read-only call leaves an empty list stored, so later callers share the same list.
        if (svcLvl == null) {
            svcLvl = new ArrayList<ServiceLevel8Choice>();
        }
        return this.svcLvl;
    }

    /**
     * Gets the value of the lclInstrm property.
     * 
     * @return
     *     possible object is
     *     {@link LocalInstrument2Choice }
     *     
     */
    public LocalInstrument2Choice getLclInstrm() {
        return lclInstrm;
    }

    /**
     * Sets the value of the lclInstrm property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalInstrument2Choice }
     *     
     */
    public void setLclInstrm(LocalInstrument2Choice value) {
        this.lclInstrm = value;
    }

    /**
     * Gets the value of the seqTp property.
     * 
     * @return
     *     possible object is
     *     {@link SequenceType3Code }
     *     
     */
    public SequenceType3Code getSeqTp() {
        return seqTp;
    }

    /**
     * Sets the value of the seqTp property.
     * 
     * @param value
     *     allowed object is
     *     {@link SequenceType3Code }
     *     
     */
    public void setSeqTp(SequenceType3Code value) {
        this.seqTp = value;
    }

    /**
     * Gets the value of the ctgyPurp property.
     * 
     * @return
     *     possible object is
     *     {@link CategoryPurpose1Choice }
     *     
     */
    public CategoryPurpose1Choice getCtgyPurp() {
        return ctgyPurp;
    }

    /**
     * Sets the value of the ctgyPurp property.
     * 
     * @param value
     *     allowed object is
     *     {@link CategoryPurpose1Choice }
     *     
     */
    public void setCtgyPurp(CategoryPurpose1Choice value) {
        this.ctgyPurp = value;
    }

    // Sets the field and returns this for chaining. Passing null clears the priority.
    public PaymentTypeInformation29 withInstrPrty(Priority2Code value) {
        setInstrPrty(value);
        return this;
    }

    // Appends to any entries already present and never replaces them. A null array is ignored, but
    // null items inside it are added as they are.
    public PaymentTypeInformation29 withSvcLvl(ServiceLevel8Choice... values) {
        if (values!= null) {
            for (ServiceLevel8Choice value: values) {
                getSvcLvl().add(value);
            }
        }
        return this;
    }

    // A null collection is ignored. Otherwise its items are appended after the existing ones, in
    // iteration order.
    public PaymentTypeInformation29 withSvcLvl(Collection<ServiceLevel8Choice> values) {
        if (values!= null) {
            getSvcLvl().addAll(values);
        }
        return this;
    }

    public PaymentTypeInformation29 withLclInstrm(LocalInstrument2Choice value) {
        setLclInstrm(value);
        return this;
    }

    public PaymentTypeInformation29 withSeqTp(SequenceType3Code value) {
        setSeqTp(value);
        return this;
    }

    public PaymentTypeInformation29 withCtgyPurp(CategoryPurpose1Choice value) {
        setCtgyPurp(value);
        return this;
    }

}

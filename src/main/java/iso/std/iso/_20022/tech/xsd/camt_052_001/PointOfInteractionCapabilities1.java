package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * POI = Point of Interaction
 * 
 * <p>Java class for PointOfInteractionCapabilities1 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointOfInteractionCapabilities1", propOrder = {
    "cardRdngCpblties",
    "crdhldrVrfctnCpblties",
    "onLineCpblties",
    "dispCpblties",
    "prtLineWidth"
})
public class PointOfInteractionCapabilities1 {

    // Each code is written as plain xs:string text. Elements come out in propOrder, so renaming
    // this field also means renaming its propOrder entry, or the JAXB context fails to build.
    @XmlElement(name = "CardRdngCpblties")
    @XmlSchemaType(name = "string")
    protected List<CardDataReading1Code> cardRdngCpblties;
    @XmlElement(name = "CrdhldrVrfctnCpblties")
    @XmlSchemaType(name = "string")
    protected List<CardholderVerificationCapability1Code> crdhldrVrfctnCpblties;
    // A single code, unlike the two list fields above. Setting it again overwrites the previous
    // value.
    @XmlElement(name = "OnLineCpblties")
    @XmlSchemaType(name = "string")
    protected OnLineCapability1Code onLineCpblties;
    // A list of complex elements, so there is no schema-type override here.
    @XmlElement(name = "DispCpblties")
    protected List<DisplayCapabilities1> dispCpblties;
    // Kept as a String. Nothing here parses it or checks that it is numeric.
    @XmlElement(name = "PrtLineWidth")
    protected String prtLineWidth;

    /**
     * Gets the value of the cardRdngCpblties property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the cardRdngCpblties property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCardRdngCpblties().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CardDataReading1Code }
     * 
     * 
     * @return
     *     The value of the cardRdngCpblties property.
     */
    public List<CardDataReading1Code> getCardRdngCpblties() {
        // Lazy creation: an object whose list was never touched returns an empty list, not null.
        // An empty list marshals to no CardRdngCpblties elements.
        if (cardRdngCpblties == null) {
            cardRdngCpblties = new ArrayList<>();
        }
        return this.cardRdngCpblties;
    }

    /**
     * Gets the value of the crdhldrVrfctnCpblties property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the crdhldrVrfctnCpblties property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCrdhldrVrfctnCpblties().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CardholderVerificationCapability1Code }
     * 
     * 
     * @return
     *     The value of the crdhldrVrfctnCpblties property.
     */
    public List<CardholderVerificationCapability1Code> getCrdhldrVrfctnCpblties() {
        // Same lazy pattern as the card-reading list. The first call creates the list, and later
        // calls return that same instance.
        if (crdhldrVrfctnCpblties == null) {
            crdhldrVrfctnCpblties = new ArrayList<>();
        }
        return this.crdhldrVrfctnCpblties;
    }

    /**
     * Gets the value of the onLineCpblties property.
     * 
     * @return
     *     possible object is
     *     {@link OnLineCapability1Code }
     *     
     */
    public OnLineCapability1Code getOnLineCpblties() {
        return onLineCpblties;
    }

    /**
     * Sets the value of the onLineCpblties property.
     * 
     * @param value
     *     allowed object is
     *     {@link OnLineCapability1Code }
     *     
     */
    public void setOnLineCpblties(OnLineCapability1Code value) {
        this.onLineCpblties = value;
    }

    /**
     * Gets the value of the dispCpblties property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the dispCpblties property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDispCpblties().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DisplayCapabilities1 }
     * 
     * 
     * @return
     *     The value of the dispCpblties property.
     */
    public List<DisplayCapabilities1> getDispCpblties() {
        // Created on first use. When no item is added, no DispCpblties elements are written.
        if (dispCpblties == null) {
            dispCpblties = new ArrayList<>();
        }
        return this.dispCpblties;
    }

    /**
     * Gets the value of the prtLineWidth property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrtLineWidth() {
        return prtLineWidth;
    }

    /**
     * Sets the value of the prtLineWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrtLineWidth(String value) {
        this.prtLineWidth = value;
    }

    /**
     * Adds the given items to the value of the cardRdngCpblties property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link CardDataReading1Code }
     *     
     * 
     * @param values
     *     Items to add to the value of the cardRdngCpblties property
     */
    public PointOfInteractionCapabilities1 withCardRdngCpblties(CardDataReading1Code ... values) {
        // A null array is ignored. Null codes inside the array are added as they are.
        if (values!= null) {
            for (CardDataReading1Code value: values) {
                // Appends rather than replaces, so repeated calls pile up entries, duplicates
                // included.
                getCardRdngCpblties().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the cardRdngCpblties property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link CardDataReading1Code }
     *     
     * 
     * @param values
     *     Items to add to the value of the cardRdngCpblties property
     */
    public PointOfInteractionCapabilities1 withCardRdngCpblties(Collection<CardDataReading1Code> values) {
        if (values!= null) {
            // A null collection is ignored. Otherwise its items are appended after the existing
            // ones.
            getCardRdngCpblties().addAll(values);
        }
        return this;
    }

    /**
     * Adds the given items to the value of the crdhldrVrfctnCpblties property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link CardholderVerificationCapability1Code }
     *     
     * 
     * @param values
     *     Items to add to the value of the crdhldrVrfctnCpblties property
     */
    public PointOfInteractionCapabilities1 withCrdhldrVrfctnCpblties(CardholderVerificationCapability1Code ... values) {
        // A null array is ignored. Existing verification codes are kept and the new ones go after
        // them.
        if (values!= null) {
            for (CardholderVerificationCapability1Code value: values) {
                getCrdhldrVrfctnCpblties().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the crdhldrVrfctnCpblties property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link CardholderVerificationCapability1Code }
     *     
     * 
     * @param values
     *     Items to add to the value of the crdhldrVrfctnCpblties property
     */
    public PointOfInteractionCapabilities1 withCrdhldrVrfctnCpblties(Collection<CardholderVerificationCapability1Code> values) {
        // A null collection is ignored. Items are appended in the collection's iteration order.
        if (values!= null) {
            getCrdhldrVrfctnCpblties().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the onLineCpblties property.
     * 
     * @param value
     *     allowed object is
     *     {@link OnLineCapability1Code }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionCapabilities1 withOnLineCpblties(OnLineCapability1Code value) {
        // Overwrites the single online code and returns this for chaining.
        setOnLineCpblties(value);
        return this;
    }

    /**
     * Adds the given items to the value of the dispCpblties property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link DisplayCapabilities1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the dispCpblties property
     */
    public PointOfInteractionCapabilities1 withDispCpblties(DisplayCapabilities1 ... values) {
        // A null array is ignored. Each DisplayCapabilities1 is added by reference, not copied.
        if (values!= null) {
            for (DisplayCapabilities1 value: values) {
                getDispCpblties().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the dispCpblties property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link DisplayCapabilities1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the dispCpblties property
     */
    public PointOfInteractionCapabilities1 withDispCpblties(Collection<DisplayCapabilities1> values) {
        if (values!= null) {
            // A null collection is ignored. Items go after the existing ones.
            getDispCpblties().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the prtLineWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionCapabilities1 withPrtLineWidth(String value) {
        setPrtLineWidth(value);
        return this;
    }

}

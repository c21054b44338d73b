package iso.std.iso._20022.tech.xsd.camt_053_001_08;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Java class for PointOfInteractionCapabilities1 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "PointOfInteractionCapabilities1", propOrder = {
    "cardRdngCpblties",
    "crdhldrVrfctnCpblties",
    "onLineCpblties",
    "dispCpblties",
    "prtLineWidth"
})
public class PointOfInteractionCapabilities1 {

    // Every element of this type is optional. The code lists hold enums written as their XML
    // string values, and each list entry becomes one repeated element, in list order.
    @jakarta.xml.bind.annotation.XmlElement(name = "CardRdngCpblties")
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "string")
    protected List<CardDataReading1Code> cardRdngCpblties;
    // Same rules as the card reading list: lazily created, repeatable, and written in list order.
    @jakarta.xml.bind.annotation.XmlElement(name = "CrdhldrVrfctnCpblties")
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "string")
    protected List<CardholderVerificationCapability1Code> crdhldrVrfctnCpblties;
    // A single optional code, unlike the two code lists above, so it has a plain setter.
    @jakarta.xml.bind.annotation.XmlElement(name = "OnLineCpblties")
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "string")
    protected OnLineCapability1Code onLineCpblties;
    // A repeatable element held as a lazily created list with no setter.
    @jakarta.xml.bind.annotation.XmlElement(name = "DispCpblties")
    protected List<DisplayCapabilities1> dispCpblties;
    // Kept as a String, so no numeric check happens here and the value is written exactly as
    // given.
    @jakarta.xml.bind.annotation.XmlElement(name = "PrtLineWidth")
    protected String prtLineWidth;

    /**
     * Default no-arg constructor
     * 
     */
    public PointOfInteractionCapabilities1() {
        super();
    }

    /**
     * Gets the value of the cardRdngCpblties property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cardRdngCpblties property.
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
     * 
     */
    public List<CardDataReading1Code> getCardRdngCpblties() {
        // Created on first access. The same instance is returned afterwards, so edits made through
        // it are kept.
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
     * This is why there is not a <CODE>set</CODE> method for the crdhldrVrfctnCpblties property.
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
     * 
     */
    public List<CardholderVerificationCapability1Code> getCrdhldrVrfctnCpblties() {
        // Same lazy creation, so this getter never returns null either.
        if (crdhldrVrfctnCpblties == null) {
            crdhldrVrfctnCpblties = new ArrayList<>();
        }
        return this.crdhldrVrfctnCpblties;
    }

    /**
     * Gets the value of the onLineCpblties property.
     * 
     * possible object is
     * {@link OnLineCapability1Code }
     *     
     */
    public OnLineCapability1Code getOnLineCpblties() {
        return onLineCpblties;
    }

    /**
     * Sets the value of the onLineCpblties property.
     * 
     * allowed object is
     * {@link OnLineCapability1Code }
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
     * This is why there is not a <CODE>set</CODE> method for the dispCpblties property.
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
     * 
     */
    public List<DisplayCapabilities1> getDispCpblties() {
        if (dispCpblties == null) {
            dispCpblties = new ArrayList<>();
        }
        return this.dispCpblties;
    }

    /**
     * Gets the value of the prtLineWidth property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getPrtLineWidth() {
        return prtLineWidth;
    }

    /**
     * Sets the value of the prtLineWidth property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setPrtLineWidth(String value) {
        this.prtLineWidth = value;
    }

    // Appends the given codes with duplicates kept. A null array leaves the list unchanged.
    public PointOfInteractionCapabilities1 withCardRdngCpblties(CardDataReading1Code ... values) {
        if (values!= null) {
            for (CardDataReading1Code value: values) {
                getCardRdngCpblties().add(value);
            }
        }
        return this;
    }

    // Collection form of the same append. A null collection is ignored.
    public PointOfInteractionCapabilities1 withCardRdngCpblties(Collection<CardDataReading1Code> values) {
        if (values!= null) {
            getCardRdngCpblties().addAll(values);
        }
        return this;
    }

    public PointOfInteractionCapabilities1 withCrdhldrVrfctnCpblties(CardholderVerificationCapability1Code ... values) {
        if (values!= null) {
            for (CardholderVerificationCapability1Code value: values) {
                getCrdhldrVrfctnCpblties().add(value);
            }
        }
        return this;
    }

    public PointOfInteractionCapabilities1 withCrdhldrVrfctnCpblties(Collection<CardholderVerificationCapability1Code> values) {
        if (values!= null) {
            getCrdhldrVrfctnCpblties().addAll(values);
        }
        return this;
    }

    public PointOfInteractionCapabilities1 withOnLineCpblties(OnLineCapability1Code value) {
        setOnLineCpblties(value);
        return this;
    }

    // Appends display entries. A null array is skipped, but null entries inside it are added.
    public PointOfInteractionCapabilities1 withDispCpblties(DisplayCapabilities1 ... values) {
        if (values!= null) {
            for (DisplayCapabilities1 value: values) {
                getDispCpblties().add(value);
            }
        }
        return this;
    }

    public PointOfInteractionCapabilities1 withDispCpblties(Collection<DisplayCapabilities1> values) {
        if (values!= null) {
            getDispCpblties().addAll(values);
        }
        return this;
    }

    public PointOfInteractionCapabilities1 withPrtLineWidth(String value) {
        setPrtLineWidth(value);
        return this;
    }

}

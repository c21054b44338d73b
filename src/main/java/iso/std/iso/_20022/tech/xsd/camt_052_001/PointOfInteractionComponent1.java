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
 * <p>Java class for PointOfInteractionComponent1 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointOfInteractionComponent1", propOrder = {
    "poiCmpntTp",
    "manfctrId",
    "mdl",
    "vrsnNb",
    "srlNb",
    "apprvlNb"
})
public class PointOfInteractionComponent1 {

    // Mandatory in the schema, but the setter accepts null. The getter is spelled getPOICmpntTp,
    // while field access plus this annotation fix the XML name, so renaming the accessor leaves
    // the XML unchanged.
    @XmlElement(name = "POICmpntTp", required = true)
    @XmlSchemaType(name = "string")
    protected POIComponentType1Code poiCmpntTp;
    // Free text. No length or format check here, nor on mdl, vrsnNb or srlNb.
    @XmlElement(name = "ManfctrId")
    protected String manfctrId;
    @XmlElement(name = "Mdl")
    protected String mdl;
    @XmlElement(name = "VrsnNb")
    protected String vrsnNb;
    @XmlElement(name = "SrlNb")
    protected String srlNb;
    // Repeatable element: each string in the list becomes one ApprvlNb element, in list order.
    @XmlElement(name = "ApprvlNb")
    protected List<String> apprvlNb;

    /**
     * Gets the value of the poiCmpntTp property.
     * 
     * @return
     *     possible object is
     *     {@link POIComponentType1Code }
     *     
     */
    public POIComponentType1Code getPOICmpntTp() {
        return poiCmpntTp;
    }

    /**
     * Sets the value of the poiCmpntTp property.
     * 
     * @param value
     *     allowed object is
     *     {@link POIComponentType1Code }
     *     
     */
    public void setPOICmpntTp(POIComponentType1Code value) {
        this.poiCmpntTp = value;
    }

    /**
     * Gets the value of the manfctrId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManfctrId() {
        return manfctrId;
    }

    /**
     * Sets the value of the manfctrId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManfctrId(String value) {
        this.manfctrId = value;
    }

    /**
     * Gets the value of the mdl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMdl() {
        return mdl;
    }

    /**
     * Sets the value of the mdl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMdl(String value) {
        this.mdl = value;
    }

    /**
     * Gets the value of the vrsnNb property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVrsnNb() {
        return vrsnNb;
    }

    /**
     * Sets the value of the vrsnNb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVrsnNb(String value) {
        this.vrsnNb = value;
    }

    /**
     * Gets the value of the srlNb property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSrlNb() {
        return srlNb;
    }

    /**
     * Sets the value of the srlNb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSrlNb(String value) {
        this.srlNb = value;
    }

    /**
     * Gets the value of the apprvlNb property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the apprvlNb property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getApprvlNb().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     The value of the apprvlNb property.
     */
    public List<String> getApprvlNb() {
        // Created on first call, so the result is never null. An empty list writes no ApprvlNb
        // elements.
        if (apprvlNb == null) {
            apprvlNb = new ArrayList<>();
        }
        return this.apprvlNb;
    }

    /**
     * Sets the value of the poiCmpntTp property.
     * 
     * @param value
     *     allowed object is
     *     {@link POIComponentType1Code }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionComponent1 withPOICmpntTp(POIComponentType1Code value) {
        // Replaces the component type and returns this. Passing null clears it.
        setPOICmpntTp(value);
        return this;
    }

    /**
     * Sets the value of the manfctrId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionComponent1 withManfctrId(String value) {
        setManfctrId(value);
        return this;
    }

    /**
     * Sets the value of the mdl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionComponent1 withMdl(String value) {
        setMdl(value);
        return this;
    }

    /**
     * Sets the value of the vrsnNb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionComponent1 withVrsnNb(String value) {
        setVrsnNb(value);
        return this;
    }

    /**
     * Sets the value of the srlNb property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteractionComponent1 withSrlNb(String value) {
        setSrlNb(value);
        return this;
    }

    /**
     * Adds the given items to the value of the apprvlNb property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *     
     * 
     * @param values
     *     Items to add to the value of the apprvlNb property
     */
    public PointOfInteractionComponent1 withApprvlNb(String ... values) {
        // A null array is ignored. Null strings inside it are still added.
        if (values!= null) {
            for (String value: values) {
                // Appends to existing approval numbers. Repeating a value adds it again.
                getApprvlNb().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the apprvlNb property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *     
     * 
     * @param values
     *     Items to add to the value of the apprvlNb property
     */
    public PointOfInteractionComponent1 withApprvlNb(Collection<String> values) {
        // A null collection is ignored. Otherwise all items are appended in iteration order.
        if (values!= null) {
            getApprvlNb().addAll(values);
        }
        return this;
    }

}

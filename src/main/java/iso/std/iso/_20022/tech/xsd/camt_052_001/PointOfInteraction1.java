package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * POI = Point of Interaction
 * 
 * <p>Java class for PointOfInteraction1 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointOfInteraction1", propOrder = {
    "id",
    "sysNm",
    "grpId",
    "cpblties",
    "cmpnt"
})
public class PointOfInteraction1 {

    // Mandatory in the schema, but neither setId nor withId rejects null. A null id is simply left
    // out when the object is marshalled.
    @XmlElement(name = "Id", required = true)
    protected GenericIdentification32 id;
    // Free text with no length or pattern check here. The same holds for grpId.
    @XmlElement(name = "SysNm")
    protected String sysNm;
    @XmlElement(name = "GrpId")
    protected String grpId;
    @XmlElement(name = "Cpblties")
    protected PointOfInteractionCapabilities1 cpblties;
    // Stays null until getCmpnt or a withCmpnt call, or until unmarshalling fills it. Because
    // access is by field, JAXB reads and writes this field directly rather than going through the
    // getter.
    @XmlElement(name = "Cmpnt")
    protected List<PointOfInteractionComponent1> cmpnt;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link GenericIdentification32 }
     *     
     */
    public GenericIdentification32 getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link GenericIdentification32 }
     *     
     */
    public void setId(GenericIdentification32 value) {
        this.id = value;
    }

    /**
     * Gets the value of the sysNm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSysNm() {
        return sysNm;
    }

    /**
     * Sets the value of the sysNm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSysNm(String value) {
        this.sysNm = value;
    }

    /**
     * Gets the value of the grpId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGrpId() {
        return grpId;
    }

    /**
     * Sets the value of the grpId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGrpId(String value) {
        this.grpId = value;
    }

    /**
     * Gets the value of the cpblties property.
     * 
     * @return
     *     possible object is
     *     {@link PointOfInteractionCapabilities1 }
     *     
     */
    public PointOfInteractionCapabilities1 getCpblties() {
        return cpblties;
    }

    /**
     * Sets the value of the cpblties property.
     * 
     * @param value
     *     allowed object is
     *     {@link PointOfInteractionCapabilities1 }
     *     
     */
    public void setCpblties(PointOfInteractionCapabilities1 value) {
        this.cpblties = value;
    }

    /**
     * Gets the value of the cmpnt property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the cmpnt property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCmpnt().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link PointOfInteractionComponent1 }
     * 
     * 
     * @return
     *     The value of the cmpnt property.
     */
    public List<PointOfInteractionComponent1> getCmpnt() {
        // Creating the list on first use means callers never see null. An unset list comes back
        // empty and marshals to no Cmpnt elements.
        if (cmpnt == null) {
            cmpnt = new ArrayList<>();
        }
        // Every call returns the same instance, so edits through an earlier reference still show
        // up here.
        return this.cmpnt;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link GenericIdentification32 }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteraction1 withId(GenericIdentification32 value) {
        // Replaces any previous id and returns this, so builder calls can chain.
        setId(value);
        return this;
    }

    /**
     * Sets the value of the sysNm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteraction1 withSysNm(String value) {
        setSysNm(value);
        return this;
    }

    /**
     * Sets the value of the grpId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteraction1 withGrpId(String value) {
        setGrpId(value);
        return this;
    }

    /**
     * Sets the value of the cpblties property.
     * 
     * @param value
     *     allowed object is
     *     {@link PointOfInteractionCapabilities1 }
     *     
     * @return
     *     the left-hand operand
     */
    public PointOfInteraction1 withCpblties(PointOfInteractionCapabilities1 value) {
        setCpblties(value);
        return this;
    }

    /**
     * Adds the given items to the value of the cmpnt property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link PointOfInteractionComponent1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the cmpnt property
     */
    public PointOfInteraction1 withCmpnt(PointOfInteractionComponent1 ... values) {
        // A null array is ignored. Null entries inside a non-null array are still added.
        if (values!= null) {
            for (PointOfInteractionComponent1 value: values) {
                // This appends to what is already there. Calling twice with the same values leaves
                // duplicates.
                getCmpnt().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the cmpnt property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link PointOfInteractionComponent1 }
     *     
     * 
     * @param values
     *     Items to add to the value of the cmpnt property
     */
    public PointOfInteraction1 withCmpnt(Collection<PointOfInteractionComponent1> values) {
        if (values!= null) {
            // A null collection is ignored. Otherwise the items are appended in the collection's
            // iteration order, after any existing ones.
            getCmpnt().addAll(values);
        }
        return this;
    }

}

package iso.std.iso._20022.tech.xsd.camt_053_001_08;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Java class for PointOfInteractionComponent1 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "PointOfInteractionComponent1", propOrder = {
    "poiCmpntTp",
    "manfctrId",
    "mdl",
    "vrsnNb",
    "srlNb",
    "apprvlNb"
})
public class PointOfInteractionComponent1 {

    // Mandatory in the schema and written as the enum's XML string value. A null value is not
    // rejected by the setter.
    @jakarta.xml.bind.annotation.XmlElement(name = "POICmpntTp", required = true)
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "string")
    protected POIComponentType1Code poiCmpntTp;
    // These identifiers are optional plain strings with no format check here.
    @jakarta.xml.bind.annotation.XmlElement(name = "ManfctrId")
    protected String manfctrId;
    @jakarta.xml.bind.annotation.XmlElement(name = "Mdl")
    protected String mdl;
    @jakarta.xml.bind.annotation.XmlElement(name = "VrsnNb")
    protected String vrsnNb;
    @jakarta.xml.bind.annotation.XmlElement(name = "SrlNb")
    protected String srlNb;
    // Each entry becomes a separate ApprvlNb element, in list order. A null list and an empty list
    // write none.
    @jakarta.xml.bind.annotation.XmlElement(name = "ApprvlNb")
    protected List<String> apprvlNb;

    /**
     * Default no-arg constructor
     * 
     */
    public PointOfInteractionComponent1() {
        super();
    }

    /**
     * Gets the value of the poiCmpntTp property.
     * 
     * possible object is
     * {@link POIComponentType1Code }
     *     
     */
    public POIComponentType1Code getPOICmpntTp() {
        return poiCmpntTp;
    }

    /**
     * Sets the value of the poiCmpntTp property.
     * 
     * allowed object is
     * {@link POIComponentType1Code }
     *     
     */
    public void setPOICmpntTp(POIComponentType1Code value) {
        this.poiCmpntTp = value;
    }

    /**
     * Gets the value of the manfctrId property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getManfctrId() {
        return manfctrId;
    }

    /**
     * Sets the value of the manfctrId property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setManfctrId(String value) {
        this.manfctrId = value;
    }

    /**
     * Gets the value of the mdl property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getMdl() {
        return mdl;
    }

    /**
     * Sets the value of the mdl property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setMdl(String value) {
        this.mdl = value;
    }

    /**
     * Gets the value of the vrsnNb property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getVrsnNb() {
        return vrsnNb;
    }

    /**
     * Sets the value of the vrsnNb property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setVrsnNb(String value) {
        this.vrsnNb = value;
    }

    /**
     * Gets the value of the srlNb property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getSrlNb() {
        return srlNb;
    }

    /**
     * Sets the value of the srlNb property.
     * 
     * allowed object is
     * {@link String }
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
     * This is why there is not a <CODE>set</CODE> method for the apprvlNb property.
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
     * 
     */
    public List<String> getApprvlNb() {
        // Lazily created, so the getter never returns null and callers can add to it directly.
        if (apprvlNb == null) {
            apprvlNb = new ArrayList<>();
        }
        return this.apprvlNb;
    }

    // Returns this instance for chaining. No copy is made.
    public PointOfInteractionComponent1 withPOICmpntTp(POIComponentType1Code value) {
        setPOICmpntTp(value);
        return this;
    }

    public PointOfInteractionComponent1 withManfctrId(String value) {
        setManfctrId(value);
        return this;
    }

    public PointOfInteractionComponent1 withMdl(String value) {
        setMdl(value);
        return this;
    }

    public PointOfInteractionComponent1 withVrsnNb(String value) {
        setVrsnNb(value);
        return this;
    }

    public PointOfInteractionComponent1 withSrlNb(String value) {
        setSrlNb(value);
        return this;
    }

    // Appends rather than replaces. A null array is ignored, but null strings inside it are added
    // as entries.
    public PointOfInteractionComponent1 withApprvlNb(String ... values) {
        if (values!= null) {
            for (String value: values) {
                getApprvlNb().add(value);
            }
        }
        return this;
    }

    // Copies the collection's elements into the live list. A null collection changes nothing.
    public PointOfInteractionComponent1 withApprvlNb(Collection<String> values) {
        if (values!= null) {
            getApprvlNb().addAll(values);
        }
        return this;
    }

}

package iso.std.iso._20022.tech.xsd.camt_053_001_08;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Java class for PointOfInteraction1 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "PointOfInteraction1", propOrder = {
    "id",
    "sysNm",
    "grpId",
    "cpblties",
    "cmpnt"
})
public class PointOfInteraction1 {

    // Id is mandatory in the schema, but setId still accepts null, so keeping it present is the
    // caller's job.
    @jakarta.xml.bind.annotation.XmlElement(name = "Id", required = true)
    protected GenericIdentification32 id;
    @jakarta.xml.bind.annotation.XmlElement(name = "SysNm")
    protected String sysNm;
    @jakarta.xml.bind.annotation.XmlElement(name = "GrpId")
    protected String grpId;
    @jakarta.xml.bind.annotation.XmlElement(name = "Cpblties")
    protected PointOfInteractionCapabilities1 cpblties;
    // Left null until first accessed. With field access, a null list or an empty one writes no
    // Cmpnt elements.
    @jakarta.xml.bind.annotation.XmlElement(name = "Cmpnt")
    protected List<PointOfInteractionComponent1> cmpnt;

    /**
     * Default no-arg constructor
     * 
     */
    public PointOfInteraction1() {
        super();
    }

    /**
     * Gets the value of the id property.
     * 
     * possible object is
     * {@link GenericIdentification32 }
     *     
     */
    public GenericIdentification32 getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * allowed object is
     * {@link GenericIdentification32 }
     *     
     */
    public void setId(GenericIdentification32 value) {
        this.id = value;
    }

    /**
     * Gets the value of the sysNm property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getSysNm() {
        return sysNm;
    }

    /**
     * Sets the value of the sysNm property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setSysNm(String value) {
        this.sysNm = value;
    }

    /**
     * Gets the value of the grpId property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getGrpId() {
        return grpId;
    }

    /**
     * Sets the value of the grpId property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setGrpId(String value) {
        this.grpId = value;
    }

    /**
     * Gets the value of the cpblties property.
     * 
     * possible object is
     * {@link PointOfInteractionCapabilities1 }
     *     
     */
    public PointOfInteractionCapabilities1 getCpblties() {
        return cpblties;
    }

    /**
     * Sets the value of the cpblties property.
     * 
     * allowed object is
     * {@link PointOfInteractionCapabilities1 }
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
     * This is why there is not a <CODE>set</CODE> method for the cmpnt property.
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
     * 
     */
    public List<PointOfInteractionComponent1> getCmpnt() {
        // Lazily created, so the getter never returns null and the same list is returned
        // afterwards.
        if (cmpnt == null) {
            cmpnt = new ArrayList<>();
        }
        return this.cmpnt;
    }

    // Returns this instance rather than a copy, so chained calls all change one object.
    public PointOfInteraction1 withId(GenericIdentification32 value) {
        setId(value);
        return this;
    }

    public PointOfInteraction1 withSysNm(String value) {
        setSysNm(value);
        return this;
    }

    public PointOfInteraction1 withGrpId(String value) {
        setGrpId(value);
        return this;
    }

    public PointOfInteraction1 withCpblties(PointOfInteractionCapabilities1 value) {
        setCpblties(value);
        return this;
    }

    // Appends to any components already present. A null array is skipped, while null entries in it
    // are added.
    public PointOfInteraction1 withCmpnt(PointOfInteractionComponent1 ... values) {
        if (values!= null) {
            for (PointOfInteractionComponent1 value: values) {
                getCmpnt().add(value);
            }
        }
        return this;
    }

    // Adds the collection's elements to the existing list. A null collection is a no-op.
    public PointOfInteraction1 withCmpnt(Collection<PointOfInteractionComponent1> values) {
        if (values!= null) {
            getCmpnt().addAll(values);
        }
        return this;
    }

}

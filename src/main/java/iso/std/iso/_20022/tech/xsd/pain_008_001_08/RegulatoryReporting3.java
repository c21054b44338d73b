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
 * Information needed due to regulatory and statutory requirements.
 * 
 * <p>Java class for RegulatoryReporting3 complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegulatoryReporting3", propOrder = {
    "dbtCdtRptgInd",
    "authrty",
    "dtls"
})
public class RegulatoryReporting3 {

    // The XML sequence is DbtCdtRptgInd, Authrty, then every Dtls entry, as fixed by propOrder.
    // Field renames must be mirrored there.
    @XmlElement(name = "DbtCdtRptgInd")
    @XmlSchemaType(name = "string")
    protected RegulatoryReportingType1Code dbtCdtRptgInd;
    @XmlElement(name = "Authrty")
    protected RegulatoryAuthority2 authrty;
    // Null until getDtls() first runs. Use the getter, not the field, to avoid a null list.
    @XmlElement(name = "Dtls")
    protected List<StructuredRegulatoryReporting3> dtls;

    /**
     * Gets the value of the dbtCdtRptgInd property.
     * 
     * @return
     *     possible object is
     *     {@link RegulatoryReportingType1Code }
     *     
     */
    public RegulatoryReportingType1Code getDbtCdtRptgInd() {
        return dbtCdtRptgInd;
    }

    /**
     * Sets the value of the dbtCdtRptgInd property.
     * 
     * @param value
     *     allowed object is
     *     {@link RegulatoryReportingType1Code }
     *     
     */
    public void setDbtCdtRptgInd(RegulatoryReportingType1Code value) {
        this.dbtCdtRptgInd = value;
    }

    /**
     * Gets the value of the authrty property.
     * 
     * @return
     *     possible object is
     *     {@link RegulatoryAuthority2 }
     *     
     */
    public RegulatoryAuthority2 getAuthrty() {
        return authrty;
    }

    /**
     * Sets the value of the authrty property.
     * 
     * @param value
     *     allowed object is
     *     {@link RegulatoryAuthority2 }
     *     
     */
    public void setAuthrty(RegulatoryAuthority2 value) {
        this.authrty = value;
    }

    /**
     * Gets the value of the dtls property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the dtls property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDtls().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link StructuredRegulatoryReporting3 }
     * 
     * 
     */
    public List<StructuredRegulatoryReporting3> getDtls() {
        // Lazily created and kept, so even a read leaves an empty list in place.
        if (dtls == null) {
            dtls = new ArrayList<StructuredRegulatoryReporting3>();
        }
        return this.dtls;
    }

    public RegulatoryReporting3 withDbtCdtRptgInd(RegulatoryReportingType1Code value) {
        setDbtCdtRptgInd(value);
        return this;
    }

    public RegulatoryReporting3 withAuthrty(RegulatoryAuthority2 value) {
        setAuthrty(value);
        return this;
    }

    // Adds to the existing details instead of replacing them. A null array is ignored, while null
    // items inside it are stored as given.
    public RegulatoryReporting3 withDtls(StructuredRegulatoryReporting3 ... values) {
        if (values!= null) {
            for (StructuredRegulatoryReporting3 value: values) {
                getDtls().add(value);
            }
        }
        return this;
    }

    // A null collection is ignored. Otherwise all items are appended in the collection's iteration
    // order.
    public RegulatoryReporting3 withDtls(Collection<StructuredRegulatoryReporting3> values) {
        if (values!= null) {
            getDtls().addAll(values);
        }
        return this;
    }

}

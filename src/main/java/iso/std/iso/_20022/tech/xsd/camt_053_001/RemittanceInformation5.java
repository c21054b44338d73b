package iso.std.iso._20022.tech.xsd.camt_053_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Java class for RemittanceInformation5 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="RemittanceInformation5">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Ustrd" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="Strd" type="{urn:iso:std:iso:20022:tech:xsd:camt.053.001.02}StructuredRemittanceInformation7" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemittanceInformation5", propOrder = {
    "ustrd",
    "strd"
})
public class RemittanceInformation5 {

    // Two independent repeatable lists, both null until first accessed. Following the propOrder
    // above, all Ustrd entries are written before any Strd entry, whatever order they were added
    // in.
    @XmlElement(name = "Ustrd")
    protected List<String> ustrd;
    @XmlElement(name = "Strd")
    protected List<StructuredRemittanceInformation7> strd;

    /**
     * Gets the value of the ustrd property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ustrd property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getUstrd().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getUstrd() {
        // Created on first call and then returned unchanged. The result is never null, and edits
        // through it change this object.
        if (ustrd == null) {
            ustrd = new ArrayList<String>();
        }
        return this.ustrd;
    }

    /**
     * Gets the value of the strd property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the strd property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getStrd().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link StructuredRemittanceInformation7 }
     * 
     * 
     */
    public List<StructuredRemittanceInformation7> getStrd() {
        if (strd == null) {
            strd = new ArrayList<StructuredRemittanceInformation7>();
        }
        return this.strd;
    }

    // Appends to any existing entries. withUstrd("x") twice gives two "x" lines. A null array is
    // ignored, while null entries inside it are kept.
    public RemittanceInformation5 withUstrd(String ... values) {
        if (values!= null) {
            for (String value: values) {
                getUstrd().add(value);
            }
        }
        return this;
    }

    // Collection form of the append. A null collection is ignored, and elements are added in
    // iteration order without keeping the collection itself.
    public RemittanceInformation5 withUstrd(Collection<String> values) {
        if (values!= null) {
            getUstrd().addAll(values);
        }
        return this;
    }

    // Same append rules as withUstrd: a null array is ignored, and duplicates and null entries are
    // kept.
    public RemittanceInformation5 withStrd(StructuredRemittanceInformation7 ... values) {
        if (values!= null) {
            for (StructuredRemittanceInformation7 value: values) {
                getStrd().add(value);
            }
        }
        return this;
    }

    public RemittanceInformation5 withStrd(Collection<StructuredRemittanceInformation7> values) {
        if (values!= null) {
            getStrd().addAll(values);
        }
        return this;
    }

}

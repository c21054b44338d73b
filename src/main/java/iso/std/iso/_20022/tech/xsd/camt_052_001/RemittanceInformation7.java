package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Information supplied to enable the matching/reconciliation of an entry with the items that the payment is intended to settle, such as commercial invoices in an accounts' receivable system.
 * 
 * <p>Java class for RemittanceInformation7 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemittanceInformation7", propOrder = {
    "ustrd",
    "strd"
})
public class RemittanceInformation7 {

    // Repeatable free-text lines. Each string becomes one Ustrd element.
    @XmlElement(name = "Ustrd")
    protected List<String> ustrd;
    // Repeatable structured blocks. Any Strd elements are written after all Ustrd elements, per
    // propOrder.
    @XmlElement(name = "Strd")
    protected List<StructuredRemittanceInformation9> strd;

    /**
     * Gets the value of the ustrd property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the ustrd property.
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
     * @return
     *     The value of the ustrd property.
     */
    public List<String> getUstrd() {
        // Created on first call. An untouched object returns an empty list and writes no Ustrd
        // elements.
        if (ustrd == null) {
            ustrd = new ArrayList<>();
        }
        return this.ustrd;
    }

    /**
     * Gets the value of the strd property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the strd property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getStrd().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link StructuredRemittanceInformation9 }
     * 
     * 
     * @return
     *     The value of the strd property.
     */
    public List<StructuredRemittanceInformation9> getStrd() {
        // Same lazy creation. The list returned is the field itself, not a copy.
        if (strd == null) {
            strd = new ArrayList<>();
        }
        return this.strd;
    }

    /**
     * Adds the given items to the value of the ustrd property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *     
     * 
     * @param values
     *     Items to add to the value of the ustrd property
     */
    public RemittanceInformation7 withUstrd(String ... values) {
        // A null array is ignored. Null strings inside it are still added.
        if (values!= null) {
            for (String value: values) {
                getUstrd().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the ustrd property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *     
     * 
     * @param values
     *     Items to add to the value of the ustrd property
     */
    public RemittanceInformation7 withUstrd(Collection<String> values) {
        // A null collection is ignored. Lines are appended after the existing ones.
        if (values!= null) {
            getUstrd().addAll(values);
        }
        return this;
    }

    /**
     * Adds the given items to the value of the strd property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link StructuredRemittanceInformation9 }
     *     
     * 
     * @param values
     *     Items to add to the value of the strd property
     */
    public RemittanceInformation7 withStrd(StructuredRemittanceInformation9 ... values) {
        // A null array is ignored. Repeated calls keep adding blocks.
        if (values!= null) {
            for (StructuredRemittanceInformation9 value: values) {
                getStrd().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given items to the value of the strd property.
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link StructuredRemittanceInformation9 }
     *     
     * 
     * @param values
     *     Items to add to the value of the strd property
     */
    public RemittanceInformation7 withStrd(Collection<StructuredRemittanceInformation9> values) {
        if (values!= null) {
            // A null collection is ignored. Items are appended in iteration order.
            getStrd().addAll(values);
        }
        return this;
    }

}

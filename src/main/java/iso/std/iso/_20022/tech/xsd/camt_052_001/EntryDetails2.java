/*
 * Maps the EntryDetails2 XML type as an optional Btch element followed by any number of TxDtls
 * elements, in the order propOrder fixes. JAXB works on the fields directly, and the with-methods
 * set or append and then return this for chaining.
 */
package iso.std.iso._20022.tech.xsd.camt_052_001;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntryDetails2", propOrder = {
        "btch",
        "txDtls"
})
public class EntryDetails2 {

    @XmlElement(name = "Btch")
    protected BatchInformation2 btch;
    @XmlElement(name = "TxDtls")
    protected List<EntryTransaction3> txDtls;

    public BatchInformation2 getBtch() {
        return btch;
    }

    public void setBtch(BatchInformation2 value) {
        this.btch = value;
    }

    // Creates the list on first access and returns the live list, so callers add to it directly;
    // there is no setter for TxDtls.
    public List<EntryTransaction3> getTxDtls() {
        if (txDtls == null) {
            txDtls = new ArrayList<EntryTransaction3>();
        }
        return this.txDtls;
    }

    public EntryDetails2 withBtch(BatchInformation2 value) {
        setBtch(value);
        return this;
    }

    // A null array is ignored, but null entries inside a non-null array are added as they are.
    public EntryDetails2 withTxDtls(EntryTransaction3 ... values) {
        if (values!= null) {
            for (EntryTransaction3 value: values) {
                getTxDtls().add(value);
            }
        }
        return this;
    }

    public EntryDetails2 withTxDtls(Collection<EntryTransaction3> values) {
        if (values!= null) {
            getTxDtls().addAll(values);
        }
        return this;
    }

}

/*
 * Holds the payment-type settings of a payment: priority, service levels, local instrument and
 * category purpose, mapped by JAXB straight from the fields. The propOrder fixes the marshalled
 * element order as InstrPrty, SvcLvl, LclInstrm, CtgyPurp, whatever order the setters ran in.
 * Single values go through a setter or with-method; the service-level list has no setter and is
 * filled through the live list or withSvcLvl. Every with-method returns this so calls can be
 * chained.
 */
package iso.std.iso._20022.tech.xsd.pain_001_001_09;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentTypeInformation26", propOrder = {
    "instrPrty",
    "svcLvl",
    "lclInstrm",
    "ctgyPurp"
})
public class PaymentTypeInformation26 {

    // The enum is written and read as its string value in XML.
    @XmlElement(name = "InstrPrty")
    @XmlSchemaType(name = "string")
    protected Priority2Code instrPrty;
    // Null until first accessed; a null or empty list marshals as no SvcLvl elements.
    @XmlElement(name = "SvcLvl")
    protected List<ServiceLevel8Choice> svcLvl;
    @XmlElement(name = "LclInstrm")
    protected LocalInstrument2Choice lclInstrm;
    @XmlElement(name = "CtgyPurp")
    protected CategoryPurpose1Choice ctgyPurp;

    public Priority2Code getInstrPrty() {
        return instrPrty;
    }

    public void setInstrPrty(Priority2Code value) {
        this.instrPrty = value;
    }

    // Creates the list on first call and returns the same live list afterwards, so adding to or
    // clearing it changes this object directly.
    public List<ServiceLevel8Choice> getSvcLvl() {
        if (svcLvl == null) {
            svcLvl = new ArrayList<>();
        }
        return this.svcLvl;
    }

    public LocalInstrument2Choice getLclInstrm() {
        return lclInstrm;
    }

    public void setLclInstrm(LocalInstrument2Choice value) {
        this.lclInstrm = value;
    }

    public CategoryPurpose1Choice getCtgyPurp() {
        return ctgyPurp;
    }

    public void setCtgyPurp(CategoryPurpose1Choice value) {
        this.ctgyPurp = value;
    }

    public PaymentTypeInformation26 withInstrPrty(Priority2Code value) {
        setInstrPrty(value);
        return this;
    }

    // Appends rather than replaces: withSvcLvl(a).withSvcLvl(b) leaves [a, b]. A null array is
    // ignored, but null entries inside it are added as they are.
    public PaymentTypeInformation26 withSvcLvl(ServiceLevel8Choice... values) {
        if (values!= null) {
            for (ServiceLevel8Choice value: values) {
                getSvcLvl().add(value);
            }
        }
        return this;
    }

    // Adds the collection's elements in its iteration order after any existing entries; a null
    // collection changes nothing.
    public PaymentTypeInformation26 withSvcLvl(Collection<ServiceLevel8Choice> values) {
        if (values!= null) {
            getSvcLvl().addAll(values);
        }
        return this;
    }

    public PaymentTypeInformation26 withLclInstrm(LocalInstrument2Choice value) {
        setLclInstrm(value);
        return this;
    }

    public PaymentTypeInformation26 withCtgyPurp(CategoryPurpose1Choice value) {
        setCtgyPurp(value);
        return this;
    }

}

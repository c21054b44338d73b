/*
 * Carries regulatory reporting data: an indicator of which side the report concerns, the
 * authority, and a list of structured report details, marshalled by JAXB in that order from the
 * fields. Scalars use setters or chaining with-methods; the details list has no setter and is
 * filled through the live list from getDtls or through withDtls.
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
@XmlType(name = "RegulatoryReporting3", propOrder = {
    "dbtCdtRptgInd",
    "authrty",
    "dtls"
})
public class RegulatoryReporting3 {

    // Enum marshalled as its string value.
    @XmlElement(name = "DbtCdtRptgInd")
    @XmlSchemaType(name = "string")
    protected RegulatoryReportingType1Code dbtCdtRptgInd;
    @XmlElement(name = "Authrty")
    protected RegulatoryAuthority2 authrty;
    // Null until getDtls or withDtls first runs; an empty list produces no Dtls elements.
    @XmlElement(name = "Dtls")
    protected List<StructuredRegulatoryReporting3> dtls;

    public RegulatoryReportingType1Code getDbtCdtRptgInd() {
        return dbtCdtRptgInd;
    }

    public void setDbtCdtRptgInd(RegulatoryReportingType1Code value) {
        this.dbtCdtRptgInd = value;
    }

    public RegulatoryAuthority2 getAuthrty() {
        return authrty;
    }

    public void setAuthrty(RegulatoryAuthority2 value) {
        this.authrty = value;
    }

    // Creates the list on first call and returns the same stored list each time, so callers add
    // entries to it directly.
    public List<StructuredRegulatoryReporting3> getDtls() {
        if (dtls == null) {
            dtls = new ArrayList<>();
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

    // Appends in argument order, so withDtls(a, b).withDtls(c) yields [a, b, c]; a null array is
    // ignored, null entries are kept.
    public RegulatoryReporting3 withDtls(StructuredRegulatoryReporting3... values) {
        if (values!= null) {
            for (StructuredRegulatoryReporting3 value: values) {
                getDtls().add(value);
            }
        }
        return this;
    }

    // Appends the whole collection after existing details; a null collection is ignored.
    public RegulatoryReporting3 withDtls(Collection<StructuredRegulatoryReporting3> values) {
        if (values!= null) {
            getDtls().addAll(values);
        }
        return this;
    }

}

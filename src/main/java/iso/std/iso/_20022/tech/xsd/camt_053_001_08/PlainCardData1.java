package iso.std.iso._20022.tech.xsd.camt_053_001_08;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for PlainCardData1 complex type.
 * 
 */
@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
@jakarta.xml.bind.annotation.XmlType(name = "PlainCardData1", propOrder = {
    "pan",
    "cardSeqNb",
    "fctvDt",
    "xpryDt",
    "svcCd",
    "trckData",
    "cardSctyCd"
})
public class PlainCardData1 {

    // Field access means JAXB reads and writes these fields directly, so the accessor logic below,
    // such as lazy list creation, never runs during marshalling or unmarshalling. Elements are
    // written in propOrder order. Renaming a field means updating propOrder as well, or JAXB
    // rejects the class when the context is built.
    @jakarta.xml.bind.annotation.XmlElement(name = "PAN", required = true)
    protected String pan;
    @jakarta.xml.bind.annotation.XmlElement(name = "CardSeqNb")
    protected String cardSeqNb;
    // Bound as gYearMonth, so set only the year and month on the calendar and leave the day and
    // time fields undefined. The value is then written as YYYY-MM.
    @jakarta.xml.bind.annotation.XmlElement(name = "FctvDt")
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "gYearMonth")
    protected XMLGregorianCalendar fctvDt;
    // Mandatory in the schema, unlike FctvDt, but setXpryDt still accepts null. Same gYearMonth
    // rule as FctvDt.
    @jakarta.xml.bind.annotation.XmlElement(name = "XpryDt", required = true)
    @jakarta.xml.bind.annotation.XmlSchemaType(name = "gYearMonth")
    protected XMLGregorianCalendar xpryDt;
    @jakarta.xml.bind.annotation.XmlElement(name = "SvcCd")
    protected String svcCd;
    // Stays null until getTrckData or withTrckData runs. A null list and an empty list both
    // produce no TrckData elements.
    @jakarta.xml.bind.annotation.XmlElement(name = "TrckData")
    protected List<TrackData1> trckData;
    @jakarta.xml.bind.annotation.XmlElement(name = "CardSctyCd")
    protected CardSecurityInformation1 cardSctyCd;

    /**
     * Default no-arg constructor
     * 
     */
    public PlainCardData1() {
        super();
    }

    /**
     * Gets the value of the pan property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getPAN() {
        return pan;
    }

    /**
     * Sets the value of the pan property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setPAN(String value) {
        this.pan = value;
    }

    /**
     * Gets the value of the cardSeqNb property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getCardSeqNb() {
        return cardSeqNb;
    }

    /**
     * Sets the value of the cardSeqNb property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setCardSeqNb(String value) {
        this.cardSeqNb = value;
    }

    /**
     * Gets the value of the fctvDt property.
     * 
     * possible object is
     * {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getFctvDt() {
        return fctvDt;
    }

    /**
     * Sets the value of the fctvDt property.
     * 
     * allowed object is
     * {@link XMLGregorianCalendar }
     *     
     */
    public void setFctvDt(XMLGregorianCalendar value) {
        this.fctvDt = value;
    }

    /**
     * Gets the value of the xpryDt property.
     * 
     * possible object is
     * {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getXpryDt() {
        return xpryDt;
    }

    /**
     * Sets the value of the xpryDt property.
     * 
     * allowed object is
     * {@link XMLGregorianCalendar }
     *     
     */
    public void setXpryDt(XMLGregorianCalendar value) {
        this.xpryDt = value;
    }

    /**
     * Gets the value of the svcCd property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getSvcCd() {
        return svcCd;
    }

    /**
     * Sets the value of the svcCd property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setSvcCd(String value) {
        this.svcCd = value;
    }

    /**
     * Gets the value of the trckData property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trckData property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTrckData().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TrackData1 }
     * 
     * 
     * @return
     *     The value of the trckData property.
     * 
     */
    public List<TrackData1> getTrckData() {
        // Created on first access, so callers never get null and can add straight to the live
        // list.
        if (trckData == null) {
            trckData = new ArrayList<>();
        }
        return this.trckData;
    }

    /**
     * Gets the value of the cardSctyCd property.
     * 
     * possible object is
     * {@link CardSecurityInformation1 }
     *     
     */
    public CardSecurityInformation1 getCardSctyCd() {
        return cardSctyCd;
    }

    /**
     * Sets the value of the cardSctyCd property.
     * 
     * allowed object is
     * {@link CardSecurityInformation1 }
     *     
     */
    public void setCardSctyCd(CardSecurityInformation1 value) {
        this.cardSctyCd = value;
    }

    // Each with method delegates to its setter and returns this same instance, so calls can be
    // chained. A null argument clears the field.
    public PlainCardData1 withPAN(String value) {
        setPAN(value);
        return this;
    }

    public PlainCardData1 withCardSeqNb(String value) {
        setCardSeqNb(value);
        return this;
    }

    public PlainCardData1 withFctvDt(XMLGregorianCalendar value) {
        setFctvDt(value);
        return this;
    }

    public PlainCardData1 withXpryDt(XMLGregorianCalendar value) {
        setXpryDt(value);
        return this;
    }

    public PlainCardData1 withSvcCd(String value) {
        setSvcCd(value);
        return this;
    }

    // Appends rather than replaces, so calling it twice keeps both batches, duplicates included. A
    // null array is ignored, but null entries inside it are added as they are.
    public PlainCardData1 withTrckData(TrackData1 ... values) {
        if (values!= null) {
            for (TrackData1 value: values) {
                getTrckData().add(value);
            }
        }
        return this;
    }

    // The collection's elements are copied into the live list, not the collection itself, so later
    // changes to the argument do not show here. A null collection changes nothing.
    public PlainCardData1 withTrckData(Collection<TrackData1> values) {
        if (values!= null) {
            getTrckData().addAll(values);
        }
        return this;
    }

    public PlainCardData1 withCardSctyCd(CardSecurityInformation1 value) {
        setCardSctyCd(value);
        return this;
    }

}

/*
 * Models the opening record of a CIRI file as a set of string fields and renders it as one
 * fixed-width line in either of two layouts. Numeric setters turn their Long argument into text
 * through Btl91Utils.getLongAsString, and date setters use CiriUtils.setDate, so each of those
 * fields is stored already formatted. Several getters fill a still-null field with a default on
 * first read, so reading can change state. They then pad the value with Btl91Utils.rightPad to the
 * width its slot needs. toStringFBF128 and toStringDOM128 simply concatenate getter results in
 * layout order, so each getter's width decides where every later field lands.
 */
package com.zennofen.ciri;

import com.zennofen.btl91.Btl91Utils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BeginOpname128 {

    /**
     * The numeric and date fields hold text in output form, produced by their setters rather than
     * by the getters.
     */
    private String id;
    private String interBancaireClearing;
    private String voorbehoudenZone;
    private String voorwerpVanBetaling;

    private String datumOpmaak;
    private String codeNrFinInst;
    private String toepassingsCode;
    private String uitvoeringsDatum;
    private String duplicaat;
    private String rekeningNrOpdrachtGever;

    private String naamOpdrachtGever;
    private String adresOpdrachtGever;
    private String postnummerOpdrachtGever;
    private String lokaliteitOpdrachtGever;
    private String taalcodeOpdrachtGever;
    private String bestandsRef;

    private String versieCode;

    /**
     * Used only by the DOM layout, which appends them without padding, so their stored length is
     * their width in the line; CiriDOM128Parser stores 11 characters for each.
     */
    private String idAfgever;
    private String idSchuldeiser;

    public BeginOpname128() {

    }

    /**
     * With no id set, the first read stores the formatted form of 0 through the setter, then pads
     * it to one character.
     */
    public String getId() {
        if (id == null)
            setId(0L);
        return Btl91Utils.rightPad(id, 1);
    }

    public void setId(Long id) {
        this.id = Btl91Utils.getLongAsString(id, 0L, 0L, 0L, 1);
    }

    public String getInterBancaireClearing() {
        if (interBancaireClearing == null)
            setInterBancaireClearing(0L);
        return Btl91Utils.rightPad(interBancaireClearing, 1);
    }

    public void setInterBancaireClearing(Long interBancaireClearing) {
        this.interBancaireClearing = Btl91Utils.getLongAsString(interBancaireClearing, 0L, 0L, 2L, 1);
    }

    /**
     * Defaults to the text "0"; the setter keeps only the first character it is given, so "AB" is
     * stored as "A".
     */
    public String getVoorbehoudenZone() {
        if (voorbehoudenZone == null)
            voorbehoudenZone = "0";
        return Btl91Utils.rightPad(voorbehoudenZone, 1);
    }

    public void setVoorbehoudenZone(String voorbehoudenZone) {
        this.voorbehoudenZone = StringUtils.left(voorbehoudenZone, 1);
    }

    /**
     * Unlike most getters, this returns the stored text without padding, so its width comes from
     * getLongAsString alone.
     */
    public String getVoorwerpVanBetaling() {
        if (voorwerpVanBetaling == null)
            setVoorwerpVanBetaling(0L);
        return voorwerpVanBetaling;
    }

    public void setVoorwerpVanBetaling(Long voorwerpVanBetaling) {
        this.voorwerpVanBetaling = Btl91Utils.getLongAsString(voorwerpVanBetaling, 0L, 0L, 99L, 2);
    }

    /**
     * When no date was set, today's date is formatted by CiriUtils.setDate and kept, so later
     * reads and both layouts return the same text.
     */
    public String getDatumOpmaak() {
        if (datumOpmaak == null)
            setDatumOpmaak(Btl91Utils.today());
        return datumOpmaak;
    }

    public void setDatumOpmaak(Date datumOpmaak) {
        this.datumOpmaak = CiriUtils.setDate(datumOpmaak);
    }

    public String getCodeNrFinInst() {
        if (null == codeNrFinInst)
            setCodeNrFinInst(0L);
        return Btl91Utils.rightPad(codeNrFinInst, 3);
    }

    public void setCodeNrFinInst(Long codeNrFinInst) {
        this.codeNrFinInst = Btl91Utils.getLongAsString(codeNrFinInst, 0L, 0L, 999L, 3);
    }

    /**
     * Defaults to code 1 when unset. CiriDOM128Parser compares this getter's result with "02" and
     * rejects the header otherwise, so the text produced for 2 decides whether a file is accepted.
     */
    public String getToepassingsCode() {
        if (null == toepassingsCode)
            setToepassingsCode(1L);
        return Btl91Utils.rightPad(toepassingsCode, 2);
    }

    public void setToepassingsCode(Long toepassingsCode) {
        this.toepassingsCode = Btl91Utils.getLongAsString(toepassingsCode, 0L, 0L, 2L, 2);
    }

    public String getUitvoeringsDatum() {
        if (uitvoeringsDatum == null)
            setUitvoeringsDatum(Btl91Utils.today());
        return uitvoeringsDatum;
    }

    /**
     * A null date is stored as six zeros instead of being formatted. The getter's default of today
     * applies only when this setter was never called.
     */
    public void setUitvoeringsDatum(Date uitvoeringsDatum) {
        if (uitvoeringsDatum == null) {
            this.uitvoeringsDatum = "000000";
            return;
        }
        this.uitvoeringsDatum = CiriUtils.setDate(uitvoeringsDatum);
    }

    public String getDuplicaat() {
        if (duplicaat == null) {
            setDuplicaat(" ");
        }
        return Btl91Utils.rightPad(duplicaat, 1);
    }

    public void setDuplicaat(String duplicaat) {
        this.duplicaat = duplicaat;
    }

    /**
     * Fixed three-zero filler between the duplicate flag and the account number in the FBF layout.
     */
    public String getNullen() {
        return StringUtils.repeat('0', 3);
    }

    /**
     * Discards its argument, since the filler is constant.
     */
    public void setNullen(String nullen) {
    }

    public String getRekeningNrOpdrachtGever() {
        return Btl91Utils.rightPad(rekeningNrOpdrachtGever, 12);
    }

    /**
     * A null account number becomes twelve zeros, which fills the 12-character slot the getter
     * pads to. CiriDomFileToDirectDebitBatch later cuts this text at positions 3 and 10.
     */
    public void setRekeningNrOpdrachtGever(String rekeningNrOpdrachtGever) {
        if (rekeningNrOpdrachtGever == null)
            rekeningNrOpdrachtGever = "000000000000";
        this.rekeningNrOpdrachtGever = rekeningNrOpdrachtGever;
    }

    public String getNaamOpdrachtGever() {
        return Btl91Utils.rightPad(naamOpdrachtGever, 26);
    }

    public void setNaamOpdrachtGever(String naamOpdrachtGever) {
        this.naamOpdrachtGever = naamOpdrachtGever;
    }

    public String getAdresOpdrachtGever() {
        return Btl91Utils.rightPad(adresOpdrachtGever, 26);
    }

    public void setAdresOpdrachtGever(String adresOpdrachtGever) {
        this.adresOpdrachtGever = adresOpdrachtGever;
    }

    public String getPostnummerOpdrachtGever() {
        return Btl91Utils.rightPad(postnummerOpdrachtGever, 4);
    }

    public void setPostnummerOpdrachtGever(String postnummerOpdrachtGever) {
        this.postnummerOpdrachtGever = postnummerOpdrachtGever;
    }

    public String getLokaliteitOpdrachtGever() {
        return Btl91Utils.rightPad(lokaliteitOpdrachtGever, 22);
    }

    public void setLokaliteitOpdrachtGever(String lokaliteitOpdrachtGever) {
        this.lokaliteitOpdrachtGever = lokaliteitOpdrachtGever;
    }

    public String getTaalcodeOpdrachtGever() {
        return Btl91Utils.rightPad(taalcodeOpdrachtGever, 1);
    }

    public void setTaalcodeOpdrachtGever(Long taalcodeOpdrachtGever) {
        this.taalcodeOpdrachtGever = Btl91Utils.getLongAsString(taalcodeOpdrachtGever, 0L, 0L, 3L, 1);
    }

    public String getBestandsRef() {
        return Btl91Utils.rightPad(bestandsRef, 10);
    }

    public void setBestandsRef(String bestandsRef) {
        this.bestandsRef = bestandsRef;
    }

    public String getVersieCode() {
        return Btl91Utils.rightPad(versieCode, 1);
    }

    public void setVersieCode(String versieCode) {
        this.versieCode = versieCode;
    }

    /**
     * Builds the FBF layout by calling each getter in turn. Because several getters store
     * defaults, calling this also fills any unset id, clearing code, zone, payment object, dates,
     * institution code, application code and duplicate flag.
     */
    public String toStringFBF128() {

        String rec
                = getId()
                + getInterBancaireClearing()
                + getVoorbehoudenZone()
                + getVoorwerpVanBetaling()
                + getDatumOpmaak()
                + getCodeNrFinInst()
                + getToepassingsCode()
                + getUitvoeringsDatum()
                + getDuplicaat()
                + getNullen()
                + getRekeningNrOpdrachtGever()
                + getNaamOpdrachtGever()
                + getAdresOpdrachtGever()
                + getPostnummerOpdrachtGever()
                + getLokaliteitOpdrachtGever()
                + getTaalcodeOpdrachtGever()
                + getBestandsRef()
                + getVersieCode();
        return rec;
    }

    /**
     * Builds the DOM layout: the id and four spaces, so the creation date starts at column 5 where
     * CiriDOM128Parser reads it. The header fields follow in their own order, ending with 60
     * spaces. It shares the getters, so the same defaults and paddings apply.
     */
    public String toStringDOM128() {
        String rec
                = getId()
                + StringUtils.repeat(' ', 4)
                + getDatumOpmaak()
                + getCodeNrFinInst()
                + getToepassingsCode()
                + getBestandsRef()
                + getIdAfgever()
                + getIdSchuldeiser()
                + getRekeningNrOpdrachtGever()
                + getVersieCode()
                + getDuplicaat()
                + getUitvoeringsDatum()
                + StringUtils.repeat(' ', 60);
        return rec;
    }

    /**
     * Returned as stored, with no padding and no default.
     */
    public String getIdAfgever() {
        return idAfgever;
    }

    public void setIdAfgever(String idAfgever) {
        this.idAfgever = idAfgever;
    }

    public String getIdSchuldeiser() {
        return idSchuldeiser;
    }

    public void setIdSchuldeiser(String idSchuldeiser) {
        this.idSchuldeiser = idSchuldeiser;
    }

}

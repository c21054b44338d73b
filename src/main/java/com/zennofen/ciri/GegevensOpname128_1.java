/*
 * Holds the first data record of a CIRI transaction and renders it as 128-character FBF or DOM
 * text, padding or defaulting fields in their getters. The VME parser also fills the opdrachtGever
 * fields, the BIC and the mededeling, which neither renderer writes. Their getters return the
 * stored value unchanged, except getLokaliteitOpdrachtGever, which pads.
 */
package com.zennofen.ciri;

import com.zennofen.btl91.Btl91Utils;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public class GegevensOpname128_1 {
	
	private String id;
	private String volgnummer;
	private String referte;
	private String rekeningNrBegunstigde;
	private BigDecimal bedrag;
	private String naamBegunstigde;
	private String taalCodeBegunstigde;
	private String beginMededeling;
	private String vervolgMededeling;
	private String aardCode;
	private String domicilieringsNummer;
	
	private String rekeningNrOpdrachtGever;
    private String naamOpdrachtGever;
	private String adresOpdrachtGever;
    private String bic;
    private String mededeling;
	    
    private String lokaliteitOpdrachtGever;
	
	public String getId() {
		if (id == null) setId(1L);
		return Btl91Utils.rightPad(id, 1);
	}

	public void setId(Long id) {
		this.id = Btl91Utils.getLongAsString(id, 1L, 1L, 1L, 1);
	}

	public String getVolgnummer() {
		if (volgnummer==null) setVolgnummer(1L);
		return Btl91Utils.rightPad(volgnummer, 4);
	}

	public void setVolgnummer(Long volgnummer) {
		this.volgnummer = Btl91Utils.getLongAsString(volgnummer, 1L, 1L, 9999L, 4);
	}

	public String getReferte() {
		// Null referte gives blanks of the width each renderer needs: 8 here for FBF, 12 through
		// getReferteLen12 for DOM.
		if (null==referte) return StringUtils.repeat(' ',8);
		return Btl91Utils.rightPad(referte, 8);
	}

	public String getReferteLen12() {
		if (null==referte) return StringUtils.repeat(' ',12);
		return Btl91Utils.rightPad(referte, 12);
	}

	public void setReferte(String referte) {
		this.referte = referte;
	}

	public String getBlancos() {
		return StringUtils.repeat(' ',10);
	}

	public void setBlancos(String blancos) {	
		;
	}

	/**
	 * Unpadded; the VME parser can store a trimmed IBAN of up to 34 characters here.
	 */
	public String getRekeningNrBegunstigdeRaw() {
		return rekeningNrBegunstigde;
	}
	public String getRekeningNrBegunstigde() {
		return Btl91Utils.rightPad(rekeningNrBegunstigde, 12);
	}
	public void setRekeningNrBegunstigde(String rekeningNrBegunstigde) {
		// Null is stored as twelve zeros, so the padded getter never receives null.
		if (rekeningNrBegunstigde==null) rekeningNrBegunstigde="000000000000";
		this.rekeningNrBegunstigde = rekeningNrBegunstigde;
	}
	
	private static String defaultOpdrachtBedrag = StringUtils.repeat('0', 12);

	/**
	 * Cents over 12 digits: 12.3 gives 1230, then "000000001230". More than 12 digits keeps the
	 * rightmost 12, and more than two decimals makes toBigIntegerExact throw ArithmeticException.
	 */
	public String getBedragAsString() {
		if (bedrag == null) return defaultOpdrachtBedrag; 
		BigInteger bd = bedrag.movePointRight(2).toBigIntegerExact();
		String s = bd.toString();
		s = StringUtils.leftPad(s, 12, '0');
		s = StringUtils.right(s, 12); // trim left to 12 digits
		return s;
	}

	public BigDecimal getBedrag() {
		return bedrag;
	}

	public void setBedrag(BigDecimal bedrag) {
		this.bedrag = bedrag;
	}

	public String getNaamBegunstigde() {
		return Btl91Utils.rightPad(naamBegunstigde, 26);
	}

	public void setNaamBegunstigde(String naamBegunstigde) {
		this.naamBegunstigde = naamBegunstigde;
	}

	public String getTaalCodeBegunstigde() {
		return  Btl91Utils.rightPad(taalCodeBegunstigde, 1);
	}

	public void setTaalCodeBegunstigde(Long taalCodeBegunstigde) {
		this.taalCodeBegunstigde = Btl91Utils.getLongAsString(taalCodeBegunstigde, 0L, 0L, 3L, 1);
	}

	public String getBeginMededeling() {
		return Btl91Utils.rightPad(beginMededeling, 12);
	}
	
	/**
	 * DOM128 gives both message parts 15-character slots, while FBF128 uses 12 and 41.
	 */
	public String getBeginMededelingLen15() {
		return Btl91Utils.rightPad(beginMededeling, 15);
	}

	public void setBeginMededeling(String beginMededeling) {
		this.beginMededeling = beginMededeling;
	}

	public String getVervolgMededeling() {
		return Btl91Utils.rightPad(vervolgMededeling, 41);
	}

	public String getVervolgMededelingLen15() {
		return Btl91Utils.rightPad(vervolgMededeling, 15);
	}

	public void setVervolgMededeling(String vervolgMededeling) {
		this.vervolgMededeling = vervolgMededeling;
	}

	public String getAardCode() {
		if (null==aardCode) setAardCode(0L);
		return Btl91Utils.rightPad(aardCode, 1);
	}

	public void setAardCode(Long aardCode) {
		this.aardCode = Btl91Utils.getLongAsString(aardCode, 0L, 0L, 9L, 1);
	}	
	
	public String getDomicilieringsNummer() {		
		return domicilieringsNummer;

	}

	public void setDomicilieringsNummer(String domicilieringsNummer) {
		this.domicilieringsNummer = domicilieringsNummer;
	}
	
	/**
	 * Widths 1+4+8+10+12+12+26+1+12+41+1 add up to 128 characters.
	 */
	public String toStringFBF128(){
		String rec =getId()+getVolgnummer()+getReferte()+getBlancos()+getRekeningNrBegunstigde()+
		            getBedragAsString()+getNaamBegunstigde()+getTaalCodeBegunstigde()+getBeginMededeling()+
		            getVervolgMededeling()+getAardCode();
		return rec;
	}
	
	/**
	 * The padded parts total 116 characters, so a 12-character domicilieringsNummer makes 128. It
	 * is concatenated unpadded, and a null one is written as the text "null".
	 */
	public String toStringDOM128(){
		String rec =getId()+getVolgnummer()+getDomicilieringsNummer()+getAardCode()+getBedragAsString()+
				getNaamBegunstigde()+getBeginMededelingLen15()+getVervolgMededelingLen15()+getReferteLen12()+
				StringUtils.repeat(' ',30);
		return rec;
	}

	public String getRekeningNrOpdrachtGever() {
		return rekeningNrOpdrachtGever;
	}

	public void setRekeningNrOpdrachtGever(String rekeningNrOpdrachtGever) {
		this.rekeningNrOpdrachtGever = rekeningNrOpdrachtGever;
	}

	public String getNaamOpdrachtGever() {
		return naamOpdrachtGever;
	}

	public void setNaamOpdrachtGever(String naamOpdrachtGever) {
		this.naamOpdrachtGever = naamOpdrachtGever;
	}

	public String getAdresOpdrachtGever() {
		return adresOpdrachtGever;
	}

	public void setAdresOpdrachtGever(String adresOpdrachtGever) {
		this.adresOpdrachtGever = adresOpdrachtGever;
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		// The VME parser passes a fixed 11-character slice, which may carry spaces that this trim
		// removes.
		if (null!=bic) {
			bic=bic.trim();
		}
		this.bic = bic;
		
	}

	public String getMededeling() {
		return mededeling;
	}

	public void setMededeling(String mededeling) {
		this.mededeling = mededeling;
	}

	public String getLokaliteitOpdrachtGever() {
		return Btl91Utils.rightPad(lokaliteitOpdrachtGever, 22);
	}

	public void setLokaliteitOpdrachtGever(String lokaliteitOpdrachtGever) {
		this.lokaliteitOpdrachtGever = lokaliteitOpdrachtGever;
	}
}

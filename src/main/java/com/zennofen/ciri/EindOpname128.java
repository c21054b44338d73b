/*
 * Holds the closing record of a 128-character CIRI file and renders it as fixed-width text.
 * Getters fill defaults and pad on read. toStringFBF128 and toStringDOM128 concatenate the getters
 * in record order.
 */
package com.zennofen.ciri;

import com.zennofen.btl91.Btl91Utils;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public class EindOpname128 {
	
	private String id;
	private String aantalRecords;
	private String aantalOpdrachten;
	private BigDecimal totaalBedragen;
	private String totaalTeCrediterenRekeningen;
	private String idAfgever;
	private String referte;
	private String totaalDomicilieringsNummers;
	private String aantalTerugBetalingen;
	private String totaalTerugbetalingen;
	private String totaalDomicilieringsNummersTerugBetalingen;
	
	public EindOpname128() {
	}
	
	public String getId() {
		// A missing id is filled with 9 on first read, so the field is never empty in output.
		if (id == null) setId(9L);
		return Btl91Utils.rightPad(id, 1);
	}

	public void setId(Long id) {
		this.id = Btl91Utils.getLongAsString(id, 0L, 9L, 9L, 1);
	}

	public String getAantalRecords() {
		if (null==aantalRecords) setAantalRecords(0L);
		return StringUtils.leftPad(aantalRecords, 4, '0');
	}

	public void setAantalRecords(Long aantalRecords) {
		this.aantalRecords = Btl91Utils.getLongAsString(aantalRecords, 0L, 0L, 9999L, 4);
	}

	public String getAantalOpdrachten() {
		if (null==aantalOpdrachten) setAantalOpdrachten(0L);
		return StringUtils.leftPad(aantalOpdrachten, 4, '0');
	}

	public void setAantalOpdrachten(Long aantalOpdrachten) {
		this.aantalOpdrachten = Btl91Utils.getLongAsString(aantalOpdrachten, 0L, 0L, 9999L, 4);
	}
	
	private static String defaultOpdrachtBedrag = StringUtils.repeat('0', 12);

	/**
	 * Writes the amount in cents over 12 digits: 1234.5 becomes 123450, then "000000123450". A
	 * value over 12 digits keeps only its rightmost 12; more than two decimals makes
	 * toBigIntegerExact throw ArithmeticException.
	 */
	public String getTotaalBedragenAsString() {
		if (totaalBedragen == null) return defaultOpdrachtBedrag; 
		BigInteger bd = totaalBedragen.movePointRight(2).toBigIntegerExact();
		String s = bd.toString();
		s = StringUtils.leftPad(s, 12, '0');
		s = StringUtils.right(s, 12); // trim left to 12 digits
		return s;
	}

	public BigDecimal getTotaalBedragen() {
		return totaalBedragen;
	}

	public void setTotaalBedragen(BigDecimal totaalBedragen) {
		this.totaalBedragen = totaalBedragen;
	}

	public String getTotaalTeCrediterenRekeningen() {
		// Null becomes an empty string, which left-padding turns into 15 zeros; longer values are
		// not shortened.
		if (null==totaalTeCrediterenRekeningen) setTotaalTeCrediterenRekeningen("");
		return StringUtils.leftPad(totaalTeCrediterenRekeningen, 15, '0');
	}

	public void setTotaalTeCrediterenRekeningen(String totaalTeCrediterenRekeningen) {
		this.totaalTeCrediterenRekeningen = totaalTeCrediterenRekeningen;
	}

	public String getIdAfgever() {
		return Btl91Utils.rightPad(idAfgever, 11);
	}

	public void setIdAfgever(String idAfgever) {
		this.idAfgever = idAfgever;
	}

	public String getReferte() {
		return Btl91Utils.rightPad(referte, 12);
	}

	public void setReferte(String referte) {
		this.referte = referte;
	}

	public String getBlancos() {
		return StringUtils.repeat(' ',49);
	}

	/**
	 * Input is ignored; getBlancos always returns 49 spaces, and setVoorbehoudenZone works the
	 * same way for 20.
	 */
	public void setBlancos(String blancos) {	
		;
	}

	public String getVoorbehoudenZone() {
		return StringUtils.repeat(' ',20);
	}

	public void setVoorbehoudenZone(String voorbehoudenZone) {	
		;
	}

	public String getTotaalDomicilieringsNummers() {
		return totaalDomicilieringsNummers;
	}

	public void setTotaalDomicilieringsNummers(
			String totaalDomicilieringsNummers) {
		this.totaalDomicilieringsNummers = totaalDomicilieringsNummers;
	}

	public String getTotaalTerugbetalingen() {
		return totaalTerugbetalingen;
	}

	public void setTotaalTerugbetalingen(String totaalTerugbetalingen) {
		this.totaalTerugbetalingen = totaalTerugbetalingen;
	}

	public String getAantalTerugBetalingen() {
		return aantalTerugBetalingen;
	}

	public void setAantalTerugBetalingen(String aantalTerugBetalingen) {
		this.aantalTerugBetalingen = aantalTerugBetalingen;
	}

	public String getTotaalDomicilieringsNummersTerugBetalingen() {
		return totaalDomicilieringsNummersTerugBetalingen;
	}

	public void setTotaalDomicilieringsNummersTerugBetalingen(
			String totaalDomicilieringsNummersTerugBetalingen) {
		this.totaalDomicilieringsNummersTerugBetalingen = totaalDomicilieringsNummersTerugBetalingen;
	}
	
	/**
	 * Nominal widths 1+4+4+12+15+11+12+49+20 add up to 128 characters.
	 */
	public String toStringFBF128(){
		String rec=getId()+getAantalRecords()+getAantalOpdrachten()+getTotaalBedragenAsString()+getTotaalTeCrediterenRekeningen()+
				getIdAfgever()+getReferte()+getBlancos()+getVoorbehoudenZone();
		return rec;
	}
	
	/**
	 * Only id, count and amount are formatted here; the next four getters return stored text as
	 * is, so together it must fill 46 characters to reach 128 beside the 65 trailing blanks.
	 */
	public String toStringDOM128(){
		String rec=getId()+getAantalOpdrachten()+getTotaalBedragenAsString()+getTotaalDomicilieringsNummers()+
				getAantalTerugBetalingen()+getTotaalTerugbetalingen()+getTotaalDomicilieringsNummersTerugBetalingen()+
				StringUtils.repeat(' ',65);
		return rec;
	}
}

/*
 * Holds the second data record of a CIRI transaction and renders it as one 128-character FBF line.
 * Getters apply defaults and padding. Of its fields, the VME parser writes only the begunstigde
 * address and locality.
 */
package com.zennofen.ciri;

import com.zennofen.btl91.Btl91Utils;

import org.apache.commons.lang3.StringUtils;

public class GegevensOpname128_2 {
	
	private String id;
	private String volgnummer;
	private String codeAanspreekTitel;
	private String adresBegunstigde;
	private String postnummerBegunstigde;
	private String lokaliteitBegunstigde;
	private String vervolgMededeling2;
	private String codeKosten;
	
	
	public String getId() {
		if (id == null) setId(2L);
		return Btl91Utils.rightPad(id, 1);
	}

	public void setId(Long id) {
		this.id = Btl91Utils.getLongAsString(id, 2L, 2L, 2L, 1);
	}

	public String getVolgnummer() {
		if (volgnummer==null) setVolgnummer(1L);
		return Btl91Utils.rightPad(volgnummer, 4);
	}

	public void setVolgnummer(Long volgnummer) {
		this.volgnummer = Btl91Utils.getLongAsString(volgnummer, 1L, 1L, 9999L, 4); 
	}

	public String getCodeAanspreekTitel() {
		// Returned without padding, so a one-character code keeps the record at 128 characters.
		if (null==codeAanspreekTitel) setCodeAanspreekTitel(0L);
		return codeAanspreekTitel;
	}

	public void setCodeAanspreekTitel(Long codeAanspreekTitel) {
		this.codeAanspreekTitel = Btl91Utils.getLongAsString(codeAanspreekTitel, 0L, 0L, 9L, 1);
	}

	public String getAdresBegunstigde() {
		// Padded to 26 characters, though the VME parser stores 35 from record 06 plus text
		// appended from record 07.
		return Btl91Utils.rightPad(adresBegunstigde, 26);
	}

	/**
	 * Unpadded, and null if the setter was never called. The VME parser appends record 07 to it.
	 */
	public String getAdresBegunstigdeRaw() {
		return adresBegunstigde;
	}

	public void setAdresBegunstigde(String adresBegunstigde) {
		this.adresBegunstigde = adresBegunstigde;
	}

	public String getPostnummerBegunstigde() {
		return Btl91Utils.rightPad(postnummerBegunstigde, 4);
	}

	public void setPostnummerBegunstigde(String postnummerBegunstigde) {
		this.postnummerBegunstigde = postnummerBegunstigde;
	}

	public String getLokaliteitBegunstigde() {
		return Btl91Utils.rightPad(lokaliteitBegunstigde, 22);
	}

	public void setLokaliteitBegunstigde(String lokaliteitBegunstigde) {
		this.lokaliteitBegunstigde = lokaliteitBegunstigde;
	}

	public String getVervolgMededeling2() {
		return Btl91Utils.rightPad(vervolgMededeling2, 53);
	}

	public void setVervolgMededeling2(String vervolgMededeling2) {
		this.vervolgMededeling2 = vervolgMededeling2;
	}

	public String getCodeKosten() {
		return Btl91Utils.rightPad(codeKosten, 1);
	}

	public void setCodeKosten(Long codeKosten) {
		this.codeKosten = Btl91Utils.getLongAsString(codeKosten, 0L, 0L, 2L, 1);
	}

	/**
	 * Private with no setter; the 16 closing blanks are fixed.
	 */
	private String getBlancos(){
		return StringUtils.repeat(' ',16);
	}
	
	/**
	 * Widths 1+4+1+26+4+22+53+1+16 add up to 128 characters.
	 */
	public String toStringFBF128(){
		String rec=getId()+getVolgnummer()+getCodeAanspreekTitel()+getAdresBegunstigde()+getPostnummerBegunstigde()+
		getLokaliteitBegunstigde()+getVervolgMededeling2()+getCodeKosten()+getBlancos();
		return rec;
	}
}

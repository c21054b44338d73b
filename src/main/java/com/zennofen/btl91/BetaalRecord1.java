/*
 * Builds the first line of a payment order, record code 21, as one fixed-width string: toString
 * joins the field getters in a set order, and each getter pads its value or supplies a default.
 * Setters check the input. Currency codes must be exactly three characters. The amount may not be
 * above 8999999999.990, and the Long overload also rejects zero. The order number, ordering
 * account, processing date and order type are filled in by their getters, which call the setter
 * with null when nothing was set. An order type of "1" changes what the execution-type and
 * cheque-dispatch getters return, so those two fields depend on it.
 */
package com.zennofen.btl91;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BetaalRecord1 {

	private static final String recordcode = "21";

	private String opdrachtnummer;

	/**
	 * Defaults to "EUR" so the record renders without the setter, and this getter adds no padding
	 * because the setter only stores values of exactly three characters.
	 */
	private String muntsoortRekeningnummer = "EUR";

	private String opdrachtgever;

	private String rekeningnummerOpdrachtgever;

	private String aanleveringsmuntsoort = "EUR";

	private BigDecimal opdrachtbedrag;

	private String gewensteVerwerkingsdatum;

	private String codeKostenBnl = "1";

	private String codeKostenCorr = "3";

	private String codeSoortOpdracht = "0";

	private String codeSoortUitvoering = "0";

	private String codeChequesCrossen;

	private String codeVerzCheques;

	private String codeBetalingsinstructie1;

	private String codeBetalingsinstructie2;

	private String codeBetalingsinstructie3;

	private String codeBetalingsinstructie4;

	private String codeBetalingBetreft;

	private String omschrijvingAardVanDeBetaling1;

	private String omschrijvingAardvanDeBetaling2;

	private String registratienummerDNB;

	private String codeGoederen;

	private String artikelnummer;

	private String handelaarsnummer;

	private String instructies;

	private static final String filler = " ";

	public String getRecordcode() {
		// 2
		return recordcode;
	}

	/**
	 * Calling the setter with null makes the stored text whatever Btl91Utils.getLongAsString gives
	 * for null with the arguments 1, 1, 9999 and 4, and that value is kept for later calls.
	 */
	public String getOpdrachtnummer() {
		// 4
		if (opdrachtnummer == null) setOpdrachtnummer(null);

		return opdrachtnummer;
	}

	public void setOpdrachtnummer(Long opdrachtnummer) {
		this.opdrachtnummer = Btl91Utils.getLongAsString(opdrachtnummer, 1L, 1L, 9999L, 4);
	}

	public String getMuntsoortRekeningnummer() {
		// 3
		return muntsoortRekeningnummer;
	}

	public void setMuntsoortRekeningnummer(String muntsoortRekeningnummer) {
		// Iso 4217
		if (muntsoortRekeningnummer == null || muntsoortRekeningnummer.length() != 3) {
			throw new IllegalArgumentException("MuntsoortRekeningnummer must be a 3 character ISO currency");
		}
		this.muntsoortRekeningnummer = muntsoortRekeningnummer;
	}

	public String getOpdrachtgever() {
		// 35
		return opdrachtgever;
	}

	public void setOpdrachtgever(String opdrachtgever) {
		this.opdrachtgever = opdrachtgever;
	}

	public String getRekeningnummerOpdrachtgever() {
		// 10
		if (rekeningnummerOpdrachtgever == null) {
			setRekeningnummerOpdrachtgever(null);
		}
		return Btl91Utils.rightPad(rekeningnummerOpdrachtgever, 10);
	}

	public void setRekeningnummerOpdrachtgever(String rekeningnummerOpdrachtgever) {
		if (rekeningnummerOpdrachtgever == null) rekeningnummerOpdrachtgever = "0000000000";
		this.rekeningnummerOpdrachtgever = rekeningnummerOpdrachtgever;
	}

	public String getAanleveringsmuntsoort() {
		// 3 Iso 4217
		return Btl91Utils.rightPad(aanleveringsmuntsoort, 3);
	}

	public void setAanleveringsmuntsoort(String aanleveringsmuntsoort) {
		// Iso 4217
		if (aanleveringsmuntsoort == null || aanleveringsmuntsoort.length() != 3) {
			throw new IllegalArgumentException("Aanleveringsmuntsoort must be a 3 character ISO currency");
		}
		this.aanleveringsmuntsoort = aanleveringsmuntsoort;

	}

	/**
	 * Rendered as fifteen zeros when no amount has been set.
	 */
	private static final String defaultOpdrachtBedrag = StringUtils.repeat("0", 15);

	/**
	 * toBigIntegerExact throws ArithmeticException if the amount has more than three decimals, for
	 * example 1.2345 becomes 1234.5 after the shift. For a positive amount the setter cap keeps
	 * the result at no more than 13 digits (8999999999.990 gives 8999999999990), so right(s, 15)
	 * keeps all digits and only the left zero padding matters.
	 */
	public String getOpdrachtbedragAsString() {

		// 15 posities, bedrag met 3 decimalen zonder punt: 59491.00 => 000000059491000
		if (opdrachtbedrag == null) return defaultOpdrachtBedrag;
		// schuif punt 3 rechts
		BigInteger bd = opdrachtbedrag.movePointRight(3).toBigIntegerExact();
		String s = bd.toString();
		// vul aan met 0-en links met totaal 15 chars (maar zo min nodig)
		s = StringUtils.leftPad(s, 15, '0');
		// neem er rechts tot totaal 15 chars af (als er in totaal al meer dan 15
		// chars waren
		s = StringUtils.right(s, 15);

		return s;
	}

	public BigDecimal getOpdrachtbedrag() {
		return opdrachtbedrag;
	}

	/**
	 * The upper limit that both setters enforce; its string form is 13 digits, which fits the
	 * 15-position field.
	 */
	private static BigDecimal maxOpdrachtBedrag = new BigDecimal("8999999999.990");

	/**
	 * The Long is read as thousandths: 59491000L becomes 59491.000, which the BigDecimal overload
	 * then checks against the maximum. The zero check exists only in this overload.
	 */
	public void setOpdrachtbedrag(Long opdrachtbedrag) {
		if (opdrachtbedrag == 0L) {
			throw new IllegalArgumentException("Opdrachtbedrag cannot be 0");
		}
		BigDecimal bd = new BigDecimal(opdrachtbedrag);

		// waarde is in duizendsten dus hier maal 0.001
		bd = bd.movePointLeft(3);

		setOpdrachtbedrag(bd);
	}

	public void setOpdrachtbedrag(BigDecimal opdrachtbedrag) {

		// compareTo ignores scale, so 8999999999.99 and 8999999999.990 both pass. The value is
		// stored with the caller's scale, and that scale later decides whether the string
		// conversion succeeds.
		if (opdrachtbedrag.compareTo(maxOpdrachtBedrag) > 0) {
			throw new IllegalArgumentException("Opdrachtbedrag should not exceed 8999999999990");
		}

		this.opdrachtbedrag = opdrachtbedrag;
	}

	/**
	 * An unset date is filled through the setter, so the stored text is whatever
	 * Btl91Utils.setDate returns for null, and it stays fixed once filled.
	 */
	public String getGewensteVerwerkingsdatum() {
		// 8 output is formatted
		if (gewensteVerwerkingsdatum == null) {
			setGewensteVerwerkingsdatum(null);
		}
		return gewensteVerwerkingsdatum;
	}

	public void setGewensteVerwerkingsdatum(Date gewensteVerwerkingsdatum) {
		this.gewensteVerwerkingsdatum = Btl91Utils.setDate(gewensteVerwerkingsdatum);
	}

	public String getCodeKostenBnl() {
		return codeKostenBnl;
	}

	/**
	 * The field starts as "1" and keeps that value until this setter is called; after that it
	 * holds Btl91Utils.getLongAsString's result for the arguments 1, 1, 3 and 1.
	 */
	public void setCodeKostenBnl(Long code) {
		this.codeKostenBnl = Btl91Utils.getLongAsString(code, 1L, 1L, 3L, 1);
	}

	public String getCodeKostenCorr() {
		return codeKostenCorr;
	}

	public void setCodeKostenCorr(Long code) {
		this.codeKostenCorr = Btl91Utils.getLongAsString(code, 0L, 0L, 3L, 1);
	}

	public String getCodeSoortOpdracht() {
		if (codeSoortOpdracht == null) setCodeSoortOpdracht(null);
		return codeSoortOpdracht;
	}

	public void setCodeSoortOpdracht(Long code) {
		this.codeSoortOpdracht = Btl91Utils.getLongAsString(code, 0L, 0L, 3L, 1);
	}

	/**
	 * When the order type is "1" a single space is returned whatever is stored. The order type is
	 * read through its getter, so an unset order type gets its default first.
	 */
	public String getCodeSoortUitvoering() {
		if (codeSoortUitvoering == null) setCodeSoortUitvoering(null);
		if ("1".equals(getCodeSoortOpdracht())) {
			return " ";
		}
		return codeSoortUitvoering;
	}

	public void setCodeSoortUitvoering(Long code) {
		// Null skips this check and is handed on to Btl91Utils.getLongAsString unchanged.
		if (code != null && code == 1L) {
			throw new IllegalArgumentException("Code soort uitvoering cannot be 1");
		}
		this.codeSoortUitvoering = Btl91Utils.getLongAsString(code, 0L, 0L, 2L, 1);
	}

	/**
	 * @return Be sure the value is blank to have no impact on further processing
	 */
	public String getCodeChequesCrossen() {
		return Btl91Utils.rightPad(codeChequesCrossen, 1);
	}

	public void setCodeChequesCrossen(String codeChequesCrossen) {
		this.codeChequesCrossen = codeChequesCrossen;
	}

	public String getCodeVerzCheques() {
		// only filled when code soort opdracht is 1
		if ("1".equals(getCodeSoortOpdracht())) return Btl91Utils.rightPad(codeVerzCheques, 1);
		return " ";
	}

	public void setCodeVerzCheques(String codeVerzCheques) {
		this.codeVerzCheques = codeVerzCheques;
	}

	public String getCodeBetalingsinstructie1() {
		return Btl91Utils.rightPad(codeBetalingsinstructie1, 2);
	}

	public void setCodeBetalingsinstructie1(String codeBetalingsinstructie1) {
		this.codeBetalingsinstructie1 = codeBetalingsinstructie1;
	}

	public String getCodeBetalingsinstructie2() {
		return Btl91Utils.rightPad(codeBetalingsinstructie2, 2);
	}

	public void setCodeBetalingsinstructie2(String codeBetalingsinstructie2) {
		this.codeBetalingsinstructie2 = codeBetalingsinstructie2;
	}

	public String getCodeBetalingsinstructie3() {
		return Btl91Utils.rightPad(codeBetalingsinstructie3, 2);
	}

	public void setCodeBetalingsinstructie3(String codeBetalingsinstructie3) {
		this.codeBetalingsinstructie3 = codeBetalingsinstructie3;
	}

	public String getCodeBetalingsinstructie4() {
		return Btl91Utils.rightPad(codeBetalingsinstructie4, 2);
	}

	public void setCodeBetalingsinstructie4(String codeBetalingsinstructie4) {
		this.codeBetalingsinstructie4 = codeBetalingsinstructie4;
	}

	public String getCodeBetalingBetreft() {
		return Btl91Utils.rightPad(codeBetalingBetreft, 1);
	}

	public void setCodeBetalingBetreft(String codeBetalingBetreft) {
		this.codeBetalingBetreft = codeBetalingBetreft;
	}

	public String getOmschrijvingAardVanDeBetaling1() {
		return Btl91Utils.rightPad(omschrijvingAardVanDeBetaling1, 40);
	}

	public void setOmschrijvingAardVanDeBetaling1(String omschrijvingAardVanDeBetaling1) {
		this.omschrijvingAardVanDeBetaling1 = omschrijvingAardVanDeBetaling1;
	}

	public String getOmschrijvingAardVanDeBetaling2() {
		return Btl91Utils.rightPad(omschrijvingAardvanDeBetaling2, 40);
	}

	public void setOmschrijvingAardVanDeBetaling2(String omschrijvingAardvanDeBetaling2) {
		this.omschrijvingAardvanDeBetaling2 = omschrijvingAardvanDeBetaling2;
	}

	public String getRegistratienummerDNB() {
		return Btl91Utils.rightPad(registratienummerDNB, 8);
	}

	public void setRegistratienummerDNB(String registratienummerDNB) {
		this.registratienummerDNB = registratienummerDNB;
	}

	public String getCodeGoederen() {
		return Btl91Utils.rightPad(codeGoederen, 2);
	}

	public void setCodeGoederen(String codeGoederen) {
		this.codeGoederen = codeGoederen;
	}

	public String getArtikelnummer() {
		return Btl91Utils.rightPad(artikelnummer, 2);
	}

	public void setArtikelnummer(String artikelnummer) {
		this.artikelnummer = artikelnummer;
	}

	public String getHandelaarsnummer() {
		return Btl91Utils.rightPad(handelaarsnummer, 4);
	}

	public void setHandelaarsnummer(String handelaarsnummer) {
		this.handelaarsnummer = handelaarsnummer;
	}

	public String getInstructies() {
		return Btl91Utils.rightPad(instructies, 35);
	}

	public void setInstructies(String instructies) {
		this.instructies = instructies;
	}

	public String getFiller() {
		return filler;
	}

	/**
	 * Each getter runs in sequence, so lazy defaults are stored as a side effect and an amount
	 * with too many decimals makes toString throw. The order of the terms sets each field's
	 * position in the line, so moving one shifts every field after it.
	 */
	@Override
	public String toString() {
		String rec = getRecordcode() + getOpdrachtnummer() + getMuntsoortRekeningnummer() + getRekeningnummerOpdrachtgever()
				+ getAanleveringsmuntsoort() + getOpdrachtbedragAsString() + getGewensteVerwerkingsdatum() + getCodeKostenBnl()
				+ getCodeKostenCorr() + getCodeSoortOpdracht() + getCodeSoortUitvoering() + getCodeChequesCrossen()
				+ getCodeVerzCheques() + getCodeBetalingsinstructie1() + getCodeBetalingsinstructie2() + getCodeBetalingsinstructie3()
				+ getCodeBetalingsinstructie4() + getCodeBetalingBetreft() + getOmschrijvingAardVanDeBetaling1()
				+ getOmschrijvingAardVanDeBetaling2() + getRegistratienummerDNB() + getCodeGoederen() + getArtikelnummer()
				+ getHandelaarsnummer() + getInstructies() + getFiller();

		return rec;
	}

}

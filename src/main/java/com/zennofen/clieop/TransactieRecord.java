/*
 * Builds the transaction record with code 0100 and variant A. The fields are the transaction type
 * (default "0005"), the amount in cents as 12 zero-padded digits, the payer and beneficiary
 * accounts at 10 characters each, and 9 spaces. The widths are 4+1+4+12+10+10+9 = 50. A missing
 * amount or account is written as zeros.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public class TransactieRecord {

	//transactiesoort
	public static final String ONZUIVER_CDTR="0000";			//Onzuivere cd krediteuren
	public static final String ONZUIVER_SALA="0003";			//Onzuivere salarissen
	public static final String ZUIVER_CDTR="0005";				//Zuivere cd krediteuren
	public static final String ZUIVER_SALA="0008";				//Zuivere sal/pens/uitk/emol/vak/pach/sub
	public static final String ONZUIVER_INCASSO="1002";			//Incasso
	public static final String ZUIVER_INCASSO="1001";			//Incasso
		
	private static final String recordcode = "0100";
	private static final String variantcode = "A";	
	
	private String transactiesoort = ZUIVER_CDTR;
	
	private BigDecimal bedrag;
		
	private String rekeningnummerBetaler;
	private String rekeningnummerBegunstigde;
	
	
	private static final String filler = StringUtils.repeat(" ", 9);
	
	public String getTransactiesoort() {
		return transactiesoort;
	}

	public void setTransactiesoort(String transactiesoort) {
		this.transactiesoort = transactiesoort;
	}	
	
	public BigDecimal getBedrag() {
		return bedrag;
	}
	
	private static final String defaultOpdrachtBedrag=StringUtils.repeat("0", 12);
	
	public String getBedragAsString() {
		if ( bedrag == null ) return defaultOpdrachtBedrag;
		// Shifting two places turns euros into cents: 12.34 becomes 1234, then "000000001234".
		// toBigIntegerExact throws ArithmeticException for amounts with more than two decimals.
		BigInteger bd = bedrag.movePointRight(2).toBigIntegerExact();
		String s = bd.toString();
		s = StringUtils.leftPad(s, 12, '0');
		// Keeps the last 12 characters. At the maximum allowed amount the cent value has 11
		// digits, so it still fits.
		s = StringUtils.right(s,12);
		return s;
	}	

	private static final BigDecimal maxBedrag = new BigDecimal("453780216.08");
	
	public void setBedrag(BigDecimal bedrag) {
		// Only amounts above maxBedrag are rejected. Passing null throws NullPointerException from
		// compareTo.
		if ( bedrag.compareTo(maxBedrag) > 0 ) throw new IllegalArgumentException("Bedrag should not exceed 453,780,216.08 EUR");
		this.bedrag = bedrag;
	}
	
	public String getRekeningnummerBetaler() {
		// An unset account is written as ten zeros, keeping the field width fixed.
		if ( rekeningnummerBetaler == null ) return "0000000000";
		return Btl91Utils.rightPad(rekeningnummerBetaler, 10);
	}
	public void setRekeningnummerBetaler(String rekeningnummerBetaler) {
		this.rekeningnummerBetaler = rekeningnummerBetaler;
	}
	
	public String getRekeningnummerBegunstigde() {
		if ( rekeningnummerBegunstigde == null ) return "0000000000";
		return Btl91Utils.rightPad(rekeningnummerBegunstigde, 10);
	}
	public void setRekeningnummerBegunstigde(String rekeningnummerBegunstigde) {
		this.rekeningnummerBegunstigde = rekeningnummerBegunstigde;
	}
	
	public String getRecordcode(){
		return recordcode;
	}
	public String getVariantcode(){
		return variantcode;
	}
	
	public String getFiller(){
		return filler;
	}
	
	@Override
	public String toString(){
		String rec = getRecordcode() + getVariantcode() + getTransactiesoort() + getBedragAsString() + getRekeningnummerBetaler() + getRekeningnummerBegunstigde() + getFiller(); 
		return rec;		
	}
	
	
	public void write(OutputStream os) throws IOException{
		ClieopUtils.writeln(os, this.toString());
	}
	
}

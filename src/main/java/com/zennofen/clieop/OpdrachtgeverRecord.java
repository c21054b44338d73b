/*
 * Builds the principal record with code 0030, variant B and fixed NAW code "1". It is followed by
 * the desired processing date as ddMMyy, the principal's name padded to 35, a one-character test
 * code that defaults to "P", and two spaces. The widths are 4+1+1+6+35+1+2 = 50 when the padding
 * is exact. write emits the concatenation from toString as one CR LF terminated line.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OpdrachtgeverRecord {

	private static final String recordcode = "0030";
	private static final String variantcode = "B";
	private static final String nawCode = "1";

	private String gewensteVerwerkingsDatum;
	private String naamOpdrachtgever;
	private String testCode="P";
	
	private static final String filler = StringUtils.repeat(" ", 2);
	
	
	public String getGewensteVerwerkingsDatum() {
		// If no date was ever set, the date is fixed to today on first read and that string is
		// reused afterwards. The cast selects the Date overload, and ClieopUtils.setDate maps null
		// to today.
		if ( gewensteVerwerkingsDatum == null ) setGewensteVerwerkingsDatum((Date) null);
		return gewensteVerwerkingsDatum;
	}
	
	public void setGewensteVerwerkingsDatum(Date date) {
		gewensteVerwerkingsDatum = ClieopUtils.setDate(date);
	}	
	
	public String getNaamOpdrachtgever() {
		return Btl91Utils.rightPad(naamOpdrachtgever, 35);
	}
	public void setNaamOpdrachtgever(String naamOpdrachtgever) {
		this.naamOpdrachtgever = naamOpdrachtgever;
	}
	
	public String getTestCode() {
		// Padding to 1 keeps the field one character wide when the test code is set to something
		// other than the default.
		return Btl91Utils.rightPad(testCode, 1);
	}
	public void setTestCode(String testCode) {
		this.testCode = testCode;
	}
		
	public String getRecordcode(){
		return recordcode;
	}
	public String getVariantcode(){
		return variantcode;
	}	
	public String getNawCode(){
		return nawCode;
	}	
	public String getFiller(){
		return filler;
	}
	
	@Override
	public String toString(){
		String rec = getRecordcode() + getVariantcode() + getNawCode() + getGewensteVerwerkingsDatum() + getNaamOpdrachtgever() + getTestCode() + getFiller();
		return rec;
	}
	
	public void write(OutputStream os) throws IOException{		
		ClieopUtils.writeln(os, this.toString());
	}
	
	
}

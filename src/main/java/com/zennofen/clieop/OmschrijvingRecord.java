/*
 * Builds a description record with code 0160 and variant A. toString joins the code, the variant,
 * the text padded to 32 by Btl91Utils.rightPad, and 13 spaces. That gives 4+1+32+13 = 50
 * characters when the padding is exact. A Post can hold several of these, and each is written as
 * its own line.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public class OmschrijvingRecord {

	private static final String recordcode = "0160";
	private static final String variantcode = "A";
	
	private String omschrijving;
	
	private static final String filler = StringUtils.repeat(" ", 13);
	
	public String getOmschrijving() {
		return Btl91Utils.rightPad(omschrijving, 32);
	}
	public void setOmschrijving(String omschrijving) {
		this.omschrijving = omschrijving;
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
		String rec = getRecordcode() + getVariantcode() + getOmschrijving() + getFiller();
		return rec;
	}
	
	public void write(OutputStream os) throws IOException{
		ClieopUtils.writeln(os, this.toString());
	}
	
}

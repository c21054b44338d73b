/*
 * Builds the record with code 0170 and variant B, which carries the beneficiary name. toString
 * joins the code, the variant, the name padded by Btl91Utils.rightPad to 35, and 10 spaces of
 * filler. If the padding yields exactly 35 characters, the record is 4+1+35+10 = 50 characters
 * wide. write emits it as one line.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public class NaamBegunstigdeRecord {

	
	private static final String recordcode = "0170";
	private static final String variantcode = "B";
	
	private String naam;
	
	private static final String filler = StringUtils.repeat(" ", 10);
	
	public String getNaam() {
		return Btl91Utils.rightPad(naam, 35);
	}
	public void setNaam(String naam) {
		this.naam = naam;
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
		String rec = getRecordcode() + getVariantcode() + getNaam() + getFiller();
		return rec;
	}
	
	public void write(OutputStream os) throws IOException{
		ClieopUtils.writeln(os, this.toString());
	}
	
}

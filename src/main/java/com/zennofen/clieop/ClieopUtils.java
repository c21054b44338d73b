/*
 * Shared helpers for CLIEOP output: a ddMMyy date formatter that falls back to today for null, and
 * line writing that filters the text through Btl91Utils, encodes it as US-ASCII and ends each line
 * with CR LF.
 */
package com.zennofen.clieop;

import com.zennofen.btl91.Btl91Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClieopUtils {

	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
	
	public final static Charset charSet = Charset.forName("US-ASCII");
		
	public static String setDate(Date date){
		// A null date means today, as given by Btl91Utils.today.
		if ( date == null ) date = Btl91Utils.today();
			return dateFormat.format(date);
	}	

	
	public static void writeNewline(OutputStream os) throws IOException{
		os.write('\r');
		os.write('\n');
	}
	
	public static void writeln(OutputStream os, String string) throws IOException{
		String s = Btl91Utils.filterAlphaNumeric(string, false);		
		os.write(s.getBytes(charSet));				
		writeNewline(os);
	}
	
}

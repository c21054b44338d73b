/*
 * Counts in memory from the given start. It returns "01" followed by the number as two digits, so
 * 7 gives "0107". After 99 it wraps to 1.
 */
package com.zennofen.clieop;

public class SimpleSeqNrProvider implements SeqNrProvider {

	private int seqNr;
	
	public SimpleSeqNrProvider( int seq ){
		seqNr = seq;
	}
	
	@Override
	public String getSeqNr(){
		String seqStr = String.format("%02d%02d", 1, seqNr);
		seqNr++;
		if ( 100 == seqNr ) seqNr = 1;
		return seqStr;
	}
	
}

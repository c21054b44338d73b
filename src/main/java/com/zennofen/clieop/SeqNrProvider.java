/*
 * Contract for handing out the next sequence-number string, one per call.
 */
package com.zennofen.clieop;

public interface SeqNrProvider {
	
	public String getSeqNr();

}

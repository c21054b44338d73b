/*
 * Formats the sequence number from the base class state as three zero-padded digits, e.g. 7 gives
 * 007, and reports 999 as the highest number.
 */
package com.zennofen.btl91;

import com.zennofen.clieop.SeqNrProviderBase;

import java.nio.file.Path;

public class Btl91SeqNrProvider extends SeqNrProviderBase {

	public Btl91SeqNrProvider(Path statePath) {
		super(statePath);
	}

	@Override
	protected int getMaxSeqNr() {
		return 999;
	}

	@Override
	protected String getSeqNrInternal(State state) {
		return String.format("%03d", state.seqNr);
	}
}

/*
 * Formats sequence numbers as day of month plus counter, both two digits; day 7, counter 3 gives
 * "0703". Reports 99 as the maximum counter.
 */
package com.zennofen.clieop;

import java.nio.file.Path;
import java.util.Calendar;

public class ClieopSeqNrProvider extends SeqNrProviderBase {

	public ClieopSeqNrProvider(Path statePath) {
		super(statePath);
	}

	@Override
	protected int getMaxSeqNr() {
		return 99;
	}

	@Override
	protected String getSeqNrInternal(SeqNrProviderBase.State state) {
		return String.format("%02d%02d", state.date.get(Calendar.DATE), state.seqNr);
	}

}

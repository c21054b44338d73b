package com.zennofen.clieop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Base class for persistently administering the sequence number in CLIEOP
 * files during one day. The maximum is defined by subclasses and the
 * sequence number resets to 1 for every day.
 *
 */
public abstract class SeqNrProviderBase implements SeqNrProvider {

	private static final Charset charset = Charset.forName("UTF-8");

	private static final Gson gson = new GsonBuilder().setPrettyPrinting()
			.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter()).create();

	private java.nio.file.Path statePath;

	/**
	 * Constructor.
	 *
	 * @param statePath
	 *            the file where the provider can keep state. State
	 *            is reset automatically to 1 if the date of the system
	 *            changes.
	 */
	public SeqNrProviderBase(Path statePath) {
		this.statePath = statePath;
	}

	protected abstract int getMaxSeqNr();

	protected abstract String getSeqNrInternal(State state);

	/**
	 * synchronized only serializes calls on this one instance.
	 */
	@Override
	public synchronized String getSeqNr() {
		try {

			State state = null;
			// A missing state file, or an empty one (Gson returns null), is handled as a reset below.
			if (Files.exists(statePath)) {
				try (BufferedReader reader = Files.newBufferedReader(statePath, charset)) {
					state = gson.fromJson(reader, State.class);
				}
			}

			// Restarts at 1 when there is no state or when the stored date is not today.
			if (state == null || !DateUtils.isSameDay(state.date, Calendar.getInstance())) {
				state = new State();
				state.date = Calendar.getInstance();
				state.seqNr = 1;
			}

			// The subclass formats the value before it is incremented. So the first call of a day
			// returns the string for 1.
			String seqStr = getSeqNrInternal(state);

			// After max the number wraps to 1. For example, with a max of 99, returning 99 stores
			// 1.
			state.seqNr++;
			if (state.seqNr > getMaxSeqNr()) {
				state.seqNr = 1;
			}

			String json = gson.toJson(state);
			// Creates the file on first use, afterwards replaces its content.
			Files.write(statePath, json.getBytes(charset), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					StandardOpenOption.TRUNCATE_EXISTING);

			return seqStr;

		} catch (JsonSyntaxException | JsonIOException | IOException e) {
			// I/O and JSON failures surface as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	protected static class State {
		public Calendar date;
		public int seqNr;
	}

}

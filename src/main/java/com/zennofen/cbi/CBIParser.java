package com.zennofen.cbi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for CBI parsers reading fixed 120-column records addressed by 1-based columns.
 */
public abstract class CBIParser {

	protected LineNumberReader reader;
	protected String currentLine;
	protected String currentProgressiveNumber;
	protected boolean eof = false;

	protected static final int LINE_LEN = 120;
	protected static final char paddingChar = ' ';

	protected static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("ddMMyy");
	protected static final String expectedCurrencyCode = "E"; // Euro

	public CBIParser(LineNumberReader reader) {
		this.reader = reader;
		// Only this constructor starts numbering at 1; the File constructor keeps the reader
		// default of 0.
		this.reader.setLineNumber(1);
	}

	public CBIParser(File file) throws FileNotFoundException {
		LineNumberReader reader = new LineNumberReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.US_ASCII));
		this.reader = reader;
	}

	public void close() throws IOException {
		if (null != reader) reader.close();
	}

	public abstract void parse() throws Exception;

	/**
	 * Legge l'input a partire dal reader.
	 * 
	 * Le line non tronche hanno lunghezza di LINE_LEN caratteri; se il row e` piu` corto (stream possibilmente tronco o senza spazi sulla destra) riempie
	 * la riga con spazi a destra.
	 * 
	 * All'end-of-file imposta la riga corrente a una stringa vuota e segnala eof.
	 *  
	 * @throws IOException
	 */
	protected void readLine() throws IOException {
		currentLine = reader.readLine();
		if (null == currentLine) {
			// With an empty line every sub call returns "", so record checks fail instead of
			// throwing NullPointerException.
			currentLine = "";
			eof = true;
		} else if (currentLine.length() < LINE_LEN) {
			// Padding lets fields at the line end read as spaces; longer lines are kept whole.
			currentLine = StringUtils.rightPad(currentLine, LINE_LEN, paddingChar);
		}
	}

	/**
	 * Concatena i tre segmenti di 30 caratteri (posizioni 11-100) della riga corrente.
	 * 
	 * @return
	 */
	protected String getSegments() {
		String[] segments = { 
			sub(11, 40).trim(), 
			sub(41, 70).trim(), 
			sub(71, 100).trim() 
		};
		// Blank segments leave inner double spaces: "ROSSI", "", "MARIO" gives "ROSSI  MARIO".
		return StringUtils.join(segments, " ").trim();
	}
	
	/**
	 * Controlla che il current_progr_number sia uguale ai caratteri in position 4-10.
	 */
	protected boolean isValidProgressiveNumber() {
		// False while no 10 record has set the number, since null equals only null.
		return StringUtils.equals(currentProgressiveNumber, sub(4, 10));
	}
	
	/**
	 * Estrae la subStringa char dell'intervallo [start,stop].
	 * 
	 * La position dei caratteri si intende 1-base indexed.
	 * 
	 * @param start
	 * @param stop
	 * @return
	 */
	protected String sub(int start, int stop) {
		// Out-of-range positions are clamped, so a short line yields a short or empty string.
		return StringUtils.substring(currentLine, start-1, stop);
	}

}

/*
 * Turns a line reader into a stream of 128-character records for subclasses to read. readLine()
 * splits each physical line into fixed-length chunks, pads each chunk with spaces, and queues them
 * in lineBuffer. It then hands them out one at a time as currentLine. sub() reads a column range
 * of that record. When no line remains, currentLine becomes "" and eof is set.
 */
package com.zennofen.dta_ch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.Deque;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

public abstract class DTACHParserBase {
	protected LineNumberReader reader;

	/**
	 * Holds records already split from the last physical line but not yet handed out.
	 */
	protected Deque<String> lineBuffer = new LinkedList<>();

	protected String currentLine;

	/**
	 * Set once the reader is exhausted. Subclasses check it to end their loops.
	 */
	protected boolean eof = false;
	
	protected static final int LINE_LEN = 128;
		
	protected static final char paddingChar = ' ';
	
	protected static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyMMdd");
	
	public DTACHParserBase(LineNumberReader reader) {
		super();
		this.reader = reader;
		// Numbering starts at 1. The File constructor does not set a line number.
		reader.setLineNumber(1);
	}

	public DTACHParserBase(File file) throws FileNotFoundException {
		super();
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.ISO_8859_1));
		this.reader = reader;
	}

	public void close() throws IOException {
		if (null != reader) {
			reader.close();
		}
	}

	public abstract void parse() throws Exception;

	/**
	 * Takes the next record from the buffer, reading and splitting a new physical line only when
	 * the buffer is empty.
	 */
	protected void readLine() throws IOException {
		if (lineBuffer.isEmpty()) {
			String nextLine = reader.readLine();
			if(null != nextLine) {
				// split long lines into padded records of fixed length
				int i=0;
				while(i<nextLine.length()) {
					// For example, a 300-character line gives records 0–127 and 128–255, plus a
					// third record of 44 characters padded with 84 spaces.
					lineBuffer.addLast(StringUtils.rightPad(StringUtils.substring(nextLine,i,i+LINE_LEN),LINE_LEN,paddingChar));
					i+=LINE_LEN;
				}
			}
		}

		// An empty physical line queues nothing, so it lands here and sets eof just as the end of
		// the stream does.
		if(lineBuffer.isEmpty()) {
			currentLine = "";
			eof = true;
			return;
		}
		
		currentLine = lineBuffer.removeFirst();
	}
	
	protected String sub(int start, int stop) {
		// StringUtils.substring clamps the indices, so a range past the end yields "" instead of
		// throwing.
		return StringUtils.substring(currentLine, start, stop);
	}
}

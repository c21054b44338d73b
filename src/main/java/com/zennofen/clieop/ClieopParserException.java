/*
 * Checked exception thrown when CLIEOP input breaks the expected record layout.
 */
package com.zennofen.clieop;

public class ClieopParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClieopParserException() {
	}
}

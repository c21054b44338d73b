/*
 * Signals a record whose type or option does not match the expected layout.
 */
package com.zennofen.dta_ch;

public class DTACHParserException extends Exception {

	public DTACHParserException(String message) {
		super(message);
	}

}

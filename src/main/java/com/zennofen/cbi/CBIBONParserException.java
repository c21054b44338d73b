/*
 * Checked, message-less signal of a malformed BON record, wrapped by parse.
 */
package com.zennofen.cbi;

public class CBIBONParserException extends Exception {
	private static final long serialVersionUID = 7246916108125510626L;

}

/*
 * Checked, message-less signal of a malformed RID record, wrapped by parse.
 */
package com.zennofen.cbi;

public class CBIRIDParserException extends Exception {

	private static final long serialVersionUID = 1L;

}

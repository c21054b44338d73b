package com.zennofen.ciri;

/**
 * An Exception thrown when the CIRI record from file is not as expected.
 */
public class CiriParserException extends Exception {

	/**
	 * Thrown without a message. The batch importer wraps it in IOException.
	 */
	private static final long serialVersionUID = 1L;

}

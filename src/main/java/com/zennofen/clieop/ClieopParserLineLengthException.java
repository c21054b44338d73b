/*
 * Subtype of ClieopParserException that adds only a serialization version id.
 */
package com.zennofen.clieop;

public class ClieopParserLineLengthException extends ClieopParserException {
	private static final long serialVersionUID = 1L;
}

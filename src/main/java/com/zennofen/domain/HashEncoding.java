package com.zennofen.domain;

/**
 * Each constant gets one entry in getHashesAsMap. Any constant other than BASE64 prints as
 * lower-case hex.
 */
public enum HashEncoding
{
	/**
	 * short binary
	 */
	BASE64,
	/**
	 * binary as hex text
	 */
	HEX,
}

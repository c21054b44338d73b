/*
 * Checked exception both parsers use to signal and wrap parse failures.
 */
package com.zennofen.dta;

/**
 * A DTA exception
 */
public class Exception extends java.lang.Exception {

	private static final long serialVersionUID = -3347637405215149351L;
	
}

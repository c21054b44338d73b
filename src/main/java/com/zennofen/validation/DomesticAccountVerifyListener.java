package com.zennofen.validation;

/**
 * Verification input listener class for domestic account numbers. Filtered
 * input is upper cased and keeps only A to Z, 0 to 9, '/', '.' and '-'.
 */
public class DomesticAccountVerifyListener extends AlphaNumericUpperCaseVerifyListener {

	@Override
	protected boolean isAllowedChar(char ch) {
		// Every character passes here; the allowed character set is enforced in filter.
		return true;
	}

	@Override
	public Object filter(Object input) {
		if (input instanceof String) {
			// Upper-casing runs first so lower-case letters are kept rather than stripped;
			// non-String input passes unchanged.
			return ((String) input).toUpperCase().replaceAll("[^A-Z0-9\\/\\.\\-]", "");
		}
		return input;
	}

}

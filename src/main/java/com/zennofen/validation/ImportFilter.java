package com.zennofen.validation;

/**
 * Import filters are applied to the imported text for gui elements.
 * 
 *
 */
public interface ImportFilter {
	/** 
	 * Filter the given input
	 * 
	 * @param input String
	 * @return Filtered object
	 */
	public Object filter(Object input);
}

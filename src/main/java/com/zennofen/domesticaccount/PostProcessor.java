package com.zennofen.domesticaccount;

/**
 * Special post processors to make the Account Number match the documentation 
 *
 */
public interface PostProcessor {
	
	/**
	 * Special post-processing for the normalized number
	 * 
	 * @param def Account Definition (extension of it)
	 * @param normalizedNumber Normalized bank account number
	 * @return post-processed bank account number
	 */
	
	String process(AccountDef def, String normalizedNumber);
}

/*
 * Same SEPA IBAN rules as SctIbanValidator, with a direct-debit message for non-SEPA countries.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

public class SddIbanValidator extends SctIbanValidator {

	@Override
	protected String getErrorMessage() {
		return Messages.SddIbanValidator_nonSepaAccount;
	}
	
	

}

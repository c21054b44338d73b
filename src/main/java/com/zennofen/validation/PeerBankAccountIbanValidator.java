/*
 * IBAN validator for peer bank accounts; validate only delegates to IbanValidator.
 */
package com.zennofen.validation;

import org.eclipse.core.runtime.IStatus;

public class PeerBankAccountIbanValidator extends IbanValidator {

	@Override
	public IStatus validate(String value) {
		return super.validate(value);
	}

	

}

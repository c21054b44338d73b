/*
 * Validates a creditor IBAN by handing the value to the inherited IBAN check and returning its
 * status unchanged.
 */
package com.zennofen.validation;

import org.eclipse.core.runtime.IStatus;

public class CtiCdtrIbanValidator extends IbanValidator {

	@Override
	public IStatus validate(String value) {

        IStatus ret = super.validate(value);

        return ret;
	}

}

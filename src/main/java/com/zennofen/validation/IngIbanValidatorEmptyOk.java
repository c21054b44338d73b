/*
 * Lets a null or empty IBAN pass and sends any other value through the ING bank-code check and
 * then the inherited validation.
 */
package com.zennofen.validation;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * This makes null or empty strings "ok".
 *
 */
public class IngIbanValidatorEmptyOk extends IngIbanValidator {

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
	 */
	@Override
	public IStatus validate(String value) {
		if (value == null) {
			return ValidationStatus.ok();
		}
		// Whitespace-only input is not empty, so it goes on to the bank-code check and fails
		// there.
		if (((value) instanceof String) && value.isEmpty()) {
			return ValidationStatus.ok();
		}
		return super.validate(value);
	}

}

/*
 * Treats a null or empty IBAN as valid and passes any other value to the inherited IBAN check.
 */
package com.zennofen.validation;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * This makes null or empty strings "ok".
 *
 */
public class IbanValidatorEmptyOk extends IbanValidator {

	@Override
	public IStatus validate(String value) {
		if (value == null) {
			return ValidationStatus.ok();
		}
		// Only the zero-length string passes here; blank input such as "  " still reaches the
		// parent, which warns.
		if (((value) instanceof String) && value.isEmpty()) {
			return ValidationStatus.ok();
		}
		return super.validate(value);
	}

}

/*
 * Errors on null and warns unless the whole value matches Patterns.AlphaNumeric, so an empty
 * string also warns because that pattern needs at least one character.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class MandateIdValidator implements IValidator<String> {

	@Override
	public IStatus validate(final String value) {
		if (value == null)
			return ValidationStatus.error("Invalid data type");

		String ref = value;
		if (!Patterns.AlphaNumeric.matcher(ref).matches()) {
			return ValidationStatus.warning(Messages.MandateIdValidator_InvalidCharacters);
		}

		return ValidationStatus.ok();
	}

}

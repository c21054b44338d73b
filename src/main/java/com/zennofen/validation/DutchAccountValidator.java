package com.zennofen.validation;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator implementation for validating Dutch Account numbers
 *
 */
public class DutchAccountValidator implements IValidator<String> {

	/**
	 * Account numbers are between 1 and 10 digits long
	 */
	private static final Pattern numericPattern = Pattern.compile("\\d{1,10}");

	@Override
	public IStatus validate(String value) {
		// Null, blank and malformed values all give the same warning with an empty message, so no
		// reason text is shown.
		if (value == null) {
			return ValidationStatus.warning("");
		}

		if (StringUtils.isBlank(value)) {
			return ValidationStatus.warning("");
		}

		String account = value;

		// We only check if we have the correct
		// length and only digits

		if (!numericPattern.matcher(account).matches()) {
			// matches() needs the whole string to fit, so spaces or more than 10 digits fail,
			// while leading zeros pass.
			return ValidationStatus.warning("");
		}

		return ValidationStatus.ok();
	}
}

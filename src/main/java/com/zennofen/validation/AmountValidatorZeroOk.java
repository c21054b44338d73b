/*
 * Amount validator that accepts null and exactly zero, and otherwise falls back on the base amount
 * checks.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.math.BigDecimal;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator for amounts between 0.00 and 999999999.99
 *
 */
public class AmountValidatorZeroOk extends AmountValidator
{
	@Override
	public IStatus validate(Object value)
	{
		// Null is accepted here before the inherited empty check could reject it.
		if(value == null) return ValidationStatus.ok();
		if (!(value instanceof BigDecimal)) return ValidationStatus.error("Invalid data type for amount");

		BigDecimal bd = (BigDecimal) value;

		// compareTo ignores scale, so 0, 0.00 and 0E+2 all count as zero and are accepted.
		if(BigDecimal.ZERO.compareTo(bd)==0) return ValidationStatus.ok();

		// A nonzero value gets the NotEmpty check and the range 0 < amount <= 999999999.99, so -5
		// returns the base warning.
		IStatus status = super.validate(bd);

		if (!status.isOK())
			return status;

		if (bd.compareTo(BigDecimal.ZERO) <= 0)
			return ValidationStatus.warning(Messages.AmountValidator_AmountInvalid);

		if (bd.compareTo(maximumAmount) > 0)
			return ValidationStatus.warning("Amount cannot be greater than 9999999999999999.99");

		return ValidationStatus.ok();
	}

}

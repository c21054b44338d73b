/*
 * Validates a bound amount. Whatever the inherited NotEmpty check rejects is returned as is. After
 * that, the value must be a BigDecimal greater than zero and at most 999999999.99.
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
public class AmountValidator extends NotEmpty
{
	/**
	 * compareTo ignores scale, so 999999999.990 counts as equal to this limit and passes.
	 */
	protected final static BigDecimal maximumAmount = new BigDecimal("999999999.99");

	public AmountValidator()
	{
		// nothing
	}

	@Override
	public IStatus validate(Object value)
	{
		IStatus status = super.validate(value);
		if (!status.isOK())
			return status;

		if (!(value instanceof BigDecimal))
			return ValidationStatus.error("Invalid data type for amount");

		BigDecimal bd = (BigDecimal) value;
		// Zero and negative amounts give a warning, while a non-BigDecimal value gives an error.
		if (bd.compareTo(BigDecimal.ZERO) <= 0)
			return ValidationStatus.warning(Messages.AmountValidator_AmountInvalid);

		if (bd.compareTo(maximumAmount) > 0)
			return ValidationStatus.warning("Amount cannot be greater than 999999999.99");

		return ValidationStatus.ok();
	}

}

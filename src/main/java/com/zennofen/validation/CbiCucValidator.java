/*
 * Validates a CUC code by delegating to CheckDigitCalculator.isValidCUCIT. Null and any value that
 * check rejects both give the same invalid-CUC warning, never an error.
 */
package com.zennofen.validation;

import com.zennofen.cbi.CheckDigitCalculator;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class CbiCucValidator implements IValidator<String>
{

	@Override
	public IStatus validate(String cuc)
	{
		// Null is answered here, so the calculator is never called with null from this method.
		if(null == cuc)
		{
			return ValidationStatus.warning(Messages.CucValidator_invalidCuc);
		}

		if(CheckDigitCalculator.isValidCUCIT(cuc))
		{
			return ValidationStatus.ok();
		}

		return ValidationStatus.warning(Messages.CucValidator_invalidCuc);
	}

}

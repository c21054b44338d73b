/*
 * The parent is fetched again on every call, and only its message is kept when a warning is turned
 * into an error. Results of any other severity are returned as the parent produced them.
 */
package com.zennofen.validation;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Calls getParentValidator().validate(), and if the severity is
 * IStatus.WARNING, return IStatus.ERROR instead.
 */
public abstract class WarningToErrorValidator<T> implements IValidator<T> {

	protected abstract IValidator<T> getParentValidator();

	@Override
	public IStatus validate(T value) {
		IStatus result = getParentValidator().validate(value);
		if (result.getSeverity() == IStatus.WARNING)
			result = ValidationStatus.error(result.getMessage());
		return result;
	}
}

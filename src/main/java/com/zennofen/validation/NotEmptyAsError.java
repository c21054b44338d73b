package com.zennofen.validation;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * Uses {@link NotEmpty} as parent validator, and returns an error status
 * where the parent validator returns a warning status.
 */
public class NotEmptyAsError extends WarningToErrorValidator<Object> implements IValidator<Object> {

    /**
     * NotEmpty holds no state, so one instance serves every call.
     */
    final IValidator<Object> parentValidator = new NotEmpty();

    @Override
    protected IValidator<Object> getParentValidator() {
        return parentValidator;
    }
}

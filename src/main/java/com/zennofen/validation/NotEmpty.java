/*
 * Flags a missing required value: null or an empty String gives a warning, while any other object
 * passes, including a String of only spaces. NotEmptyAsError raises that warning to an error.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class NotEmpty implements IValidator<Object> {

    @Override
    public IStatus validate(final Object value) {
        if (value == null)
            return ValidationStatus.warning(Messages.NotEmpty_RequiredField);

        if (value instanceof String) {
            final String str = (String) value;
            if (str.isEmpty())
                return ValidationStatus.warning(Messages.NotEmpty_RequiredField);
        }

        return ValidationStatus.ok();
    }

}

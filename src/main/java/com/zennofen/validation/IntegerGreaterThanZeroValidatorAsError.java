/*
 * Validates a repeat count. The inherited check runs first, then the value must be an Integer of
 * at least 1. Every failure found here is reported as an error, not a warning.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Validator implementation for checking if a given integer value is larger than 0.
 * 
 * 
 */
public class IntegerGreaterThanZeroValidatorAsError extends NotEmpty {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(Object value) {
        IStatus status = super.validate(value);

        // A failure from the inherited check is returned unchanged, before any type test.
        if (!status.isOK()) {
            return status;
        }
        if (!(value instanceof Integer)) {
            // Any non-Integer value, such as a Long or a numeric String, fails here.
            return ValidationStatus.error("Invalid data type");
        }
        Integer val = (Integer) value;
        if (val < 1) {
            // Zero and negative counts fail, and the message always names the scheduled-task
            // repeat-count field.
            return ValidationStatus.error(NLS.bind(Messages.Validator_CannotBeZeroOrNegative,
                    Messages.Domain_ScheduledTaskTemplate_numberOfRepeats_text));
        }
        return ValidationStatus.ok();
    }
}

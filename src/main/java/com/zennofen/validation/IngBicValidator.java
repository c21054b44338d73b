/*
 * Accepts only the exact string INGBNL2A and returns an error for any other value, null included,
 * without calling the inherited validation.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class IngBicValidator extends OwnBankAccountBicValidator {

    @Override
    public IStatus validate(String value) {
        String bic = value;
        if (!"INGBNL2A".equals(bic)) {
            return ValidationStatus.error(Messages.IngBicValidator_InvalidBic);
        }
        return ValidationStatus.ok();
    }
}

/*
 * Requires a non-null IBAN to carry INGB at characters five to eight, then runs the inherited
 * own-bank IBAN validation; null goes straight to it.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class IngIbanValidator extends OwnBankAccountIbanValidator {

	@Override
	public IStatus validate(String value) {
		if (value != null) {
			String iban = value;
			// Shorter input gives a shorter substring, e.g. "NL91" yields "" and is rejected.
			if (!StringUtils.substring(iban, 4, 8).equals("INGB"))
				return ValidationStatus.error(Messages.IngIbanValidator_InvalidIban);
		}
		return super.validate(value);
	}
}

package com.zennofen.validation;

import com.zennofen.domain.CountryCodeSEPA;
import com.zennofen.gui.Messages;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * IbanValidator which requires a SEPA-valid IBAN, to be used for PeerBankAccount
 * instances. (IbanValidator merely requires valid IBAN checksums, which is used 
 * for OwnBankAccount)
 */
public class SctIbanValidator extends IbanValidator {
	@Override
	public IStatus validate(String value) {
		// Checksum rules run first, and their failure is returned unchanged.
		IStatus result = super.validate(value);
		if (!result.isOK())
			return result;

		boolean isSepa = false;
		try {
			String iban = value;
			// Any exception from the lookup, or a null result, counts as non-SEPA.
			CountryCodeSEPA cc = CountryCodeSEPA.valueOf(StringUtils.left(iban, 2));
			if (null != cc)
				isSepa = true;
		} catch (Exception ex) {
		}
		if (!isSepa)
			return ValidationStatus.error(getErrorMessage());

		return ValidationStatus.ok();
	}

	/**
	 * @return error message for non-SEPA country
	 */
	protected String getErrorMessage() {
		return Messages.SctIbanValidator_nonSepaAccount;
	}
}

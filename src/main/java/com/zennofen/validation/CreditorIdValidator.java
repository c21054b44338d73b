package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.util.Formatter;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator implementation for validating the id of the creditors.
 *
 */
public class CreditorIdValidator implements IValidator<String> {

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.
	 * Object)
	 */
	@Override
	public IStatus validate(String value) {
		// Null input, too short input and checksum failures all give the same warning, never an
		// error.
		if (value == null)
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);

		// The characters at positions 4 to 6 are left out before the
		// checksum is verified the same way as for an IBAN.
		String cid = value;

		// From length 8 on, both substrings below are in range and at least 5 characters remain
		// for the checksum.
		if (cid.length() < 8)
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);

		cid = cid.substring(0, 4) + cid.substring(7);

		if (cid.length() < 5)
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);

		if (IbanValidator.validateChecksum(cid)) {
			return ValidationStatus.ok();
		} else {
			return ValidationStatus.warning(Messages.CreditorIdValidator_InvalidCreditorId);
		}
	}

	/**
	 * Get the creditor id with checksum part filled out.
	 *
	 * If creditorId does not have length >= 4, then null is returned. If checksum
	 * part is not '00', then null is returned.
	 *
	 * @param creditorId
	 * @return String with checksum otherwise null
	 */
	public static String getCreditorIdWithCheckSum(String creditorId) {
		if (null == creditorId || creditorId.length() < 4)
			return null;

		String country = creditorId.substring(0, 2);
		String check = creditorId.substring(2, 4);
		if (!StringUtils.equals("00", check))
			return null;

		// Mod 97 runs on country, "00" and the part from index 7, but the result keeps everything
		// from index 4; an id of 4 to 7 characters adds nothing after the check digits.
		String strippedCreditorId = country + check + StringUtils.substring(creditorId, 7);

		StringBuilder sb = new StringBuilder();
		try (Formatter formatter = new Formatter(sb)) {
			// 98 minus a remainder of 0 to 96 gives 2 to 98, and %02d pads it, so a remainder of
			// 95 yields "03".
			return formatter.format("%s%02d%s", country,
					98 - IbanValidator.getCheckSumMod97(strippedCreditorId).intValue(),
					StringUtils.substring(creditorId, 4)).toString();
		}
	}

}

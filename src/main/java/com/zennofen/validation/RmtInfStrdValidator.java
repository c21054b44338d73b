/*
 * Checks a structured creditor reference string. Null, empty and context-less cases pass, and a
 * non-String value is an error. A reference starting with RF, in any case, goes straight to the
 * ISO check. Otherwise the subclass's country code and TransactionUtils choose the BBA, CUR or ISO
 * scheme. A reference that no scheme accepts is an error, while a failed format or checksum only
 * warns.
 */
package com.zennofen.validation;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;
import com.zennofen.gui.Messages;
import com.zennofen.util.TransactionUtils;

import java.math.BigInteger;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator for the RmtInf.Strd.CdtrRefInf.Ref field.
 * 
 *
 * @param <T>
 *            type of the target supplying the country code
 */
public abstract class RmtInfStrdValidator<T> extends ValidatorWithTarget<T> {

	@Override
	public IStatus validate(Object value) {
		if (value == null) {
			return ValidationStatus.ok();
		}

		if (!(value instanceof String)) {
			return ValidationStatus.error(Messages.IbanValidator_InvalidDataType);
		}

		String ref = (String) value;
		if (StringUtils.isEmpty(ref)) {
			return ValidationStatus.ok();
		}

		if (StringUtils.startsWithIgnoreCase(ref, "RF")) {
			return validateISO(ref);
		}
		
		// Without a target supplier, a target object or a country code, no scheme can be chosen,
		// so the reference is accepted unchecked.
		Supplier<T> targetSupplier = getTarget();
		T target = (targetSupplier != null) ? targetSupplier.get() : null;
		if (null == target) {
			return ValidationStatus.ok();
		}
		CountryCode countryCode = getCountryCode(target);

		if (null == countryCode) {
			return ValidationStatus.ok();
		}

		StructuredRemittanceInformationTypeIssuer tpIssr = TransactionUtils
				.getStructuredRemittanceInformationTypeIssuer(countryCode, ref);

		if (null == tpIssr) {
			return ValidationStatus.error(Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}
		
		switch (tpIssr) {
		case BBA:
			return validateBba(ref);
		case CUR:
			return validateCurrence(ref);
		case ISO:
			return validateISO(ref);
		default:
			throw new IllegalArgumentException(
					"rmtInfStrdTpIssr has unexpected value " + tpIssr);

		}

	}

	protected abstract CountryCode getCountryCode(T target);

	/**
	 * Applied cyclically from the rightmost digit back to the second digit in the CUR check.
	 */
	private static final long[] weights = new long[] { 2L, 4L, 8L, 5L, 10L, 9L,
			7L, 3L, 6L, 1L };

	/**
	 * Takes numeric references of 7 to 16 digits, where the first digit checks the rest; 7-digit
	 * references skip the check.
	 */
	private IStatus validateCurrence(String ref) {
		try {
			if (!StringUtils.isNumeric(ref))
				return ValidationStatus.warning(
						Messages.RmtInfStrdValidator_InvalidCreditorReference);

			if (ref.length() < 7 || ref.length() > 16)
				return ValidationStatus.warning(
						Messages.RmtInfStrdValidator_InvalidCreditorReference);

			if (ref.length() == 7)
				return ValidationStatus.ok();

			int w = 0;
			long checkCode = Long.parseLong(ref.substring(0, 1));
			long sum = 0L;

			for (int i = ref.length() - 1; i > 0; i--) {
				String s = ref.substring(i, i + 1);
				long n = Long.parseLong(s);
				sum += n * weights[w];
				w++;
				w %= weights.length;
			}

			// The sum mod 11 is subtracted from 11, with 11 mapped to 0 and 10 to 1. For 11234567,
			// digits 7,6,5,4,3,2,1 are weighted 2,4,8,5,10,9,7 for a sum of 153. 153 mod 11 is 10,
			// giving 1, which matches the leading 1.
			long calcCheckCode = 11 - sum % 11L;
			if (calcCheckCode == 11L)
				calcCheckCode = 0L;
			else if (calcCheckCode == 10L)
				calcCheckCode = 1L;

			if (calcCheckCode != checkCode)
				return ValidationStatus.warning(
						Messages.RmtInfStrdValidator_InvalidCreditorReference);

		} catch (Exception e) {
			return ValidationStatus.warning(
					Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}
		return ValidationStatus.ok();
	}

	/**
	 * Requires a length of 4 to 35, then IbanValidator's mod-97 checksum of the upper-cased
	 * reference must be exactly 1.
	 */
	private IStatus validateISO(String ref) {
		// validate length 4-35 chars
		if (ref.length() < 4 || ref.length() > 35)
			return ValidationStatus.warning(
					Messages.RmtInfStrdValidator_InvalidCreditorReference);

		BigInteger checkSum = IbanValidator
				.getCheckSumMod97(ref.toUpperCase());
		if (!checkSum.equals(BigInteger.ONE))
			return ValidationStatus.warning(
					Messages.RmtInfStrdValidator_InvalidCreditorReference);

		return ValidationStatus.ok();
	}

	/**
	 * Takes twelve digits: the first ten mod 97 must equal the last two, with a remainder of 0
	 * written as 97. For example, 1234567890 mod 97 is 2, so 123456789002 passes.
	 */
	private IStatus validateBba(String ref) {

		if (ref.length() != 12)
			return ValidationStatus.warning(
					Messages.RmtInfStrdValidator_InvalidCreditorReference);

		if (!StringUtils.isNumeric(ref)) {
			return ValidationStatus.warning(
					Messages.RmtInfStrdValidator_InvalidCreditorReference);
		}

		long data = Long.parseLong(ref.substring(0, 10));
		long checksum = data % 97L;
		long checksumRef = Long.parseLong(ref.substring(10, 12));
		if (checksum == 0)
			checksum = 97;
		if (checksumRef != checksum)
			return ValidationStatus.warning(
					Messages.RmtInfStrdValidator_InvalidCreditorReference);

		return ValidationStatus.ok();
	}

}

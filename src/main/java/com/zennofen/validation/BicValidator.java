/*
 * Checks the structure of a BIC. Null or empty passes; otherwise the length must be 8 or 11. The
 * value is split into a four-letter institution code, a two-letter country code, a two-character
 * location code and an optional three-character branch code. Each part is tested in that order,
 * and the first failure decides the warning. Every failure is a warning, never an error.
 */
package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates a BIC
 *
 */
public class BicValidator implements IValidator<String>
{

	@Override
	public IStatus validate(String value)
	{
		if (value == null)
			return ValidationStatus.ok();

		String bic = value;
		if (bic.length() == 0)
			return ValidationStatus.ok();

		// Length is checked before the substring calls, which would otherwise throw on short
		// input.
		if (bic.length() != 8 && bic.length() != 11)
			return ValidationStatus.warning(Messages.BicValidator_InvalidLength);

		String institution = bic.substring(0, 4);
		// Example: ABCDNL2A123 gives institution ABCD, country NL, location 2A and branch 123.
		String isoCountry = bic.substring(4, 6);
		String locationCode = bic.substring(6, 8);

		String branchCode = "";
		if (bic.length() == 11)
			branchCode = bic.substring(8, 11);

		if (!institutionPattern.matcher(institution).matches())
			return ValidationStatus.warning(Messages.BicValidator_InvalidBankCode);

		// All checks are case-sensitive, so lowercase input already fails at the institution
		// pattern.
		if (!isoCountryCodes.contains(isoCountry))
			return ValidationStatus.warning(Messages.BicValidator_InvalidCountryCode);

		if (!locationCodePattern.matcher(locationCode).matches())
			return ValidationStatus.warning(Messages.BicValidator_InvalidLocationCode);

		if (StringUtils.isNotBlank(branchCode) && !branchCodePattern.matcher(branchCode).matches())
			return ValidationStatus.warning(Messages.BicValidator_InvalidBranchCode);

		return ValidationStatus.ok();
	}

	private static final Pattern institutionPattern = Pattern.compile("^[A-Z]{4}$");
	/**
	 * Location and branch codes accept underscore as well as uppercase letters and digits.
	 */
	private static final Pattern locationCodePattern = Pattern.compile("^[A-Z_0-9]{2}$");
	private static final Pattern branchCodePattern = Pattern.compile("^[A-Z_0-9]{3}$");

	private static final Set<String> isoCountryCodes;

	/**
	 * Built once at class load from the two-letter ISO 3166 codes the running JDK knows.
	 */
	static
	{
		String[] codes = Locale.getISOCountries();
		isoCountryCodes = new HashSet<>();
		isoCountryCodes.addAll(Arrays.asList(codes));
	}
}

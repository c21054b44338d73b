package com.zennofen.util;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;

import org.apache.commons.lang3.StringUtils;

public class TransactionUtils
{
	/**
	 * Determines the issuer type for structured remittance information
	 * A message starting with 'RF' is always ISO, otherwise the issuer depends on the country
	 * (BBA for Belgium, CUR for the Netherlands, ISO for all others)
	 *
	 * @param countryCode the country code, ISO is used when null
	 * @param rmtInfStrd the message
	 * @return the issuer, or null when the message is blank
	 */
	public static StructuredRemittanceInformationTypeIssuer getStructuredRemittanceInformationTypeIssuer(CountryCode countryCode, String rmtInfStrd)
	{
		if (StringUtils.isBlank(rmtInfStrd))
			return null;

		// Checked before the country, so an RF reference is ISO everywhere, including BE and NL;
		// case is ignored, so 'rf' matches too.
		if (StringUtils.startsWithIgnoreCase(rmtInfStrd, "RF"))
		{
			return StructuredRemittanceInformationTypeIssuer.ISO;
		}

		if (null == countryCode)
			return StructuredRemittanceInformationTypeIssuer.ISO;

		// Only BE and NL have their own issuer; every other country falls through to ISO below.
		switch (countryCode)
		{
		case BE:
			return StructuredRemittanceInformationTypeIssuer.BBA;

		case NL:
			return StructuredRemittanceInformationTypeIssuer.CUR;

		}

		return StructuredRemittanceInformationTypeIssuer.ISO;
	}

}

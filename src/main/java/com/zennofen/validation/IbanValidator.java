package com.zennofen.validation;

import com.zennofen.gui.Messages;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IBAN validator.
 **/

public class IbanValidator implements IValidator<String> {

	/**
	 * Must be initialised before the static block below, because specToRegex logs through it when
	 * a spec is malformed.
	 */
	private static Logger log = LoggerFactory.getLogger(IbanValidator.class);

	/**
	 * Provides validation against a regex containing IBAN specifications. the
	 * specification has to be of this form: "^{iban country code, uppercase}
	 * {iban check sum, two digits} { "!" if the part is of fixed length}{length of
	 * part}{ type indicator: "n" for decimals, "a" for uppercase, "c" for letters
	 * or decimals}"
	 */
	protected static final Map<String, Pattern> ibanRegex;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.
	 * Object)
	 */
	@Override
	public IStatus validate(String value) {

		// Null and blank input both give the required-field warning; invalid content gives a
		// different warning, never an error.
		if (value == null) {
			return ValidationStatus.warning(Messages.IbanValidator_RequiredField);
		}

		if (StringUtils.isBlank(value)) {
			return ValidationStatus.warning(Messages.IbanValidator_RequiredField);
		}

		if (!validateIban(value)) {
			return ValidationStatus.warning(Messages.IbanValidator_InvalidIBAN);
		} else {
			return ValidationStatus.ok();
		}
	}

	/**
	 * Validate the IBAN on length, country codes and checksum.
	 *
	 * @param iban
	 * @return True if Iban is valid
	 */
	public static boolean validateIban(String iban) {

		// Guards substring(0, 2). Every pattern also needs the country code, 2 digits and at least
		// one more part, so anything that matches has at least 5 characters for the checksum.
		if (iban.length() < 2)
			return false;

		String countryIsoCode = iban.substring(0, 2);
		// Keys are upper-case two-letter codes, so a lower-case country prefix is rejected.
		if (!ibanRegex.containsKey(countryIsoCode)) {
			// unknown country
			return false;
		}

		// matches() anchors the whole string, so spaces or extra characters fail, and every part
		// must fit its length and class.
		Pattern p = ibanRegex.get(countryIsoCode);
		if (p == null) {
			return false;
		}

		// test length and composition
		if (!p.matcher(iban).matches()) {
			return false;
		}

		// test checksum
		if (!validateChecksum(iban)) {
			// Runs after the pattern so the checksum only sees strings of the expected length and
			// character classes.
			return false;
		}

		return true;
	}

	/**
	 * Validate the checksum of the IBAN
	 * 
	 * @param iban
	 * @return boolean
	 */
	protected static boolean validateChecksum(String iban) {
		BigInteger checkSum = getCheckSumMod97(iban);
		// A correct IBAN leaves remainder 1 under mod 97 (ISO 7064 MOD 97-10).
		if (!checkSum.equals(BigInteger.ONE)) {
			return false;
		}
		return true;
	}

	/**
	 * Get the checksum modulus 97 value
	 *
	 * @param iban
	 * @return
	 */
	public static BigInteger getCheckSumMod97(String iban) {

		// move first four characters to the end of string
		String checkStr = iban.substring(4) + iban.substring(0, 4);

		// replace alphabetical characters with numbers
		// ("the number determined by its position in
		// alphabet plus 9")

		StringBuffer checkStrCharToInt = new StringBuffer();
		// Needs at least 4 characters, or substring throws StringIndexOutOfBoundsException. Letters
		// count alike in either case; any other character that is not a digit reaches the
		// BigInteger parse and throws NumberFormatException.
		int valA = Character.getNumericValue('A');
		for (int i = 0, end = checkStr.length(); i < end; i++) {
			char c = Character.toUpperCase(checkStr.charAt(i));
			if (c >= 'A' && c <= 'Z') {
				// getNumericValue gives 10 for 'A' up to 35 for 'Z', so val equals that value;
				// e.g. "NL" becomes "2321".
				int val = Character.getNumericValue(c) - valA + 10;
				checkStrCharToInt.append(Integer.toString(val, 10));
			} else {
				checkStrCharToInt.append(c);
			}
		}

		// treat transformed checkStr as (big) decimal
		// number, then apply 'mod 97' to it
		BigInteger big = new BigInteger(checkStrCharToInt.toString(), 10);

		// Result is 0 to 96; BigInteger is needed because the digit string is far longer than a
		// long can hold.
		return big.mod(bigInt97);
	}

	/**
	 * Get the IBAN with checksum part filled out.
	 *
	 * @param iban
	 * @return String with checksum otherwise null
	 */
	public static String getIbanWithCheckSum(String iban) {
		// Only a "00" placeholder is filled in; null, input under 4 characters or any other check
		// digits give null.
		if (null == iban || iban.length() < 4)
			return null;

		String country = iban.substring(0, 2);
		String check = iban.substring(2, 4);
		if (!StringUtils.equals("00", check))
			return null;

		StringBuilder sb = new StringBuilder();
		try (Formatter formatter = new Formatter(sb)) {
			// With 00 in place the remainder r is 0 to 96, so 98 - r is 2 to 98. %02d pads it, and
			// the result then passes validateChecksum. The country is not looked up here.
			return formatter.format("%s%02d%s", country, 98 - IbanValidator.getCheckSumMod97(iban).intValue(),
					StringUtils.substring(iban, 4)).toString();
		}
	}

	/**
	 * Only read at call time, so its position after the methods and before the static block does
	 * not matter.
	 */
	private static final BigInteger bigInt97 = new BigInteger("97");

	static {
		/**
		 * load iban format specs and convert them to regular expressions.
		 *
		 */
		Map<String, Pattern> map = new HashMap<String, Pattern>();

		// begin iban data
		map.put("AD", specToRegex("AD2!n4!n4!n12!c"));
		map.put("AT", specToRegex("AT2!n5!n11!n"));
		map.put("BE", specToRegex("BE2!n3!n7!n2!n"));
		map.put("BG", specToRegex("BG2!n4!a4!n2!n8!c"));
		map.put("CH", specToRegex("CH2!n5!n12!c"));
		map.put("CY", specToRegex("CY2!n3!n5!n16!c"));
		map.put("CZ", specToRegex("CZ2!n4!n6!n10!n"));
		map.put("DK", specToRegex("DK2!n4!n9!n1!n"));
		map.put("FO", specToRegex("FO2!n4!n9!n1!n"));
		map.put("EE", specToRegex("EE2!n2!n2!n11!n1!n"));
		map.put("FI", specToRegex("FI2!n6!n7!n1!n"));
		map.put("AX", specToRegex("AX2!n6!n7!n1!n"));
		map.put("FR", specToRegex("FR2!n5!n5!n11!c2!n"));
		map.put("BL", specToRegex("BL2!n5!n5!n11!c2!n"));
		map.put("GF", specToRegex("GF2!n5!n5!n11!c2!n"));
		map.put("GP", specToRegex("GP2!n5!n5!n11!c2!n"));
		map.put("MF", specToRegex("MF2!n5!n5!n11!c2!n"));
		map.put("MQ", specToRegex("MQ2!n5!n5!n11!c2!n"));
		map.put("PM", specToRegex("PM2!n5!n5!n11!c2!n"));
		map.put("RE", specToRegex("RE2!n5!n5!n11!c2!n"));
		map.put("YT", specToRegex("YT2!n5!n5!n11!c2!n"));
		map.put("DE", specToRegex("DE2!n8!n10!n"));
		map.put("ES", specToRegex("ES2!n4!n4!n1!n1!n10!n"));
		map.put("GB", specToRegex("GB2!n4!a6!n8!n"));
		map.put("GI", specToRegex("GI2!n4!a15!c"));
		map.put("GL", specToRegex("GL2!n4!n9!n1!n"));
		map.put("GR", specToRegex("GR2!n3!n4!n16!c"));
		map.put("HR", specToRegex("HR2!n7!n10!n"));
		map.put("HU", specToRegex("HU2!n3!n4!n1!n15!n1!n"));
		map.put("IS", specToRegex("IS2!n4!n2!n6!n10!n"));
		map.put("IE", specToRegex("IE2!n4!a6!n8!n"));
		map.put("IT", specToRegex("IT2!n1!a5!n5!n12!c"));
		map.put("LV", specToRegex("LV2!n4!a13!c"));
		map.put("LI", specToRegex("LI2!n5!n12!c"));
		map.put("LT", specToRegex("LT2!n5!n11!n"));
		map.put("LU", specToRegex("LU2!n3!n13!c"));
		map.put("MT", specToRegex("MT2!n4!a5!n18!c"));
		map.put("MC", specToRegex("MC2!n5!n5!n11!c2!n"));
		map.put("NL", specToRegex("NL2!n4!a10!n"));
		map.put("NO", specToRegex("NO2!n4!n6!n1!n"));
		map.put("PL", specToRegex("PL2!n8!n16!n"));
		map.put("PT", specToRegex("PT2!n4!n4!n11!n2!n"));
		map.put("RO", specToRegex("RO2!n4!a16!c"));
		map.put("SK", specToRegex("SK2!n4!n6!n10!n"));
		map.put("SE", specToRegex("SE2!n3!n16!n1!n"));
		map.put("SI", specToRegex("SI2!n5!n8!n2!n"));
		map.put("SM", specToRegex("SM2!n1!a5!n5!n12!c"));
		map.put("VA", specToRegex("VA2!n3!n15!n"));
		map.put("VG", specToRegex("VG2!n4!a16!n"));
		map.put("AL", specToRegex("AL2!n8!n16!c"));
		map.put("AZ", specToRegex("AZ2!n4!a20!c"));
		map.put("BH", specToRegex("BH2!n4!a14!c"));
		map.put("BA", specToRegex("BA2!n3!n3!n8!n2!n"));
		map.put("BR", specToRegex("BR2!n8!n5!n10!n1!a1!c"));
		map.put("BY", specToRegex("BY2!n4!c4!n16!c"));
		map.put("CR", specToRegex("CR2!n4!n14!n"));
		map.put("DO", specToRegex("DO2!n4!c20!n"));
		map.put("EG", specToRegex("EG2!n4!n4!n17!n"));
		map.put("GE", specToRegex("GE2!n2!a16!n"));
		map.put("GT", specToRegex("GT2!n4!c20!c"));
		map.put("IL", specToRegex("IL2!n3!n3!n13!n"));
		map.put("IQ", specToRegex("IQ2!n4!a3!n12!n"));
		map.put("JO", specToRegex("JO2!n4!c4!n18!c"));
		map.put("KZ", specToRegex("KZ2!n3!n13!c"));
		map.put("XK", specToRegex("XK2!n4!n10!n2!n"));
		map.put("KW", specToRegex("KW2!n4!a22!c"));
		map.put("LB", specToRegex("LB2!n4!n20!c"));
		map.put("LY", specToRegex("LY2!n3!n3!n15!n"));
		map.put("MK", specToRegex("MK2!n3!n10!c2!n"));
		map.put("MR", specToRegex("MR2!n5!n5!n11!n2!n"));
		map.put("MU", specToRegex("MU2!n4!a2!n2!n12!n3!n3!a"));
		map.put("MD", specToRegex("MD2!n20!c"));
		map.put("ME", specToRegex("ME2!n3!n13!n2!n"));
		map.put("PK", specToRegex("PK2!n4!a16!c"));
		map.put("PS", specToRegex("PS2!n4!a21!c"));
		map.put("QA", specToRegex("QA2!n4!a21!c"));
		map.put("LC", specToRegex("LC2!n4!a24n"));
		map.put("ST", specToRegex("ST2!n4!n4!n11!n2!n"));
		map.put("SA", specToRegex("SA2!n2!n18!c"));
		map.put("SD", specToRegex("SD2!n2!n12!n"));
		map.put("SC", specToRegex("SC2!n4!a2!n2!n16!n3!a"));
		map.put("SV", specToRegex("SV2!n4!a20!n"));
		map.put("RS", specToRegex("RS2!n3!n13!n2!n"));
		map.put("TL", specToRegex("TL2!n3!n14!n2!n"));
		map.put("TN", specToRegex("TN2!n2!n3!n13!n2!n"));
		map.put("TR", specToRegex("TR2!n5!n1!n16!c"));
		map.put("UA", specToRegex("UA2!n6!n19!c"));
		map.put("AE", specToRegex("AE2!n3!n16!n"));

		// A repeated key would silently replace the earlier pattern; lookups are by key, so
		// insertion order is irrelevant.
		map.put("NC", specToRegex("NC2!n5!n5!n11!c2!n"));
		map.put("PF", specToRegex("PF2!n5!n5!n11!c2!n"));
		map.put("TF", specToRegex("TF2!n5!n5!n11!c2!n"));
		map.put("WF", specToRegex("WF2!n5!n5!n11!c2!n"));

		// end iban data

		ibanRegex = Collections.unmodifiableMap(map);

	}

	/**
	 * Convert an IBAN specification into a regular expression.
	 *
	 * @param spec the string containing the specification
	 * @return the compiled regular expression
	 */
	protected static Pattern specToRegex(String spec) {
		// The first two characters are copied literally as the country prefix; e.g. "NL2!n4!a10!n"
		// becomes NL\d{2}[A-Z]{4}\d{10}, 18 characters in all.
		StringBuffer regex = new StringBuffer(spec.substring(0, 2));
		String toParse = spec.substring(2);

		Pattern p = Pattern.compile("(\\d+)(!?)([n|a|c])");
		Matcher matcher;

		// As long as we have not parsed the complete input string ...
		while (toParse.length() > 0) {
			// Try to parse the next chunk from specification
			matcher = p.matcher(toParse);
			if (!matcher.find()) {
				// error->abort with exception
				log.error("IBAN specification cannot be interpreted: " + spec);
				// Thrown while the static table is built, so one bad entry makes IbanValidator
				// fail to initialise (ExceptionInInitializerError).
				throw new RuntimeException();
			} else {
				// extract information from chunk
				int len = Integer.parseInt(matcher.group(1));
				boolean fixedLength = StringUtils.equals(matcher.group(2), "!");
				String type = matcher.group(3);

				// Append iban part to regex
				if (type.equals("n")) {
					regex.append("\\d{");
				} else if (type.equals("a")) {
					regex.append("[A-Z]{");
				} else if (type.equals("c")) {
					// 'c' also admits lower-case letters, while 'a' admits only upper case.
					regex.append("[A-Za-z0-9]{");
				} else {
					throw new RuntimeException(); // that should
					// never happen
				}

				if (fixedLength) {
					regex.append(len);
					regex.append("}");
				} else {
					// Without '!' a part accepts 1 to len characters, e.g. "12c" becomes
					// [A-Za-z0-9]{1,12}.
					regex.append("1,");
					regex.append(len);
					regex.append("}");
				}

				// proceed with remainder of string after the
				// current chunk
				toParse = toParse.substring(matcher.end());
			}
		}

		// return compiled regex
		return Pattern.compile(regex.toString());
	}

}

package com.zennofen.cbi;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Controlla e calcola i CIN di conti correnti bancari italiani (BBAN).
 * 
 */
public class CheckDigitCalculator {

	/**
	 * Weights for 1-based odd positions; each digit shares its weight with the letter at the same
	 * offset, 0 with A through 9 with J.
	 */
	static Map<Character, Integer> oddMap;
	static Map<Character, Integer> evenMap;

	static {
		oddMap = new HashMap<>();
		oddMap.put('0', 1);
		oddMap.put('A', 1);
		oddMap.put('1', 0);
		oddMap.put('B', 0);
		oddMap.put('2', 5);
		oddMap.put('C', 5);
		oddMap.put('3', 7);
		oddMap.put('D', 7);
		oddMap.put('4', 9);
		oddMap.put('E', 9);
		oddMap.put('5', 13);
		oddMap.put('F', 13);
		oddMap.put('6', 15);
		oddMap.put('G', 15);
		oddMap.put('7', 17);
		oddMap.put('H', 17);
		oddMap.put('8', 19);
		oddMap.put('I', 19);
		oddMap.put('9', 21);
		oddMap.put('J', 21);
		oddMap.put('K', 2);
		oddMap.put('L', 4);
		oddMap.put('M', 18);
		oddMap.put('N', 20);
		oddMap.put('O', 11);
		oddMap.put('P', 3);
		oddMap.put('Q', 6);
		oddMap.put('R', 8);
		oddMap.put('S', 12);
		oddMap.put('T', 14);
		oddMap.put('U', 16);
		oddMap.put('V', 10);
		oddMap.put('W', 22);
		oddMap.put('X', 25);
		oddMap.put('Y', 24);
		oddMap.put('Z', 23);

		// Even positions: digits weigh their own value, letters A to Z weigh 0 to 25.
		evenMap = new HashMap<>();
		for (int i = 0; i < 10; i++)
			evenMap.put(Integer.toString(i).charAt(0), i);
		for (int i = 0, c = 'A'; c <= 'Z'; c++, i++)
			evenMap.put((char) c, i);
	}

	/**
	 * Calcola il check digit (CIN) del codice passato in input.
	 * 
	 * @param input
	 * @return
	 */
	public static String getCheckDigit(String input) {
		long sum = 0;
		input = input.toUpperCase();

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			Integer value = null;
			// i is 0-based, so i = 0 is the first, odd position.
			if ((i + 1) % 2 == 0) {
				value = evenMap.get(c);
			} else {
				value = oddMap.get(c);
			}

			// Signal an error by exception.
			if (null == value) {
				// Any character outside 0-9 and A-Z, including a space, throws
				// IllegalArgumentException.
				throw new IllegalArgumentException();
			}
			sum += value;
		}

		// Sum modulo 26 mapped to a letter: a sum of 27 gives 1, so "B".
		int checksum = (int) (sum % 26);
		return String.valueOf((char) ('A' + checksum));
	}

	/**
	 * Calcola il check digit di un BBAN di un conto corrente italiano.
	 * 
	 * @param dba
	 * @return
	 */
	public static String getCheckDigit(DomesticBankAccount dba) {
		if (null == dba)
			throw new IllegalArgumentException();
		if (dba.getCountry() != CountryCode.IT)
			throw new IllegalArgumentException();

		dba = dba.normalize();
		String bban = dba.getBankCode() + dba.getBranchCode() + dba.getBankAccountNumber();

		// ABI, CAB and account must total 5 + 5 + 12 = 22 characters; any other length returns ""
		// rather than throwing.
		if (bban.length() != 22) {
			return "";
		}
		return getCheckDigit(bban);
	}

	/**
	 * Controlla se una stringa rappresenta un cuc valido.
	 * 
	 * Il controllo ignora maiuscole e minuscole.
	 * 
	 * @param cuc
	 * @return
	 */
	public static Boolean isValidCUCIT(String cuc) {

		// Null, empty and blank strings are invalid.
		if (StringUtils.isEmpty(cuc) || StringUtils.isBlank(cuc)) {
			return false;
		}

		cuc = cuc.toUpperCase();

		String estVal; // Expected CIN Value char

		try {
			// The last character is the CIN, checked against the digit computed over the rest; a
			// lone "A" passes because an empty body sums to 0.
			estVal = getCheckDigit(cuc.substring(0, cuc.length() - 1));
		} catch (IllegalArgumentException e) {
			return false;
		}

		if (cuc.charAt(cuc.length() - 1) == estVal.charAt(0)) {
			return true;
		} else {
			return false;
		}
	}
}

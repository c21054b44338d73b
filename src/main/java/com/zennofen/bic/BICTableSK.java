/*
 * Maps four-digit bank codes to BICs through a static table that is filled once when the class
 * loads. getBIC left-pads the input with zeros to four characters and then looks it up. Input
 * longer than four characters, null input or an unknown code gives null. The single instance comes
 * from getInstance.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTableSK extends BICTableBase {

	protected final static HashMap<String, String> bicConversion = new HashMap<>();

	static {
		// bank code / BIC pairs
		final Object[] elements = new Object[] {

				"0200", "SUBASKBX",

				"0900", "GIBASKBX",

				"0720", "NBSBSKBX",

				"1100", "TATRSKBX",

				"1111", "UNCRSKBX",

				"3000", "SLZBSKBA",

				"3100", "LUBASKBX",

				"5600", "KOMASK2X",

				"5900", "PRVASKBA",

				"6500", "POBNSKBA",

				"7300", "INGBSKBX",

				"7500", "CEKOSKBX",

				"7930", "WUSTSKBA",

				"8100", "KOMBSKBA",

				"8120", "BSLOSK22",

				"8130", "CITISKBA",

				"8160", "EXSKSKBX",

				"8180", "SPSRSKBA",

				"8320", "JTBPSKBA",

				"8330", "FIOZSKBA",

				"8360", "BREXSKBX",

				"8370", "OBKLSKBA",

				"8420", "BFKKSKBB",

				"9952", "TPAYSKBX",

				"2010", "FIOBCZPP",

				"5800", "JTBPCZPP",

				"4000", "EXPNCZPP",

				"8450", "BPKOSKBB",

				"2070", "MPUBCZPP",

				"6000", "PMBPCZPP",

				"0600", "AGBACZPP",

				"9955", "PANXSK22",

				"3030", "AIRACZPP",

		};
		// Keys and values alternate in the array, so its length must stay even. A repeated key
		// would keep the last value put.
		for (int i = 0; i < elements.length; i += 2) {
			bicConversion.put((String) elements[i], (String) elements[i + 1]);
		}
	}


	@Override
	public String getBIC(final String bankCode) {

		// Example: "200" pads to "0200" and returns "SUBASKBX". "720" pads to "0720" and returns
		// "NBSBSKBX".
		final String _bc = getBICPadded(bankCode, 4, '0');

		if (null == _bc) {
			return null;
		}

		return bicConversion.get(_bc);

	}

	private static BICTableSK instance = new BICTableSK();

	public static BICTableSK getInstance() {
		return instance;
	}

}

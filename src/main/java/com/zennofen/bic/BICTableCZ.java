/*
 * Maps four-character bank codes to BICs through a static table that is filled once when the class
 * loads. getBIC left-pads the input with zeros to four characters before the map lookup, so "100"
 * and "0100" reach the same entry. Input longer than four characters, null input or an unknown
 * code gives null. One shared instance is exposed through getInstance.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTableCZ extends BICTableBase {

	protected final static HashMap<String, String> bicConversion = new HashMap<>();

	static {
		// bank code / BIC pairs
		final Object[] elements = new Object[] {

				"0100", "KOMBCZPP",

				"0300", "CEKOCZPP",

				"0600", "AGBACZPP",

				"0710", "CNBACZPP",

				"0800", "GIBACZPX",

				"2010", "FIOBCZPP",

				"2060", "CITFCZPP",

				"2070", "MPUBCZPP",

				"2220", "ARTTCZPP",

				"2250", "CTASCZ22",

				"2600", "CITICZPX",

				"2700", "BACXCZPP",

				"3030", "AIRACZPP",

				"3060", "BPKOCZPP",

				"3500", "INGBCZPP",

				"4000", "EXPNCZPP",

				"4300", "NROZCZPP",

				"5500", "RZBCCZPP",

				"5800", "JTBPCZPP",

				"6000", "PMBPCZPP",

				"6200", "COBACZPX",

				"6210", "BREXCZPP",

				"6300", "GEBACZPP",

				"6700", "SUBACZPP",

				"6800", "VBOECZ2X",

				"7910", "DEUTCZPX",

				"8030", "GENOCZ21",

				"8040", "OBKLCZ2X",

				"8090", "CZEECZPP",

				"8150", "MIDLCZPP",

				"8198", "FFCSCZP1",

				"8220", "PAERCZP1",

				"8250", "BKCHCZPP",

				"8255", "COMMCZPP",

				"8265", "ICBKCZPP",

				"8280", "BEFKCZP1",

		};
		// Entries are read in pairs of key then value, so the array must hold an even number of
		// elements. A repeated key would keep its last value.
		for (int i = 0; i < elements.length; i += 2) {
			bicConversion.put((String) elements[i], (String) elements[i + 1]);
		}
	}

	@Override
	public String getBIC(final String bankCode) {

		// Example: "100" pads to "0100", which maps to "KOMBCZPP".
		final String _bc = getBICPadded(bankCode, 4, '0');

		if (null == _bc) {
			return null;
		}

		return bicConversion.get(_bc);

	}

	private static BICTableCZ instance = new BICTableCZ();

	public static BICTableCZ getInstance() {
		return instance;
	}

}

/*
 * Maps four-digit bank codes to BICs through a static table that is filled once when the class
 * loads. getBIC left-pads the input with zeros to four characters and then looks it up. Input
 * longer than four characters, null input or an unlisted code gives null. Every value here is
 * eleven characters long, ending in "XXX". One shared instance comes from getInstance.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTablePT extends BICTableBase {

	protected final static HashMap<String, String> bicConversion = new HashMap<>();

	static {
		// bank code / BIC pairs
		final Object[] elements = new Object[] {
				"0001", "BGALPTTGXXX", "0007", "BESCPTPLXXX", "0008", "BAIPPTPLXXX", "0010", "BBPIPTPLXXX",
				"0014", "IVVSPTPLXXX", "0018", "TOTAPTPLXXX", "0019", "BBVAPTPLXXX", "0022", "BRASPTPLXXX",
				"0023", "ACTVPTPLXXX", "0025", "CXBIPTPLXXX", "0033", "BCOMPTPLXXX", "0034", "BNPAPTPLXXX",
				"0035", "CGDIPTPLXXX", "0036", "MPIOPTPLXXX", "0045", "CCCMPTPLXXX", "0047", "ESSIPTPLXXX",
				"0048", "BFIAPTPLXXX", "0059", "CEMAPTP2XXX", "0061", "BDIGPTPLXXX", "0063", "BNFIPTPLXXX",
				"0064", "BPGPPTPLXXX", "0065", "BESZPTPLXXX", "0073", "IBNBPTP1XXX", "0079", "BPNPPTPLXXX",
				"0097", "CCCHPTP1XXX", "0098", "CERTPTP1XXX", "0160", "BESAPTPAXXX", "0170", "CAGLPTPLXXX",
				"0189", "BAPAPTPLXXX", "0191", "BNICPTPLXXX", "0193", "CTTVPTPLXXX", "0235", "BLJCPTPTXXX",
				"0269", "BKBKPTPLXXX", "0698", "UIFCPTP1XXX", "0781", "IGCPPTPLXXX", "5180", "CDCTPTP2XXX",
				"5200", "CDOTPTPPXXX", "5340", "CTIUPTPPXXX", "7500", "SONVPTP1XXX"
		};
		// Elements are read as key/value pairs, so the array needs an even length. Otherwise class
		// loading fails with an index exception.
		for (int i = 0; i < elements.length; i += 2) {
			bicConversion.put((String) elements[i], (String) elements[i + 1]);
		}
	}

	@Override
	public String getBIC(final String bankCode) {

		// Example: "7" pads to "0007" and returns "BESCPTPLXXX". "12345" exceeds four characters
		// and gives null.
		final String _bc = getBICPadded(bankCode, 4, '0');

		if (null == _bc) {
			return null;
		}

		return bicConversion.get(_bc);

	}

	private static BICTablePT instance = new BICTablePT();

	public static BICTablePT getInstance() {
		return instance;
	}

}

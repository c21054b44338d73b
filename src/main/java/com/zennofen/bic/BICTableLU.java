/*
 * Maps three-character bank codes to BICs through a static table that is filled once when the
 * class loads. getBIC left-pads the input with zeros to three characters and then looks it up.
 * Input longer than three characters, null input or an unmatched code gives null. Values are not
 * all eight characters long; some have eleven. Several codes map to the same BIC, such as "284"
 * and "318", so a BIC can't be reversed to one code. The single instance comes from getInstance.
 */
package com.zennofen.bic;

import java.util.HashMap;

public class BICTableLU extends BICTableBase {

	/**
	 * Filled only by the static block below and read by getBIC. Subclasses in the package can also
	 * reach it, because it is protected.
	 */
	protected final static HashMap<String, String> bicConversion = new HashMap<>();

	static {
		// bank code / BIC pairs
		final Object[] elements = new Object[] {
				"001", "BCEELULL", "002", "BILLLULL", "003", "BGLLLULL", "007", "BSUILULL", "008", "BLUXLULL",
				"009", "CCRALULL", "010", "FOTNLULL", "014", "CELLLULL", "025", "BMECLULL", "032", "BAERLULU",
				"033", "BSCHLULL", "034", "CITILULX", "036", "DEUTLULL", "038", "DBSALULL", "051", "NOLALULL",
				"058", "WBWCLULL", "060", "SGABLU2S", "061", "SGABLULL",

				"062", "HAUKLULL", "064", "ESSELULL", "067", "CHASLULX", "070", "UBSWLULL", "077", "MUGCLULL",
				"078", "CRESLULL", "079", "MUGCLULLBAS", "080", "NIKOLULL", "083", "DEGRLULL", "087", "SEBKLULL",

				"104", "SNCILUL1", "107", "GENOLULL", "111", "CCPLLULL", "116", "BKCHLULL", "123", "AGRILULA",
				"131", "SPLBLUL1", "133", "BBDELULL", "134", "BPCPLULL", "135", "DGZFLULI",

				"143", "UBNLLULL", "146", "STBCLULL", "147", "BLICLULX", "148", "BSAFLULL", "149", "BNPALULS",
				"151", "ERBKLULL", "158", "UNCRLULL", "162", "RBOSLULL", "164", "HSHNLULB", "167", "BBDALULX",

				"172", "PRIBLULL", "177", "BKBKLULL", "178", "BBHCLULL", "181", "MHTBLULL", "183", "VPBVLULL",

				"193", "CMCILUL1", "197", "NATXLULL", "198", "PICTLULX", "222", "BKCHLULA", "229", "HANDLULB",

				"250", "CHASLULW", "259", "DEUTLULB", "265", "PBNKLULL", "281", "FISPLU22", "284", "HAVLLULL",

				"289", "CEDELULL", "298", "BPMOLULS", "301", "EFGBLULX", "305", "DELELULL", "308", "FIBKLULL",
				"309", "FIBKLULLFPB", "316", "ICBKLULL", "318", "HAVLLULL", "324", "SWQBLULL", "328", "PARBLULL",

				"338", "CRESLULX", "340", "IRVTLULX", "341", "FETALULL", "342", "MEOILUL1", "343", "EFGBLULX",
				"344", "ADVZLULL", "348", "ICBKLULU", "349", "CITCLULL", "350", "CBPXLULL", "351", "PPLXLULL",
				"358", "SBOSLULX", "359", "KEYTLULL",

				"360", "BACALULL", "361", "BBPPLULL", "364", "LOCYLULL", "365", "BESCLULL", "368", "BMARLU2M",
				"371", "SAFRLULLCCY", "372", "BEMOLULL", "374", "HSBCLULL", "375", "PCBCLULL", "377", "PCBCLULX",
				"379", "GAZPLULL", "381", "MIRALULL", "386", "ALLFLULL", "390", "COMMLULL", "391", "CMBCLULL",
				"392", "ABOCLULL", "393", "ABOCLULB",

				"400", "RRBALULL", "404", "HYVELULL", "406", "CNORLULX", "408", "BCIRLULL", "409", "BARCLULL",
				"410", "ESSELU22", "411", "CAIXLULL", "413", "CRBALULL", "414", "USBKLU2L", "415", "GOLDLULL",
				"421", "CHDBLU22",

				"427", "INVLLULL",

				"606", "OLKILUL1", "619", "SOXALULL", "625", "PANXLUL2", "627", "EBPBLUL2",

				"699", "RBOSLULL",

				"700", "EWUBLUL2", "701", "RAPSLUL1", "705", "KBLXLULL", "711", "DOCKLU22", "713", "IBNXLULM",
				"716", "MOLULU55",

				"751", "PPLXLUL2", "777", "MUGCLULX", "778", "BOFALULL",

				"802", "SATYLUL1SRV", "805", "MAGYLUL1", "807", "SSWILUL1", "810", "SATYLUL1XXX", "811",
				"DOCKLUL2", "814", "PIPOLUL2", "815", "VVIDLUL2", "816", "MOLULU22",

				"998", "BEILLULL", "999", "BCLXLULL"
		};
		// Each pass takes element i as the key and element i + 1 as its BIC. An odd-length array
		// would throw ArrayIndexOutOfBoundsException during class loading.
		for (int i = 0; i < elements.length; i += 2) {
			bicConversion.put((String) elements[i], (String) elements[i + 1]);
		}
	}

	@Override
	public String getBIC(final String bankCode) {

		// Example: "1" pads to "001" and returns "BCEELULL". "1234" is longer than three
		// characters, so it returns null before any lookup.
		final String _bc = getBICPadded(bankCode, 3, '0');

		if (null == _bc) {
			return null;
		}

		return bicConversion.get(_bc);

	}

	/**
	 * Created during static initialisation, after the table above is filled, because static
	 * initialisers run in order of appearance.
	 */
	private static BICTableLU instance = new BICTableLU();

	public static BICTableLU getInstance() {
		return instance;
	}

}

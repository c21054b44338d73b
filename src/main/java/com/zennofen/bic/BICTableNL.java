/*
 * Maps four-letter bank codes to BICs through a static map that is filled once when the class
 * loads. Unlike the numeric tables, getBIC does no padding or trimming, so the lookup needs an
 * exact, case-sensitive match of the key: "RABO" finds "RABONL2U", but "rabo" or " RABO" gives
 * null. The two-argument lookup from the base class discards the branch code and ends up here. The
 * final shared instance comes from getInstance.
 */
package com.zennofen.bic;

import java.util.HashMap;
import java.util.Map;

public class BICTableNL extends BICTableBase {

	/**
	 * Public constant equal to the value stored under the key "INGB" below.
	 */
	public final static String BIC_NL_ING = "INGBNL2A";

	/**
	 * Keys are four uppercase letters, and most values are the key followed by a suffix. One value
	 * is eleven characters long ("BOFSNL21002").
	 */
	protected final static Map<String, String> bankCodeToBicMap = new HashMap<>();

	static {
		// HashMap.put replaces any earlier value for the same key, so when a key is entered more
		// than once the last put decides the result.
		bankCodeToBicMap.put("ABNA", "ABNANL2A");
		bankCodeToBicMap.put("ABNC", "ABNCNL2A");
		bankCodeToBicMap.put("ADYB", "ADYBNL2A");
		bankCodeToBicMap.put("AEGO", "AEGONL2U");
		bankCodeToBicMap.put("AINH", "AINHNL22");
		bankCodeToBicMap.put("ANDL", "ANDLNL2A");
		bankCodeToBicMap.put("ARBN", "ARBNNL22");
		bankCodeToBicMap.put("ARSN", "ARSNNL21");
		bankCodeToBicMap.put("ASNB", "ASNBNL21");
		bankCodeToBicMap.put("BARC", "BARCNL22");
		bankCodeToBicMap.put("BCIT", "BCITNL2A");
		bankCodeToBicMap.put("BICK", "BICKNL2A");
		bankCodeToBicMap.put("BINK", "BINKNL21");
		bankCodeToBicMap.put("BITS", "BITSNL2A");
		bankCodeToBicMap.put("BKCH", "BKCHNL2R");
		bankCodeToBicMap.put("BKMG", "BKMGNL2A");
		bankCodeToBicMap.put("BLGW", "BLGWNL21");
		bankCodeToBicMap.put("BNDA", "BNDANL2A");
		bankCodeToBicMap.put("BNGH", "BNGHNL2G");
		bankCodeToBicMap.put("BNPA", "BNPANL2A");
		bankCodeToBicMap.put("BOFA", "BOFANLNX");
		bankCodeToBicMap.put("BOFS", "BOFSNL21002");
		bankCodeToBicMap.put("BOTK", "BOTKNL2X");
		bankCodeToBicMap.put("BUNQ", "BUNQNL2A");
		bankCodeToBicMap.put("BUUT", "BUUTNL2A");
		bankCodeToBicMap.put("CCBV", "CCBVNL2A");
		bankCodeToBicMap.put("CEPA", "CEPANL2A");
		bankCodeToBicMap.put("CHAS", "CHASNL2X");
		bankCodeToBicMap.put("CITC", "CITCNL2A");
		bankCodeToBicMap.put("CITI", "CITINL2X");
		bankCodeToBicMap.put("CLRB", "CLRBNL2A");
		bankCodeToBicMap.put("COBA", "COBANL2X");
		bankCodeToBicMap.put("CCBV", "CCBVNL2A");
		bankCodeToBicMap.put("DELE", "DELENL22");
		bankCodeToBicMap.put("DEUT", "DEUTNL2A");
		bankCodeToBicMap.put("DHBN", "DHBNNL2R");
		bankCodeToBicMap.put("DNIB", "DNIBNL2G");
		bankCodeToBicMap.put("EBPB", "EBPBNL22");
		bankCodeToBicMap.put("EBUR", "EBURNL21");
		bankCodeToBicMap.put("FBHL", "FBHLNL2A");
		bankCodeToBicMap.put("FLOR", "FLORNL2A");
		bankCodeToBicMap.put("FNOM", "FNOMNL22");
		bankCodeToBicMap.put("FRNX", "FRNXNL2A");
		bankCodeToBicMap.put("FROM", "FROMNL2A");
		bankCodeToBicMap.put("FVLB", "FVLBNL22");
		bankCodeToBicMap.put("FXBB", "FXBBNL22");
		bankCodeToBicMap.put("GILL", "GILLNL2A");
		bankCodeToBicMap.put("HAND", "HANDNL2A");
		bankCodeToBicMap.put("HIFX", "HIFXNL2A");
		bankCodeToBicMap.put("HUSH", "HUSHNL2A");
		bankCodeToBicMap.put("HSBC", "HSBCNL2A");
		bankCodeToBicMap.put("ICBC", "ICBCNL2A");
		bankCodeToBicMap.put("ICBK", "ICBKNL2A");
		bankCodeToBicMap.put("ICEP", "ICEPNL21");
		bankCodeToBicMap.put("INGB", "INGBNL2A");
		bankCodeToBicMap.put("ISAE", "ISAENL2A");
		bankCodeToBicMap.put("ISBK", "ISBKNL2A");
		bankCodeToBicMap.put("KABA", "KABANL2A");
		bankCodeToBicMap.put("KNAB", "KNABNL2H");
		bankCodeToBicMap.put("KOEX", "KOEXNL2A");
		bankCodeToBicMap.put("KRED", "KREDNL2X");
		bankCodeToBicMap.put("LOYD", "LOYDNL2A");
		bankCodeToBicMap.put("LPLN", "LPLNNL2F");
		bankCodeToBicMap.put("MHCB", "MHCBNL2A");
		bankCodeToBicMap.put("MLLE", "MLLENL2A");
		bankCodeToBicMap.put("MODR", "MODRNL22");
		bankCodeToBicMap.put("NNBA", "NNBANL2G");
		bankCodeToBicMap.put("NWAB", "NWABNL2G");
		bankCodeToBicMap.put("PANX", "PANXNL22");
		bankCodeToBicMap.put("PCBC", "PCBCNL2A");
		bankCodeToBicMap.put("PNOW", "PNOWNL2A");
		bankCodeToBicMap.put("RABO", "RABONL2U");
		bankCodeToBicMap.put("RBRB", "RBRBNL21");
		bankCodeToBicMap.put("REVO", "REVONL22");
		bankCodeToBicMap.put("SBOS", "SBOSNL2A");
		bankCodeToBicMap.put("SNSB", "SNSBNL2A");
		bankCodeToBicMap.put("SOGE", "SOGENL2A");
		bankCodeToBicMap.put("SWNB", "SWNBNL22");
		bankCodeToBicMap.put("TRIO", "TRIONL2U");
		bankCodeToBicMap.put("UGBI", "UGBINL2A");
		bankCodeToBicMap.put("VOWA", "VOWANL21");
		bankCodeToBicMap.put("VPAY", "VPAYNL22");
		bankCodeToBicMap.put("VTPS", "VTPSNL2R");
		bankCodeToBicMap.put("WOFT", "WOFTNL22");
		bankCodeToBicMap.put("YOUR", "YOURNL2A");
		bankCodeToBicMap.put("ZWLB", "ZWLBNL21");
	}

	@Override
	public String getBIC(final String bankCode) {
		// A null code returns null, because no null key is ever stored in the map.
		return bankCodeToBicMap.get(bankCode);
	}

	/**
	 * Final and eagerly created, so every caller of getInstance gets this same object.
	 */
	private static final BICTableNL instance = new BICTableNL();

	public static BICTableNL getInstance() {
		return instance;
	}

}

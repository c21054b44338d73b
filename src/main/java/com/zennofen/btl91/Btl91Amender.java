package com.zennofen.btl91;

/**
 * Lookup of amend info by IBAN. size gives the number of loaded entries.
 */
public interface Btl91Amender {
	/**
	 * @param iban
	 * @return null if not found
	 */
	Btl91AmendInfo getInfo(String iban);

	int size();

}

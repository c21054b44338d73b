/*
 * Shared base class: the two-argument lookup ignores the branch code and calls the one-argument
 * lookup, and subclasses normalise codes with getBICPadded.
 */
package com.zennofen.bic;

import org.apache.commons.lang3.StringUtils;

public abstract class BICTableBase implements BICTable {

	@Override
	public String getBIC(final String bankCode, final String branchCode) {
		return getBIC(bankCode);
	}

	protected String getBICPadded(final String bankCode, final int length, final char pad) {
		// Codes longer than the target length give null instead of being cut short. A null code
		// has length zero, and leftPad then returns null.
		if (StringUtils.length(bankCode) > length) {
			return null;
		}
		final String _bc = StringUtils.leftPad(bankCode, length, '0');
		return _bc;
	}

}

/*
 * Amount input listener whose decimal count follows the group membership's SCT currency. Without a
 * target object or currency, it falls back to the parent default.
 */
package com.zennofen.validation;

import com.zennofen.domain.PeerBankAccountGroupMembership;

public class PbaGroupMembershipSctAmountVerifyListener extends
		AmountVerifyListener<PeerBankAccountGroupMembership> {

	@Override
	public int getNumberOfDecimals() {
		PeerBankAccountGroupMembership pbagm = getTarget().get();
		if (null != pbagm && null != pbagm.getSctCurrency())
			return pbagm.getSctCurrency().getDefaultFractionDigits();
		return super.getNumberOfDecimals();
	}

}

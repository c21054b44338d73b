/*
 * Amount input listener whose decimal count follows the group membership's SDD currency. Without a
 * target object or currency, it falls back to the parent default.
 */
package com.zennofen.validation;

import com.zennofen.domain.PeerBankAccountGroupMembership;

public class PbaGroupMembershipSddAmountVerifyListener extends
		AmountVerifyListener<PeerBankAccountGroupMembership> {

	@Override
	public int getNumberOfDecimals() {
		PeerBankAccountGroupMembership pbagm = getTarget().get();
		if (null != pbagm && null != pbagm.getSddCurrency())
			return pbagm.getSddCurrency().getDefaultFractionDigits();
		return super.getNumberOfDecimals();
	}

}

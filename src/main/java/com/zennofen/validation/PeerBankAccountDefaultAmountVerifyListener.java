/*
 * Amount input listener that takes its decimal places from the peer bank account's default
 * currency, or the parent default when either is missing.
 */
package com.zennofen.validation;

import com.zennofen.domain.PeerBankAccount;

public class PeerBankAccountDefaultAmountVerifyListener extends
		AmountVerifyListener<PeerBankAccount> {

	@Override
	public int getNumberOfDecimals() {
		PeerBankAccount pba = getTarget().get();
		if (null != pba && null != pba.getDefaultCurrency())
			return pba.getDefaultCurrency().getDefaultFractionDigits();
		return super.getNumberOfDecimals();
	}

}

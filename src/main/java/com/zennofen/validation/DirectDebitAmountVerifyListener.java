/*
 * Supplies the amount field's decimal count from the instructed-amount currency of the bound
 * initiation, and uses the inherited default when there is no target or no currency.
 */
package com.zennofen.validation;

import com.zennofen.domain.DirectDebitInitiation;

public class DirectDebitAmountVerifyListener extends AmountVerifyListener<DirectDebitInitiation> {

	@Override
	public int getNumberOfDecimals() {
		DirectDebitInitiation target = getTarget().get();
		if (null == target || null == target.getInstdAmt_Ccy()) {
			return super.getNumberOfDecimals();
		}
		return target.getInstdAmt_Ccy().getDefaultFractionDigits();
	}

}

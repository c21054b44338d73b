/*
 * Supplies the amount field's decimal count from the mandate's default currency, and uses the
 * inherited default when there is no target or no currency.
 */
package com.zennofen.validation;

import com.zennofen.domain.DirectDebitMandate;

public class DirectDebitMandateAmountVerifyListener extends AmountVerifyListener<DirectDebitMandate> {

	@Override
	public int getNumberOfDecimals() {
		DirectDebitMandate target = getTarget().get();
		if (null == target || null == target.getDefaultCurrency()) {
			return super.getNumberOfDecimals();
		}
		return target.getDefaultCurrency().getDefaultFractionDigits();
	}

}

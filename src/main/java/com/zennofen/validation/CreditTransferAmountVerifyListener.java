/*
 * Limits decimals in a credit transfer amount field to the fraction digits of the instructed
 * amount's currency.
 */
package com.zennofen.validation;

import com.zennofen.domain.CreditTransferInitiation;

public class CreditTransferAmountVerifyListener extends AmountVerifyListener<CreditTransferInitiation>
{
	@Override
	public int getNumberOfDecimals()
	{
		// setTarget must have been called first. If the supplier yields null or there is no
		// currency, the base default of five decimals applies.
		CreditTransferInitiation target = getTarget().get();

		if (null != target && null != target.getInstdAmt_Ccy())
		{
			return target.getInstdAmt_Ccy().getDefaultFractionDigits();
		}

		return super.getNumberOfDecimals();
	}
}

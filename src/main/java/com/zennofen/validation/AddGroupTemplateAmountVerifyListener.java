/*
 * Limits the decimals typed into an amount field to the currency digits of the group template
 * supplied as target.
 */
package com.zennofen.validation;

import com.zennofen.domain.AddGroupTemplate;

public class AddGroupTemplateAmountVerifyListener extends AmountVerifyListener<AddGroupTemplate>
{
	@Override
	public int getNumberOfDecimals()
	{
		// setTarget must have been called first, because the supplier is dereferenced without a
		// check.
		AddGroupTemplate target = getTarget().get();
		if (null != target && null != target.getCurrency())
		{
			// A currency with two fraction digits allows two digits after the separator. With no
			// target or no currency, the base default of 5 applies.
			return target.getCurrency().getDefaultFractionDigits();
		}

		return super.getNumberOfDecimals();
	}
}

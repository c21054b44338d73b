/*
 * Amount input listener for transaction limits, fixed at two decimal places.
 */
package com.zennofen.validation;

import com.zennofen.domain.TransactionLimits;

public class LimitAmountVerifyListener extends AmountVerifyListener<TransactionLimits> {

	@Override
	public int getNumberOfDecimals() {
		return 2;
	}

}

/*
 * Guava predicate that is true only for a non-null CreditTransferInitiation whose creditor IBAN
 * begins with NL.
 */
package com.zennofen.btl91;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferInitiation;

public class DutchAccount implements Predicate<CreditTransferInitiation> {

	@Override
	public boolean apply(CreditTransferInitiation input) {
		if (input == null) {
			return false;
		}
		String iban = input.getCdtrAcct_Id_IBAN();
		if (iban != null) {
			if (iban.startsWith("NL")) {
				return true;
			}
		}
		return false;
	}
}

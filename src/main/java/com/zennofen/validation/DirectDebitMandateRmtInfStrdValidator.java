package com.zennofen.validation;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DirectDebitMandate;

/**
 * Validator class for the RmtInfStrd field of direct debit mandates; the
 * country code is taken from the debtor.
 *
 */
public class DirectDebitMandateRmtInfStrdValidator extends RmtInfStrdValidator<DirectDebitMandate> {

	@Override
	protected CountryCode getCountryCode(DirectDebitMandate m) {
		// A mandate without a debtor yields a null country code; m itself must not be null.
		if (null == m.getDebtor()) {
			return null;
		}
		return m.getDebtor().getDba_country();
	}

}

/*
 * Supplies a peer bank account's country, which decides the reference scheme used by the base
 * validator.
 */
package com.zennofen.validation;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.PeerBankAccount;

public class PeerBankAccountRmtInfStrdValidator extends RmtInfStrdValidator<PeerBankAccount> {
	@Override
	protected CountryCode getCountryCode(PeerBankAccount pba) {
		return pba.getDba_country();
	}
}

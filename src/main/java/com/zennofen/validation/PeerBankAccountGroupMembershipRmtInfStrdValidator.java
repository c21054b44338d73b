/*
 * Supplies the country of a membership's peer bank account for the reference check. A membership
 * without an account yields null, which the base validator accepts.
 */
package com.zennofen.validation;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.PeerBankAccountGroupMembership;

public class PeerBankAccountGroupMembershipRmtInfStrdValidator extends RmtInfStrdValidator<PeerBankAccountGroupMembership> {
	@Override
	protected CountryCode getCountryCode(PeerBankAccountGroupMembership m) {
		if (null == m.getPeerBankAccount()) return null;
		return m.getPeerBankAccount().getDba_country();
	}
}

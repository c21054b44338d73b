package com.zennofen.validation;

import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CountryCode;

/**
 * Validates structured remittance information elements in batch info, based on the countryCode of the peer
 *
 */
public class BatchElementRmtInfStrdValidator extends RmtInfStrdValidator<BatchElement<?>>
{

	@Override
	protected CountryCode getCountryCode(BatchElement<?> batchElement)
	{
		// The peer's country decides which country-specific format is checked.
		return batchElement.getPeerDba_country();
	}

}

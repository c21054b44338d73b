/*
 * Fills in a missing creditor country from the first two IBAN characters, or else from BIC
 * characters five and six, then clears any country outside the allowed set.
 */
package com.zennofen.importer;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferInitiation;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CreditTransferImportUtils {

	public static void fillInCreditorBankCountry(final CreditTransferInitiation cti, final Set<CountryCode> allowedCountryCodes) {
		if (null == cti.getCdtrDba_country()) {
			// The BIC is tried only when the IBAN is shorter than two characters. An unknown IBAN
			// prefix leaves the country null rather than falling back.
			if (StringUtils.length(cti.getCdtrAcct_Id_IBAN())>=2) {
				try {
					cti.setCdtrDba_country(CountryCode.valueOf(StringUtils.substring(cti.getCdtrAcct_Id_IBAN(), 0, 2)));
				} catch (IllegalArgumentException e) {}
			} else if (StringUtils.length(cti.getCdtrAgt_FinInstnId_BIC())>=6) {
				try {
					cti.setCdtrDba_country(CountryCode.valueOf(StringUtils.substring(cti.getCdtrAgt_FinInstnId_BIC(), 4, 6)));
				} catch (IllegalArgumentException e) {}
			}
		}
		if (null != cti.getCdtrDba_country() && !allowedCountryCodes.contains(cti.getCdtrDba_country())) {
			cti.setCdtrDba_country(null);
		}
	}
	
}

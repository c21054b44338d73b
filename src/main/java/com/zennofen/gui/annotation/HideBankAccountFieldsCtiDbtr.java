/*
 * Supplies the shared country-driven enabling logic with the debtor-side account attributes of a
 * credit transfer initiation: IBAN, account number and domestic bank, branch, check code and
 * country.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.CreditTransferInitiation_;

/**
 * Names come from the metamodel attributes, so they match the property keys only as long as the
 * widgets are keyed by those attribute names.
 */
public class HideBankAccountFieldsCtiDbtr extends HideBankAccountFieldsBase {

	@Override
	protected String getIbanPropertyName() {
		return CreditTransferInitiation_.dbtrAcct_Id_IBAN.getName();
	}
	@Override
	protected String getDbaAccountPropertyName() {
		return CreditTransferInitiation_.dbtrAccountNumber.getName();
	}
	@Override
	protected String getDbaBankCodePropertyName() {
		return CreditTransferInitiation_.dbtrDba_bankCode.getName();
	}
	@Override
	protected String getDbaBranchCodePropertyName() {
		return CreditTransferInitiation_.dbtrDba_branchCode.getName();
	}
	@Override
	protected String getDbaCheckCodePropertyName() {
		return CreditTransferInitiation_.dbtrDba_checkCode.getName();
	}
	@Override
	protected String getDbaCountryPropertyName() {
		return CreditTransferInitiation_.dbtrDba_country.getName();
	}

}

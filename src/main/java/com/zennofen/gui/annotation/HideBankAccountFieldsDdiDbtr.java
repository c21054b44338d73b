/*
 * Supplies the shared country-driven enabling logic with the debtor-side account attributes of a
 * direct debit initiation: IBAN, account number and domestic bank, branch, check code and country.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.DirectDebitInitiation_;

/**
 * Names come from the metamodel attributes, so they must equal the keys of the widgets handed to
 * the setter.
 */
public class HideBankAccountFieldsDdiDbtr extends HideBankAccountFieldsBase {

	@Override
	protected String getIbanPropertyName() {
		return DirectDebitInitiation_.dbtrAcct_Id_IBAN.getName();
	}
	@Override
	protected String getDbaAccountPropertyName() {
		return DirectDebitInitiation_.dbtrAccountNumber.getName();
	}
	@Override
	protected String getDbaBankCodePropertyName() {
		return DirectDebitInitiation_.dbtrDba_bankCode.getName();
	}
	@Override
	protected String getDbaBranchCodePropertyName() {
		return DirectDebitInitiation_.dbtrDba_branchCode.getName();
	}
	@Override
	protected String getDbaCheckCodePropertyName() {
		return DirectDebitInitiation_.dbtrDba_checkCode.getName();
	}
	@Override
	protected String getDbaCountryPropertyName() {
		return DirectDebitInitiation_.dbtrDba_country.getName();
	}

}

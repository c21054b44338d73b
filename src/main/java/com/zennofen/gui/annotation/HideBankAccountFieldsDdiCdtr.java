/*
 * Supplies the shared country-driven enabling logic with the creditor-side account attributes of a
 * direct debit initiation: IBAN, account number and domestic bank, branch, check code and country.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.DirectDebitInitiation_;

/**
 * Names come from the metamodel attributes, so they must equal the keys of the widgets handed to
 * the setter.
 */
public class HideBankAccountFieldsDdiCdtr extends HideBankAccountFieldsBase {

	@Override
	protected String getIbanPropertyName() {
		return DirectDebitInitiation_.cdtrAcct_Id_IBAN.getName();
	}
	@Override
	protected String getDbaAccountPropertyName() {
		return DirectDebitInitiation_.cdtrAccountNumber.getName();
	}
	@Override
	protected String getDbaBankCodePropertyName() {
		return DirectDebitInitiation_.cdtrDba_bankCode.getName();
	}
	@Override
	protected String getDbaBranchCodePropertyName() {
		return DirectDebitInitiation_.cdtrDba_branchCode.getName();
	}
	@Override
	protected String getDbaCheckCodePropertyName() {
		return DirectDebitInitiation_.cdtrDba_checkCode.getName();
	}
	@Override
	protected String getDbaCountryPropertyName() {
		return DirectDebitInitiation_.cdtrDba_country.getName();
	}

}

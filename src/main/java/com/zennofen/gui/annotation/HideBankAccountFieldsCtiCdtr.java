/*
 * Supplies the shared country-driven enabling logic with the creditor-side account attributes of a
 * credit transfer initiation: IBAN, account number and domestic bank, branch, check code and
 * country.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.CreditTransferInitiation_;

/**
 * Names come from the metamodel attributes, so they match the property keys only as long as the
 * widgets are keyed by those attribute names.
 */
public class HideBankAccountFieldsCtiCdtr extends HideBankAccountFieldsBase {

	@Override
	protected String getIbanPropertyName() {
		return CreditTransferInitiation_.cdtrAcct_Id_IBAN.getName();
	}
	@Override
	protected String getDbaAccountPropertyName() {
		return CreditTransferInitiation_.cdtrAccountNumber.getName();
	}
	@Override
	protected String getDbaBankCodePropertyName() {
		return CreditTransferInitiation_.cdtrDba_bankCode.getName();
	}
	@Override
	protected String getDbaBranchCodePropertyName() {
		return CreditTransferInitiation_.cdtrDba_branchCode.getName();
	}
	@Override
	protected String getDbaCheckCodePropertyName() {
		return CreditTransferInitiation_.cdtrDba_checkCode.getName();
	}
	@Override
	protected String getDbaCountryPropertyName() {
		return CreditTransferInitiation_.cdtrDba_country.getName();
	}

}

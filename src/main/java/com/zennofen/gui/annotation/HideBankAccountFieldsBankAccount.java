/*
 * Points the shared country-driven enabling logic at a bank account's own fields, giving the
 * metamodel names of its IBAN, account number and domestic bank, branch, check code and country
 * attributes.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.BankAccount_;

/**
 * Each name must match a property passed to setDomainObjectProperties, or performAction throws.
 */
public class HideBankAccountFieldsBankAccount extends HideBankAccountFieldsBase {

	@Override
	protected String getIbanPropertyName() {
		return BankAccount_.iban.getName();
	}
	
	@Override
	protected String getDbaAccountPropertyName() {
		return BankAccount_.accountNumber.getName();
	}
	
	@Override
	protected String getDbaBankCodePropertyName() {
		return BankAccount_.dba_bankCode.getName();
	}
	
	@Override
	protected String getDbaBranchCodePropertyName() {
		return BankAccount_.dba_branchCode.getName();
	}
	
	@Override
	protected String getDbaCheckCodePropertyName() {
		return BankAccount_.dba_checkCode.getName();
	}
	
	@Override
	protected String getDbaCountryPropertyName() {
		return BankAccount_.dba_country.getName();
	}

}

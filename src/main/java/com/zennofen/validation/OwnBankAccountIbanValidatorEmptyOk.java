/*
 * Own bank account IBAN validation taken wholly from IbanValidatorEmptyOk.
 */
package com.zennofen.validation;

public class OwnBankAccountIbanValidatorEmptyOk extends IbanValidatorEmptyOk {

}

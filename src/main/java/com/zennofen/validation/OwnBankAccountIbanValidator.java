/*
 * IBAN validation for own bank accounts, taken wholly from IbanValidator.
 */
package com.zennofen.validation;

public class OwnBankAccountIbanValidator extends IbanValidator {

}

/*
 * BIC validation for own bank accounts, taken wholly from BicValidator.
 */
package com.zennofen.validation;

public class OwnBankAccountBicValidator extends BicValidator {

}

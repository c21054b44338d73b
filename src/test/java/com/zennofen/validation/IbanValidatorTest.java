/*
 * Checks that IBAN validation treats lower-case letters in the account part as their upper-case
 * forms when it computes the check digits.
 */
package com.zennofen.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IbanValidatorTest {

    @Test
    void lowerCaseLettersCountLikeUpperCaseInTheCheckDigits() {
        assertTrue(IbanValidator.validateIban("GB29NWBK60161331926819"));
        // 'c' parts admit lower case; the check digits are those of the upper-case IBAN
        assertTrue(IbanValidator.validateIban("FR1420041010050500013m02606"));
        // This is the same IBAN with its last digit changed, so it must fail through the instance
        // validator's result.
        assertFalse(new IbanValidator().validate("FR1420041010050500013m02607").isOK());
    }
}

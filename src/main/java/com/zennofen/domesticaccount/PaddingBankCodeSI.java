/*
 * Pads a bank code to five characters based on its trimmed length. Codes blank or of any other
 * length give null.
 */
package com.zennofen.domesticaccount;

import org.apache.commons.lang3.StringUtils;

/**
 * Padding for BankCodes in Slovenia to gain 5 digits
 */
public class PaddingBankCodeSI implements Padding {

    @Override
    public String pad(String bankCode) {
        if (StringUtils.isBlank(bankCode)) {
            return null;
        }
        // Trimming happens before the length check, so " 12 " counts as two characters and becomes
        // "12000".
        bankCode = bankCode.trim();
        switch (bankCode.length()) {
        case 5:
            return bankCode;
        case 2:
            return bankCode + "000";
        case 1:
            return "0" + bankCode + "000";
        default:
            return null; // not processable
        }
    }

}

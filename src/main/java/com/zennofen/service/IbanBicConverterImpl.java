package com.zennofen.service;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;

/**
 * Default implementation of IbanBicConverter.
 * 
 *
 */
public class IbanBicConverterImpl implements IbanBicConverter {

    @Override
    public String getIBAN(final DomesticBankAccount domestic) {
        // Returns null when the country has no account definition, or when the definition yields
        // no IBAN.
        AccountDef def = AccountDef.getAccountDef(domestic.getCountry());
        if (null == def) {
            return null;
        } else {
            return def.toIban(domestic);
        }
    }
    
    @Override
    public String getBicByIban(final String iban) {
        return AccountDef.getBicByIban(iban);
    }

    /**
     * Determines if this account definition instance includes a account number definition.
     * @return true, if an object of the countrycode has a account number component.
     */
    public static boolean hasAccountNumber(CountryCode country) {
        // In all the has* checks, a country without an account definition reports false.
        AccountDef def = AccountDef.getAccountDef(country);
        if (null != def && null != def.getNumberDef()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if this account definition instance includes a bank code definition.
     * @return true, if an object of the country has a bank code component.
     */
    public static boolean hasBankCode(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        if (null != def && null != def.getBankCodeDef()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if this account definition instance includes a branch code definition.
     * @return true, if an object of the country has a branch code component.
     */
    public static boolean hasBranchCode(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        if (null != def && null != def.getBranchCodeDef()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if this account definition instance includes a check code definition.
     * @return true, if an object of the country has a check code component.
     */
    public static boolean hasCheckCode(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        if (null != def && null != def.getCheckCodeDef()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Determines if this account definition supports ibans.
     * @return true, if an object of the country supports ibans.
     */
    public static boolean hasIban(CountryCode country) {
        AccountDef def = AccountDef.getAccountDef(country);
        if (null == def) {
            return false;
        } else {
            // IBAN support is the definition's own flag, separate from the presence of the account
            // parts.
            return def.isIban();
        }
    }

    /**
     * Computes the BIC (SWIFT code) by which a bank account cna be identified.
     * @param domestic Domestic bank account to find the BIC for.
     * @return the BIC, null if no such BIC is defined.
     */
    @Override
    public String getBIC(final DomesticBankAccount domestic) {
        // Returns null for a null account or a country without a definition. Otherwise the BIC
        // comes from the country's table, keyed by bank and branch code.
        if (null == domestic) {
            return null;
        } else {

            AccountDef def = AccountDef.getAccountDef(domestic.getCountry());
            if (null == def) {
                return null;
            } else {
                return def.getBicTable().getBIC(domestic.getBankCode(), domestic.getBranchCode());
            }
        }
    }    
}

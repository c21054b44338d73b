/*
 * Generic DAO for bank-account entities that adds lookups by IBAN and by domestic account details.
 * The domestic lookup normalizes its input and builds the columns to match from the country's
 * account definition. When that broad match finds nothing, it retries once using only the fields
 * the country requires.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.BankAccount_;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.domesticaccount.SearchReq;
import com.zennofen.service.IbanBicConverterImpl;

import jakarta.persistence.EntityManager;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BankAccountDao<T extends BankAccount> extends GenericDao<T> {

    @Inject
    protected BankAccountDao(Provider<EntityManager> em, TypeLiteral<T> tl) {
        super(em, tl);
    }

    public T getByDomesticBankAccount(DomesticBankAccount dba) {
        return getByDomesticBankAccount(dba, false);
    }

    /**
     * Returns the single account whose stored fields equal the given ones. It returns null when
     * the country is missing or unknown, a required field cannot be matched, no column can be
     * matched, or the query yields zero or several rows. A column is matched only if the country's
     * format has that field and the value is non-empty.
     */
    public T getByDomesticBankAccount(DomesticBankAccount dba, boolean onlySearchRequired) {
        List<SingularAttribute<? super T, ?>> columns = new ArrayList<>();
        List<Object> keys = new ArrayList<>();
        DomesticBankAccount normDba = dba.normalize();
        if (null == normDba.getCountry()) {
            return null;
        }

        AccountDef def = AccountDef.getAccountDef(normDba.getCountry());
        if (null == def) {
            return null;
        }

        // Copied into a new set because each matched field is removed from it below; whatever is
        // left afterwards is a required field that could not be matched.
        Set<SearchReq> req = new HashSet<>(def.getSearchRequirements());

        // The country column is added only together with a non-empty account number, so a lookup
        // without an account number does not filter by country.
        if (StringUtils.isNotEmpty(normDba.getBankAccountNumber())) {
            columns.add(BankAccount_.dba_country);
            keys.add(normDba.getCountry());
        }

        // The loose pass tries every field; the strict pass tries only the fields the country
        // requires.
        if (!onlySearchRequired || req.contains(SearchReq.NUMBER)) {
            if (IbanBicConverterImpl.hasAccountNumber(normDba.getCountry()) && StringUtils.isNotEmpty(normDba.getBankAccountNumber())) {
                columns.add(BankAccount_.accountNumber);
                keys.add(normDba.getBankAccountNumber());
                req.remove(SearchReq.NUMBER);
            }
        }

        if (!onlySearchRequired || req.contains(SearchReq.BANKCODE)) {
            if (IbanBicConverterImpl.hasBankCode(normDba.getCountry()) && StringUtils.isNotEmpty(normDba.getBankCode())) {
                columns.add(BankAccount_.dba_bankCode);
                keys.add(normDba.getBankCode());
                req.remove(SearchReq.BANKCODE);
            }
        }

        if (!onlySearchRequired || req.contains(SearchReq.BRANCHCODE)) {
            if (IbanBicConverterImpl.hasBranchCode(normDba.getCountry()) && StringUtils.isNotEmpty(normDba.getBranchCode())) {
                columns.add(BankAccount_.dba_branchCode);
                keys.add(normDba.getBranchCode());
                req.remove(SearchReq.BRANCHCODE);
            }
        }

        if (!onlySearchRequired || req.contains(SearchReq.CHECKCODE)) {
            if (IbanBicConverterImpl.hasCheckCode(normDba.getCountry()) && StringUtils.isNotEmpty(normDba.getCheckCode())) {
                columns.add(BankAccount_.dba_checkCode);
                keys.add(normDba.getCheckCode());
                req.remove(SearchReq.CHECKCODE);
            }
        }

        // Example: the country requires NUMBER and BANKCODE but the input has no bank code.
        // BANKCODE stays in the set, and the lookup ends here without querying, in either pass.
        if (!req.isEmpty()) {
            return null;
        }

        if (columns.size() == 0) {
            return null;
        }

        // Example: a stored row has a branch code that differs from the input, and the branch code
        // is not required. The loose query then finds nothing, and the strict retry drops the
        // branch code. That retry runs with onlySearchRequired true, so it never recurses again.
        List<T> result = findByProperties(columns, keys);
        // if we were running a loose search and found no match, we re-search with only required fields
        if (!onlySearchRequired && result.size() == 0) {
            return getByDomesticBankAccount(normDba, true);
        }
        // Several matches are treated like none, since the caller has no way to choose between
        // them.
        if (result.size() != 1) {
            return null;
        }
        return result.get(0);
    }

    /**
     * Delegates to the unique-property lookup on the iban column; the argument is not normalized
     * here.
     */
    public T getByIban(String iban) {
        return getByUniqueProperty(BankAccount_.iban, iban);
    }
}

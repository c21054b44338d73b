/*
 * Loads own bank account test rows from a CSV resource beside this class and persists them through
 * the shared CSV import. TestData runs it before the peer accounts, so mandate generation finds
 * own accounts to pair with.
 */
package com.zennofen.testdata;

import com.google.common.io.Resources;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccount_;

import jakarta.persistence.EntityManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class OwnBankAccountData extends AbstractTestData<OwnBankAccount> {
    @Inject
    public OwnBankAccountData(Provider<EntityManager> em) {
        super(em);
    }

    @Override
    public void createTestObjects(int amount) throws Exception {
        URL url = Resources.getResource(OwnBankAccountData.class, "OwnBankAccountData.csv");
        
        // Besides name, IBAN, BIC, account number and address, two format columns set the
        // account's default formats.
        Map<String, String> columnMap = new HashMap<String, String>();
        columnMap.put(CsvTemplate.name, OwnBankAccount_.name.getName());
        columnMap.put(CsvTemplate.iban, OwnBankAccount_.iban.getName());
        columnMap.put(CsvTemplate.bic, OwnBankAccount_.bic.getName());
        columnMap.put(CsvTemplate.reknr, OwnBankAccount_.accountNumber.getName());
        columnMap.put(CsvTemplate.street, OwnBankAccount_.street.getName());
        columnMap.put(CsvTemplate.postalcode, OwnBankAccount_.postalCode.getName());
        columnMap.put(CsvTemplate.city, OwnBankAccount_.city.getName());
        columnMap.put(CsvTemplate.country, OwnBankAccount_.country.getName());
        // The sctFormat and sddFormat text must convert to the types of defaultSctFormat and
        // defaultSddFormat, or the import fails.
        columnMap.put(CsvTemplate.sctFormat, OwnBankAccount_.defaultSctFormat.getName());
        columnMap.put(CsvTemplate.sddFormat, OwnBankAccount_.defaultSddFormat.getName());

        // The call throws if the resource or a row cannot be read; TestData's transaction then
        // rolls back on the exception.
        createTestObjects(url, columnMap, amount, OwnBankAccount.class);
    }
}

/*
 * Loads direct debit contract test rows from a CSV resource beside this class and persists them
 * through the CSV import in the base class. Only the name, creditor id and address columns are
 * mapped.
 */
package com.zennofen.testdata;

import com.google.common.io.Resources;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitContract_;

import jakarta.persistence.EntityManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DirectDebitContractData extends AbstractTestData<DirectDebitContract> {
    @Inject
    public DirectDebitContractData(Provider<EntityManager> em) {
        super(em);
    }

    @Override
    public void createTestObjects(int amount) throws Exception {
        // Resources.getResource resolves the name relative to this class's package and throws
        // IllegalArgumentException if the file is absent.
        URL url = Resources.getResource(DirectDebitContractData.class, "DirectDebitContractData.csv");
        
        // Keys are CSV headers and values are metamodel attribute names, so a renamed entity field
        // carries over into the mapping.
        Map<String, String> columnMap = new HashMap<String, String>();
        columnMap.put(CsvTemplate.name, DirectDebitContract_.name.getName());
        columnMap.put(CsvTemplate.creditorId, DirectDebitContract_.creditorId.getName());
        columnMap.put(CsvTemplate.street, DirectDebitContract_.street.getName());
        columnMap.put(CsvTemplate.postalcode, DirectDebitContract_.postalCode.getName());
        columnMap.put(CsvTemplate.city, DirectDebitContract_.city.getName());
        columnMap.put(CsvTemplate.country, DirectDebitContract_.country.getName());

        // amount caps how many parsed rows are persisted; Integer.MAX_VALUE keeps them all.
        createTestObjects(url, columnMap, amount, DirectDebitContract.class);     
    }
}

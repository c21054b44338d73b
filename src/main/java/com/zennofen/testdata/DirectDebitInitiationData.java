/*
 * Loads direct debit initiation test rows from a CSV resource beside this class, maps each row to
 * both a debtor and a creditor, and persists them through the shared CSV import. TestData runs it
 * last among the CSV loaders.
 */
package com.zennofen.testdata;

import com.google.common.io.Resources;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiation_;

import jakarta.persistence.EntityManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DirectDebitInitiationData extends AbstractTestData<DirectDebitInitiation> {
    @Inject
    public DirectDebitInitiationData(Provider<EntityManager> em) {
        super(em);
    }

    @Override
    public void createTestObjects(int amount) throws Exception {
        URL url = Resources.getResource(DirectDebitInitiationData.class, "DirectDebitInitiationData.csv");
        
        Map<String, String> columnMap = new HashMap<String, String>();
        // The plain columns fill the debtor side: name, IBAN, BIC, account number and postal
        // address.
        columnMap.put(CsvTemplate.name, DirectDebitInitiation_.dbtr_Nm.getName());
        columnMap.put(CsvTemplate.iban, DirectDebitInitiation_.dbtrAcct_Id_IBAN.getName());
        columnMap.put(CsvTemplate.bic, DirectDebitInitiation_.dbtrAgt_FinInstnId_BIC.getName());
        columnMap.put(CsvTemplate.reknr, DirectDebitInitiation_.dbtrAccountNumber.getName());
        columnMap.put(CsvTemplate.street, DirectDebitInitiation_.dbtrStreet.getName());
        columnMap.put(CsvTemplate.postalcode, DirectDebitInitiation_.dbtrPostalCode.getName());
        columnMap.put(CsvTemplate.city, DirectDebitInitiation_.dbtrCity.getName());
        columnMap.put(CsvTemplate.country, DirectDebitInitiation_.dbtr_PstlAdr_Ctry.getName());
        // creditorId goes to the creditor scheme id, and the inc_ columns fill the creditor's
        // name, IBAN and BIC, so each row carries both parties.
        columnMap.put(CsvTemplate.creditorId, DirectDebitInitiation_.cdtrSchmeId_Id.getName());
        columnMap.put(CsvTemplate.creditorIban, DirectDebitInitiation_.cdtrAcct_Id_IBAN.getName());
        columnMap.put(CsvTemplate.creditorBic, DirectDebitInitiation_.cdtrAgt_FinInstnId_BIC.getName());
        columnMap.put(CsvTemplate.creditorNm, DirectDebitInitiation_.cdtr_Nm.getName());

        // Rows beyond amount are dropped before persisting; Integer.MAX_VALUE keeps every row.
        createTestObjects(url, columnMap, amount, DirectDebitInitiation.class);     
    }
}

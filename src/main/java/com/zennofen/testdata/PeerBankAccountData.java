/*
 * Loads peer bank account test rows from a CSV resource, then builds a direct debit mandate for
 * every pairing of an own account with a peer account. Both lists are sorted by IBAN first, and
 * one running counter sets each mandate's amount, type, sequence type and signature date. The
 * result is the same on every run with the same data.
 */
package com.zennofen.testdata;

import com.google.common.io.Resources;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccount_;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDate;
import java.time.Month;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerBankAccountData extends AbstractTestData<PeerBankAccount> {
    private final PeerBankAccountDao pbaDao;
    private final OwnBankAccountDao obaDao;
    
    @Inject
    public PeerBankAccountData(Provider<EntityManager> em, PeerBankAccountDao pbaDao, OwnBankAccountDao obaDao) {
        super(em);
        this.pbaDao = pbaDao;
        this.obaDao = obaDao;
    }

    @Override
    public void createTestObjects(int amount) throws Exception {
        URL url = Resources.getResource(PeerBankAccountData.class, "PeerBankAccountData.csv");
        
        Map<String, String> columnMap = new HashMap<String, String>();
        columnMap.put(CsvTemplate.name, PeerBankAccount_.name.getName());
        columnMap.put(CsvTemplate.iban, PeerBankAccount_.iban.getName());
        columnMap.put(CsvTemplate.bic, PeerBankAccount_.bic.getName());
        columnMap.put(CsvTemplate.reknr, PeerBankAccount_.accountNumber.getName());
        columnMap.put(CsvTemplate.street, PeerBankAccount_.street.getName());
        columnMap.put(CsvTemplate.postalcode, PeerBankAccount_.postalCode.getName());
        columnMap.put(CsvTemplate.city, PeerBankAccount_.city.getName());
        columnMap.put(CsvTemplate.country, PeerBankAccount_.country.getName());

        createTestObjects(url, columnMap, amount, PeerBankAccount.class);
        // Mandates are built only after the CSV peer rows have gone through persist, so the
        // pairing can include them.
        addMandates();
    }
    
    
    @Transactional(rollbackOn = Exception.class)
    protected void addMandates() throws Exception {
        // Without own accounts there is nothing to pair, so no mandates are built.
        if(obaDao.countAll() < 1) {
            return; // won't populate
        }
        
        List<OwnBankAccount> obaList = obaDao.findAll();
        List<PeerBankAccount> pbaList = pbaDao.findAll();

        // Sorting by IBAN makes the counter, and so every derived value, independent of the order
        // findAll returns.
        Collections.sort(obaList, new BankAccountComparator());
        Collections.sort(pbaList, new BankAccountComparator());
        
        MandateType[] mandateTypesForTesting = new MandateType[]{
                MandateType.B2B,
                MandateType.CORE,
                MandateType.COR1};
        
        // i counts pairs across both loops with own accounts outermost; with 2 own and 3 peer
        // accounts it runs 0 to 5, and the second own account with the first peer gets 3.
        int i = 0;
        for (OwnBankAccount oba : obaList) {
            for (PeerBankAccount pba : pbaList) {
                DirectDebitMandate mandate = new DirectDebitMandate();
                mandate.setDebtor(pba);
                
                // Default amount is i cents
                BigDecimal amount = new BigDecimal(i);
                // Dividing an integer by 100 always terminates, so divide without a rounding mode
                // cannot throw; i = 250 gives 2.5.
                amount = amount.divide(new BigDecimal(100));
                mandate.setDefaultAmount(amount);

                mandate.setDefaultDescription("Test - " + pba.getName());
                String reference = pba.getIban() + "-" + oba.getIban();
                // The reference is cut to 34 characters; two 18-character IBANs plus the hyphen
                // make 37, so the last three characters of the own IBAN are lost.
                mandate.setMandateReference(reference.substring(0, Math.min(34, reference.length())));
                // Types cycle B2B, CORE, COR1 by i, so i = 4 gives CORE.
                mandate.setMandateType(mandateTypesForTesting[i % mandateTypesForTesting.length]);
                // Sequence types cycle through every SequenceType1Code constant in declaration
                // order.
                mandate.setSeqTp(SequenceType1Code.values()[i % SequenceType1Code.values().length]);
                mandate.setReason(oba.getName() + " wants money from " + pba.getName());
                // Dates stay within 2023 because i wraps at 365; i = 400 adds 35 days and gives
                // 2023-02-05.
                LocalDate ld = LocalDate.of(2023, Month.JANUARY, 1).plusDays(i % 365);
                mandate.setSignatureDate(ld);
                // The contract comes from the own account, so it is null when that account has
                // none.
                mandate.setDirectDebitContract(oba.getDirectDebitContract());
                
                i++;
            }
        }
    }
}

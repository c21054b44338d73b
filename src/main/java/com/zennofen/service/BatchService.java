package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.TransactionBatch;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains services for batch handling.
 * 
 *
 */
public abstract class BatchService {

    private final OwnBankAccountDao ownBankAccountDao;
    private final Provider<EntityManager> em;
    
    @Inject
    public BatchService(final OwnBankAccountDao ownBankAccountDao, final Provider<EntityManager> em) {
        this.ownBankAccountDao = ownBankAccountDao;
        this.em = em;
    }
    
    /**
     * Calculates the total amount over all transactions within a collection.
     * 
     * @param ddiList collection of batch elements
     * @return map with total amount per currency.
     */
    public Map<Currency, BigDecimal> getTotalTransactionsAmount(Collection<BatchElement> ddiList) {

        // HashMap allows a null key, so entries without a currency are summed under null. A null
        // amount counts as zero, and an empty collection gives an empty map.
        Map<Currency, BigDecimal> totalAmounts = new HashMap<Currency, BigDecimal>();

        for (BatchElement tx : ddiList) {
            Currency ccy = tx.getInstdAmt_Ccy();
            BigDecimal currentAmount = totalAmounts.get(ccy);
            if (null == currentAmount) {
                currentAmount = BigDecimal.ZERO;
            }
            currentAmount = currentAmount.add(tx.getInstdAmt() == null ? BigDecimal.ZERO : tx.getInstdAmt());
            
            totalAmounts.put(ccy, currentAmount);
        }

        return totalAmounts;
    }

    /**
     * Calculates the total amount of a batch.
     * 
     * @param batch Batch
     * @return map with total amount per currency.
     */
    public Map<Currency, BigDecimal> getTotalBatchAmount(Batch batch) {
        return getTotalTransactionsAmount(batch.getEntries());
        
    }
    
    /**
     * Returns a text, classifying the total amount of a batch.
     * 
     * @param totalAmounts Map with total amount per currency
     * @return String with total amount.
     */
    public String getTotalAmountString(Map<Currency, BigDecimal> totalAmounts) {
        // A null or empty map prints as "-".
        if (null == totalAmounts || totalAmounts.isEmpty()) {
            return "-";
        } else {
            // The format follows the default locale. Fraction digits are set for each entry
            // because the same format is reused. Example: 1234.5 in a currency with two fraction
            // digits prints as "1,234.50" in an English locale.
            NumberFormat format = NumberFormat.getInstance();
            StringBuffer amountString = new StringBuffer();
            boolean first = true;
            // Currencies appear in HashMap iteration order, so the order of the parts is not
            // fixed.
            for (Map.Entry<Currency, BigDecimal> entry : totalAmounts.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    amountString.append(", ");
                }
                Currency currency = entry.getKey();
                int nrOfDigits;
                if (null != currency) {
                    nrOfDigits = currency.getDefaultFractionDigits();
                } else {
                    // A null currency uses the fraction digits of XXX and is printed as "???".
                    nrOfDigits = Currency.XXX.getDefaultFractionDigits();
                }
    
                BigDecimal amount = entry.getValue();
                format.setMinimumFractionDigits(nrOfDigits);
                format.setMaximumFractionDigits(nrOfDigits);
                amountString.append(format.format(amount));
                amountString.append(" "); //$NON-NLS-1$
                amountString.append(null != currency ? currency : "???"); //$NON-NLS-1$
            }
            return amountString.toString();
        }
        
    }

    /**
     * Finds the own bank account for a given batch and ocopies a reference to it.
     * 
     * @param batch batch with iban of own bank account.
     */
    @Transactional(rollbackOn = Exception.class)
    public void updateOwnBankAccount(TransactionBatch<?> batch) throws Exception {
        // Only a batch without an IBAN is looked up. If no own account matches, the batch is
        // neither changed nor merged.
        if (null != batch && StringUtils.isBlank(batch.getAcct_Id_IBAN())) {
            String iban = batch.findOwnIban(true);
            OwnBankAccount oba = ownBankAccountDao.getByIban(iban);
            if (null != oba) {
                batch.copyOwnBankAccount(oba);
                em.get().merge(batch);
            }
        }
    }

    /**
     * Returns the omit-Bank-Bic flag for the OwnBankAccount of this batch.
     * 
     * @param batch Batch whose own bic should be returned
     * @return true if omit-Bank-Bic flag is set for the BatchOba.
     */
    protected boolean getOmitBicFlag(TransactionBatch<?> batch) {
        // With no batch, or no own account for its IBAN, the BIC is omitted by default.
        if (null == batch) {
            return true;
        } else {
            OwnBankAccount batchOba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());
            return batchOba != null ? batchOba.isOmitBicInSepaPayments() : true;
        }
    }

    /**
     * Returns all payment groups for this exported file.
     * @param pexportedFile Exported file for which payment groups should be returned.
     * @return list of payment groups.
     */
    public abstract List<PaymentGroupInformationModelTemplate> getPaymentGroups(ExportedFile pexportedFile);  

}

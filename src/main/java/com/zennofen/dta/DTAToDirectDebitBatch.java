/*
 * Builds a direct debit batch from a DTA file, following the same callback sequence as the credit
 * transfer importer. parse rejects files the parser does not mark as direct debit. Roles are
 * reversed: the receiver becomes the debtor and the sender the creditor. IBANs and BICs come from
 * the German AccountDef and its BIC table.
 */
package com.zennofen.dta;

import com.google.inject.Inject;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.importer.BatchImporter;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DTAToDirectDebitBatch extends DTAParserEventHandlerAdapter
        implements BatchImporter<DirectDebitBatch, DirectDebitInitiation> {

    private DirectDebitBatch batch;
    private DirectDebitInitiation currentCti = null;
    /**
     * Looked up once per instance and used for both debtor and creditor accounts.
     */
    private AccountDef accountDefDE = AccountDef.getAccountDef(CountryCode.DE);

    @Inject
    public DTAToDirectDebitBatch() {
        this.batch = new DirectDebitBatch();
    }

    @Override
    public void parse() throws FileNotFoundException, UnsupportedEncodingException {
        try {
            getParser().parse();
            // This is the inverse of the credit transfer check. Any caught failure becomes an
            // IllegalArgumentException with no message.
            if (!getParser().isDirectDebit()) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public Collection<DirectDebitInitiation> getBeans() {
        return batch.getEntries();
    }

    @Override
    public String getTableProperty(DirectDebitInitiation element, String property) {
        return null;
    }

    @Override
    public DirectDebitBatch getBatch() {
        return batch;
    }

    @Override
    public void parsedHeader(String fileName, Date creationDate, Date executionDate, final String senderName,
            String additionalSenderName, final String senderBLZ, final String senderAccountNumber,
            final String senderStreet, final String senderCity) {
        this.batch.setDescription("DTA: " + StringUtils.trimToEmpty(fileName));
    }

    @Override
    public void parsedTransaction(Exchange exchange) {
        this.currentCti.setInstdAmt_Ccy(Currency.EUR);
        this.currentCti.setInstdAmt(exchange.amount);
        this.currentCti.setRmtInfUstrd(exchange.description);
        // The mandate type becomes the local instrument code. The collection date uses the system
        // default time zone.
        this.currentCti.setLclInstrm_Cd(exchange.mandateType);
        this.currentCti.setReqdColltnDt(exchange.executionDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        // The file's receiver is mapped to the debtor, both in name and account.
        this.currentCti.setDbtr_Nm(exchange.receiver.name);
        DomesticBankAccount dbtr = new DomesticBankAccount();
        dbtr.setCountry(CountryCode.DE);
        dbtr.setBankAccountNumber(exchange.receiver.accountNumber);
        dbtr.setBankCode(exchange.receiver.BLZ);
        this.currentCti.setDbtrAcct_Id_IBAN(accountDefDE.toIban(dbtr));
        // The BIC is looked up by bank code in the German BIC table.
        this.currentCti.setDbtrAgt_FinInstnId_BIC(accountDefDE.getBicTable().getBIC(dbtr.getBankCode()));
        // Stored as bank code and account joined by "/". For example, BLZ 12345678 and account
        // 1234 give "12345678/1234", whatever toIban returns.
        this.currentCti.setDbtrAccountNumber(dbtr.getBankCode() + "/" + dbtr.getBankAccountNumber());
        this.currentCti.setDbtr_PstlAdr_Ctry(CountryCode.DE);
        this.currentCti.setDbtrDba_country(CountryCode.DE);
        DomesticBankAccount cdtr = new DomesticBankAccount();
        cdtr.setCountry(CountryCode.DE);
        cdtr.setBankAccountNumber(exchange.sender.accountNumber);
        cdtr.setBankCode(exchange.sender.BLZ);
        this.currentCti.setCdtr_Nm(exchange.sender.name);
        this.currentCti.setCdtrAcct_Id_IBAN(accountDefDE.toIban(cdtr));
        this.currentCti.setCdtrAgt_FinInstnId_BIC(accountDefDE.getBicTable().getBIC(cdtr.getBankCode()));
        this.currentCti.setCdtrAccountNumber(cdtr.getBankCode() + "/" + cdtr.getBankAccountNumber());
        this.currentCti.setCdtr_PstlAdr_Ctry(CountryCode.DE);
        this.currentCti.setCdtrDba_country(CountryCode.DE);
        // Clearing the flag is what lets endTransaction add this initiation to the batch.
        this.waitingForExchange = false;
    }

    @Override
    public void startTransaction() {
        super.startTransaction();
        this.currentCti = new DirectDebitInitiation();
        // super has already set the flag, so setting it again changes nothing.
        this.waitingForExchange = true;
    }

    @Override
    public void endTransaction(boolean valid) {
        // Adds the initiation only after parsedTransaction has run. super is not called, so the
        // adapter's valid count is not updated.
        if (valid && !waitingForExchange)
            this.batch.addDirectDebitInitiation(currentCti);
    }

    @Override
    public Integer getErrorRow() {
        return null;
    }
}

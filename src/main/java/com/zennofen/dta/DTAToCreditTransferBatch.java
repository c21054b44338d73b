/*
 * Builds a credit transfer batch from a DTA file through parser callbacks. parse runs the parser
 * given to setParser and rejects direct debit files. startTransaction creates a new initiation.
 * parsedTransaction fills it, taking the debtor from the sender and the creditor from the
 * receiver, then clears waitingForExchange. endTransaction adds the initiation to the batch when
 * it is valid. The header callback only sets the batch description from the file name.
 */
package com.zennofen.dta;

import com.google.inject.Inject;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.importer.BatchImporter;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;
import com.zennofen.validation.IbanValidator;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DTAToCreditTransferBatch extends DTAParserEventHandlerAdapter
        implements BatchImporter<CreditTransferBatch, CreditTransferInitiation> {

    private CreditTransferBatch batch;
    private CreditTransferInitiation currentCti = null;
    private IbanBicConverter ibanBicConverter;
    private IbanValidator ibanValidator;

    @Inject
    public DTAToCreditTransferBatch(IbanBicConverterImpl ibanBicConverter, IbanValidator ibanValidator) {
        this.ibanBicConverter = ibanBicConverter;
        this.ibanValidator = ibanValidator;
        // Only the constructor creates the batch, so entries from repeated parse calls accumulate
        // in it.
        this.batch = new CreditTransferBatch();
    }

    @Override
    public void parse() throws FileNotFoundException, UnsupportedEncodingException {
        // getParser() is null if setParser never received a DTAParser. Failures caught here,
        // including the direct debit check, are rethrown as IllegalArgumentException with no
        // message or cause.
        try {
            getParser().parse();
            if (getParser().isDirectDebit()) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public Collection<CreditTransferInitiation> getBeans() {
        return batch.getEntries();
    }

    @Override
    public String getTableProperty(CreditTransferInitiation element, String property) {
        return null;
    }

    @Override
    public CreditTransferBatch getBatch() {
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
        // The currency is set to EUR whatever the file holds. The amount, description and purpose
        // are copied unchanged.
        this.currentCti.setInstdAmt_Ccy(Currency.EUR);
        this.currentCti.setInstdAmt(exchange.amount);
        this.currentCti.setRmtInfUstrd(exchange.description);
        this.currentCti.setCtgyPurp(exchange.purpose);
        this.currentCti.setDbtr_Nm(exchange.sender.name);

        // The sender is always treated as a German domestic account, and its IBAN and BIC are
        // derived from account number and BLZ by the converter.
        DomesticBankAccount dbtr = new DomesticBankAccount();
        dbtr.setCountry(CountryCode.DE);
        dbtr.setBankAccountNumber(exchange.sender.accountNumber);
        dbtr.setBankCode(exchange.sender.BLZ);
        this.currentCti.setDbtrStreet(exchange.sender.street);
        this.currentCti.setDbtrCity(exchange.sender.city);
        this.currentCti.setDbtrAcct_Id_IBAN(ibanBicConverter.getIBAN(dbtr));
        this.currentCti.setDbtrAgt_FinInstnId_BIC(ibanBicConverter.getBIC(dbtr));
        this.currentCti.updateOwnDomesticBankAccount(dbtr);
        this.currentCti.setDbtr_PstlAdr_Ctry(CountryCode.DE);
        this.currentCti.setDbtrDba_country(CountryCode.DE);

        // StringUtils.isNumeric is false for null and empty strings, so a blank account number or
        // BLZ takes the else branch.
        if (StringUtils.isNumeric(exchange.receiver.accountNumber)
                && StringUtils.isNumeric(exchange.receiver.BLZ)) {
            // numeric account number and BLZ: treat as a German domestic account
            DomesticBankAccount cdtr = new DomesticBankAccount();
            cdtr.setCountry(CountryCode.DE);
            cdtr.setBankAccountNumber(exchange.receiver.accountNumber);
            cdtr.setBankCode(exchange.receiver.BLZ);
            this.currentCti.setCdtrAcct_Id_IBAN(ibanBicConverter.getIBAN(cdtr));
            this.currentCti.setCdtrAgt_FinInstnId_BIC(ibanBicConverter.getBIC(cdtr));
            this.currentCti.updatePeerDomesticBankAccount(cdtr);
        } else {
            // A receiver account that passes IBAN validation is stored as the IBAN. Otherwise it
            // is kept as a plain account number. In both cases the BLZ field is stored as the BIC
            // without any conversion.
            if (ibanValidator.validate(exchange.receiver.accountNumber).isOK()) {
                this.currentCti.setCdtrAcct_Id_IBAN(exchange.receiver.accountNumber);
            } else {
                this.currentCti.setCdtrAccountNumber(exchange.receiver.accountNumber);
            }
            this.currentCti.setCdtrAgt_FinInstnId_BIC(exchange.receiver.BLZ);
        }
        this.currentCti.setCdtrStreet(exchange.receiver.street);
        this.currentCti.setCdtrCity(exchange.receiver.city);
        this.currentCti.setCdtr_Nm(exchange.receiver.name);
        if (StringUtils.isNotBlank(exchange.receiver.country)) {
            try {
                // CountryCode.valueOf throws on names it does not know, e.g. lowercase "de". That
                // case, and a blank country, fall back to DE.
                this.currentCti.setCdtrDba_country(CountryCode.valueOf(exchange.receiver.country));
                this.currentCti.setCdtr_PstlAdr_Ctry(CountryCode.valueOf(exchange.receiver.country));
            } catch (java.lang.Exception e) {
                this.currentCti.setCdtrDba_country(CountryCode.DE);
                this.currentCti.setCdtr_PstlAdr_Ctry(CountryCode.DE);
            }
        } else {
            this.currentCti.setCdtrDba_country(CountryCode.DE);
            this.currentCti.setCdtr_PstlAdr_Ctry(CountryCode.DE);
        }
        // Converted with the system default time zone, so the calendar day depends on the host. A
        // null executionDate throws NullPointerException.
        this.currentCti.setReqdExctnDt(
                exchange.executionDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        // Clearing the flag lets endTransaction add this entry. If parsedTransaction throws before
        // this line, the transaction is not added.
        this.waitingForExchange = false;
    }

    @Override
    public void startTransaction() {
        // super increments the found count and sets waitingForExchange.
        super.startTransaction();
        this.currentCti = new CreditTransferInitiation();
    }

    @Override
    public void endTransaction(boolean valid) {
        // super is not called here, so the adapter's valid count stays unchanged for this class.
        if (valid && !waitingForExchange)
            this.batch.addCreditTransferInitiation(currentCti);
    }

    @Override
    public Integer getErrorRow() {
        // No row is reported, since errors surface as the IllegalArgumentException from parse.
        return null;
    }

}

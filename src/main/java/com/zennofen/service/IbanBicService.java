package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.GenericDao;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.CountryCode;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.DutchAccountValidator;
import com.zennofen.validation.IbanValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

/**
 * A service to handle Ibans and Bics.
 * 
 *
 */
public class IbanBicService {

    private final IbanValidator ibanValidator;
    private final BicValidator bicValidator;
    private final DutchAccountValidator dutchAccountValidator;

    // BankAccount or PersonalBankAccount, no matter at this stage.
    private final GenericDao<BankAccount> bankAccountDao;
    
    @Inject
    public IbanBicService(final GenericDao<BankAccount> bankAccountDao, final DutchAccountValidator dutchAccountValidator,
        final IbanValidator ibanValidator, final BicValidator bicValidator) {
        this.bankAccountDao = bankAccountDao;
        this.dutchAccountValidator = dutchAccountValidator;
        this.ibanValidator = ibanValidator;
        this.bicValidator = bicValidator;
    }

    /**
     * Tries to assign Ibans and Bics to the bank accounts of the bankAccounts parameter, based on information of the file.
     * @param path the file with the iban bic information.
     * @param overwrite if true, existing ibans and bics are overwritten.
     * @param nrAccounts number of lines read from the file with at least three fields
     * @param nrNotFound numbers of bank accounts not found in bankAccounts list
     * @param nrUpdated number of bank accounts updated with iban and bic info
     * @param bankAccounts list of bank accounts which should be updated.
     */
	@Transactional(rollbackOn = Exception.class)
    public void importBankAccounts(final Path path, final boolean overwrite, final AtomicReference<Long> nrAccounts,  final AtomicReference<Long> nrNotFound, final AtomicReference<Long> nrUpdated,
            Collection<? extends BankAccount> bankAccounts) throws Exception {

        // The file is read as US-ASCII, so any non-ASCII byte makes reading fail. The whole
        // transaction then rolls back, including accounts already merged.
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.US_ASCII)) {

            // Keys are account numbers with whitespace removed, left-padded with zeros to 10
            // characters. Only NL accounts with valid numbers are added, and a later account with
            // the same key replaces an earlier one.
            Map<String, BankAccount> lookup = new HashMap<>();

            for (BankAccount bankAccount : bankAccounts) {
                String account = StringUtils.deleteWhitespace(bankAccount.getAccountNumber());
                if (bankAccount.getDba_country() != null && bankAccount.getDba_country() == CountryCode.NL) {
                	// we will need a map by account number later, so only allow valid ones
                	if (dutchAccountValidator.validate(account).isOK()) {
                        // Example: "12 345 678" becomes "12345678" and then "0012345678". Longer
                        // numbers are not cut.
                        account = StringUtils.leftPad(account, 10, '0');
                		lookup.put(account, bankAccount);
                	}
                }
            }

            String line, iban = null, bic = null, account = null;
            while (null != (line = reader.readLine())) {
                // The line is split on plain commas, without quoting, and fields after the third
                // are ignored. split drops trailing empty strings, so "123,NL00,," has only two
                // fields and is skipped.
                final String[] items = line.split(",");
                if (items.length < 3) {
                	continue;
                }
                
            	account = items[0];
            	iban = items[1];
            	bic = items[2];
                // Every line with at least three fields is counted, even if it is later rejected.
                // The caller must pass references that hold a non-null Long.
                nrAccounts.set(nrAccounts.get() + 1);

                if (StringUtils.isNotBlank(account) && StringUtils.isNotBlank(iban)) {
                	// Lines with an invalid IBAN, or a missing or invalid BIC, are ignored and not
                	// counted as not found.
                	if (ibanValidator.validate(iban).isOK() && StringUtils.isNotBlank(bic)) {
                    	if (bicValidator.validate(bic).isOK()) {
                            // The same normalization as for the lookup keys, so "12 345 678" in
                            // the file matches the stored account.
                            account = StringUtils.deleteWhitespace(account);
                            account = StringUtils.leftPad(account, 10, '0');
                        	BankAccount bankAccount = lookup.get(account);
                            
                        	if (bankAccount == null) {
                        		nrNotFound.set(nrNotFound.get() + 1);
                        	} else {
                                /*
                                 * Overwrite only if allowed
                                 */
                                if (overwrite || (StringUtils.isBlank(bankAccount.getIban()) && StringUtils.isBlank(bankAccount.getBic()))) {
                                    bankAccount.setIban(iban);
                                	bankAccount.setBic(bic);
                                    bankAccountDao.merge(bankAccount);
                                    nrUpdated.set(nrUpdated.get() + 1);
                                }
                        	}
                    	}
                	}
                } // else ignore the whole line
            }
        } catch (Exception e) {
            throw e;
        }
    }    
    
    /**
     * Exports NL bank accounts as CSV file with a custom format having the bank
     * account number as only field.
     * 
     * @param path target file
     * @param checkCountryCode true if the account's country must be NL as well
     * @param bankAccounts list to export from
     * @throws IOException
     */
    public void exportBankAccounts(Path path, boolean checkCountryCode, Collection<? extends BankAccount> bankAccounts) throws IOException {
        try (Writer out = Files.newBufferedWriter(path, StandardCharsets.US_ASCII)) {
            for (BankAccount account : bankAccounts) {
                // Only accounts whose domestic country is NL are exported. With checkCountryCode,
                // their country must also be NL.
                if ((checkCountryCode && !CountryCode.NL.equals(account.getCountry()))
                    || null == account.getDba_country() || !(account.getDba_country() == CountryCode.NL)) {
                    continue;
                }
                String num = account.getAccountNumber();
                num = StringUtils.deleteWhitespace(num);
                if (!dutchAccountValidator.validate(num).isOK()) {
                    continue;
                }
                // Each line holds the account number as stored, followed by a comma. Non-ASCII
                // characters make the write fail.
                out.write(account.getAccountNumber() + "," + System.lineSeparator()); //$NON-NLS-1$
            }
        }
    }
}

package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.BankAccountDao;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.Messages;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.importer.Importer;
import com.zennofen.license.FeatureManager;

import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class to import bank accounts.
 * 
 *
 * @param <BankAccountType> BankAccount impl
 * @param <ImportProfileType> ImportProfile impl
 */
public abstract class BankAccountImporter<BankAccountType extends BankAccount, ImportProfileType extends ImportProfile> {

    /**
     * Every import runs through importBankAccounts. It commits in groups of up to 100 accounts and
     * retries a failed group one account at a time, so one bad account never blocks the rest.
     */
    private final Provider<EntityManager> emProvider;
    private final BankAccountDao<BankAccountType> bankAccountDao;
    private final FeatureManager featureManager;
    
    private static final Logger log = LoggerFactory.getLogger(BankAccountImporter.class);

    @Inject
    public BankAccountImporter(final Provider<EntityManager> emProvider,
        final BankAccountDao<BankAccountType> bankAccountDao,
        final FeatureManager featureManager) {
        this.emProvider = emProvider;
        this.bankAccountDao = bankAccountDao;
        this.featureManager = featureManager;
    }

    
    /**
     * @return an empty bank account. Allows to access domain proeprties.
     */
    public abstract BankAccountType getBankAccountTemplate();
    
    
    /**
     * Imports bank accounts.
     * 
     * @param importer Source of data.
     * @param properties Properties to set.
     * @param update If true, overwrite existing domain objects
     * @param preventEmptyImport If true, do not overwrite existing properties with empty values
     * @param allowUniqueIdUpdate Allow to change a bank account's uniqueId for identification
     * @param monitor Progress information. Notification about import end, cancellation.
     * @param importProfile profile with information how to do the import.
     * @return number of imported/updated bank accounts.
     */
    public int importBankAccounts(Importer<BankAccountType> importer, Set<String> properties, boolean update,
        boolean preventEmptyImport, boolean allowUniqueIdUpdate, IProgressMonitor monitor,
        ImportProfileType importProfile) throws Exception {

        int imported = 0;

        final EntityManager em = emProvider.get();
        // The caller's flush mode is saved here and restored in the finally block. The shared
        // EntityManager keeps its mode after an exception or cancellation.
        final FlushModeType curFlushModeType = em.getFlushMode();
        try {
            // With COMMIT, the DAO lookups inside a group do not force the group's pending merges
            // to be flushed first.
            em.setFlushMode(FlushModeType.COMMIT);

            if (null != monitor) {
                monitor.beginTask(Messages.BatchEditor_zennofenBusy, importer.getBeans().size());
            }

            // Property metadata is collected once from the template and reused for every account.
            final BeanGui<BankAccountType> pbaBean = new BeanGui<>(featureManager);
            List<DomainObjectProperties<BankAccountType>> props = new ArrayList<>();
            pbaBean.getDomainObjectProperties(getBankAccountTemplate(), props);

            // logItems is shared by all groups and retries. The limit on error logging therefore
            // applies to the whole import.
            AtomicInteger logItems = new AtomicInteger(0);
            AtomicInteger importedItems = new AtomicInteger(0);

            /*
             * Consume importer one-time. Import (and commit) in group increases performance. Additionally, caching of imported property implementations.
             */
            List<BankAccountType> pbaList = new ArrayList<>(importer.getBeans());
            // IBAN and BIC are normalized before grouping, so the IBAN lookups compare normalized
            // values.
            pbaList.forEach(BankAccount::normalizeIbanAndBic);
            final int groupSize = 100;
            // Example: 250 accounts give the groups [0,100), [100,200) and [200,250).
            for (int i = 0; i < pbaList.size(); i += groupSize) {
                /*
                 * Process only a limited number of domain objects before the transaction is commited.
                 */
                final int upperBound = Math.min(i + groupSize, pbaList.size());
                int worked = 0;
                try {
                    // Cancellation is only checked between groups. The groups already committed
                    // stay in place, and their count is returned.
                    if (null != monitor && monitor.isCanceled()) {
                        return imported;
                    }

                    final List<BankAccountType> subList = pbaList.subList(i, upperBound);
                    try {
                        // The counter is reset before each call. Counts from a rolled-back attempt
                        // are dropped, because imported is only increased after a call succeeds.
                        importedItems.set(0);
                        // Each call commits or rolls back on its own. Groups committed earlier
                        // stay committed when a later group fails.
                        importAccountList(em, importer, subList, update, preventEmptyImport, allowUniqueIdUpdate, props, properties, importedItems, logItems,
                            importProfile);
                        imported += importedItems.get();
                        worked = subList.size();
                    } catch (final Exception e) {
                        /*
                         * Something happened during importAccountList. The transaction will have been rolled back. As transactions are processed in a
                         * group which (for speed improved) is commited at once, single items within the group are now processed individually. That way,
                         * faulty items are skipped.
                         */
                        for (int j = 0; j < subList.size(); j++) {
                            try {
                                importedItems.set(0);
                                // subList(j, j + 1) is a one-element list. An account that fails
                                // here is skipped and counts neither as imported nor as worked.
                                importAccountList(em, importer, subList.subList(j, j + 1), update, preventEmptyImport, allowUniqueIdUpdate, props, properties,
                                    importedItems, logItems, importProfile);
                                imported += importedItems.get();
                                worked++;
                            } catch (Exception e1) {
                                /*
                                 * Do nothing, proceed with the next item, which may be fine!
                                 */
                            }
                        }
                    }
                } finally {
                    // Progress is reported even when a group partly fails, so the monitor may end
                    // below the total passed to beginTask.
                    if (null != monitor) {
                        monitor.worked(worked);
                    }
                }
            }
        } finally {
            /*
             * Reset flush mode
             */
            em.setFlushMode(curFlushModeType);
        }

        return imported;
    }

    /**
     * Process a list of bank accounts which are imported in one transaction in order to gain performance.
     * 
     * @param em entity manager to persist the imported bank accounts.
     * @param importer Importer itself.
     * @param bankAccounts List of bank accounts to import with one transaction.
     * @param update true, if existing entities should be overwritten with new information. If false, do not overwrite. Anyway, missing entities will be
     *            created.
     * @param preventEmptyImport if true, do not overwrite existing properties (e.g. a description) with empty values.
     * @param allowUniqueIdUpdate if true, the uniqueId property is copied and a conflicting uniqueId does not prevent the import.
     * @param props Properties of the domain object which can be copied.
     * @param properties Property names to copy.
     * @param importedItems counter of imported bank accounts.
     * @param logItems number of logged items (errors).
     * @param importProfile Profile for configuration of the imported related activities.
     */
    @Transactional(rollbackOn = Exception.class)
    protected void importAccountList(final EntityManager em, final Importer<BankAccountType> importer,
        final List<BankAccountType> bankAccounts, final boolean update, final boolean preventEmptyImport, final boolean allowUniqueIdUpdate,
        final List<DomainObjectProperties<BankAccountType>> props, final Set<String> properties, final AtomicInteger importedItems, final AtomicInteger logItems,
        final ImportProfileType importProfile) {
        /*
         * Order in which elements are imported matters, because later elements might overwrite former ones. A saved change to an object might be done
         * several times.
         * 
         * Filter properties according to import options.
         */
        Set<String> effectiveProperties = new HashSet<>(properties);
        // This works on a copy, so the caller's property set is left unchanged. Without
        // allowUniqueIdUpdate, an existing account keeps its uniqueId.
        if (!allowUniqueIdUpdate) {
            effectiveProperties.remove("uniqueId");
        }

        for (BankAccountType accountToImport : bankAccounts) {
            String dbaIban = null;
            BankAccountType byIban = bankAccountDao.getByIban(accountToImport.getIban());

            // The country is taken from the first two IBAN characters only when it is missing and
            // the IBAN has at least two characters. An unknown prefix makes valueOf throw, and the
            // country stays null.
            if (null == accountToImport.getDba_country() && StringUtils.length(accountToImport.getIban()) > 1) {
                try {
                    /*
                     * Set account country based on the iban, if available. Do not rise an expcetion, if country cannot be determined.
                     */
                    accountToImport.setDba_country(CountryCode.valueOf(accountToImport.getIban().substring(0, 2)));
                } catch (Exception e2) {
                    // nothing to do, let the possible null value be.
                }
            }

            DomesticBankAccount dba = accountToImport.toDomesticBankAccount().normalize();
            AccountDef accountDef = AccountDef.getAccountDef(dba.getCountry());
            BankAccountType byAccount = null;

            if (null != accountDef) {
                // The domestic account is rebuilt from the computed IBAN, so the stored domestic
                // parts match that IBAN. Without an account definition, only the IBAN lookup can
                // find an existing account.
                dbaIban = accountDef.toIban(dba);
                if (null != dbaIban) {
                    dba = AccountDef.toDomesticBankAccount(dbaIban);
                    accountToImport.updateDomesticBankAccount(dba);
                    byAccount = bankAccountDao.getByDomesticBankAccount(dba, true);
                    if (null == byIban) { // only use iBAN as identifier, if not already found by IBAN.
                        byIban = bankAccountDao.getByIban(dbaIban);
                    }
                } else {
                    byAccount = bankAccountDao.getByDomesticBankAccount(dba, true);
                }
            }

            if (null != accountDef && StringUtils.isBlank(accountToImport.getIban())) {
                /*
                 * Update IBAN immediately.
                 */
                accountToImport.setIban(dbaIban);
                accountToImport.setBic(accountDef.getBicTable().getBIC(dba.getBankCode(), dba.getBranchCode()));
            }

            // Both lookups return entities from the same EntityManager, so an identity comparison
            // tells whether they are the same account.
            if (null != byIban && null != byAccount && byIban != byAccount) {
                /*
                 * Don't know which one is correct. If this is an object with a single account, it might be possible
                 * to determine the correct object, based on basic information. Not yet implemented.
                 */
                log.error("{}: BankAccount resolves to two existing accounts: {} and {}. It will not be imported.", getClass().getSimpleName(), byIban.getIban(),
                    byAccount.getAccountNumber());
            } else {
                BankAccountType accountToSave;
                if (null != byAccount || null != byIban) {
                    // Without update, an existing account is skipped and not counted.
                    if (!update) { // if false, do no import object.
                        continue;
                    }

                    // A match by IBAN takes precedence over a match by domestic account.
                    if (null != byIban) {
                        accountToSave = byIban;
                    } else {
                        accountToSave = byAccount;
                    }

                    // The default isConflictingUniqueId always returns false, so this check only
                    // applies when a subclass overrides it.
                    if (isConflictingUniqueId(accountToSave, accountToImport) && !allowUniqueIdUpdate) {
                        log.error("{}: uniqueId of existing BankAccount {} / {} conflicts. It will not be imported.", getClass().getSimpleName(),
                            accountToSave.getIban(), accountToSave.getAccountNumber());
                        continue;
                    }

                    try {
                        accountToSave.copyProperties(preventEmptyImport, props, effectiveProperties, logItems, accountToImport);

                        if (null != dbaIban) {
                            /*
                             * Set domestic iban, bic, and country.
                             */
                            accountToSave.updateDomesticBankAccount(dba);

                            /*
                             * Use dba iban and bic only if not already present.
                             */
                            if (StringUtils.isBlank(accountToSave.getIban())) {
                                accountToSave.setIban(accountToImport.getIban());
                                accountToSave.setBic(accountToImport.getBic());
                            }
                        }
                    } catch (final Exception e) {
                        /* Don't abort, but log the error */
                        int logged = logItems.getAndIncrement();
                        // logged values 0 to 9 log the full error. Value 10 logs a final notice,
                        // and later errors are not logged. The account is still merged and
                        // counted.
                        if (logged < 10) {
                            log.error("Cannot copy property", e);
                        } else if (logged == 10) {
                            log.error("Cannot copy property. Logging has been disabled for this import operation.", e);
                        }
                    }
                } else { // object does not yet exist -> import.
                    // merge returns a managed copy, so accountToImport itself stays unmanaged.
                    accountToSave = accountToImport;
                }

                // addCustom runs before merge, so the changes it makes to accountToSave are
                // persisted.
                addCustom(accountToSave, importer, accountToImport, em, importProfile);
                em.merge(accountToSave);
                importedItems.getAndIncrement();
            }
        }
    }

    /**
     * To be overridden in order to handle (import half heartedly and warn) if two objects with the same unique id are imported. 
     * @param accountToSave Existing bank account to be overwritten
     * @param accountToImport New bank account
     * @return true if uniqueId of bank account to be imported conflicts with the uniqueId of the existing account, e.g. they differ such the newer one
     * overwrites half of the other.
     */
    protected boolean isConflictingUniqueId(BankAccountType accountToSave, BankAccountType accountToImport) {
        // By default no uniqueId counts as conflicting.
        return false;
    }

    /**
     * Do additional import activity on bank account to import. To be overwritten by extenders. Default does nothing.
     * 
     * @param pba Bank account which is about to be merged.
     * @param importer Importer itself.
     * @param pbaToImport Bank account to import.
     * @param em entity manager
     * @param importProfile Profile with information about import.
     */
    protected void addCustom(BankAccountType pba, final Importer<BankAccountType> importer, BankAccountType pbaToImport, final EntityManager em,
         final ImportProfileType importProfile) {
        /*
         * To be overridden by extender which wants to handle additional import activities.
         */
    }

}

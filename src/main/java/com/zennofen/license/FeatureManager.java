/*
 * Declares what the current license permits: boolean permissions for import formats and
 * reconciliation, numeric limits for exports, batches, contracts and own accounts, and hooks that
 * swap validator classes, enum choices and code mappings. It also declares allowed-value lists,
 * the product identity and a few read/write flags. Each product has its own implementation, and a
 * Guice module binds this interface to one of them, as IngFeatureModule does with
 * IngFeatureManager. The rest of the program then asks this single object. Implementations that
 * change nothing return their input unchanged, as IngFeatureManager's overrideValidator does for
 * classes it does not map.
 */
package com.zennofen.license;

import com.google.common.base.Function;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.validation.IbanValidator;

import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * Defines functionalities which are configurable by software product. One interface, different
 * implementation determined by license type
 */
public interface FeatureManager {
    /**
     * Is it allowed to import CLIEOP?
     *
     * @return Whether it is allowed to import CLIEOP
     */

    public boolean canImportClieop();

    /**
     * Is it allowed to import you own bank accounts?
     *
     * @return Whether it is allowed to import own bank accounts
     */

    public boolean canImportAndExportOwnBankAccounts();

    /**
     * Is it allowed to record camt054 notifications?
     *
     * @return Whether it is allowed to record camt054 notifications
     */

    public boolean canReconcile();

    /**
     * Is the given feature available?
     *
     * @return Whether the feature is available
     */
    public boolean hasFeature(Class<? extends FeatureIndicator> feature);

    /**
     * How many direct debit contracts allowed?
     *
     * @return Number of direct debit contracts allowed
     */

    public int getDirectDebitContractLimit();

    /**
     * How many transactions are allowed to export?
     *
     * @return Number of transactions allowed to export
     */

    public int getExportLimit();

    /**
     * Is importing from SEPA XML format allowed?
     *
     * @return Whether it is allowed to import SEPA XML file or not
     */

    public boolean canImportSepaXml();

    /**
     * Is importing from BTL91 files allowed?
     *
     * @return Whether it is allowed to import BTL91 files or not
     */
    boolean canImportBtl91();

    /**
     * How many own bank accounts are allowed?
     *
     * @return Number of own bank accounts
     */

    public int getOwnBankAccountLimit();

    /**
     * Override validator property
     *
     * @return class to use instead of the given validator
     */
    public Class<? extends IValidator<?>> overrideValidator(Class<? extends IValidator<?>> clazz);

    /**
     * Returns the constants to offer for an enum-typed property; IngFeatureManager returns null
     * for non-enum classes and a fixed subset for some enums, so callers must handle both null and
     * an array shorter than the enum's full list.
     */
    public Object[] getEnumConstants(Class<?> enumClazz);

    /**
     * Check if adding a new set of transactions would cause violating batch limit
     */
    boolean isBatchLimitReached(TransactionBatch<?> batch);

    /**
     * Returns the allowed number of added rows.
     */
    int getBatchLimit();

    /**
     * Override mandate type function
     */
    Function<MandateType, MandateType> getOverrideMandateTypeFunction();

    /**
     * Override CategoryPurposeCode type function
     */
    Function<CategoryPurposeCode, CategoryPurposeCode> getOverrideCategoryPurposeCodeFunction();

    /**
     * @return Whether it is allowed to import DTA files
     */
    boolean canImportDTA();

    /**
     * @return Whether it is allowed to import DTA/CH files
     */
    boolean canImportDTACH();

    /**
     * @return Whether it is allowed to import and export CIRI files
     */
    boolean canImportCiri();

    /**
     * @return Whether it is allowed to import CBI files
     */
    boolean canImportCBI();

    /**
     * List for allowed category purpose codes
     */
    List<CategoryPurposeCode> getAllowedCategoryPurposeCodes();

    /**
     * List for allowed mandate types
     */
    List<MandateType> getAllowedMandateTypes();

    /**
     * List for allowed currency codes
     */
    List<Currency> getAllowedCurrencies();

    /**
     * List for allowed country codes
     */
    List<CountryCode> getAllowedCountryCodes();

    /**
     * Which product does this feature manager belong to?
     */
    Product getProduct();

    /**
     * Without quotes and extra spaces.
     */
    String getProductName();

    /**
     * Read side of a flag that setBackupAllowed can change, so the answer may differ between calls
     * on the same instance.
     */
    public boolean isBackupAllowed();

    public void setBackupAllowed(boolean allowed);

    public boolean shouldRemindBackup();

    public boolean licenseExpired();

    public boolean isLicenseRemovalAllowed();

    public void setLicenseRemovalAllowed(boolean licenseRemovalAllowed);

    public boolean isAppendHash();

    public boolean isHashEncoding();

    public boolean isMultiCurrency();


    /**
     * Unlike overrideValidator this hands back a validator instance, not a class, for the creditor
     * IBAN of credit transfers.
     */
    public IbanValidator getCreditTransferCdtrIbanValidator();

    public boolean isAlwaysEnableBatchRemove();

    /**
     * Setter paired with isAlwaysEnableBatchRemove; like the backup and license-removal flags, it
     * makes the manager stateful rather than a fixed table of answers.
     */
    public void setAlwaysEnableBatchRemove(boolean enable);

    /**
     * IngFeatureManager answers false here; other implementations may differ.
     */
    boolean isUniqueId();

    boolean isAllowBankAccountOnly();
}

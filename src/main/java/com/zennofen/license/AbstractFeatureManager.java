/*
 * Base feature policy that gives fixed demo-level limits and import permissions, plus choices that
 * depend on a stored license. The license is read lazily from LicenseDao, rebuilt from its JSON
 * form, verified and then cached. Most license-dependent queries (multi-currency, hashing,
 * reconciliation) go through that cached license and take the restricted answer when no valid one
 * exists. Multi-currency widens the currencies, country codes and IBAN validators on offer.
 * Subclasses override the fixed values, and the static lists and mapping functions are built once
 * and shared by all instances. Both DAOs must be injected before any license-dependent call.
 */
package com.zennofen.license;

import com.google.common.base.Function;
import com.google.inject.Inject;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.LicenseDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CountryCodeSEPA;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.License;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.gui.Messages;
import com.zennofen.validation.CtiCdtrIbanValidator;
import com.zennofen.validation.IbanValidator;
import com.zennofen.validation.IbanValidatorEmptyOk;
import com.zennofen.validation.PeerBankAccountIbanValidator;
import com.zennofen.validation.SctIbanValidator;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.eclipse.core.databinding.validation.IValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFeatureManager implements FeatureManager {
	/**
	 * Holds the verified license once one loads; it stays null until then, so every call before
	 * that asks the DAO again.
	 */
	private License license = null;

	private ApplicationSettingsDao applicationSettingsDao;

	private LicenseDao licenseDao;

	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * These runtime toggles start with the defaults below and do not depend on the license; their
	 * setters can change them at any time.
	 */
	private boolean backupAllowed = true;

	private boolean alwaysEnableBatchRemove = false;

	private boolean licenseRemovalAllowed = true;

	@Override
	public boolean isBatchLimitReached(TransactionBatch<?> batch) {
		// The limit counts as reached at equality. With the limit of 1000, a batch of 999 entries
		// is still open and a batch of 1000 is not. A subclass that overrides getBatchLimit moves
		// this threshold too.
		if (batch.getEntries().size() >= getBatchLimit()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getBatchLimit() {
		return 1000;
	}

	@Override
	public String getProductName() {
		return "Demo";
	}

	@Override
	public int getOwnBankAccountLimit() {
		return 1;
	}

	@Override
	public int getDirectDebitContractLimit() {
		return 1;
	}

	/**
	 * The fixed import answers below are the demo-level defaults; subclasses such as
	 * BusinessFeatureManager override single ones.
	 */
	@Override
	public boolean canImportBtl91() {
		return false;
	}

	@Override
	public boolean canImportClieop() {
		return false;
	}

	@Override
	public boolean canImportSepaXml() {
		return false;
	}

	@Override
	public boolean canImportDTA() {
		return true;
	}

	@Override
	public boolean canImportDTACH() {
		return false;
	}

	@Override
	public boolean canImportCiri() {
		return true;
	}

	@Override
	public boolean canImportCBI() {
		return true;
	}

	@Override
	public Product getProduct() {
		return Product.DEMO;
	}

	@Override
	public int getExportLimit() {
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends IValidator<?>> overrideValidator(Class<? extends IValidator<?>> validator) {
		// The creditor and peer-account IBAN validators are swapped for IbanValidatorEmptyOk only
		// under a multi-currency license. Any other validator class, and any class without that
		// license, comes back unchanged.
		if (isMultiCurrency()) {
			if (CtiCdtrIbanValidator.class.equals(validator)) {
				return IbanValidatorEmptyOk.class;
			}
			if (PeerBankAccountIbanValidator.class.equals(validator)) {
				return IbanValidatorEmptyOk.class;
			}
		}
		return validator;
	}

	/**
	 * Clears the debtor fields and the category purpose of a credit transfer initiation.
	 */
	protected static void setElementDefaultsInternal(final CreditTransferInitiation cti) {
		cti.setCtgyPurp(null);
		cti.setDbtr_Nm(null);
		cti.setDbtrAccountNumber(null);
		cti.setDbtrAcct_Id_IBAN(null);
		cti.setDbtrAgt_FinInstnId_BIC(null);
		cti.setDbtrStreet(null);
		cti.setDbtrPostalCode(null);
		cti.setDbtrCity(null);
		cti.setDbtr_PstlAdr_Ctry(null);
		//// dbtr_PstlAdr_AdrLine may be set and is not set to null here
		if (cti.getReqdExctnDt() == null) {
		}
		//// dbtrSchmeId_Id may be set and is not set to null here
	}

	/**
	 * Clears the creditor fields of a direct debit initiation, creates a missing end-to-end id and limits the mandate
	 * type to CORE or COR1.
	 */
	protected static void setElementDefaultsInternal(final DirectDebitInitiation ddi) {
		ddi.setCdtr_Nm(null);
		ddi.setCdtrAccountNumber(null);
		ddi.setCdtrAcct_Id_IBAN(null);
		ddi.setCdtrAgt_FinInstnId_BIC(null);
		ddi.setCdtrStreet(null);
		ddi.setCdtrPostalCode(null);
		ddi.setCdtrCity(null);
		ddi.setCdtr_PstlAdr_Ctry(null);
		ddi.setCdtrSchmeId_Id(null);
		// An existing end-to-end id is kept; a new one is created only when it is missing.
		if (ddi.getEndToEndId() == null) {
			ddi.createEndToEndId();
		}
		//// we must change B2B or RVR into CORE
		if (null != ddi.getLclInstrm_Cd()) {
			// A null mandate type is left as it is. B2B and RVR become CORE, CORE and COR1 stay,
			// and any other constant throws, so a new MandateType value needs its own case here.
			switch (ddi.getLclInstrm_Cd()) {
			case B2B:
			case RVR:
				ddi.setLclInstrm_Cd(MandateType.CORE);
				break;
			case CORE:
			case COR1:
				break;
			default:
				throw new IllegalArgumentException("Unexpected MandateType " + ddi.getLclInstrm_Cd());
			}
		}
	}

	@Override
	public Function<MandateType, MandateType> getOverrideMandateTypeFunction() {
		return overrideMandateTypeFunction;
	}

	@Override
	public Object[] getEnumConstants(Class<?> propertyType) {
		// A non-enum type gives null. MandateType, Currency and CountryCode are narrowed through
		// the getAllowed methods, which subclasses may override (BusinessFeatureManager adds B2B).
		// Any other enum yields all of its constants.
		if (!propertyType.isEnum())
			return null;
		if (propertyType.equals(MandateType.class)) {
			return getAllowedMandateTypes().toArray();
		}
		if (propertyType.equals(Currency.class)) {
			return getAllowedCurrencies().toArray();
		}
		if (propertyType.equals(CountryCode.class)) {
			return getAllowedCountryCodes().toArray();
		}
		return propertyType.getEnumConstants();
	}

	@Override
	public boolean canImportAndExportOwnBankAccounts() {
		return false;
	}

	@Override
	public List<CategoryPurposeCode> getAllowedCategoryPurposeCodes() {
		return Collections.emptyList();
	}

	@Override
	public List<MandateType> getAllowedMandateTypes() {
		return allowedMandates;
	}

	@Override
	public List<Currency> getAllowedCurrencies() {
		// The result is EUR only unless a license with features reports multi-currency, in which
		// case it is every Currency value. Both branches return the shared static list itself, so
		// a caller that changes it changes it for every instance.
		License lic = getLicense();
		if (null != lic && null != lic.getFeatures()) {
			if (lic.getFeatures().isMultiCurrency()) {
				return allCurrencies;
			}
			return eurOnlyCurrencies;
		} else {
			return eurOnlyCurrencies;
		}
	}

	@Override
	public List<CountryCode> getAllowedCountryCodes() {
		// The result is the SEPA country codes unless a multi-currency license is present, in
		// which case it is all codes. Both lists are sorted by their translated names.
		License lic = getLicense();
		if (null != lic && null != lic.getFeatures()) {
			if (lic.getFeatures().isMultiCurrency()) {
				return allCountryCodes;
			}
			return sepaCountryCodes;
		} else {
			return sepaCountryCodes;
		}
	}

	@Override
	public IbanValidator getCreditTransferCdtrIbanValidator() {
		// A new validator is built on each call: multi-currency licenses get the general
		// IbanValidator, and all others get SctIbanValidator.
		if (isMultiCurrency()) {
			return new IbanValidator();
		} else {
			return new SctIbanValidator();
		}
	}

	@Override
	public boolean canReconcile() {
		// Without a verified license there is no reconciliation; otherwise the license features
		// decide.
		License lic = getLicense();
		if (null == lic) {
			return false;
		}
		return lic.getFeatures().isReconciliation();
	}

	@Override
	public boolean licenseExpired() {
		// A missing license, or one without a support end date, counts as expired.
		License lic = getLicense();
		if (null == lic) {
			return true;
		}
		if (lic.getSupportEndDate() == null) {
			return true;
		}

		// The checksum in ApplicationSettings is decoded to epoch milliseconds and turned into a
		// local date, and today replaces it if today is later. Example: if the decoded date is
		// three days ahead of today, a license whose support end date falls before that later date
		// is expired, even though today alone would still pass.
		ApplicationSettings settings = applicationSettingsDao.getApplicationSettings();
		Long ts = ApplicationSettings.decodeChecksum(settings.getChecksum());
		LocalDate dateAppNew = Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate nowNew = LocalDate.now();
		if (nowNew.isAfter(dateAppNew)) {
			dateAppNew = nowNew;
		}
		// A support end date equal to the reference date is still valid; only a strictly earlier
		// date expires the license.
		if (lic.getSupportEndDate().isBefore(dateAppNew)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLicenseRemovalAllowed() {
		return licenseRemovalAllowed;
	}

	@Override
	public void setLicenseRemovalAllowed(boolean licenseRemovalAllowed) {
		this.licenseRemovalAllowed = licenseRemovalAllowed;
	}

	@Override
	public boolean isAppendHash() {
		License lic = getLicense();
		if (null == lic) {
			return false;
		}
		return lic.getFeatures().isAppendHash();
	}

	@Override
	public boolean isHashEncoding() {
		License lic = getLicense();
		if (null == lic) {
			return false;
		}
		return lic.getFeatures().isHashEncoding();
	}

	@Override
	public boolean isMultiCurrency() {
		// isMultiCurrency feeds overrideValidator, the IBAN validator choice and
		// isAllowBankAccountOnly; with no verified license, each of these takes the restricted
		// path.
		License lic = getLicense();
		if (null == lic) {
			return false;
		}
		return lic.getFeatures().isMultiCurrency();
	}

	public ApplicationSettingsDao getApplicationSettingsDao() {
		return applicationSettingsDao;
	}

	/**
	 * Guice injects both DAOs through these setters, and getLicense and licenseExpired then use
	 * them without null checks.
	 */
	@Inject
	public void setApplicationSettingsDao(ApplicationSettingsDao applicationSettingsDao) {
		this.applicationSettingsDao = applicationSettingsDao;
	}

	public LicenseDao getLicenseDao() {
		return licenseDao;
	}

	@Inject
	public void setLicenseDao(LicenseDao licenseDao) {
		this.licenseDao = licenseDao;
	}

	private License getLicense() {
		// Only a verified license is cached. A missing, unverified or failing license returns
		// null, and the DAO is asked again on the next call.
		if (null != license) {
			return license;
		}
		try {
			License lic = licenseDao.getLicense();
			if (null == lic) {
				return null;
			}
			// The stored license is rebuilt from its own JSON form, and that rebuilt object is the
			// one verified and cached.
			lic = License.fromJson(lic.toJson());
			if (!lic.verify()) {
				license = null;
			} else {
				license = lic;
			}
		} catch (Exception e) {
			// Any exception while loading or verifying is logged and leaves the cache as it was,
			// so the method still returns whatever was cached before.
			log.error("Cannot set license.", e);
		}
		return license;
	}

	@Override
	public boolean isBackupAllowed() {
		return backupAllowed;
	}

	@Override
	public void setBackupAllowed(boolean backupAllowed) {
		this.backupAllowed = backupAllowed;
	}

	/**
	 * This function is shared by every instance and returned by getOverrideMandateTypeFunction. It
	 * maps null, B2B and RVR to CORE and passes anything else through, in line with the allowed
	 * CORE and COR1 list.
	 */
	static Function<MandateType, MandateType> overrideMandateTypeFunction = new Function<MandateType, MandateType>() {
		@Override
		public MandateType apply(MandateType input) {
			if (input == null) {
				return MandateType.CORE;
			}
			if (MandateType.B2B.equals(input)) {
				return MandateType.CORE;
			}
			if (MandateType.RVR.equals(input)) {
				return MandateType.CORE;
			}
			return input;
		}
	};

	@Override
	public boolean isAlwaysEnableBatchRemove() {
		return alwaysEnableBatchRemove;
	}

	@Override
	public void setAlwaysEnableBatchRemove(boolean alwaysEnableBatchRemove) {
		this.alwaysEnableBatchRemove = alwaysEnableBatchRemove;
	}

	@Override
	public boolean isUniqueId() {
		return false;
	}

	@Override
	public boolean isAllowBankAccountOnly() {
		// Entering a bank account alone is allowed exactly when multi-currency is.
		return isMultiCurrency();
	}

	@Override
	public Function<CategoryPurposeCode, CategoryPurposeCode> getOverrideCategoryPurposeCodeFunction() {
		return overrideCategoryPurposeCodeFunction;
	}

	@Override
	public boolean hasFeature(Class<? extends FeatureIndicator> featureIndicator) {
		// A null indicator throws, and FeatureNone always counts as present.
		if (null == featureIndicator) {
			throw new NullPointerException("hasFeature: featureIndicator cannot be null");
		}
		if (FeatureIndicator.FeatureNone.class == featureIndicator) {
			return true;
		}
		try {
			// the simple class name, starting lower case, names a boolean property of this manager
			String featureCanonicalName = featureIndicator.getCanonicalName();
			// Example: a nested indicator named MultiCurrency gives a canonical name ending in
			// .MultiCurrency, then MultiCurrency, then the property multiCurrency, which the bean
			// getter isMultiCurrency supplies.
			String feature = featureCanonicalName.substring(featureCanonicalName.lastIndexOf('.') + 1);
			feature=feature.substring(0, 1).toLowerCase()+feature.substring(1); 
			// BeanUtils reads the property on the runtime class, so getters in a subclass give the
			// answer; a false value makes the feature absent.
			if (!(boolean) (BeanUtilsBean.getInstance().getPropertyUtils().getProperty(this, feature))) {
				return false;
			}
		} catch (Exception e) {
			// Any exception, such as a missing or non-boolean property, gives false; the assert
			// only fails when assertions are enabled.
			assert (false); // do not fail, but this should never happen
			return false;
		}
		return true;
	}

	/**
	 * This function maps every category purpose code, including null, to null;
	 * BusinessFeatureManager supplies its own function in its place.
	 */
	private static final Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction = new Function<CategoryPurposeCode, CategoryPurposeCode>() {
		@Override
		public CategoryPurposeCode apply(CategoryPurposeCode input) {
			return null;
		}
	};

	/**
	 * List of allowed MandateType choices for this manager
	 */
	private static List<MandateType> allowedMandates;

	/**
	 * List of allowed Currency choices for this manager without license
	 */
	private static List<Currency> eurOnlyCurrencies = new ArrayList<Currency>();

	/**
	 * List of allowed Currency choices for this manager with MutliCurrency license
	 */
	private static List<Currency> allCurrencies;

	static {
		// This block runs after the field initializer above, so eurOnlyCurrencies gets its single
		// EUR entry here, and allCurrencies becomes a fixed-size list over every Currency value.
		eurOnlyCurrencies.add(Currency.EUR);
		allCurrencies = Arrays.asList(Currency.values());
	}

	/**
	 * List of allowed CountryCode choices for this manager
	 */
	private static final List<CountryCode> sepaCountryCodes;

	private static final List<CountryCode> allCountryCodes;

	static {
		// In this class the allowed mandate types are only CORE and COR1.
		allowedMandates = new ArrayList<MandateType>();
		allowedMandates.add(MandateType.CORE);
		allowedMandates.add(MandateType.COR1);

		// Both country lists are ordered by their translated names, as Messages resolves them when
		// the class is initialized.
		Comparator<? super CountryCode> countryComparator = (CountryCode o1,
				CountryCode o2) -> Messages.getEnumTranslation(o1).compareTo(Messages.getEnumTranslation(o2));

		// Each SEPA constant is mapped by its name to CountryCode; a SEPA name missing from
		// CountryCode would throw during class initialization.
		sepaCountryCodes = Arrays.asList(CountryCodeSEPA.values()).stream().map((c) -> CountryCode.valueOf(c.name()))
				.collect(Collectors.toList());
		sepaCountryCodes.sort(countryComparator);

		// Sorting the Arrays.asList list reorders it in place; only adding or removing elements
		// would fail.
		allCountryCodes = Arrays.asList(CountryCode.values());
		allCountryCodes.sort(countryComparator);
	}
}

package com.zennofen.validation;

import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.gui.Messages;
import com.zennofen.sepa.pain_001_001_03.SepaCtiExporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class CreditTransferInitiationValidator extends Validator<CreditTransferInitiation> {

	/**
	 * These hold the transaction and the accounts found for the current validate call; the helper
	 * methods read them instead of taking parameters.
	 */
	private CreditTransferInitiation cti;
	private PeerBankAccount pba;
	private OwnBankAccount oba;
	private Set<Currency> allowedCurrencies;
	private final Set<CategoryPurposeCode> allowedCategoryPurposeCodes;
	private final OwnBankAccountDao obaDao;
	private final PeerBankAccountDao pbaDao;
	private final IbanValidator cdtrIbanValidator; 
	private final BicValidator cdtrBicValidator = new BicValidator();
	private final IbanValidator dbtrIbanValidator; 
	private final BicValidator dbtrBicValidator;
	private final boolean useUniqueId;
	private final boolean allowBankAccountOnly;
	
	/**
	 * One exporter per SctFormat, built once; validate_ctgyPurp asks it for the purpose codes that
	 * format supports.
	 */
	private static final Map<SctFormat, SepaCtiExporter> exporters = new HashMap<>();
	static {
		for (SctFormat format : SctFormat.values()) {
			exporters.put(format, SepaCtiExporter.create(format));
		}
	}

	public CreditTransferInitiationValidator(
			OwnBankAccountDao obaDao, 
			PeerBankAccountDao pbaDao,
			IbanValidator dbtrIbanValidator,
			BicValidator dbtrBicValidator,
			IbanValidator cdtrIbanValidator,
			Set<Currency> allowedCurrencies, 
			Set<CategoryPurposeCode> allowedCategoryPurposeCodes,
			boolean useUniqueId,
			boolean allowBankAccountOnly) {	
		super(CreditTransferInitiation.class);
		this.obaDao = obaDao;
		this.pbaDao = pbaDao;
		this.dbtrIbanValidator = dbtrIbanValidator;
		this.dbtrBicValidator = dbtrBicValidator;
		this.cdtrIbanValidator = cdtrIbanValidator;
		this.allowedCurrencies = allowedCurrencies;
		this.allowedCategoryPurposeCodes = allowedCategoryPurposeCodes;
		this.useUniqueId = useUniqueId;
		this.allowBankAccountOnly = allowBankAccountOnly;
	}
		
	// Validates that debtor details match the own bank account that was found for the transaction.
	private boolean validateDbtrWithOwnBankAccounts() {
		String bic = null;
		String name = null;
		String street = cti.getDbtrStreet_UsingBatch();
		String postalCode = cti.getDbtrPostalCode_UsingBatch();
		String city = cti.getDbtrCity_UsingBatch();
		CountryCode country = cti.getDbtr_PstlAdr_Ctry_UsingBatch();
		Currency currency = cti.getDbtrAcct_Ccy_UsingBatch();
		bic = cti.getDbtrAgt_FinInstnId_BIC_UsingBatch();
		name = cti.getDbtr_Nm_UsingBatch();
		SctFormat sctFormat = null;
		String bicInBatch = null;
		// bic and name come from the _UsingBatch getters, so they may be the batch's values rather
		// than the transaction's.
		if (cti.getBatch() != null) {
			CreditTransferBatch b = cti.getBatch();
			sctFormat = b.getExportFormat();
			bicInBatch = b.getAgt_FinInstnId_BIC();
		}
		
		if (oba != null) {
			// A blank BIC on the own account fails even if the transaction BIC is blank too.
			if (StringUtils.isBlank(oba.getBic()) || !oba.getBic().equals(bic)) {
				// bank account is known but the transaction has no or a different BIC
				messages.add(Messages.CreditTransferInitiationValidator_ObaBicMismatch);
				return false;
			}
			if (StringUtils.isBlank(bicInBatch)) {
				// it is mandatory to always have a BIC in the batch
				messages.add(Messages.CreditTransferInitiationValidator_BicNotSpecifiedInBatch);
				return false;
			}
			// Multi-bank batches skip the batch BIC and export format checks, since their
			// transactions need not share one own account.
			if (null == cti.getBatch() || !cti.getBatch().isMultiBank()) { 
				// not multi bank
				if (!bicInBatch.equals(bic)) {
					// BIC in batch must always be the same as what is in the CTI
					messages.add(Messages.CreditTransferInitiationValidator_BicInTxDiffersFromBicInBatch);
					return false;
				}
				if (sctFormat == null || !oba.getDefaultSctFormat().equals(sctFormat)) {
					// the export format must match the OBA's default format
					messages.add(Messages.CreditTransferInitiationValidator_ObaExportFormatMismatch);
					return false;
				}
			}
			if (StringUtils.isBlank(oba.getName()) || !oba.getName().equals(name)) {
				// bank account is known but the transaction has no or a different name
				messages.add(Messages.CreditTransferInitiationValidator_ObaNameMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getStreet()) || !oba.getStreet().equals(street)) {
				// bank account is known but the transaction has no or a different street
				messages.add(Messages.CreditTransferInitiationValidator_ObaStreetMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getPostalCode()) || !oba.getPostalCode().equals(postalCode)) {
				// bank account is known but the transaction has no or a different postal code
				messages.add(Messages.CreditTransferInitiationValidator_ObaPostalCodeMismatch);
				return false;
			}
			if (StringUtils.isBlank(oba.getCity()) || !oba.getCity().equals(city)) {
				// bank account is known but the transaction has no or a different city
				messages.add(Messages.CreditTransferInitiationValidator_ObaCityMismatch);
				return false;
			}
			if (oba.getCountry() == null || !oba.getCountry().equals(country)) {
				// bank account is known but the transaction has no or a different country
				messages.add(Messages.CreditTransferInitiationValidator_ObaCountryMismatch);
				return false;
			}
			// The currency must only be present; it is not compared with the own account.
			if (currency == null) {
				messages.add(Messages.CreditTransferInitiationValidator_ObaCurrencyNotSet);
				return false;
			}
			return true;
		}
		else {
			messages.add(Messages.CreditTransferInitiationValidator_ObaUnknown);
			return false;
		}
	}
	
	// Validates that creditor details match the peer bank account that was found for the transaction.
	private boolean validateCdtrWithPeerBankAccounts() {
		if (pba != null) {
			if (StringUtils.isBlank(cti.getCdtrAgt_FinInstnId_BIC())) {
				// With no own account found this always allows omitting, so a blank BIC passes
				// here.
				if (!isOmitBicInSepaPayments(oba)) {
					// bank account is known but the transaction has no BIC specified and omitting it is not allowed
					String derivedBic = AccountDef.getBicByIban(cti.getCdtrAcct_Id_IBAN());
					if (StringUtils.isBlank(derivedBic)) {
						messages.add(Messages.CreditTransferInitiationValidator_CannotDeriveBic);
						return false;
					}
				}
			}
			else {
				if (pba.getBic() == null || !pba.getBic().equals(cti.getCdtrAgt_FinInstnId_BIC())) {
					// bank account is known but the transaction has a different BIC specified
					messages.add(Messages.CreditTransferInitiationValidator_PbaBicMismatch);
					return false;
				}
			}
			// The bank code is compared for non-SEPA-compliant transactions, or whenever one is
			// given. Null and "" count as equal.
			if (!cti.sepaCompliant() || StringUtils.isNotBlank(cti.getCdtrDba_bankCode())) {
				if (!StringUtils.defaultString(pba.getDba_bankCode()).equals(StringUtils.defaultString(cti.getCdtrDba_bankCode()))) {
					// bank account is known but the transaction has a different bank code specified
					messages.add(Messages.CreditTransferInitiationValidator_PbaBankCodeMismatch);
					return false;
				}
			}
			// The name must match exactly, and null matches only null. Street, postal code and
			// city below only bind when the stored value is non-blank.
			if (!StringUtils.equals(pba.getName(), cti.getCdtr_Nm())) {
				// bank account is known but the transaction has different name specified
				messages.add(Messages.CreditTransferInitiationValidator_PbaNameMismatch);
				return false;
			}
			if (StringUtils.isNotBlank(pba.getStreet()) && !pba.getStreet().equals(cti.getCdtrStreet())) {
				// bank account is known but the transaction has a different street specified
				messages.add(Messages.CreditTransferInitiationValidator_PbaStreetMismatch);
				return false;
			}
			if (StringUtils.isNotBlank(pba.getPostalCode()) && !pba.getPostalCode().equals(cti.getCdtrPostalCode())) {
				// bank account is known but the transaction has a different postal code specified
				messages.add(Messages.CreditTransferInitiationValidator_PbaPostalCodeMismatch);
				return false;
			}
			if (StringUtils.isNotBlank(pba.getCity()) && !pba.getCity().equals(cti.getCdtrCity())) {
				// bank account is known but the transaction has a different city specified
				messages.add(Messages.CreditTransferInitiationValidator_PbaCityMismatch);
				return false;
			}
			// Unlike the address lines, a missing stored country always fails.
			if (pba.getCountry() == null || !pba.getCountry().equals(cti.getCdtr_PstlAdr_Ctry())) {
				// bank account is known but the transaction has a different country specified
				messages.add(Messages.CreditTransferInitiationValidator_PbaCountryMismatch);
				return false;
			}
            // Unique ids are compared only when at least one side is non-blank; both blank passes.
            if (useUniqueId && (StringUtils.isNotBlank(cti.getCdtrUniqueId()) || StringUtils.isNotBlank(pba.getUniqueId())) && !StringUtils.equals(cti.getCdtrUniqueId(), pba.getUniqueId())) { 
                messages.add(Messages.CreditTransferInitiationValidator_PbaUniqueIdMismatch);
                return false;
            }
            if (allowBankAccountOnly) {
            	// address details of agent
    			if (StringUtils.isNotBlank(pba.getAgtName()) && !pba.getAgtName().equals(cti.getCdtrAgtNm())) {
    				// bank account is known but the transaction has different agent name specified
    				messages.add(Messages.CreditTransferInitiationValidator_PbaAgtNameMismatch);
    				return false;
    			}
    			if (StringUtils.isNotBlank(pba.getAgtStreet()) && !pba.getAgtStreet().equals(cti.getCdtrAgtStreet())) {
    				// bank account is known but the transaction has different agent street specified
    				messages.add(Messages.CreditTransferInitiationValidator_PbaAgtStreetMismatch);
    				return false;
    			}
    			if (StringUtils.isNotBlank(pba.getAgtPostalCode()) && !pba.getAgtPostalCode().equals(cti.getCdtrAgtPostalCode())) {
    				// bank account is known but the transaction has different agent postal code specified
    				messages.add(Messages.CreditTransferInitiationValidator_PbaAgtPostalCodeMismatch);
    				return false;
    			}
    			if (StringUtils.isNotBlank(pba.getAgtCity()) && !pba.getAgtCity().equals(cti.getCdtrAgtCity())) {
    				// bank account is known but the transaction has different agent city specified
    				messages.add(Messages.CreditTransferInitiationValidator_PbaAgtCityMismatch);
    				return false;
    			}
    			if (null != pba.getDba_country() && !pba.getDba_country().equals(cti.getCdtrDba_country())) {
    				// bank account is known but the transaction has different DBA country specified
    				messages.add(Messages.CreditTransferInitiationValidator_PbaDbaCountryMismatch);
    				return false;
    			}
            }
			return true;
		}
		else {
			messages.add(Messages.CreditTransferInitiationValidator_PbaUnknown);
			return false;
		}
	}

	public IStatus validateSimple(final CreditTransferInitiation value) {
		// Runs only the base field checks, without the draft and account-matching steps of
		// validate. The own account is looked up, as validate_cdtrAgt_FinInstnId_BIC reads it.
		this.cti = value;
		findOwnBankAccount();
		return super.validate(value);
	}

	@Override
	public IStatus validate(final CreditTransferInitiation value) {
		
		this.cti = value;
		
		// Transactions in a batch past DRAFT are accepted without any check, so editing rules
		// never apply to them.
		if (cti.getBatch() != null && cti.getBatch().getStatus() != BatchStatus.DRAFT) {
			// do not validate transactions of batches that are not DRAFT
			return ValidationStatus.ok();
		}
		
		if (cti.getBatch() != null && StringUtils.isBlank(cti.getBatch().getAcct_Id_IBAN())) {
			// Each early error replaces the message list, so only this message is reported.
			this.messages = new ArrayList<>();
			this.messages.add(Messages.CreditTransferInitiationValidator_ObaMissing);
			return error();
		}
		
		// Both lookups must run before super.validate: validate_cdtrAgt_FinInstnId_BIC reads oba,
		// and the creditor and debtor checks below read pba and oba.
		findPeerBankAccount();
		findOwnBankAccount();

		// The creditor country's account definition decides which identifier is required. A
		// country that is non-IBAN or allows non-IBAN needs an account number; any other needs an
		// IBAN. An unknown country requires neither here.
		if (allowBankAccountOnly) {
			AccountDef accountDef = AccountDef.getAccountDef(cti.getCdtrDba_country());
			if (null != accountDef) {
				if (!accountDef.isIban() || accountDef.isAllowNonIban()) {
					if (StringUtils.isBlank(cti.getCdtrAccountNumber())) {
						this.messages = new ArrayList<>();
						this.messages.add(Messages.CreditTransferInitiationValidator_CdtrAccountNumberRequiredForCountry);
						return error();
					}
				}
				else {
					if (StringUtils.isBlank(cti.getCdtrAcct_Id_IBAN())) {
						this.messages = new ArrayList<>();
						this.messages.add(Messages.CreditTransferInitiationValidator_CdtrIbanRequiredForCountry);
						return error();
					}
				}
			}
		}

		IStatus status;
		status = super.validate(value);
		if (!status.isOK()) {
			return status;
		}

		// The creditor check runs before the debtor check, so only the first failing mismatch is
		// reported.
		if (isStrictValidation()) {
			// additional validation of the creditor, only done in strict validation
			if (!validateCdtrWithPeerBankAccounts()) {
				return error();
			}
		}
		
		// additional validation of the debtor that is always done in any mode
		if (!validateDbtrWithOwnBankAccounts()) { 
			return error();
		}

		return ValidationStatus.ok();
	}

	private void findPeerBankAccount() {
		pba = null;
		// An IBAN lookup takes precedence; the domestic account is only used when the IBAN is
		// blank and bank-account-only mode is on.
		if (StringUtils.isNotBlank(cti.getCdtrAcct_Id_IBAN())) {
			pba = pbaDao.getByIban(cti.getCdtrAcct_Id_IBAN());
		}
		else if (allowBankAccountOnly) {
			DomesticBankAccount dba = cti.toPeerDomesticBankAccount();
			if (StringUtils.isNotBlank(dba.getBankAccountNumber())) {
				pba = pbaDao.getByDomesticBankAccount(dba);
			}
		}
	}

	private void findOwnBankAccount() {
		// Three lookups in order: the transaction's own IBAN, then its domestic account, then the
		// IBAN taken via the batch. The first hit wins.
		oba = obaDao.getByIban(cti.getDbtrAcct_Id_IBAN());
		if (oba == null) {
			oba = obaDao.getByDomesticBankAccount(cti.toOwnDomesticBankAccount());
		}
		if (oba == null) {
			oba = obaDao.getByIban(cti.getDbtrAcct_Id_IBAN_UsingBatch());
		}
	}

	// Checks that the checksum of the IBAN is correct or that "" if non IBAN is allowed.
	protected IStatus validate_cdtrAcct_Id_IBAN(CreditTransferInitiation cti) {
		if (allowBankAccountOnly) {
			AccountDef accountDef = AccountDef.getAccountDef(cti.getCdtrDba_country());
			// Here an unknown country counts like a non-IBAN one, so a blank IBAN is accepted; a
			// non-blank one is still checked.
			if (null == accountDef || !accountDef.isIban() || accountDef.isAllowNonIban()) {
				if (StringUtils.isBlank(cti.getCdtrAcct_Id_IBAN())) {
					return ValidationStatus.ok();
				}
			}
		}
		return cdtrIbanValidator.validate(cti.getCdtrAcct_Id_IBAN());
	}
	
	// Checks that either a BIC is filled or omitting BIC is allowed for this debtor account.
	protected IStatus validate_cdtrAgt_FinInstnId_BIC(CreditTransferInitiation cti) {
		// A SEPA payment on an own account that permits it may leave the BIC out entirely.
		if (	isOmitBicInSepaPayments(oba) &&
				cti.sepaCompliant() &&
				cti.getSvcLvlCd() == ServiceLevelCode.SEPA) {
			return ValidationStatus.ok();
		}
		String bic = StringUtils.defaultString(cti.getCdtrAgt_FinInstnId_BIC());
		AccountDef accountDef = AccountDef.getAccountDef(cti.getCdtrDba_country());
		// For non-IBAN countries an empty BIC is fine, but a filled one is still checked by the
		// BIC validator.
		if (null != accountDef && !accountDef.isIban()) {
			if (StringUtils.length(bic) == 0) {
				return ValidationStatus.ok();
			}
		}
		else if (	cti.sepaCompliant() && isOmitBicInSepaPayments(oba) &&
					cti.getSvcLvlCd() == ServiceLevelCode.SEPA) {
			// omitted
		}
		else {
			if (StringUtils.length(bic) == 0) {
				// A missing BIC is only a warning, not an error.
				return ValidationStatus.warning(Messages.BicValidator_InvalidLength);
			}
		}
		return cdtrBicValidator.validate(StringUtils.defaultString(bic));
	}

	/**
	 * Agent name, city and country are required only in bank-account-only mode for a
	 * non-SEPA-compliant transaction without a creditor BIC. The agent must then be identified by
	 * its address.
	 */
	private boolean needsAgtAddressDetails(CreditTransferInitiation cti) {
		if (!allowBankAccountOnly) {
			return false;
		}
		if (cti.sepaCompliant()) {
			return false;
		}
		if (StringUtils.isNotBlank(cti.getCdtrAgt_FinInstnId_BIC())) {
			return false;
		}
		return true;
	}
	
	protected IStatus validate_cdtrAgtNm(CreditTransferInitiation cti) {
		if (!needsAgtAddressDetails(cti)) {
			return ValidationStatus.ok();
		}
		if (StringUtils.isNotBlank(cti.getCdtrAgtNm())) {
			return ValidationStatus.ok();
		}
		return ValidationStatus.error(
				NLS.bind(
						Messages.CreditTransferInitiationValidator_NotFilledIn,
						Messages.Domain_CreditTransferInitiation_cdtrAgtNm_text));
	}
	
	protected IStatus validate_cdtrAgtCity(CreditTransferInitiation cti) {
		if (!needsAgtAddressDetails(cti)) {
			return ValidationStatus.ok();
		}
		if (StringUtils.isNotBlank(cti.getCdtrAgtCity())) {
			// 35 characters is the city limit; postal codes below are limited to 16.
			if (StringUtils.length(cti.getCdtrAgtCity()) > 35) {
				return ValidationStatus.error(Messages.Validator_CityMax35Char);
			}
			return ValidationStatus.ok();
		}
		return ValidationStatus.error(
				NLS.bind(
						Messages.CreditTransferInitiationValidator_NotFilledIn,
						Messages.Domain_CreditTransferInitiation_cdtrCity_text));
	}
	
	protected IStatus validate_cdtrAgtPostalCode(CreditTransferInitiation cti) {
		// Checked regardless of needsAgtAddressDetails, because an over-long value is rejected
		// even when the field is optional.
		if (StringUtils.length(cti.getCdtrAgtPostalCode()) > 16) {
			return ValidationStatus.error(Messages.Validator_PostalCodeMax16Char);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_cdtrDba_country(CreditTransferInitiation cti) {
		if (!needsAgtAddressDetails(cti)) {
			return ValidationStatus.ok();
		}
		if (null != cti.getCdtrDba_country()) {
			return ValidationStatus.ok();
		}
		return ValidationStatus.error(
				NLS.bind(
						Messages.CreditTransferInitiationValidator_NotFilledIn,
						Messages.Domain_CreditTransferInitiation_cdtrDba_country_text));
	}
	
	protected IStatus validate_cdtrPostalCode(CreditTransferInitiation cti) {
		if (StringUtils.length(cti.getCdtrPostalCode()) > 16) {
			return ValidationStatus.error(Messages.Validator_PostalCodeMax16Char);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_cdtrCity(CreditTransferInitiation cti) {
		if (StringUtils.length(cti.getCdtrCity()) > 35) {
			return ValidationStatus.error(Messages.Validator_CityMax35Char);
		}
		return ValidationStatus.ok();
	}
	
	// Omitting the BIC is allowed unless a known own account disallows it.
	protected boolean isOmitBicInSepaPayments(final OwnBankAccount ownAccount) {
		// Without a known own account, omitting the BIC is allowed.
		if ((null != ownAccount) && (!ownAccount.isOmitBicInSepaPayments()))
			return false;
		return true;
	}

	// Checks the debtor IBAN of the transaction or its batch.
	protected IStatus validate_dbtrAcct_Id_IBAN(CreditTransferInitiation cti) {
		return dbtrIbanValidator.validate(cti.getDbtrAcct_Id_IBAN_UsingBatch());
	}
	
	// Checks the debtor BIC of the transaction or its batch.
	protected IStatus validate_dbtrAgt_FinInstnId_BIC(CreditTransferInitiation cti) {
		return dbtrBicValidator.validate(cti.getDbtrAgt_FinInstnId_BIC_UsingBatch());
	}

	/**
	 * The earliest accepted execution date; this returns today.
	 */
	public LocalDate getNextPossibleDate(CreditTransferInitiation cti) {
		return LocalDate.now();
	}
	
	protected IStatus validate_reqdExctnDt(CreditTransferInitiation cti) {
		if (cti.getReqdExctnDt() == null) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ExecutionDateMissing);
		}
		// isBefore is strict, so a date equal to the next possible date is accepted.
		if (cti.getReqdExctnDt().isBefore(getNextPossibleDate(cti))) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ExecutionDatePast);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_endToEndId(CreditTransferInitiation cti) {
		if (StringUtils.isBlank(cti.getEndToEndId())) {
			return ValidationStatus.error(            
					NLS.bind(
							Messages.CreditTransferInitiationValidator_NotFilledIn,
							Messages.Domain_CreditTransferInitiation_endToEndId_text));
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_instdAmt(CreditTransferInitiation tx) {
		if (tx.getInstdAmt() == null) {
			return ValidationStatus.error(            
					NLS.bind(
							Messages.CreditTransferInitiationValidator_NotFilledIn,
							Messages.Domain_CreditTransferInitiation_instdAmt_text));
		}
		// Zero and negative amounts are rejected.
		if (tx.getInstdAmt().compareTo(BigDecimal.ZERO) <= 0) {
			return ValidationStatus.error(            
					NLS.bind(
							Messages.Validator_CannotBeZeroOrNegative,
							Messages.Domain_DirectDebitInitiation_instdAmt_text));
		}
		// An amount equal to the maximum is still accepted.
		if (tx.getInstdAmt().compareTo(AmountValidator.maximumAmount) > 0) {
			return ValidationStatus.error(
					NLS.bind(
							Messages.TransactionValidator_AmountExceedsMax,
							AmountValidator.maximumAmount));
		}

		return ValidationStatus.ok();
	}
	
	protected IStatus validate_instdAmt_Ccy(CreditTransferInitiation tx) {
		if (null == tx.getInstdAmt_Ccy()) {
			return ValidationStatus.error(            
					NLS.bind(
							Messages.CreditTransferInitiationValidator_NotFilledIn,
							Messages.Domain_CreditTransferInitiation_instdAmt_Ccy_text));
		}
		// allowedCurrencies must not be null when this runs.
		if (!allowedCurrencies.contains(tx.getInstdAmt_Ccy())) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_CurrencyUnsupported);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_cdtr_PstlAdr_Ctry(CreditTransferInitiation cti) {
		if (cti.getCdtr_PstlAdr_Ctry() == null) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_CdtrCountryMissing);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_cdtr_Nm(CreditTransferInitiation cti) {
		if (StringUtils.isBlank(cti.getCdtr_Nm())) {
			return ValidationStatus.error(            
					NLS.bind(
							Messages.CreditTransferInitiationValidator_NotFilledIn,
							Messages.Domain_CreditTransferInitiation_cdtr_Nm_text));
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_ctgyPurp(CreditTransferInitiation cti) {
		CategoryPurposeCode ctgyPurp = cti.getCtgyPurp();
		if (null == ctgyPurp) {
			return ValidationStatus.ok(); 
		}
		// A code supported by the batch's export format passes even if it is missing from
		// allowedCategoryPurposeCodes; otherwise the configured set decides.
		if (null != cti.getBatch() && null != cti.getBatch().getExportFormat() && 
				exporters.get(cti.getBatch().getExportFormat()).getSupportedCtgryPurp().contains(ctgyPurp)) {
			return ValidationStatus.ok();			
		}
		if (!allowedCategoryPurposeCodes.contains(cti.getCtgyPurp())) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_CategoryPurposeCodesUnsupported);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_svcLvlCd(CreditTransferInitiation cti) {
		// The SEPA service level is refused in a multi-bank batch, and elsewhere it also needs a
		// SEPA-compliant transaction.
		if (null != cti.getBatch() && cti.getBatch().isMultiBank() && cti.getSvcLvlCd() == ServiceLevelCode.SEPA) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ServiceLevelCodeSepaNotAllowedInMultiBank);
		}
		if (cti.getSvcLvlCd() == ServiceLevelCode.SEPA && !cti.sepaCompliant()) { 
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ServiceLevelCodeSepaOnlyValidForSepaTx);
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_chrgBr(CreditTransferInitiation cti) {
		// A SEPA service level requires SLEV and any other level forbids it. For example, a
		// non-SEPA level with a creditor country that isSepa and charge bearer DEBT fails the
		// third rule, because SHAR is required.
		if (cti.getSvcLvlCd() == ServiceLevelCode.SEPA && cti.getChrgBr() != ChargeBearerType1Code.SLEV) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ChargeBearerSepaMustBeSlev);
		}
		if (cti.getSvcLvlCd() != ServiceLevelCode.SEPA && cti.getChrgBr() == ChargeBearerType1Code.SLEV) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ChargeBearerNonSepaMustNotBeSlev);
		}
		if (cti.getSvcLvlCd() != ServiceLevelCode.SEPA && null != cti.getCdtrDba_country() && cti.getCdtrDba_country().isSepa() && cti.getChrgBr() != ChargeBearerType1Code.SHAR) {
			return ValidationStatus.error(Messages.CreditTransferInitiationValidator_ChargeBearerNonSepaSharMandatory);
		}
		return ValidationStatus.ok();
	}

}

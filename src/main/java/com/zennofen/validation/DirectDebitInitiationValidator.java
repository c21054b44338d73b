/*
 * Checks a single SEPA direct debit transaction before it can be exported, and collects readable
 * messages for any rule it breaks. validate skips transactions whose batch is not DRAFT and
 * requires the batch to carry an account IBAN. It then looks up the creditor's own account, the
 * debtor's peer account and the matching mandate, runs the field-level checks, optionally checks
 * the debtor against the peer account and mandate, and finally checks the creditor against the own
 * account. The lookups fill instance fields that later checks read, so each call overwrites the
 * previous transaction's state and must run them before the checks.
 */
package com.zennofen.validation;

import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.SddFormat;
import com.zennofen.gui.Messages;
import com.zennofen.service.IbanBicConverter;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.objectlab.kit.datecalc.jdk8.LocalDateCalculator;
import net.objectlab.kit.datecalc.jdk8.LocalDateKitCalculatorsFactory;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class DirectDebitInitiationValidator extends Validator<DirectDebitInitiation> {
  /**
   * Number of business days between today and the earliest allowed collection date under the
   * current rules; it is also reported back to callers through the daysMinimum out-parameter.
   */
  private static final int nrOfBusinessDaysBeforeExecDate = 1;
  /**
   * Transaction currently being validated; validate and validateSimple set it first, and every
   * lookup and check reads it.
   */
  private DirectDebitInitiation ddi;
  /**
   * Mandate from pba's mandate list whose reference equals the transaction's mandate ID; null when
   * there is no peer account or no reference matches.
   */
  private DirectDebitMandate matchedMandate = null;
  /**
   * Peer account found by the debtor IBAN, or null when the lookup finds nothing.
   */
  private PeerBankAccount pba;
  /**
   * Own account found by findOwnBankAccount, or null when all three lookups fail.
   */
  private OwnBankAccount oba;
  /**
   * When true, validate_lclInstrm_Cd accepts COR1 without looking at the batch export format.
   */
  private final boolean alwaysAllowCor1;
  /**
   * Mandate types that validate_lclInstrm_Cd accepts; any other local instrument code is rejected.
   */
  private final Collection<MandateType> allowedMandateTypes;
  /**
   * When true, a debtor unique ID on the transaction or the peer account must match the other side
   * exactly.
   */
  private final boolean useUniqueId;

  private final OwnBankAccountDao obaDao;
  private final PeerBankAccountDao pbaDao;
  private final DirectDebitInitiationDao ddiDao;
  /**
   * The debtor IBAN validator is created here, while the creditor IBAN and BIC validators are
   * supplied by the caller.
   */
  private final IbanValidator dbtrIbanValidator = new SddIbanValidator();

  private final BicValidator dbtrBicValidator = new BicValidator();
  private final MandateIdSeqTpValidator mandateIdValidator;

  private final IbanValidator cdtrIbanValidator;
  private final BicValidator cdtrBicValidator;
  private final IbanBicConverter ibanBicConverter;

  /**
   * Shared calculator used for every collection date computation; its start date is reset before
   * each move.
   */
  private final LocalDateCalculator dateCalculator;

  public DirectDebitInitiationValidator(
      OwnBankAccountDao obaDao,
      PeerBankAccountDao pbaDao,
      DirectDebitInitiationDao ddiDao,
      IbanValidator cdtrIbanValidator,
      BicValidator cdtrBicValidator,
      MandateIdSeqTpValidator mandateIdValidator,
      IbanBicConverter ibanBicConverter,
      Collection<MandateType> allowedMandateTypes,
      boolean alwaysAllowCor1,
      boolean useUniqueId) {
    super(DirectDebitInitiation.class);
    this.obaDao = obaDao;
    this.pbaDao = pbaDao;
    this.ddiDao = ddiDao;
    this.cdtrIbanValidator = cdtrIbanValidator;
    this.cdtrBicValidator = cdtrBicValidator;
    this.mandateIdValidator = mandateIdValidator;
    this.ibanBicConverter = ibanBicConverter;

    // No holiday set name is given, and the "forward" handler moves a date that falls on a
    // non-business day forward to the next business day.
    dateCalculator = LocalDateKitCalculatorsFactory
        .getDefaultInstance()
        .getDateCalculator(null, "forward");

    this.allowedMandateTypes = allowedMandateTypes;
    this.alwaysAllowCor1 = alwaysAllowCor1;
    this.useUniqueId = useUniqueId;
  }

  /**
   * Tries three lookups in order and keeps the first hit: the creditor IBAN on the transaction,
   * the transaction's domestic account form, then the creditor IBAN resolved through the batch.
   * The early returns stop later lookups from replacing a found account.
   */
  private void findOwnBankAccount() {
    oba = obaDao.getByIban(ddi.getCdtrAcct_Id_IBAN());
    if (oba != null) {
      return;
    }
    oba = obaDao.getByDomesticBankAccount(ddi.toOwnDomesticBankAccount());
    if (oba != null) {
      return;
    }
    // Last fallback; if it also fails, oba stays null and validateCdtrWithOwnBankAccounts reports
    // an unknown own account.
    oba = obaDao.getByIban(ddi.getCdtrAcct_Id_IBAN_UsingBatch());
  }

  /**
   * Only the debtor IBAN is used; a miss leaves pba null, which means no mandate can be found and
   * the strict debtor check reports an unknown peer account.
   */
  private void findPeerBankAccount() {
    pba = pbaDao.getByIban(ddi.getDbtrAcct_Id_IBAN());
  }

  /**
   * Deze validatie is alleen voor indien de gelden van de tegenrekening naar een eigen rekening overgemaakt worden:
   */
  private boolean validateCdtrWithOwnBankAccounts() {
    // Creditor values are read with the batch-aware getters. They are compared with oba in a fixed
    // order: BIC, batch BIC present, batch BIC equal, currency, name, street, postal code,
    // country, city, export format, then creditor scheme ID present. The first failure adds one
    // message and returns false. A blank oba field counts as a mismatch here, unlike in the debtor
    // check.
    String bic = null;
    String name = null;
    Currency currency = null;

    String street = ddi.getCdtrStreet_UsingBatch();
    String postalCode = ddi.getCdtrPostalCode_UsingBatch();
    String city = ddi.getCdtrCity_UsingBatch();
    CountryCode country = ddi.getCdtr_PstlAdr_Ctry_UsingBatch();

    bic = ddi.getCdtrAgt_FinInstnId_BIC_UsingBatch();
    name = ddi.getCdtr_Nm_UsingBatch();
    currency = ddi.getCdtrAcct_Ccy_UsingBatch();
    SddFormat sddFormat = null;
    String bicInBatch = null;

    if (ddi.getBatch() != null) {
      DirectDebitBatch b = ddi.getBatch();
      sddFormat = b.getExportFormat();
      bicInBatch = b.getAgt_FinInstnId_BIC();
    }

    if (oba != null) {

      // The transaction BIC must equal a non-blank oba BIC; otherwise the outer else reports a BIC
      // mismatch.
      if (!StringUtils.isBlank(oba.getBic()) && oba.getBic().equals(bic)) {
        if (StringUtils.isBlank(bicInBatch)) {
          messages.add(Messages.DirectDebitInitiationValidator_BicNotSpecifiedInBatch);
          return false;

        } else if (!bicInBatch.equals(bic)) {
          messages.add(Messages.DirectDebitInitiationValidator_BicInTxDiffersFromBicInBatch);
          return false;
        } else if (null != oba.getCurrency() && Currency.EUR == currency) {
          if (!StringUtils.isBlank(oba.getName()) && oba.getName().equals(name)) {
            if (!StringUtils.isBlank(oba.getStreet()) && oba.getStreet().equals(street)) {
              if (!StringUtils.isBlank(oba.getPostalCode()) && oba.getPostalCode().equals(postalCode)) {
                if (oba.getCountry() != null && oba.getCountry().equals(country)) {

                  if (!StringUtils.isBlank(oba.getCity()) && oba.getCity().equals(city)) {

                    // A transaction without a batch leaves sddFormat null, so it always fails here
                    // with an export format mismatch.
                    if (sddFormat != null && oba.getDefaultSddFormat().equals(sddFormat)) {

                      // The creditor scheme ID is required only once every account detail has
                      // matched.
                      if (StringUtils.isBlank(ddi.getCdtrSchmeId_Id_UsingBatch())) {
                        messages.add(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
                            Messages.Domain_DirectDebitInitiation_cdtrSchmeId_Id_text));
                        return false;
                      }
                      return true;
                    } else {
                      messages.add(Messages.DirectDebitInitiationValidator_ObaExportFormatMismatch);
                      return false;
                    }

                  } else {
                    messages.add(Messages.DirectDebitInitiationValidator_ObaCityMismatch);
                    return false;
                  }

                } else {
                  messages.add(Messages.DirectDebitInitiationValidator_ObaCountryMismatch);
                  return false;
                }

              } else {
                messages.add(Messages.DirectDebitInitiationValidator_ObaPostalCodeMismatch);
                return false;
              }

            } else {
              messages.add(Messages.DirectDebitInitiationValidator_ObaStreetMismatch);
              return false;
            }

          } else {
            messages.add(Messages.DirectDebitInitiationValidator_ObaNameMismatch);
            return false;
          }

        } else {
          messages.add(Messages.DirectDebitInitiationValidator_ObaCurrencyMismatch);
          return false;
        }
      } else {
        messages.add(Messages.DirectDebitInitiationValidator_ObaBicMismatch);
        return false;
      }

    } else {
      messages.add(Messages.DirectDebitInitiationValidator_ObaUnknown);
      return false;
    }
  }

  /**
   * Runs only under strict validation. It first compares debtor BIC, name, address, country and
   * unique ID with pba. It then checks the mandate: that it exists, has a usable status, shares
   * the creditor ID, has the same signature date in the past, and has the same mandate type. The
   * first failure adds one message and returns false.
   */
  private boolean validateDbtrWithPeerBankAccounts() {
    if (pba != null) {

      if (StringUtils.isBlank(ddi.getDbtrAgt_FinInstnId_BIC())) {
        // BIC niet gegeven. Moet bijgezocht kunnen worden:
        if (!isOmitBicInSepaPayments(oba)) {
          // The derived BIC is only tested for presence and is not stored. When oba is null,
          // isOmitBicInSepaPayments returns true, so no derivation is attempted.
          String derivedBic = ibanBicConverter.getBicByIban(ddi.getDbtrAcct_Id_IBAN());
          if (StringUtils.isBlank(derivedBic)) {
            messages.add(Messages.DirectDebitInitiationValidator_CannotDeriveBic);
            return false;
          }
        }
      } else {
        // BIC meegegeven. Moet overeenkomen met publieke BIC:
        if (pba.getBic() == null || !pba.getBic().equals(ddi.getDbtrAgt_FinInstnId_BIC())) {
          messages.add(Messages.DirectDebitInitiationValidator_PbaBicMismatch);
          return false;
        }
      }

      // Name must match exactly and a blank pba name fails. Street, postal code and city are
      // compared only when pba has a value, but country is always required.
      if (!StringUtils.isBlank(pba.getName()) && pba.getName().equals(ddi.getDbtr_Nm())) {

        if (StringUtils.isNotBlank(pba.getStreet()) && !pba.getStreet().equals(ddi.getDbtrStreet())) {
          messages.add(Messages.DirectDebitInitiationValidator_PbaStreetMismatch);
          return false;
        }

        if (StringUtils.isNotBlank(pba.getPostalCode())
            && !pba.getPostalCode().equals(ddi.getDbtrPostalCode())) {
          messages.add(Messages.DirectDebitInitiationValidator_PbaPostalCodeMismatch);
          return false;
        }

        if (StringUtils.isNotBlank(pba.getCity()) && !pba.getCity().equals(ddi.getDbtrCity())) {
          messages.add(Messages.DirectDebitInitiationValidator_PbaCityMismatch);
          return false;
        }

        if (pba.getCountry() == null || !pba.getCountry().equals(ddi.getDbtr_PstlAdr_Ctry())) {
          messages.add(Messages.DirectDebitInitiationValidator_PbaCountryMismatch);
          return false;
        }

      } else {
        messages.add(Messages.DirectDebitInitiationValidator_PbaNameMismatch);
        return false;
      }

      // Skipped when both IDs are blank. For example, transaction "A" with a blank pba ID reports
      // a mismatch, as does blank on the transaction with pba "A".
      if (useUniqueId && (StringUtils.isNotBlank(ddi.getDbtrUniqueId()) || StringUtils.isNotBlank(pba.getUniqueId())) && !StringUtils.equals(ddi.getDbtrUniqueId(), pba.getUniqueId())) {
        messages.add(Messages.DirectDebitInitiationValidator_PbaUniqueIdMismatch);
        return false;
      }

    } else {
      messages.add(Messages.DirectDebitInitiationValidator_PbaUnknown);
      return false;
    }

    // Mandate checks run only after the peer account has passed, because findMandate searches only
    // pba's mandates.
    if (matchedMandate == null) {
      messages.add(Messages.DirectDebitInitiationValidator_MandateRefUnknown);
      return false;
    }
    if (matchedMandate.getStatus() == DirectDebitMandateStatus.OOFF_USED) {
      messages.add(Messages.DirectDebitInitiationValidator_MandateAlreadyUsed);
      return false;
    }
    // Only ACTIVE, EXPORTED_FRST and RECONCILED_FRST mandates may be collected; OOFF_USED gets its
    // own message above.
    if (matchedMandate.getStatus() != DirectDebitMandateStatus.ACTIVE && matchedMandate.getStatus() != DirectDebitMandateStatus.EXPORTED_FRST && matchedMandate.getStatus() != DirectDebitMandateStatus.RECONCILED_FRST) {
      messages.add(Messages.DirectDebitInitiationValidator_MandateNotActive);
      return false;
    }

    // The creditor scheme ID, from the transaction or its batch, must equal the creditor ID of the
    // mandate's contract; a missing contract fails.
    if (matchedMandate.getDirectDebitContract() == null || !StringUtils.equals(ddi.getCdtrSchmeId_Id_UsingBatch(), matchedMandate.getDirectDebitContract().getCreditorId())) {
      messages.add(Messages.DirectDebitInitiationValidator_ObaCreditorIdMismatch);
      return false;
    }

    if (ddi.getDtOfSgntr() == null || !ddi.getDtOfSgntr().equals(matchedMandate.getSignatureDate())) {
      messages.add(Messages.DirectDebitInitiationValidator_MandateSignDateMismatch);
      return false;
    }
    // The signature date must be strictly before today, so a mandate signed today is rejected as a
    // future date.
    if (!ddi.getDtOfSgntr().isBefore(LocalDate.now())) {
      messages.add(Messages.DirectDebitInitiationValidator_MandateSignDateInFuture);
      return false;
    }

    if (ddi.getLclInstrm_Cd() == null || !ddi.getLclInstrm_Cd().equals(matchedMandate.getMandateType())) {
      messages.add(Messages.DirectDebitInitiationValidator_MandateTypeMismatch);
      return false;
    }

    return true;
  }

  /**
   * Start date for the collection date calculations.
   */
  private LocalDate getToday() {
    return LocalDate.now();
  }

  /**
   * Linear search that keeps the first mandate with an equal reference and skips mandates without
   * one. It is cleared first so a previous transaction's mandate never carries over.
   */
  private void findMandate() {
    matchedMandate = null;

    if (pba == null) {
      return;
    }

    for (DirectDebitMandate mandate : pba.getMandates()) {
      if (mandate.getMandateReference() == null) {
        continue;
      }
      if (mandate.getMandateReference().equals(ddi.getMndtId())) {
        matchedMandate = mandate;
        break;
      }
    }
  }

  /**
   * Runs only the field validations, without the account and mandate checks.
   */
  public IStatus validateSimple(DirectDebitInitiation value) {
    this.ddi = value;
    // Unlike validate, this neither skips non-draft batches nor requires a batch IBAN. It still
    // runs the lookups because field checks read oba and matchedMandate.
    findOwnBankAccount();
    findPeerBankAccount();
    findMandate();
    return super.validate(value);
  }

  @Override
  public IStatus validate(DirectDebitInitiation value) {
    this.ddi = value;

    // Validation is only performed on DRAFT transactions:
    if (ddi.getBatch() != null && ddi.getBatch().getStatus() != BatchStatus.DRAFT) {
      // Transactions without a batch are still validated.
      return ValidationStatus.ok();
    }

    if (ddi.getBatch() != null && StringUtils.isBlank(ddi.getBatch().getAcct_Id_IBAN())) {
      // A fresh list holds only this message before error() builds the status from it.
      messages = new ArrayList<>();
      messages.add(Messages.DirectDebitInitiationValidator_ObaMissing);

      return error();
    }

    // findMandate depends on pba, so findPeerBankAccount must come first; oba is needed by the
    // debtor BIC field check.
    findOwnBankAccount();
    findPeerBankAccount();
    findMandate();

    // algemene velden...
    IStatus status = super.validate(value);
    // Field errors are returned alone, so account and mandate messages appear only once every
    // field is valid.
    if (!status.isOK()) {
      return status;
    }

    // The debtor check runs only in strict mode and before the creditor check; if it fails, the
    // creditor check does not run.
    if (isStrictValidation() && !validateDbtrWithPeerBankAccounts()) {
      return error();
    }

    if (!validateCdtrWithOwnBankAccounts()) {
      return error();
    }

    // Returns the field-level status, which may still carry warnings such as the one for a blank
    // debtor BIC.
    return status;
  }

  /**
   * The debtor country is required; there is no format check beyond presence.
   */
  protected IStatus validate_dbtr_PstlAdr_Ctry(DirectDebitInitiation ddi) {
    if (ddi.getDbtr_PstlAdr_Ctry() == null) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_DbtrCountryMissing);
    }
    return ValidationStatus.ok();
  }

  /**
   * Returns the earliest possible collection date: today plus 1, 2 or 5 business days, depending on the mandate
   * type and sequence type.
   */
  private LocalDate getNextPossibleDatePre201611(DirectDebitInitiation ddi, AtomicReference<Integer> daysMinimum) {
    // B2B, COR1 and RVR need 1 business day. Otherwise RCUR and FNAL need 2, and any other
    // sequence type, such as FRST or OOFF, needs 5. The switch needs a non-null effective sequence
    // type, which validate_reqdColltnDt checks before calling.
    int daysMinimumInt;
    if (MandateType.B2B.equals(ddi.getLclInstrm_Cd())) {
      daysMinimumInt = 1;
    } else if (MandateType.COR1.equals(ddi.getLclInstrm_Cd())) {
      daysMinimumInt = 1;
    } else if (MandateType.RVR.equals(ddi.getLclInstrm_Cd())) {
      daysMinimumInt = 1;
    } else switch (ddi.getEffectiveSeqTp()) {
      case RCUR:
      case FNAL:
        daysMinimumInt = 2;
        break;
      default:
        daysMinimumInt = 5;
        break;
    }

    // The out-parameter is optional; a null reference simply receives nothing.
    if (null != daysMinimum) {
      daysMinimum.set(daysMinimumInt);
    }

    // The calculator is a shared field, so its start date is reset to today before every move.
    dateCalculator.setStartDate(getToday());
    return dateCalculator.moveByBusinessDays(daysMinimumInt).getCurrentBusinessDate();
  }

  /**
   * Returns the earliest possible collection date: today plus one business day, or the older rules when the batch
   * still uses FRST.
   */
  public LocalDate getNextPossibleDate(DirectDebitInitiation ddi, AtomicReference<Integer> daysMinimum) {

    // Only a batch that still uses FRST selects the older per-type rules; a null transaction or
    // one without a batch uses the one-day rule.
    if (ddi != null && ddi.getBatch() != null && ddi.getBatch().isUseSeqTpFrst()) {
      return getNextPossibleDatePre201611(ddi, daysMinimum);
    }

    // Under the current rule every type needs the same single business day.
    int daysMinimumInt = nrOfBusinessDaysBeforeExecDate;

    if (null != daysMinimum) {
      daysMinimum.set(daysMinimumInt);
    }

    dateCalculator.setStartDate(getToday());
    return dateCalculator.moveByBusinessDays(daysMinimumInt).getCurrentBusinessDate();
  }

  /**
   * Requires a collection date on or after the earliest possible date; a date equal to it passes.
   * With a minimum of one business day, a collection date of today fails. NLS.bind receives the
   * AtomicReference itself, whose string form is its value, for example "1".
   */
  protected IStatus validate_reqdColltnDt(DirectDebitInitiation ddi) {
    if (ddi.getReqdColltnDt() == null) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CollectionDateMissing);
    }

    // The effective sequence type must exist because the older date rules switch on it.
    if (ddi.getEffectiveSeqTp() == null) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_TypeUnknown);
    }

    AtomicReference<Integer> daysMinimum = new AtomicReference<>();
    LocalDate sendBefore = getNextPossibleDate(ddi, daysMinimum);
    if (ddi.getReqdColltnDt().isBefore(sendBefore)) {
      return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_DateMinimumError, daysMinimum));
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_cdtrAcct_Id_IBAN(DirectDebitInitiation cti) {
    // Uses the batch-aware getter, so a creditor IBAN inherited from the batch is validated too.
    return cdtrIbanValidator.validate(cti.getCdtrAcct_Id_IBAN_UsingBatch());
  }

  protected IStatus validate_cdtrAcct_Ccy(DirectDebitInitiation cti) {
    // A null currency also fails, since only EUR passes.
    Currency ccy = cti.getCdtrAcct_Ccy_UsingBatch();
    if (ccy != Currency.EUR) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CreditorCurrencyMustBeEUR);
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_instdAmt_Ccy(DirectDebitInitiation cti) {
    // The instructed amount's currency must be EUR; null fails as well.
    if (cti.getInstdAmt_Ccy() != Currency.EUR) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_CurrencyMustBeEUR);
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_cdtrAgt_FinInstnId_BIC(DirectDebitInitiation cti) {
    // Validates the creditor BIC taken from the transaction or, through the batch-aware getter,
    // from the batch.
    return cdtrBicValidator.validate(cti.getCdtrAgt_FinInstnId_BIC_UsingBatch());
  }

  protected IStatus validate_dbtrAcct_Id_IBAN(DirectDebitInitiation ddi) {
    // Always uses the SDD-specific IBAN validator created in this class.
    return dbtrIbanValidator.validate(ddi.getDbtrAcct_Id_IBAN());
  }

  protected IStatus validate_dbtrAgt_FinInstnId_BIC(DirectDebitInitiation ddi) {
    // Skipped entirely when there is no own account or the account omits BICs in SEPA payments.
    if (isOmitBicInSepaPayments(oba)) {
      return ValidationStatus.ok();
    }

    String bic = StringUtils.defaultString(ddi.getDbtrAgt_FinInstnId_BIC());

    // A missing BIC is only a warning, so the overall status can still be OK-level apart from this
    // warning.
    if (StringUtils.length(bic) == 0) {
      return ValidationStatus.warning(Messages.BicValidator_InvalidLength);
    }

    return dbtrBicValidator.validate(bic);
  }

  protected IStatus validate_seqTp(DirectDebitInitiation ddi) {

    // Without strict validation only the presence of an effective sequence type is checked.
    if (!isStrictValidation()) {
      if (ddi.getEffectiveSeqTp() == null) {
        return ValidationStatus
            .error(
                NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
                    Messages.Domain_DirectDebitInitiation_seqTp_text));
      } else {
        return ValidationStatus.ok();
      }
    }

    // A missing mandate is not reported here; the strict debtor check reports it.
    if (null == this.matchedMandate) {
      return ValidationStatus.ok();
    }

    // FRST is rejected unless the transaction itself is set to use FRST.
    if (!ddi.isUseSeqTpFrst() && ddi.getSeqTp() == SequenceType1Code.FRST) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_DoNotUseFRST);
    }

    SequenceType1Code effectiveSeqTp = this.matchedMandate.getEffectiveSeqTp(ddi);

    if (null == effectiveSeqTp) {
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_TypeUnknown);
    }

    // Fetches every transaction in the same batch that uses the same mandate reference. A single
    // match is compared directly with the mandate; any other count goes to validateTimeLine, which
    // expects at least one entry.
    List<DirectDebitInitiation> matches = ddiDao.getByBatchAndMandateRef(ddi.getBatch(), this.matchedMandate.getMandateReference());

    if (matches.size() == 1) {

      if (!this.matchedMandate.compareSeqTp(ddi)) {
        return getSeqTpError(effectiveSeqTp);
      } else {

        if (effectiveSeqTp == SequenceType1Code.FNAL) {

          if (this.matchedMandate.getEndDate() != null) {
            // For a final collection, a mandate end date before the collection date fails;
            // collecting on the end date itself passes.
            if (this.matchedMandate.getEndDate().isBefore(ddi.getReqdColltnDt())) {
              return ValidationStatus.error(Messages.DirectDebitInitiationValidator_MandateExpired);
            }
          }
        }

        return ValidationStatus.ok();
      }

    } else {
      return validateTimeLine(matches, ddi);
    }
  }

  /**
   * Orders by collection date, then by the sequence type enum's declaration order for equal dates.
   * Both values must be non-null, which validateTimeLine checks before sorting.
   */
  public static final Comparator<? super DirectDebitInitiation> timeLineComparator = (o1, o2) -> {
    // first sort by execution date:
    if (!o1.getReqdColltnDt().isEqual(o2.getReqdColltnDt())) {
      return o1.getReqdColltnDt().compareTo(o2.getReqdColltnDt());
    } else {
      // if equal sort by sequence type
      return o1.getEffectiveSeqTp().compareTo(o2.getEffectiveSeqTp());
    }
  };

  /**
   * Walks the sorted transactions as one mandate's sequence. The first entry must have the
   * mandate's expected type. After FRST, RCUR entries must follow from the next day on. After OOFF
   * or FNAL nothing more may follow. Only faults that concern tx are returned, so faults in other
   * entries are stepped over. The list is sorted in place.
   */
  private IStatus validateTimeLine(List<DirectDebitInitiation> transactions, DirectDebitInitiation tx) {

    // at least one record is expected in this list
    assert transactions.size() > 0;

    // check if listed transactions all have an execution date and sequence type:
    for (DirectDebitInitiation match : transactions) {

      // Every entry needs a date and a sequence type before sorting, otherwise the comparator
      // could not order them.
      if (null == match.getReqdColltnDt()) {
        return ValidationStatus.error(NLS
            .bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
                Messages.Domain_DirectDebitInitiation_reqdColltnDt_text));
      }

      if (null == match.getEffectiveSeqTp()) {
        return ValidationStatus
            .error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
                Messages.Domain_DirectDebitInitiation_seqTp_text));
      }
    }

    // ensure chronological order:
    if (transactions.size() > 1) {
      transactions.sort(timeLineComparator);
    }

    // start processing timeline of transactions:
    int pos = 0;
    // The mandate decides the expected type of the first entry in the sequence.
    SequenceType1Code expectedSeqTp = this.matchedMandate.getEffectiveSeqTp(this.ddi);
    DirectDebitInitiation firstTx = transactions.get(pos);
    LocalDate notBeforeDate = firstTx.getReqdColltnDt();

    // A wrong type on the first entry is an error only when that entry is tx.
    if (expectedSeqTp != firstTx.getEffectiveSeqTp() && tx.getId().equals(firstTx.getId())) {
      return getSeqTpError(expectedSeqTp);
    }

    // FRST makes RCUR expected and moves the bound one day later. OOFF and FNAL leave nothing
    // expected. RCUR keeps RCUR with the first date as the bound, so another RCUR on the same date
    // passes.
    switch (expectedSeqTp) {
      case FRST:
        expectedSeqTp = SequenceType1Code.RCUR;
        notBeforeDate = notBeforeDate.plusDays(1);
        break;
      case OOFF:
        expectedSeqTp = null;
        break;
      case FNAL:
        expectedSeqTp = null;
        break;
      default:
        break;
    }

    for (pos = 1; pos < transactions.size(); pos++) {
      final DirectDebitInitiation match = transactions.get(pos);

      // A later one-off entry for tx is reported as a repeated OOFF when the mandate is OOFF,
      // otherwise as needing RCUR.
      if (match.getEffectiveSeqTp() == SequenceType1Code.OOFF && tx.getId().equals(match.getId())) {

        if (this.matchedMandate.getEffectiveSeqTp(this.ddi) == SequenceType1Code.OOFF) {
          return ValidationStatus
              .error(NLS
                  .bind(Messages.DirectDebitInitiationValidator_MandateInvalidMultipleOccurence,
                      Messages.Enum_SequenceType1Code_OOFF_text)
              );
        } else {
          return getSeqTpError(SequenceType1Code.RCUR);
        }
      }

      // if expectedSeqTp == null, there should be no records left, so this one is not correct:
      if (null == expectedSeqTp) {

        // Only tx gets this error; surplus entries belonging to other transactions are skipped.
        if (tx.getId().equals(match.getId())) {
          return ValidationStatus.error(Messages.DirectDebitInitiationValidator_NoMoreTransactionsExpected);
        } else {
          continue;
        }
      }

      // A type that sorts before the expected one in the enum's order is an error only for tx.
      if (match.getEffectiveSeqTp().compareTo(expectedSeqTp) < 0 && tx.getId().equals(match.getId())) {
        return getSeqTpError(expectedSeqTp);

      } else {
        // The bound moves one day before the date test, so a final entry must be strictly later.
        // For example, with RCUR on the 10th, a FNAL on the 10th is checked against the 11th and
        // fails.
        if (match.getEffectiveSeqTp() == SequenceType1Code.FNAL) {
          // next iteration must be at least one day later
          notBeforeDate = notBeforeDate.plusDays(1);
        }

        if (match.getReqdColltnDt().isBefore(notBeforeDate)) {

          if (tx.getId().equals(match.getId())) {
            return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_DateMustBeAfter, DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(notBeforeDate)));
          }

        } else {
          // The bound advances only when the date is acceptable; a late-dated entry belonging to
          // another transaction leaves the earlier bound in place.
          notBeforeDate = match.getReqdColltnDt();
        }

        // After a final entry nothing more is expected, so later entries hit the null branch.
        if (match.getEffectiveSeqTp() == SequenceType1Code.FNAL) {
          expectedSeqTp = null;
        }
      }
    }

    return ValidationStatus.ok();
  }

  /**
   * Maps the expected sequence type to a message telling the user to choose it; any other value
   * trips the assertion and yields an error with an empty message.
   */
  private IStatus getSeqTpError(SequenceType1Code seqTp) {
    switch (seqTp) {
      case FRST:
        return ValidationStatus
            .error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseFRST, Messages.Enum_SequenceType1Code_FRST_text));
      case RCUR:
        return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseRCUR, Messages.Enum_SequenceType1Code_RCUR_text));
      case FNAL:
        return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseFNAL, Messages.Enum_SequenceType1Code_FNAL_text));
      case OOFF:
        return ValidationStatus.error(NLS.bind(Messages.DirectDebitInitiationValidator_ChooseOOFF, Messages.Enum_SequenceType1Code_OOFF_text));
      default:
        assert (false);
        return ValidationStatus.error("");
    }
  }

  protected IStatus validate_lclInstrm_Cd(DirectDebitInitiation ddi) {

    // The local instrument code is required. It must then be in allowedMandateTypes, and COR1 is
    // further restricted by the batch export format.
    if (ddi.getLclInstrm_Cd() == null) {
      return ValidationStatus.error(
          NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
              Messages.Domain_DirectDebitInitiation_lclInstrm_Cd_text));
    }

    if (!allowedMandateTypes.contains(ddi.getLclInstrm_Cd())) {
      return ValidationStatus.error(
          NLS.bind(Messages.DirectDebitInitiationValidator_MandateTypeNotSupported,
              Messages.getEnumTranslation(ddi.getLclInstrm_Cd())));
    }

    // When this flag is set, COR1 needs no format check.
    if (alwaysAllowCor1) {
      return ValidationStatus.ok();
    }

    // not all file formats support COR1:
    if (ddi.getLclInstrm_Cd() != null && ddi.getLclInstrm_Cd().equals(MandateType.COR1)) {
      // COR1 is accepted when there is no batch, the batch has no export format, or the format
      // supports COR1.
      if (ddi.getBatch() == null) {
        return ValidationStatus.ok();
      }

      SddFormat format = ddi.getBatch().getExportFormat();
      if (format == null) {
        return ValidationStatus.ok();
      }
      if (format.isCOR1Supported()) {
        return ValidationStatus.ok();
      }
      return ValidationStatus.error(Messages.DirectDebitInitiationValidator_Cor1NotSupported);

    } else {
      return ValidationStatus.ok();
    }
  }

  protected IStatus validate_endToEndId(DirectDebitInitiation ddi) {
    // A whitespace-only end-to-end ID is rejected as not filled in.
    if (StringUtils.isBlank(ddi.getEndToEndId())) {
      return ValidationStatus
          .error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
              Messages.Domain_DirectDebitInitiation_endToEndId_text));
    }
    return ValidationStatus.ok();
  }

  protected IStatus validate_instdAmt(DirectDebitInitiation ddi) {
    // The amount must be above zero and at most AmountValidator.maximumAmount. An amount equal to
    // the maximum passes. Because compareTo ignores scale, 0.00 is rejected as zero.
    if (ddi.getInstdAmt() == null) {
      return ValidationStatus
          .error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
              Messages.Domain_DirectDebitInitiation_instdAmt_text));

    } else if (ddi.getInstdAmt().compareTo(BigDecimal.ZERO) <= 0) {
      return ValidationStatus
          .error(NLS.bind(Messages.DirectDebitInitiationValidator_CannotBeZeroOrNegative,
              Messages.Domain_DirectDebitInitiation_instdAmt_text
          ));

    } else if (ddi.getInstdAmt().compareTo(AmountValidator.maximumAmount) > 0) {
      return ValidationStatus.error(NLS.bind(Messages.TransactionValidator_AmountExceedsMax, AmountValidator.maximumAmount));
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_dbtrCity(DirectDebitInitiation ddi) {
    // A null city has length 0 and passes, so the city is optional but limited to 35 characters.
    if (StringUtils.length(ddi.getDbtrCity()) > 35) {
      return ValidationStatus.error(Messages.Validator_CityMax35Char);
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_dbtr_Nm(DirectDebitInitiation ddi) {
    // isEmpty rejects only null or "", so a name made of spaces passes.
    if (StringUtils.isEmpty(ddi.getDbtr_Nm())) {
      return ValidationStatus
          .error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
              Messages.Domain_DirectDebitInitiation_dbtr_Nm_text
          ));
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_dbtrPostalCode(DirectDebitInitiation ddi) {
    // A null postal code has length 0 and passes; only values over 16 characters fail.
    if (StringUtils.length(ddi.getDbtrPostalCode()) > 16) {
      return ValidationStatus.error(Messages.Validator_PostalCodeMax16Char);
    }

    return ValidationStatus.ok();
  }

  protected IStatus validate_mndtId(DirectDebitInitiation ddi) {
    if (StringUtils.isEmpty(ddi.getMndtId())) {
      return ValidationStatus
          .error(NLS.bind(Messages.DirectDebitInitiationValidator_NotFilledIn,
              Messages.Domain_DirectDebitInitiation_mndtId_text
          ));
    }
    else {
      // The mandate ID is always required, but its check against the sequence type runs only in
      // strict mode.
      if (isStrictValidation()) {
        IStatus status = mandateIdValidator.validate(ddi);
        if (!status.isOK()) {
          return status;
        }
      }
    }

    return ValidationStatus.ok();
  }

  protected boolean isOmitBicInSepaPayments(OwnBankAccount ownAccount) {
    // Returns true when no account is given or the account omits BICs; false only for an existing
    // account that does not omit them.
    if (null != ownAccount) {
      if (!ownAccount.isOmitBicInSepaPayments()) {
        return false;
      }
    }

    return true;
  }

}

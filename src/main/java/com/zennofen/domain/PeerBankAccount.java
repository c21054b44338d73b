/*
 * Persists a counterparty bank account together with its direct debit mandates, group memberships,
 * and the credit transfer and direct debit initiations that reference it. Annotations on the
 * getters drive GUI layout and input validation, and most setters fire property-change events.
 * Equality, hashing and ordering all use IBAN, account number, bank code and country. When scale
 * updating is enabled, the default amount is rounded down to the default currency's fraction
 * digits on every set, save and load. The add methods keep both sides of each association in step,
 * and onRemove detaches transactions before the row is deleted.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.HideBankAccountFieldsBankAccount;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.DetermineIBANBICBankAccount;
import com.zennofen.gui.group.AddressGroup;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.gui.group.DomainObjectLayout;
import com.zennofen.gui.group.SctDefaults;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.DomesticAccountVerifyListener;
import com.zennofen.validation.PeerBankAccountDefaultAmountVerifyListener;
import com.zennofen.validation.PeerBankAccountIbanValidator;
import com.zennofen.validation.PeerBankAccountRmtInfStrdValidator;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.OneToMany;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreRemove;
import jakarta.persistence.PreUpdate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.annotations.Index;

/**
 * The database rejects a second row that repeats all four of these columns: account number, bank
 * code, branch code and country.
 */
@DomainObjectLayout(columns = 3)
@Entity
@Index(unique = true, columnNames = {"DBA_ACCOUNTNUMBER", "DBA_BANKCODE", "DBA_BRANCHCODE", "DBA_COUNTRY"})
public class PeerBankAccount extends BankAccount implements Comparable<PeerBankAccount> {

    // Persist, merge and remove cascade to the mandates, so deleting this account also deletes
    // every mandate whose debtor field points at it.
    @OneToMany(mappedBy = "debtor", cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REMOVE })
    private Set<DirectDebitMandate> mandates = new HashSet<>();
    // Group memberships are cascaded like mandates, so they are removed together with the account.
    @OneToMany(mappedBy = "peerBankAccount", cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REMOVE })
    private Set<PeerBankAccountGroupMembership> groupMemberships = new HashSet<>();
    // Neither transaction collection cascades, so deleting the account leaves these rows in place;
    // onRemove clears their back-references first.
    @OneToMany(mappedBy = "peerBankAccount")
    private Set<DirectDebitInitiation> directDebitTransactions = new HashSet<>();
    @OneToMany(mappedBy = "peerBankAccount")
    private Set<CreditTransferInitiation> creditTransferTransactions = new HashSet<>();

    public PeerBankAccount() {
        super();
    }

    public PeerBankAccount(String name, String street, String city, String zip, CountryCode country, String iban) {
        super(name, street, city, zip, country, iban);
    }

    // These overrides only attach GUI and validation annotations; each returns the inherited value
    // unchanged.
    @Override
    @Visualize(group = BankAccountGroup.class, sortOrder = 10)
    @Validate(validator = PeerBankAccountIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getIban() {
        return super.getIban();
    }

    @Override
    @Visualize(group = BankAccountGroup.class, sortOrder = 27, showInTableViewerFeature = FeatureIndicator.MultiCurrency.class)
    @Validate(verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getDba_bankCode() {
        return super.getDba_bankCode();
    }

    @Override
    @Visualize(group = BankAccountGroup.class, sortOrder = 25, customAction = HideBankAccountFieldsBankAccount.class, showInTableViewerFeature = FeatureIndicator.MultiCurrency.class)
    @Validate(verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public CountryCode getDba_country() {
        return super.getDba_country();
    }

    @Override
    @Visualize(group = BankAccountGroup.class, sortOrder = 26, lookup = DetermineIBANBICBankAccount.class, showInTableViewerFeature = FeatureIndicator.MultiCurrency.class)
    @Validate(verifyListener = DomesticAccountVerifyListener.class)
    public String getAccountNumber() {
        return super.getAccountNumber();
    }

    @Override
    @Visualize(group = AddressGroup.class, sortOrder = 70)
    public String getStreet() {
        return super.getStreet();
    }

    @Override
    @Visualize(group = AddressGroup.class, sortOrder = 80)
    public String getPostalCode() {
        return super.getPostalCode();
    }

    // Returns the live set, so callers that add or remove entries change the mapped collection
    // directly.
    public Set<DirectDebitMandate> getMandates() {
        return mandates;
    }

    public void setMandates(Set<DirectDebitMandate> mandates) {
        Set prev = this.mandates;
        this.mandates = mandates;
        firePropertyChange("mandates", prev, this.mandates);
    }

    // The column holds up to 23 digits, 5 of them after the point; updateScale usually cuts the
    // value to fewer decimals.
    @Column(precision = 23, scale = 5)
    private BigDecimal defaultAmount;

    @Visualize(sortOrder = 200, group = SctDefaults.class)
    @Validate(verifyListener = PeerBankAccountDefaultAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
    public BigDecimal getDefaultAmount() {
        return defaultAmount;
    }

    // updateScale runs before the event fires, so listeners see the rounded value. For example,
    // with a currency reporting 2 fraction digits, 12.349 becomes 12.34, and -12.349 becomes
    // -12.34, because DOWN truncates toward zero.
    public void setDefaultAmount(BigDecimal defaultAmount) {
        BigDecimal prev = this.defaultAmount;
        this.defaultAmount = defaultAmount;
        updateScale();
        firePropertyChange("defaultAmount", prev, this.defaultAmount);
    }

    // Stored as the enum constant's name in at most three characters; new accounts start with EUR.
    @Column(length = 3)
    @Enumerated(EnumType.STRING)
    private Currency defaultCurrency = Currency.EUR;

    @Visualize(sortOrder = 210, addNullValue = true, group = SctDefaults.class)
    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    // Fires the currency event first, then the nested setDefaultAmount call rescales the amount
    // and fires a second event. That second event's old value is the unrounded amount. If the new
    // currency is null, the amount is kept as it is.
    public void setDefaultCurrency(Currency defaultCurrency) {
        Currency previousDefaultCurrency = this.defaultCurrency;
        this.defaultCurrency = defaultCurrency;
        firePropertyChange("defaultCurrency", previousDefaultCurrency, defaultCurrency);
        // deligating to setDefaultAmount() to rescale the amount with the new currency
        setDefaultAmount(defaultAmount);
    }

    @Column(length = 140)
    private String defaultDescription;

    @Visualize(sortOrder = 300, group = SctDefaults.class)
    public String getDefaultDescription() {
        return defaultDescription;
    }

    public void setDefaultDescription(String defaultDescription) {
        String previousDefaultDescription = this.defaultDescription;
        this.defaultDescription = defaultDescription;
        firePropertyChange("defaultDescription", previousDefaultDescription, defaultDescription);
    }

    @Column(length = 35)
    private String defaultRmtInfStrd;

    @Visualize(sortOrder = 400, group = SctDefaults.class)
    @Validate(verifyListener = AlphaNumericVerifyListener.class, validator = PeerBankAccountRmtInfStrdValidator.class)
    public String getDefaultRmtInfStrd() {
        return defaultRmtInfStrd;
    }

    public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
        String previousDefaultRmtInfStrd = this.defaultRmtInfStrd;
        this.defaultRmtInfStrd = defaultRmtInfStrd;
        firePropertyChange("defaultRmtInfStrd", previousDefaultRmtInfStrd, defaultRmtInfStrd);
    }

    // onSave trims this value and turns a blank one into null before it is written to the unique
    // column.
    @Column(unique = true)
    private String uniqueId;

    @Visualize(sortOrder = 500, group = AddressGroup.class, feature = FeatureIndicator.UniqueId.class)
    public String getUniqueId() {
        return uniqueId;
    }

    // Assigns silently; no property-change event is fired.
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    // Uses the IBAN, falling back to the account number only when the IBAN is blank, and then
    // appends the name. For example, an IBAN plus a name gives "IBAN, name", while all-blank
    // fields give an empty string.
    @Override
    public String toString() {
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotBlank(getIban())) {
            list.add(getIban());
        } else if (StringUtils.isNotBlank(getAccountNumber())) {
            list.add(getAccountNumber());
        }
        if (StringUtils.isNotBlank(getName())) {
            list.add(getName());
        }
        return StringUtils.join(list, ", ");
    }

    // Does nothing when the set already contains an equal mandate. Otherwise it removes the
    // mandate from its previous debtor's set before re-pointing it here, so the mandate ends up in
    // only this account's set.
    public void addMandate(DirectDebitMandate mandate) {
        if (!getMandates().contains(mandate)) {
            getMandates().add(mandate);
            if (mandate.getDebtor() != null && mandate.getDebtor() != this) {
                mandate.getDebtor().getMandates().remove(mandate);
            }
            mandate.setDebtor(this);
        }
    }

    // Follows the same pattern as addMandate: the transaction leaves its previous account's set,
    // then points at this account.
    public void addDirectDebitInitiation(DirectDebitInitiation tx) {
        if (!directDebitTransactions.contains(tx)) {
            directDebitTransactions.add(tx);
            if (tx.getPeerBankAccount() != null && tx.getPeerBankAccount() != this) {
                tx.getPeerBankAccount().getDirectDebitTransactions().remove(tx);
            }
            tx.setPeerBankAccount(this);
        }
    }

    // Keeps both sides in step in the same way as addDirectDebitInitiation, but for credit
    // transfers.
    public void addCreditTransferInitiation(CreditTransferInitiation tx) {
        if (!creditTransferTransactions.contains(tx)) {
            creditTransferTransactions.add(tx);
            if (tx.getPeerBankAccount() != null && tx.getPeerBankAccount() != this) {
                tx.getPeerBankAccount().getCreditTransferTransactions().remove(tx);
            }
            tx.setPeerBankAccount(this);
        }
    }

    // Acts only when an amount exists without a currency. Going through setDefaultCurrency also
    // rescales the amount to EUR's fraction digits.
    @Override
    public void setMissingValues() {
        super.setMissingValues();
        // if defaultAmount is set then automatically set defaultCurrency to
        // EUR, if not specified
        if (null != getDefaultAmount() && null == getDefaultCurrency())
            setDefaultCurrency(Currency.EUR);
    }

    // Runs before both insert and update, so the stored amount always passes through updateScale.
    @PrePersist
    @PreUpdate
    @Override
    public void onSave() {
        super.onSave();
        uniqueId = StringUtils.trimToNull(uniqueId);
        updateScale();
    }

    /**
     * called after element has been loaded from DB.
     */
    @PostLoad
    public void onLoad() {
        // A value read from the scale-5 column is cut back to the currency's digits; for example,
        // 10.50000 becomes 10.50 with two fraction digits.
        updateScale();
    }

    // The transactions are not cascaded, so each one's account reference is nulled and both sets
    // are emptied before the delete. The transactions survive without a peer account.
    @PreRemove
    public void onRemove() {
        getCreditTransferTransactions().forEach(tx -> {
            tx.setPeerBankAccount(null);
        });
        getCreditTransferTransactions().clear();
        getDirectDebitTransactions().forEach(tx -> {
            tx.setPeerBankAccount(null);
        });
        getDirectDebitTransactions().clear();

    }

    // implementing Comparable<PeerBankAccount> in conjunction with equals(Object)
    // and hashCode()
    @Override
    public int compareTo(PeerBankAccount that) {
        // null sorts before any account
        if (that == null)
            return 1;

        // taking care of null input
        String thisIBAN = StringUtils.defaultString(getIban());
        // Because null becomes "", an account without an IBAN sorts before any account that has
        // one.
        String thatIBAN = StringUtils.defaultString(that.getIban());

        // Plain String ordering is case-sensitive and character-by-character, so "AB" sorts before
        // "ab".
        int c = thisIBAN.compareTo(thatIBAN);
        if (0 != c)
            // IBANs are different
            return c;

        // taking care of null input
        String thisAccount = StringUtils.defaultString(getAccountNumber());
        String thatAccount = StringUtils.defaultString(that.getAccountNumber());

        c = thisAccount.compareTo(thatAccount);
        if (0 != c)
            // accounts are different
            return c;

        // taking care of null input
        String thisBankCode = StringUtils.defaultString(getDba_bankCode());
        String thatBankCode = StringUtils.defaultString(that.getDba_bankCode());

        c = thisBankCode.compareTo(thatBankCode);
        if (0 != c)
            // bank codes are different
            return c;

        // taking care of null input
        String thisCountry = null != getDba_country() ? getDba_country().toString() : "";
        // The enum's toString text is compared, with "" standing in for a missing country.
        String thatCountry = null != that.getDba_country() ? that.getDba_country().toString() : "";

        // This is reached only when the IBANs, account numbers and bank codes all match after
        // null-to-"" substitution; for example, two accounts with blank IBANs and equal numbers
        // are then ordered by country alone.
        return thisCountry.compareTo(thatCountry);
    }

    @Override
    public boolean equals(Object that) {

        // Delegates to compareTo, so two accounts are equal exactly when all four identifying
        // fields match.
        if (null != that && that instanceof PeerBankAccount) {
            return compareTo((PeerBankAccount) that) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as compareTo. Changing any of them while the account sits in a
        // hash-based set changes its hash.
        return Objects.hash(getIban(), getAccountNumber(), getDba_bankCode(), getDba_country());
    }

    public Set<DirectDebitInitiation> getDirectDebitTransactions() {
        return directDebitTransactions;
    }

    // Replaces the whole set without firing an event or updating the transactions' own references.
    public void setDirectDebitTransactions(Set<DirectDebitInitiation> directDebitTransactions) {
        this.directDebitTransactions = directDebitTransactions;
    }

    public Set<CreditTransferInitiation> getCreditTransferTransactions() {
        return creditTransferTransactions;
    }

    // Replaces the whole set without firing an event or updating the transactions' own references.
    public void setCreditTransferTransactions(Set<CreditTransferInitiation> creditTransferTransactions) {
        this.creditTransferTransactions = creditTransferTransactions;
    }

    // When isUpdateScaleEnabled returns false, the amount is left exactly as given.
    private void updateScale() {
        if (!isUpdateScaleEnabled())
            return;
        // the configuration allows this conversion
        defaultAmount = getDefaultAmountRounded();
    }

    // rounds the amount down to the fraction digits of the Currency setting
    private BigDecimal getDefaultAmountRounded() {
        // if defaultCurrency or defaultAmount are null no rounding can be done
        if (null == defaultAmount || null == defaultCurrency)
            return defaultAmount;
        // both amount and currency are valid now
        return defaultAmount.setScale(defaultCurrency.getDefaultFractionDigits(), RoundingMode.DOWN);
    }

}

/*
 * Holds one direct debit transaction as a persisted entity built on pain.008 code types: creditor
 * and debtor account, name and address data, amount and currency, mandate data, remittance text
 * and a link to its DirectDebitBatch. Each setter fires a property change with the old and new
 * value, and some setters trigger further setters: setInstdAmt rescales the amount,
 * setInstdAmt_Ccy re-applies the amount, and setRmtInfStrd recomputes the transient issuer. The
 * copy methods fill fields from a mandate, a peer account or an own account. The creditor getters
 * ending in _UsingBatch fall back to the batch when the element's own value is empty. JPA
 * callbacks fill defaults, truncate and rescale before saving and reject any currency other than
 * EUR; after loading they rebuild the derived state.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.EnumFilter;
import com.zennofen.gui.annotation.GreyOutRmtInfUstrdSDD;
import com.zennofen.gui.annotation.HideBankAccountFieldsDdiCdtr;
import com.zennofen.gui.annotation.HideBankAccountFieldsDdiDbtr;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.IbanToBicDdiDbtr;
import com.zennofen.gui.fieldwidget.MandateToDdiLookup;
import com.zennofen.gui.fieldwidget.ObaToDdiLookup;
import com.zennofen.gui.fieldwidget.PbaToDdiLookup;
import com.zennofen.gui.group.CreditorGroup;
import com.zennofen.gui.group.DebtorGroup;
import com.zennofen.gui.group.DomainObjectLayout;
import com.zennofen.gui.group.TransactionGroup;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.util.TransactionUtils;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.AmountValidator;
import com.zennofen.validation.BatchElementRmtInfStrdValidator;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.DirectDebitAmountVerifyListener;
import com.zennofen.validation.IbanValidator;
import com.zennofen.validation.IbanValidatorEmptyOk;
import com.zennofen.validation.MandateIdValidator;
import com.zennofen.validation.NotEmpty;

import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentMethod2Code;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreRemove;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.annotations.Index;

/**
 * The composite index covers the batch foreign key and the mandate id, so queries that filter on
 * both columns can use it.
 */
@DomainObjectLayout(columns = 2)
@Entity
@Index(columnNames = { "BATCH_ID", "MNDTID" })
public class DirectDebitInitiation extends AbstractModelObject implements BatchElement<DirectDebitBatch> {

    // Property names for use outside the class; setPeerBankAccount fires its event under
    // colPeerBankAccount, and colBatch has the same text as the literal that setBatch fires.
    public static final String colBatch = "batch";
    public static final String colPeerBankAccount = "peerBankAccount";

    // Assigned by the persistence provider on first persist; setId also fires an event, so the id
    // is observable like the other properties.
    @Id@GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    // Creditor scheme id. copyCreditorInformation copies it from the own account's direct debit
    // contract, and only when that contract exists.
    @Column(length = 35)
    private String cdtrSchmeId_Id;


    // The account number and the three Dba code fields below, together with cdtrDba_country, make
    // up the creditor's domestic account that toOwnDomesticBankAccount builds.
    @Column(length = 34)
    private String cdtrAccountNumber;

    // Creditor account currency; copyCreditorInformation fixes it to EUR, and
    // getCdtrAcct_Ccy_UsingBatch reads the batch's currency while it is null.
    @Column(length = 3)
    @Enumerated(EnumType.STRING)
    private Currency cdtrAcct_Ccy;

    @Column(length = 11)
    private String cdtrAgt_FinInstnId_BIC;

    @Column(length = 34)
    private String cdtrAcct_Id_IBAN;

    @Column(length = 16)
    private String cdtrDba_bankCode;

    @Column(length = 16)
    private String cdtrDba_branchCode;

    @Column(length = 16)
    private String cdtrDba_checkCode;

    // Country of the creditor's domestic account; it is copied from the own account or cleared
    // along with the other domestic parts.
    @Enumerated(EnumType.STRING)
    private CountryCode cdtrDba_country;

    @Column(length = 70)
    private String cdtr_Nm;

    // The creditor street, postal code and city each fall back to the matching batch value in
    // their _UsingBatch getter when blank.
    @Column(length = 70)
    private String cdtrStreet;
    @Column(length = 29)
    private String cdtrPostalCode;
    @Column(length = 50)
    private String cdtrCity;

    @Enumerated(EnumType.STRING)
    private CountryCode cdtr_PstlAdr_Ctry;

    // Defaults to EUR; onSave throws for any other value, including null, so a different currency
    // cannot be persisted.
    @Enumerated(EnumType.STRING)
    @Column(length = 3)
    private Currency instdAmt_Ccy = Currency.EUR;

    @Column(length = 11)
    private String dbtrAgt_FinInstnId_BIC;

    @Column(length = 34)
    private String dbtrAccountNumber;

    @Column(length = 16)
    private String dbtrDba_bankCode;

    @Column(length = 16)
    private String dbtrDba_branchCode;

    @Column(length = 16)
    private String dbtrDba_checkCode;

    // Country of the debtor's domestic account; setMissingValues derives it from the IBAN prefix
    // when null, and updateRmtInfStrdTpIssr reads it.
    @Enumerated(EnumType.STRING)
    private CountryCode dbtrDba_country;

    @Column(length = 34)
    private String dbtrAcct_Id_IBAN;

    @Column(length = 70)
    private String dbtr_Nm;

    // Debtor postal country; like dbtrDba_country, setMissingValues fills it from the first two
    // IBAN characters when it is still null.
    @Enumerated(EnumType.STRING)
    private CountryCode dbtr_PstlAdr_Ctry;

    @Column(length = 70)
    private String dbtrStreet;
    @Column(length = 29)
    private String dbtrPostalCode;
    @Column(length = 50)
    private String dbtrCity;

    // No length limit is set; onSave trims it and stores null instead of blank text, and
    // copyDebtorInformation only fills it while it is blank.
    @Column
    private String dbtrUniqueId;

    // Defaults to DD and is changed only through setPmtMtd.
    @Enumerated(EnumType.STRING)
    private PaymentMethod2Code pmtMtd = PaymentMethod2Code.DD;

    @Column(length = 35)
    private String pmtInfId;

    // Defaults to the purpose code OTHR until setPurpCd replaces it.
    @Column(length = 4)
    private String purpCd = "OTHR";

    // Unique across all rows. createEndToEndId builds it to exactly the 35 characters the column
    // allows.
    @Column(length = 35, unique = true)
    private String endToEndId;

    // Free remittance text, up to 140 characters in the column; copyMandateInformation fills it
    // from the mandate only while blank.
    @Column(length = 140)
    private String rmtInfUstrd;

    /**
     * This field is calculated from the field {@link #rmtInfStrd}.
     */
    @Transient
    private StructuredRemittanceInformationTypeIssuer rmtInfStrdTpIssr;

    // Structured creditor reference; every change through setRmtInfStrd recomputes the transient
    // rmtInfStrdTpIssr.
    @Column(length = 35)
    private String rmtInfStrd;

    // Stored with scale 5, but setInstdAmt and the load and save callbacks cut the value to the
    // currency's fraction digits when scaling is enabled.
    @Column(precision = 23, scale = 5)
    private BigDecimal instdAmt;

    // Defaults to CORE; initDefaults takes the batch default, and copyMandateInformation takes the
    // mandate's type.
    @Enumerated(EnumType.STRING)
    private MandateType lclInstrm_Cd = MandateType.CORE;

    // The stored sequence type defaults to FRST; getEffectiveSeqTp may report RCUR in its place,
    // depending on the batch.
    @Enumerated(EnumType.STRING)
    private SequenceType1Code seqTp = SequenceType1Code.FRST;

    // Requested collection date; the constructor sets it to tomorrow, and setMissingValues
    // restores that default if it was cleared.
    private LocalDate reqdColltnDt;

    @Column(length = 35)
    private String mndtId;

    // Mandate signature date; yesterday after construction, but setMissingValues fills in today
    // when it is null.
    private LocalDate dtOfSgntr;

    // A boxed Boolean, so null means "not stated", unlike false.
    private Boolean amdmntInd;

    // Defaults to NONE and is indexed so rows can be selected by status.
    @Enumerated(EnumType.STRING)
    @Index
    private ReconciliationStatus reconciliationStatus = ReconciliationStatus.NONE;

    // Creditor agent's clearing system member id; blank values fall back to the batch in the
    // _UsingBatch getter.
    @Column(length = 35)
    private String cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;

    // Persist and merge cascade from this element to its batch, so saving an element with a new
    // batch also saves that batch.
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
    @Index
    private DirectDebitBatch batch;

    // No cascade; onRemove takes this element out of the account's transaction collection before
    // deletion.
    @ManyToOne
    @Index
    private PeerBankAccount peerBankAccount;

    // Sets the default dates. An element created on day D has a collection date of D+1 and a
    // signature date of D-1. The static initializer also runs this constructor through reflection.
    public DirectDebitInitiation() {
        reqdColltnDt = getDefaultDate();
        dtOfSgntr = LocalDate.now().minusDays(1);
    }

    @Override
    @Visualize(sortOrder = 500, batchUpdatable = true, group = TransactionGroup.class, guiHint = true)
    @Validate(verifyListener = DirectDebitAmountVerifyListener.class, validator = AmountValidator.class)
    public BigDecimal getInstdAmt() {
        // Returns the stored amount, which setInstdAmt or the callbacks may already have cut to
        // the currency's fraction digits.
        return instdAmt;
    }

    // Computes the rounded amount and stores it back into instdAmt, so calling this getter changes
    // the field without firing a property change; with a null amount or currency it returns the
    // field unchanged.
    @Override
    public BigDecimal getInstdAmtRounded() {
        // do proper rounding depending on Currency
        if (null != instdAmt && null != instdAmt_Ccy) {
            // RoundingMode.DOWN truncates toward zero: with 2 fraction digits, 12.349 becomes
            // 12.34 and -0.019 becomes -0.01.
            instdAmt = instdAmt.setScale(instdAmt_Ccy.getDefaultFractionDigits(), RoundingMode.DOWN);
        }
        return instdAmt;
    }

    @Override
    public DirectDebitBatch getBatch() {
        return batch;
    }

    @Override
    @Visualize(sortOrder = 600, enabled = false, group = TransactionGroup.class, guiHint = true)
    public Currency getInstdAmt_Ccy() {
        // Shown read-only in the editor; the value changes only through the setters, which also
        // rescale the amount.
        return instdAmt_Ccy;
    }

    @Visualize(sortOrder = 105, group = DebtorGroup.class, lookup = IbanToBicDdiDbtr.class, guiHint = true)
    @Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getDbtrAgt_FinInstnId_BIC() {
        return dbtrAgt_FinInstnId_BIC;
    }

    // The debtor IBAN is also what getPeerIban returns, and its first two characters drive the
    // country defaults in setMissingValues.
    @Visualize(sortOrder = 100, group = DebtorGroup.class, lookup = PbaToDdiLookup.class, guiHint = true)
    @Validate(validator = IbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getDbtrAcct_Id_IBAN() {
        return dbtrAcct_Id_IBAN;
    }

    @Visualize(sortOrder = 170, group = DebtorGroup.class, batchUpdatable = true, guiHint = true)
    @Validate(validator = NotEmpty.class)
    public String getDbtr_Nm() {
        return dbtr_Nm;
    }

    @Visualize(sortOrder = 800, group = DebtorGroup.class, guiHint = true)
    public LocalDate getDtOfSgntr() {
        return dtOfSgntr;
    }

    @Override
    @Visualize(sortOrder = 800, group = TransactionGroup.class, guiHint = true)
    public String getEndToEndId() {
        return endToEndId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Visualize(sortOrder = 700, group = DebtorGroup.class, lookup = MandateToDdiLookup.class, guiHint = true)
    @Validate(validator = MandateIdValidator.class)
    public String getMndtId() {
        return mndtId;
    }

    @Override
    public String getPmtInfId() {
        return pmtInfId;
    }

    public PaymentMethod2Code getPmtMtd() {
        return pmtMtd;
    }

    public String getPurpCd() {
        return purpCd;
    }

    @Visualize(sortOrder = 10, batchUpdatable = true, group = TransactionGroup.class, guiHint = true)
    public LocalDate getReqdColltnDt() {
        return reqdColltnDt;
    }

    @Override
    @Visualize(sortOrder = 650, batchUpdatable = true, group = TransactionGroup.class, guiHint = true)
    public String getRmtInfUstrd() {
        return rmtInfUstrd;
    }

    @Visualize(sortOrder = 662, addNullValue = true, enabled = false, group = TransactionGroup.class, showInTableViewer = false)
    public StructuredRemittanceInformationTypeIssuer getRmtInfStrdTpIssr() {
        return rmtInfStrdTpIssr;
    }

    // Normally reached only through updateRmtInfStrdTpIssr, which calls it when the computed
    // issuer changes by reference.
    public void setRmtInfStrdTpIssr(StructuredRemittanceInformationTypeIssuer rmtInfStrdTpIssr) {
        StructuredRemittanceInformationTypeIssuer rmtInfStrdTpIssr1 = this.rmtInfStrdTpIssr;
        this.rmtInfStrdTpIssr = rmtInfStrdTpIssr;
        firePropertyChange("rmtInfStrdTpIssr", rmtInfStrdTpIssr1, rmtInfStrdTpIssr);
    }

    @Override
    @Visualize(sortOrder = 660, batchUpdatable = true, group = TransactionGroup.class, guiHint = true, customAction = GreyOutRmtInfUstrdSDD.class)
    @Validate(validator = BatchElementRmtInfStrdValidator.class, verifyListener = AlphaNumericVerifyListener.class)
    public String getRmtInfStrd() {
        return rmtInfStrd;
    }

    // Fires the reference change first and then recomputes the issuer, so listeners see the
    // rmtInfStrd event before any rmtInfStrdTpIssr event.
    public void setRmtInfStrd(String rmtInfStrd) {
        String rmtInfStrd1 = this.rmtInfStrd;
        this.rmtInfStrd = rmtInfStrd;
        firePropertyChange("rmtInfStrd", rmtInfStrd1, rmtInfStrd);
        updateRmtInfStrdTpIssr();
    }

    @Visualize(sortOrder = 780, batchUpdatable = true, group = TransactionGroup.class, guiHint = true, enumFilter = SeqTpFilter.class)
    public SequenceType1Code getSeqTp() {
        return seqTp;
    }

    // Maps the stored type to the one to use for output. Null stays null. If the batch uses FRST,
    // the stored value is returned as is. Otherwise a stored FRST becomes RCUR, and RCUR or any
    // other value is kept. Example: an element with seqTp FRST and no batch yields RCUR.
    public SequenceType1Code getEffectiveSeqTp() {
        SequenceType1Code seqTp = this.seqTp;
        if (seqTp == null) {
            return null;
        }
        if (isUseSeqTpFrst()) {
            return seqTp;
        }
        if (seqTp == SequenceType1Code.FRST) {
            return SequenceType1Code.RCUR;
        }
        return seqTp;
    }

    // True only when a batch is attached and that batch reports isUseSeqTpFrst; without a batch it
    // is always false.
    public boolean isUseSeqTpFrst() {
        if (getBatch() != null) {
            if (getBatch().isUseSeqTpFrst()) {
                return true;
            }
        }
        return false;
    }

    // Rescales before firing, so the event's new value is the cut amount. Example: with EUR at 2
    // digits and scaling enabled, setting 10.129 fires 10.12.
    @Override
    public void setInstdAmt(BigDecimal instdAmt) {
        BigDecimal prev = this.instdAmt;
        this.instdAmt = instdAmt;
        updateScale();
        firePropertyChange("instdAmt", prev, this.instdAmt);
    }

    // The new batch's addDirectDebitInitiation is called with this element before the field is
    // assigned; passing null only clears the field and fires the event.
    @Override
    public void setBatch(DirectDebitBatch batch) {
        if (batch != null) {
            batch.addDirectDebitInitiation(this);
        }
        DirectDebitBatch batch1 = this.batch;
        this.batch = batch;
        firePropertyChange("batch", batch1, batch);
    }

    // After storing the currency, the current amount is passed back through setInstdAmt so that it
    // is rescaled to the new currency's digits; this fires a second event, for instdAmt.
    public void setInstdAmt_Ccy(Currency instdAmt_Ccy) {
        Currency instdAmt_Ccy1 = this.instdAmt_Ccy;
        this.instdAmt_Ccy = instdAmt_Ccy;
        firePropertyChange("instdAmt_Ccy", instdAmt_Ccy1, instdAmt_Ccy);
        setInstdAmt(instdAmt);
    }

    // Converts the text with Currency.valueOfDefaultEUR and delegates to the enum overload,
    // including its rescaling.
    public void setInstdAmt_Ccy(String instdAmt_Ccy) {
        setInstdAmt_Ccy(Currency.valueOfDefaultEUR(instdAmt_Ccy));
    }

    public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
        String dbtrAgt_FinInstnId_BIC1 = this.dbtrAgt_FinInstnId_BIC;
        this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
        firePropertyChange("dbtrAgt_FinInstnId_BIC", dbtrAgt_FinInstnId_BIC1, dbtrAgt_FinInstnId_BIC);
    }

    public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
        String dbtrAcct_Id_IBAN1 = this.dbtrAcct_Id_IBAN;
        this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
        firePropertyChange("dbtrAcct_Id_IBAN", dbtrAcct_Id_IBAN1, dbtrAcct_Id_IBAN);
    }

    public void setDbtr_Nm(String dbtr_Nm) {
        String dbtr_Nm1 = this.dbtr_Nm;
        this.dbtr_Nm = dbtr_Nm;
        firePropertyChange("dbtr_Nm", dbtr_Nm1, dbtr_Nm);
    }

    public void setDtOfSgntr(LocalDate dtOfSgntr) {
        LocalDate dtOfSgntr1 = this.dtOfSgntr;
        this.dtOfSgntr = dtOfSgntr;
        firePropertyChange("dtOfSgntr", dtOfSgntr1, dtOfSgntr);
    }

    @Override
    public void setEndToEndId(String endToEndId) {
        String endToEndId1 = this.endToEndId;
        this.endToEndId = endToEndId;
        firePropertyChange("endToEndId", endToEndId1, endToEndId);
    }

    public void setId(Long id) {
        Long id1 = this.id;
        this.id = id;
        firePropertyChange("id", id1, id);
    }

    public void setMndtId(String mndtId) {
        String mndtId1 = this.mndtId;
        this.mndtId = mndtId;
        firePropertyChange("mndtId", mndtId1, mndtId);
    }

    public void setPmtInfId(String pmtInfId) {
        String pmtInfId1 = this.pmtInfId;
        this.pmtInfId = pmtInfId;
        firePropertyChange("pmtInfId", pmtInfId1, pmtInfId);
    }

    public void setPmtMtd(PaymentMethod2Code pmtMtd) {
        PaymentMethod2Code pmtMtd1 = this.pmtMtd;
        this.pmtMtd = pmtMtd;
        firePropertyChange("pmtMtd", pmtMtd1, pmtMtd);
    }

    public void setPurpCd(String purpCd) {
        String purpCd1 = this.purpCd;
        this.purpCd = purpCd;
        firePropertyChange("purpCd", purpCd1, purpCd);
    }

    public void setReqdColltnDt(LocalDate reqdColltnDt) {
        LocalDate reqdColltnDt1 = this.reqdColltnDt;
        this.reqdColltnDt = reqdColltnDt;
        firePropertyChange("reqdColltnDt", reqdColltnDt1, reqdColltnDt);
    }

    public void setRmtInfUstrd(String rmtInfUstrd) {
        String rmtInfUstrd1 = this.rmtInfUstrd;
        this.rmtInfUstrd = rmtInfUstrd;
        firePropertyChange("rmtInfUstrd", rmtInfUstrd1, rmtInfUstrd);
    }

    public void setSeqTp(SequenceType1Code seqTp) {
        SequenceType1Code seqTp1 = this.seqTp;
        this.seqTp = seqTp;
        firePropertyChange("seqTp", seqTp1, seqTp);
    }


    public Boolean getAmdmntInd() {
        return amdmntInd;
    }

    public void setAmdmntInd(Boolean amdmntInd) {
        Boolean amdmntInd1 = this.amdmntInd;
        this.amdmntInd = amdmntInd;
        firePropertyChange("amdmntInd", amdmntInd1, amdmntInd);
    }


    /**
     * Copies the mandate information and the debtor of the mandate.
     *
     * @param mandate
     *            the mandate with information to copy over.
     * @param uniqueMandate
     *            if true, the default amount and currency of the mandate are used.
     * @param omitBic
     *            if true, then no BIC is copied at all.
     */
    public void copyMandateInformation(DirectDebitMandate mandate, boolean uniqueMandate, boolean omitBic) {
        // The mandate must not be null, since its getters are called at once; the sequence type is
        // chosen by the mandate, with this element passed in.
        setDtOfSgntr(mandate.getSignatureDate());
        setMndtId(mandate.getMandateReference());
        setLclInstrm_Cd(mandate.getMandateType());
        setSeqTp(mandate.getEffectiveSeqTp(this));

        // The amount is taken only when it is null or numerically zero; compareTo ignores scale,
        // so 0.00 counts as zero and an amount already entered is kept.
        if (getInstdAmt() == null || getInstdAmt().compareTo(BigDecimal.ZERO) == 0) {
            // The currency is set before the amount, so the mandate's default amount is scaled for
            // the mandate's currency; a mandate that is not unique gets EUR -0.01 as its marker
            // amount.
            if (uniqueMandate) {
                setInstdAmt_Ccy(mandate.getDefaultCurrency());
                setInstdAmt(mandate.getDefaultAmount());
            } else {
                // placeholder amount when the mandate is not unique
                setInstdAmt_Ccy(Currency.EUR);
                setInstdAmt(new BigDecimal("-0.01"));
            }
        }

        // isBlank also covers null, so the free text is taken from the mandate whenever it is
        // null, empty or whitespace.
        if (getRmtInfUstrd() == null || StringUtils.isBlank(getRmtInfUstrd())) {
            setRmtInfUstrd(mandate.getDefaultDescription());
        }


        if (getRmtInfStrd() == null || StringUtils.isBlank(getRmtInfStrd())) {
            setRmtInfStrd(mandate.getDefaultRmtInfStrd());
        }

        // The debtor copy runs last; a mandate whose getDebtor is null leaves every debtor field
        // as it was.
        copyDebtorInformation(mandate.getDebtor(), omitBic);
    }

    /**
     * Copies the debtor information from the peerbank account.
     * @param pba the debtor, if {@code null} nothing is copied.
     * @param omitBic if {@code true} omit BIC.
     */
    public void copyDebtorInformation(PeerBankAccount pba, boolean omitBic) {
        // Overwrites every debtor field with the account's values, nulls included, except
        // dbtrUniqueId, which is filled only while blank.
        if (null == pba) {
            return;
        }
        setDbtrAcct_Id_IBAN(pba.getIban());
        // With omitBic the debtor BIC is cleared, not left as it was.
        if (omitBic) {
            setDbtrAgt_FinInstnId_BIC(null);
        } else {
            setDbtrAgt_FinInstnId_BIC(pba.getBic());
        }
        setDbtrAccountNumber(pba.getAccountNumber());
        setDbtrDba_bankCode(pba.getDba_bankCode());
        setDbtrDba_branchCode(pba.getDba_branchCode());
        setDbtrDba_checkCode(pba.getDba_checkCode());
        setDbtrDba_country(pba.getDba_country());
        setDbtr_Nm(pba.getName());

        setDbtrStreet(pba.getStreet());
        setDbtrPostalCode(pba.getPostalCode());
        setDbtrCity(pba.getCity());

        setDbtr_PstlAdr_Ctry(pba.getCountry());
        if (StringUtils.isBlank(getDbtrUniqueId())) {
            setDbtrUniqueId(pba.getUniqueId());
        }
    }

    /**
     * Copies the creditor information from the own bank account.
     *
     * @param oba the creditor, if {@code null} nothing is copied.
     */
    public void copyCreditorInformation(OwnBankAccount oba) {
        // The creditor currency is always set to EUR. The scheme id changes only when the account
        // has a direct debit contract; otherwise the previous id stays.
        if (null == oba) {
            return;
        }
        setCdtrAcct_Id_IBAN(oba.getIban());
        setCdtrAcct_Ccy(Currency.EUR);
        setCdtrAgt_FinInstnId_BIC(oba.getBic());
        setCdtrAccountNumber(oba.getAccountNumber());
        setCdtrDba_bankCode(oba.getDba_bankCode());
        setCdtrDba_branchCode(oba.getDba_branchCode());
        setCdtrDba_checkCode(oba.getDba_checkCode());
        setCdtrDba_country(oba.getDba_country());
        setCdtr_Nm(oba.getName());

        setCdtrStreet(oba.getStreet());
        setCdtrPostalCode(oba.getPostalCode());
        setCdtrCity(oba.getCity());

        setCdtr_PstlAdr_Ctry(oba.getCountry());
        final DirectDebitContract contract = oba.getDirectDebitContract();
        if (contract != null) {
            setCdtrSchmeId_Id(contract.getCreditorId());
        }
    }

    // One SecureRandom shared by all instances and used only to draw the numeric part of
    // end-to-end ids.
    private static final SecureRandom random = new SecureRandom();
    static {
        try {
            // Runs once when the class loads, handing a default-constructed instance to
            // initTruncationList; any exception is caught and dropped, so class loading continues
            // either way.
            initTruncationList(DirectDebitInitiation.class.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
        }
    }

    @Override
    public void createEndToEndId() {
        if (batch == null) {
            return;
        }
        if (StringUtils.isNotBlank(endToEndId)) {
            return;
        }

        // The batch message id, trimmed and cut to 28 characters, plus a dash gives a prefix of at
        // most 29 characters, leaving at least 6 for digits.
        final String prefix = StringUtils.left(StringUtils.trim(batch.getMsgId()), 28) + "-";

        // 130 random bits give a value below 2^130, which has at most 40 decimal digits, enough to
        // cover the 35 minus prefix length characters taken below.
        final int MAX_BIT = 5 * 26;

        // generate appropriate number of random values to satisfy maximum field length
        int len = 35 - prefix.length();
        // Example: a message id of 28 or more characters gives a 29-character prefix, so len is 6
        // and the first 6 digits of the random number complete a 35-character id.
        String rndStr = new BigInteger(MAX_BIT, random).toString(10).substring(0, len);

        setEndToEndId(prefix + rndStr);
    }

    @Visualize(
        sortOrder = 1000,
        enabled = false,
        batchUpdatable = true,
        lookup = ObaToDdiLookup.class,
        group = CreditorGroup.class,
        product = ProductArrayProviderBusinessOrUltimate.class
    )
    @Validate(
        validator = IbanValidatorEmptyOk.class,
        verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getCdtrAcct_Id_IBAN() {
        return cdtrAcct_Id_IBAN;
    }

    // Returns the element's own creditor IBAN when it is not blank, otherwise the batch's IBAN, or
    // null without a batch; the other _UsingBatch getters follow the same order.
    public String getCdtrAcct_Id_IBAN_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrAcct_Id_IBAN)) {
            return cdtrAcct_Id_IBAN;
        } else {
            if (batch != null) {
                return batch.getAcct_Id_IBAN();
            }
            return null;
        }
    }

    public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
        String cdtrAcct_Id_IBAN1 = this.cdtrAcct_Id_IBAN;
        this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
        firePropertyChange("cdtrAcct_Id_IBAN", cdtrAcct_Id_IBAN1, cdtrAcct_Id_IBAN);
    }

    @Visualize(
        sortOrder = 1200,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        product = ProductArrayProviderBusinessOrUltimate.class
    )
    public String getCdtr_Nm() {
        return cdtr_Nm;
    }

    // Blank names fall back to the batch name, in the same order as the IBAN lookup.
    public String getCdtr_Nm_UsingBatch() {
        if (StringUtils.isNotBlank(cdtr_Nm)) {
            return cdtr_Nm;
        } else {
            if (batch != null) {
                return batch.getNm();
            }
            return null;
        }
    }

    public void setCdtr_Nm(String cdtr_Nm) {
        String cdtr_Nm1 = this.cdtr_Nm;
        this.cdtr_Nm = cdtr_Nm;
        firePropertyChange("cdtr_Nm", cdtr_Nm1, cdtr_Nm);
    }

    @Visualize(
            sortOrder = 1050,
            enabled = false,
            batchUpdatable = false,
            group = CreditorGroup.class,
            product = ProductArrayProviderBusinessOrUltimate.class,
            showInTableViewer = false)
    public String getCdtrAccountNumber() {
        return cdtrAccountNumber;
    }

    public void setCdtrAccountNumber(String cdtrAccountNumber) {
        String cdtrAccountNumber1 = this.cdtrAccountNumber;
        this.cdtrAccountNumber = cdtrAccountNumber;
        firePropertyChange("cdtrAccountNumber", cdtrAccountNumber1, cdtrAccountNumber);
    }

    // *** Debtor fields

    @Visualize(sortOrder = 111, group = DebtorGroup.class, guiHint = true, showInTableViewer = false)
    public String getDbtrAccountNumber() {
        return dbtrAccountNumber;
    }

    public void setDbtrAccountNumber(String dbtrAccountNumber) {
        String dbtrAccountNumber1 = this.dbtrAccountNumber;
        this.dbtrAccountNumber = dbtrAccountNumber;
        firePropertyChange("dbtrAccountNumber", dbtrAccountNumber1, dbtrAccountNumber);
    }

    @Visualize(
        sortOrder = 380,
        group = DebtorGroup.class,
        showInTableViewer = false,
        guiHint = true)
    @Validate(validator = NotEmpty.class)
    public CountryCode getDbtr_PstlAdr_Ctry() {
        return dbtr_PstlAdr_Ctry;
    }

    public void setDbtr_PstlAdr_Ctry(CountryCode dbtr_PstlAdr_Ctry) {
        CountryCode dbtr_PstlAdr_Ctry1 = this.dbtr_PstlAdr_Ctry;
        this.dbtr_PstlAdr_Ctry = dbtr_PstlAdr_Ctry;
        firePropertyChange("dbtr_PstlAdr_Ctry", dbtr_PstlAdr_Ctry1, dbtr_PstlAdr_Ctry);
    }

    @Visualize(sortOrder = 350, group = DebtorGroup.class, showInTableViewer = false, guiHint = true)
    public String getDbtrPostalCode() {
        return dbtrPostalCode;
    }

    public void setDbtrPostalCode(String dbtrPostalCode) {
        String dbtrPostalCode1 = this.dbtrPostalCode;
        this.dbtrPostalCode = dbtrPostalCode;
        firePropertyChange("dbtrPostalCode", dbtrPostalCode1, dbtrPostalCode);
    }

    @Visualize(sortOrder = 360, group = DebtorGroup.class, showInTableViewer = false, guiHint = true)
    public String getDbtrCity() {
        return dbtrCity;
    }

    public void setDbtrCity(String dbtrCity) {
        String dbtrCity1 = this.dbtrCity;
        this.dbtrCity = dbtrCity;
        firePropertyChange("dbtrCity", dbtrCity1, dbtrCity);
    }

    @Visualize(sortOrder = 200, group = DebtorGroup.class, showInTableViewer = false, guiHint = true)
    public String getDbtrStreet() {
        return dbtrStreet;
    }

    public void setDbtrStreet(String dbtrStreet) {
        String dbtrStreet1 = this.dbtrStreet;
        this.dbtrStreet = dbtrStreet;
        firePropertyChange("dbtrStreet", dbtrStreet1, dbtrStreet);
    }

    // Shown only when the UniqueId feature is enabled.
    @Visualize(sortOrder = 200, group = DebtorGroup.class, feature = FeatureIndicator.UniqueId.class)
    public String getDbtrUniqueId() {
        return dbtrUniqueId;
    }

    public void setDbtrUniqueId(String dbtrUniqueId) {
        String dbtrUniqueId1 = this.dbtrUniqueId;
        this.dbtrUniqueId = dbtrUniqueId;
        firePropertyChange("dbtrUniqueId", dbtrUniqueId1, dbtrUniqueId);
    }

    // *** Creditor fields

    @Visualize(
        sortOrder = 1500,
        enabled = false,
        group = CreditorGroup.class,
        batchUpdatable = false,
        product = ProductArrayProviderBusinessOrUltimate.class)
    public String getCdtrSchmeId_Id() {
        return cdtrSchmeId_Id;
    }

    // A blank scheme id falls back to the batch's scheme id, or to null without a batch.
    public String getCdtrSchmeId_Id_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrSchmeId_Id)) {
            return cdtrSchmeId_Id;
        } else {
            if (batch != null) {
                return batch.getCdtrSchmeId_Id();
            }
            return null;
        }
    }

    public void setCdtrSchmeId_Id(String cdtrSchmeId_Id) {
        String cdtrSchmeId_Id1 = this.cdtrSchmeId_Id;
        this.cdtrSchmeId_Id = cdtrSchmeId_Id;
        firePropertyChange("cdtrSchmeId_Id", cdtrSchmeId_Id1, cdtrSchmeId_Id);
    }

    @Visualize(
        sortOrder = 1010,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        product = ProductArrayProviderBusinessOrUltimate.class)
    @Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getCdtrAgt_FinInstnId_BIC() {
        return cdtrAgt_FinInstnId_BIC;
    }

    public String getCdtrAgt_FinInstnId_BIC_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrAgt_FinInstnId_BIC)) {
            return cdtrAgt_FinInstnId_BIC;
        } else {
            if (batch != null) {
                return batch.getAgt_FinInstnId_BIC();
            }
            return null;
        }
    }

    public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
        String cdtrAgt_FinInstnId_BIC1 = this.cdtrAgt_FinInstnId_BIC;
        this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
        firePropertyChange("cdtrAgt_FinInstnId_BIC", cdtrAgt_FinInstnId_BIC1, cdtrAgt_FinInstnId_BIC);
    }

    @Visualize(
        sortOrder = 1450,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        showInTableViewer = false,
        product = ProductArrayProviderBusinessOrUltimate.class)
    public CountryCode getCdtr_PstlAdr_Ctry() {
        return cdtr_PstlAdr_Ctry;
    }

    // The country is an enum, so only null, not blankness, triggers the batch fallback.
    public CountryCode getCdtr_PstlAdr_Ctry_UsingBatch() {
        if (cdtr_PstlAdr_Ctry != null) {
            return cdtr_PstlAdr_Ctry;
        } else {
            if (batch != null) {
                return batch.getPstlAdr_Ctry();
            }
            return null;
        }
    }

    public void setCdtr_PstlAdr_Ctry(CountryCode cdtr_PstlAdr_Ctry) {
        CountryCode cdtr_PstlAdr_Ctry1 = this.cdtr_PstlAdr_Ctry;
        this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
        firePropertyChange("cdtr_PstlAdr_Ctry", cdtr_PstlAdr_Ctry1, cdtr_PstlAdr_Ctry);
    }

    @Visualize(
        sortOrder = 1200,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        showInTableViewer = false,
        product = ProductArrayProviderBusinessOrUltimate.class)
    public String getCdtrStreet() {
        return cdtrStreet;
    }

    public String getCdtrStreet_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrStreet)) {
            return cdtrStreet;
        } else {
            if (batch != null) {
                return batch.getStreet();
            }
            return null;
        }
    }

    public void setCdtrStreet(String cdtrStreet) {
        String cdtrStreet1 = this.cdtrStreet;
        this.cdtrStreet = cdtrStreet;
        firePropertyChange("cdtrStreet", cdtrStreet1, cdtrStreet);
    }

    @Visualize(
        sortOrder = 1300,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        showInTableViewer = false,
        product = ProductArrayProviderBusinessOrUltimate.class)
    public String getCdtrPostalCode() {
        return cdtrPostalCode;
    }

    public String getCdtrPostalCode_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrPostalCode)) {
            return cdtrPostalCode;
        } else {
            if (batch != null) {
                return batch.getPostalCode();
            }
            return null;
        }
    }

    public void setCdtrPostalCode(String cdtrPostalCode) {
        String cdtrPostalCode1 = this.cdtrPostalCode;
        this.cdtrPostalCode = cdtrPostalCode;
        firePropertyChange("cdtrPostalCode", cdtrPostalCode1, cdtrPostalCode);
    }

    @Visualize(
        sortOrder = 1400,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        showInTableViewer = false,
        product = ProductArrayProviderBusinessOrUltimate.class)
    public String getCdtrCity() {
        return cdtrCity;
    }

    public String getCdtrCity_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrCity)) {
            return cdtrCity;
        } else {
            if (batch != null) {
                return batch.getCity();
            }
            return null;
        }
    }

    public void setCdtrCity(String cdtrCity) {
        String cdtrCity1 = this.cdtrCity;
        this.cdtrCity = cdtrCity;
        firePropertyChange("cdtrCity", cdtrCity1, cdtrCity);
    }


    // Does nothing when isUpdateScaleEnabled is false; otherwise getInstdAmtRounded cuts the
    // amount to the currency's digits.
    private void updateScale() {
        if (!isUpdateScaleEnabled()) {
            return;
        }
        instdAmt = getInstdAmtRounded();
    }

    // Runs before every insert and update. Missing defaults are filled first, then values are
    // truncated, the unique id is trimmed and the amount is rescaled; a currency other than EUR,
    // null included, throws IllegalStateException and stops the write.
    @PrePersist
    @PreUpdate
    public void onSave() {
        setMissingValues();
        truncateValues();
        dbtrUniqueId = StringUtils.trimToNull(dbtrUniqueId);
        updateScale();
        // we use EUR fixed
        if (getInstdAmt_Ccy() != Currency.EUR) {
            throw new IllegalStateException("instdAmt must be EUR in DirectDebitInitiation. Other currencies are not supported.");
        }
    }

    // The issuer is transient, so it is rebuilt from the loaded reference and debtor country after
    // every load, along with rescaling the amount.
    @PostLoad
    public void onLoad() {
        updateScale();
        updateRmtInfStrdTpIssr();
    }

    // Removes this element from the peer account's transaction collection and clears the reference
    // before the row is deleted; no property change is fired here.
    @PreRemove
    public void onRemove() {
        if (null != peerBankAccount) {
            peerBankAccount.getDirectDebitTransactions().remove(this);
            peerBankAccount = null;
        }
    }

    // Tomorrow relative to the system clock at call time; it is used by both the constructor and
    // setMissingValues.
    private LocalDate getDefaultDate() {
        LocalDate today = LocalDate.now();
        return today.plusDays(1);
    }

    // A missing signature date becomes today, which differs from the constructor's yesterday, and
    // a missing collection date becomes tomorrow.
    @Override
    public void setMissingValues() {
        if (dtOfSgntr == null) {
            LocalDate today = LocalDate.now();
            setDtOfSgntr(today);
        }
        if (reqdColltnDt == null) {
            setReqdColltnDt(getDefaultDate());
        }
        // The first two IBAN characters are passed to CountryCode.valueOf; a prefix that matches
        // no constant, lowercase included, throws, and the exception is swallowed, leaving the
        // country null.
        if (dbtr_PstlAdr_Ctry == null && StringUtils.length(dbtrAcct_Id_IBAN) >= 2) {
            try {
                setDbtr_PstlAdr_Ctry(CountryCode.valueOf(dbtrAcct_Id_IBAN.substring(0, 2)));
            } catch (Exception e) {
                // ignore errors
            }
        }
        if (null == dbtrDba_country && StringUtils.length(dbtrAcct_Id_IBAN) >= 2) {
            try {
                setDbtrDba_country(CountryCode.valueOf(dbtrAcct_Id_IBAN.substring(0, 2)));
            } catch (Exception e) {
                // ignore errors
            }
        }
        // Recomputed last because dbtrDba_country may have just been filled, and the issuer
        // depends on it.
        updateRmtInfStrdTpIssr();
    }

    @Visualize(
            sortOrder = 750,
            enabled = true,
            batchUpdatable = true,
            showInTableViewer = true,
            group = TransactionGroup.class,
            guiHint = true)
    public MandateType getLclInstrm_Cd() {
        return lclInstrm_Cd;
    }

    public void setLclInstrm_Cd(MandateType lclInstrm_Cd) {
        MandateType lclInstrm_Cd1 = this.lclInstrm_Cd;
        this.lclInstrm_Cd = lclInstrm_Cd;
        firePropertyChange("lclInstrm_Cd", lclInstrm_Cd1, lclInstrm_Cd);
    }

    // Nulls each creditor field, the scheme id included, so the _UsingBatch getters then return
    // the batch's values; the clearing system member id is left as it is.
    public void clearCreditorInformation() {
        setCdtrAcct_Id_IBAN(null);
        setCdtrAcct_Ccy(null);
        setCdtrAgt_FinInstnId_BIC(null);
        setCdtrAccountNumber(null);
        setCdtrDba_bankCode(null);
        setCdtrDba_branchCode(null);
        setCdtrDba_checkCode(null);
        setCdtrDba_country(null);
        setCdtr_Nm(null);
        setCdtrStreet(null);
        setCdtrPostalCode(null);
        setCdtrCity(null);
        setCdtr_PstlAdr_Ctry(null);
        setCdtrSchmeId_Id(null);
    }

    // For the shared element interface the debtor is the peer side and the creditor is the own
    // side.
    @Override
    public String getPeerIban() {
        return dbtrAcct_Id_IBAN;
    }

    @Override
    public String getPeerName() {
        return dbtr_Nm;
    }

    @Override
    public CountryCode getPeerDba_country() {
        return dbtrDba_country;
    }

    // Returns the raw creditor IBAN, without the batch fallback of getCdtrAcct_Id_IBAN_UsingBatch.
    @Override
    public String getOwnIban() {
        return cdtrAcct_Id_IBAN;
    }

    // Shown read-only and hidden in the domain object editor; changes come through
    // setReconciliationStatus.
    @Override public @Visualize(sortOrder = 5, group = TransactionGroup.class, enabled = false, hideInDomainObjectEditor = true)
    ReconciliationStatus getReconciliationStatus() {
        return reconciliationStatus;
    }

    @Override public void setReconciliationStatus(ReconciliationStatus reconciliationStatus) {
        ReconciliationStatus reconciliationStatus1 = this.reconciliationStatus;
        this.reconciliationStatus = reconciliationStatus;
        firePropertyChange("reconciliationStatus", reconciliationStatus1, reconciliationStatus);
    }

    @Visualize(sortOrder = 1060, enabled = false, batchUpdatable = false, group = CreditorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, showInTableViewer = false)
    public String getCdtrDba_bankCode() {
        return cdtrDba_bankCode;
    }

    public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
        String cdtrDba_bankCode1 = this.cdtrDba_bankCode;
        this.cdtrDba_bankCode = cdtrDba_bankCode;
        firePropertyChange("cdtrDba_bankCode", cdtrDba_bankCode1, cdtrDba_bankCode);
    }

    @Visualize(sortOrder = 1070, enabled = false, batchUpdatable = false, group = CreditorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, showInTableViewer = false)
    public String getCdtrDba_branchCode() {
        return cdtrDba_branchCode;
    }

    public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
        String cdtrDba_branchCode1 = this.cdtrDba_branchCode;
        this.cdtrDba_branchCode = cdtrDba_branchCode;
        firePropertyChange("cdtrDba_branchCode", cdtrDba_branchCode1, cdtrDba_branchCode);
    }

    @Visualize(sortOrder = 1080, enabled = false, batchUpdatable = false, group = CreditorGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, showInTableViewer = false)
    public String getCdtrDba_checkCode() {
        return cdtrDba_checkCode;
    }

    public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
        String cdtrDba_checkCode1 = this.cdtrDba_checkCode;
        this.cdtrDba_checkCode = cdtrDba_checkCode;
        firePropertyChange("cdtrDba_checkCode", cdtrDba_checkCode1, cdtrDba_checkCode);
    }

    @Visualize(
            sortOrder = 1040,
            enabled = false,
            batchUpdatable = false,
            group = CreditorGroup.class,
            product = ProductArrayProviderBusinessOrUltimate.class,
            showInTableViewer = false,
            customAction = HideBankAccountFieldsDdiCdtr.class)
    public CountryCode getCdtrDba_country() {
        return cdtrDba_country;
    }

    public void setCdtrDba_country(CountryCode cdtrDba_country) {
        CountryCode cdtrDba_country1 = this.cdtrDba_country;
        this.cdtrDba_country = cdtrDba_country;
        firePropertyChange("cdtrDba_country", cdtrDba_country1, cdtrDba_country);
    }

    @Visualize(
        sortOrder = 112,
        batchUpdatable = false,
        group = DebtorGroup.class,
        showInTableViewer = false)
    public String getDbtrDba_bankCode() {
        return dbtrDba_bankCode;
    }

    public void setDbtrDba_bankCode(String dbtrDba_bankCode) {
        String dbtrDba_bankCode1 = this.dbtrDba_bankCode;
        this.dbtrDba_bankCode = dbtrDba_bankCode;
        firePropertyChange("dbtrDba_bankCode", dbtrDba_bankCode1, dbtrDba_bankCode);
    }

    @Visualize(
        sortOrder = 113,
        batchUpdatable = false,
        group = DebtorGroup.class,
        showInTableViewer = false)
    public String getDbtrDba_branchCode() {
        return dbtrDba_branchCode;
    }

    public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
        String dbtrDba_branchCode1 = this.dbtrDba_branchCode;
        this.dbtrDba_branchCode = dbtrDba_branchCode;
        firePropertyChange("dbtrDba_branchCode", dbtrDba_branchCode1, dbtrDba_branchCode);
    }

    @Visualize(
        sortOrder = 114,
        batchUpdatable = false,
        group = DebtorGroup.class,
        showInTableViewer = false)
    public String getDbtrDba_checkCode() {
        return dbtrDba_checkCode;
    }

    public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
        String dbtrDba_checkCode1 = this.dbtrDba_checkCode;
        this.dbtrDba_checkCode = dbtrDba_checkCode;
        firePropertyChange("dbtrDba_checkCode", dbtrDba_checkCode1, dbtrDba_checkCode);
    }

    @Visualize(
            sortOrder = 110,
            batchUpdatable = false,
            group = DebtorGroup.class,
            showInTableViewer = false,
            customAction = HideBankAccountFieldsDdiDbtr.class)
    public CountryCode getDbtrDba_country() {
        return dbtrDba_country;
    }

    public void setDbtrDba_country(CountryCode dbtrDba_country) {
        CountryCode dbtrDba_country1 = this.dbtrDba_country;
        this.dbtrDba_country = dbtrDba_country;
        firePropertyChange("dbtrDba_country", dbtrDba_country1, dbtrDba_country);
    }

    /**
     * Returns the local account {@link DomesticBankAccount}.
     */
    public DomesticBankAccount toOwnDomesticBankAccount() {
        return new DomesticBankAccount(cdtrAccountNumber, cdtrDba_country, cdtrDba_bankCode, cdtrDba_branchCode, cdtrDba_checkCode);
    }

    /**
     * Returns the peer account {@link DomesticBankAccount}.
     */
    public DomesticBankAccount toPeerDomesticBankAccount() {
        return new DomesticBankAccount(dbtrAccountNumber, dbtrDba_country, dbtrDba_bankCode, dbtrDba_branchCode, dbtrDba_checkCode);
    }

    @Override
    public void initDefaults() {
        if (null != getBatch()) {
            setLclInstrm_Cd(getBatch().getDefaultLclInstrm_Cd());
            setSeqTp(getBatch().getDefaultSeqTp());
        }
    }

    public String getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId() {
        return cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
    }

    // Uses the element's own member id when not blank, otherwise the batch's, or null without a
    // batch.
    public String getCdtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch() {
        if (StringUtils.isNotBlank(cdtrAgt_FinInstnId_ClrSysMmbId_MmbId)) {
            return cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
        } else {
            if (null != batch) {
                return batch.getAgt_FinInstnId_ClrSysMmbId_MmbId();
            }
        }
        return null;
    }

    public void setCdtrAgt_FinInstnId_ClrSysMmbId_MmbId(String cdtrAgt_FinInstnId_ClrSysMmbId_MmbId) {
        String cdtrAgt_FinInstnId_ClrSysMmbId_MmbId1 = this.cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
        this.cdtrAgt_FinInstnId_ClrSysMmbId_MmbId = cdtrAgt_FinInstnId_ClrSysMmbId_MmbId;
        firePropertyChange("cdtrAgt_FinInstnId_ClrSysMmbId_MmbId", cdtrAgt_FinInstnId_ClrSysMmbId_MmbId1, cdtrAgt_FinInstnId_ClrSysMmbId_MmbId);
    }

    // The account must not be null; its five parts are copied through the setters, so each fires
    // an event.
    public void copyCdtrDomesticBankAccount(DomesticBankAccount dba) {
        setCdtrDba_country(dba.getCountry());
        setCdtrDba_bankCode(dba.getBankCode());
        setCdtrDba_branchCode(dba.getBranchCode());
        setCdtrDba_checkCode(dba.getCheckCode());
        setCdtrAccountNumber(dba.getBankAccountNumber());
    }

    public void copyDbtrDomesticBankAccount(DomesticBankAccount dba) {
        setDbtrDba_country(dba.getCountry());
        setDbtrDba_bankCode(dba.getBankCode());
        setDbtrDba_branchCode(dba.getBranchCode());
        setDbtrDba_checkCode(dba.getCheckCode());
        setDbtrAccountNumber(dba.getBankAccountNumber());
    }

    // Clears only the creditor domestic account parts; IBAN, BIC and address are kept.
    public void clearCdtrDomesticBankAccount() {
        setCdtrDba_country(null);
        setCdtrDba_bankCode(null);
        setCdtrDba_branchCode(null);
        setCdtrDba_checkCode(null);
        setCdtrAccountNumber(null);
    }

    public void clearDbtrDomesticBankAccount() {
        setDbtrDba_country(null);
        setDbtrDba_bankCode(null);
        setDbtrDba_branchCode(null);
        setDbtrDba_checkCode(null);
        setDbtrAccountNumber(null);
    }

    @Visualize(
        sortOrder = 1090,
        enabled = false,
        batchUpdatable = false,
        group = CreditorGroup.class,
        product = ProductArrayProviderBusinessOrUltimate.class,
        showInTableViewer = false)
    public Currency getCdtrAcct_Ccy() {
        return cdtrAcct_Ccy;
    }

    // A null currency falls back to the batch's account currency, or null without a batch.
    public Currency getCdtrAcct_Ccy_UsingBatch() {
        if (null != cdtrAcct_Ccy) {
            return cdtrAcct_Ccy;
        } else {
            if (null != batch) {
                return batch.getAcct_Ccy();
            }
        }
        return null;
    }

    public void setCdtrAcct_Ccy(Currency cdtrAcct_Ccy) {
        Currency cdtrAcct_Ccy1 = this.cdtrAcct_Ccy;
        this.cdtrAcct_Ccy = cdtrAcct_Ccy;
        firePropertyChange("cdtrAcct_Ccy", cdtrAcct_Ccy1, cdtrAcct_Ccy);
    }

    /**
     * Returns the peer bank account this ddi belongs to.
     * @return peer bank account
     */
    public PeerBankAccount getPeerBankAccount() {
        return peerBankAccount;
    }

    // Sets only this side of the link, firing the event under colPeerBankAccount.
    public void setPeerBankAccount(PeerBankAccount peerBankAccount) {
        PeerBankAccount peerBankAccount1 = this.peerBankAccount;
        this.peerBankAccount = peerBankAccount;
        firePropertyChange(colPeerBankAccount, peerBankAccount1, peerBankAccount);
    }

    // Computes the issuer from the debtor's domestic country and the structured reference, then
    // calls the setter only when the result differs by reference, so no event fires when nothing
    // changed.
    private void updateRmtInfStrdTpIssr() {
        final StructuredRemittanceInformationTypeIssuer prev = rmtInfStrdTpIssr;
        final StructuredRemittanceInformationTypeIssuer next = TransactionUtils.getStructuredRemittanceInformationTypeIssuer(getDbtrDba_country(), rmtInfStrd);
        if (next != prev) {
            setRmtInfStrdTpIssr(next);
        }
    }

    // Filters the sequence types offered in the editor: FRST is offered only when the batch uses
    // FRST or the element already holds FRST, so a current FRST value stays selectable.
    public static class SeqTpFilter
    implements EnumFilter<SequenceType1Code, DirectDebitInitiation> {

        /**
         * Per filter instance; until init runs it stays false, so test hides FRST.
         */
        private boolean useSeqTpFrst = false;

        @Override
        public void init(FeatureManager featureManager, DirectDebitInitiation obj) {
            // With no element or no batch, FRST is hidden even if the element's own seqTp is FRST.
            if (null != obj && obj.getBatch() != null) {
                useSeqTpFrst = obj.getBatch().isUseSeqTpFrst() || obj.seqTp == SequenceType1Code.FRST;
            } else {
                useSeqTpFrst = false;
            }
        }

        @Override
        public boolean test(SequenceType1Code sequenceType1Code) {
            // Only FRST is ever rejected; every other code passes, whatever the flag.
            if (!useSeqTpFrst) {
                if (sequenceType1Code == SequenceType1Code.FRST) {
                    return false;
                }
            }
            return true;
        }

    }
}

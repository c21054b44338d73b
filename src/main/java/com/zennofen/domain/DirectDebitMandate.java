/*
 * Persists a direct debit mandate linking a contract and a debtor account, and each setter passes
 * the old and new value to firePropertyChange. The amount is kept truncated to the fraction digits
 * of its currency. setDefaultAmount, setDefaultCurrency and the JPA callbacks onSave and onLoad
 * all go through updateScale, which replaces the field with getDefaultAmountRounded when
 * isUpdateScaleEnabled allows it. Sequence type handling works with a DirectDebitInitiation:
 * getEffectiveSeqTp turns FRST into RCUR unless the initiation uses FRST, and compareSeqTp matches
 * that result against the initiation's own effective type. Saving is refused for any currency
 * other than EUR.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.DirectDebitMandateAmountVerifyListener;
import com.zennofen.validation.DirectDebitMandateRmtInfStrdValidator;
import com.zennofen.validation.NotEmpty;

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
import jakarta.persistence.OneToMany;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Month;

import org.eclipse.persistence.annotations.Index;

/**
 * Letztlich ist ein Mandat eine Vereinbarung zwischen Debitor und Kreditor über die Tatsache, dass der Kreditor Beträge
 * auf Basis der explizit erteilten Zustimmung des Debitors anwenden darf.
 */
@Entity
@Table(uniqueConstraints=@UniqueConstraint(columnNames = {DirectDebitMandate.colDirectDebitContract, DirectDebitMandate.colMandateReference}))
public class DirectDebitMandate extends AbstractModelObject {
	// The table constraint names columns, not fields, so these strings must equal the columns the
	// mapping produces for directDebitContract and mandateReference.
	static final String colDirectDebitContract = "DIRECTDEBITCONTRACT_ID";
	static final String colMandateReference = "MANDATEREFERENCE";

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private Long id;

	// Persist and merge cascade to the contract, so saving a mandate with a new or detached
	// contract also saves or merges it; removal is not cascaded.
	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE})
	private DirectDebitContract directDebitContract;

	@ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE})
	private PeerBankAccount debtor;

	// Inverse side of the relation: mappedBy makes the membership's directDebitMandate field own
	// the link, so adding to this set alone stores nothing. Starts as an empty set.
	@OneToMany(mappedBy="directDebitMandate", cascade={CascadeType.PERSIST, CascadeType.MERGE})
	private java.util.Set<PeerBankAccountGroupMembership> groupMemberships = new java.util.HashSet<PeerBankAccountGroupMembership>();

	// Unique across all mandates by this column alone, on top of the pair constraint on the table,
	// and limited to 35 characters.
	@Column(unique=true, length=35)
	@Index
	private String mandateReference;

	private String reason;

	// New instances start with today's date here, RCUR, CORE, EUR and ACTIVE. The enum fields are
	// stored by constant name, so renaming a constant leaves stored rows with names that no longer
	// map.
	private java.time.LocalDate signatureDate = java.time.LocalDate.now();

	@Enumerated(EnumType.STRING)
	private SequenceType1Code seqTp = SequenceType1Code.RCUR;

	@Enumerated(EnumType.STRING)
	private MandateType mandateType = MandateType.CORE;

	private java.time.LocalDate endDate;

	@Column(precision=23, scale=5)
	private BigDecimal defaultAmount;

	@Column(length=3)
	@Enumerated(EnumType.STRING)
	private Currency defaultCurrency = Currency.EUR;

	private String defaultDescription;

	@Column(length=35)
	private String defaultRmtInfStrd;

	// The column is NOT NULL, yet isActive still treats a null status as inactive, which covers
	// objects not yet saved.
	@Enumerated(EnumType.STRING)
	@Column(nullable=false)
	private DirectDebitMandateStatus status = DirectDebitMandateStatus.ACTIVE;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long previousId = this.id;

		this.id = id;

		firePropertyChange("id", previousId, id);
	}

	@Visualize(sortOrder = 15)
	@Validate(validator = NotEmpty.class)
	public DirectDebitContract getDirectDebitContract() {
		return directDebitContract;
	}

	public void setDirectDebitContract(DirectDebitContract directDebitContract) {
		DirectDebitContract previousDirectDebitContract = this.directDebitContract;

		this.directDebitContract = directDebitContract;

		firePropertyChange("directDebitContract", previousDirectDebitContract, directDebitContract);
	}
	

	// Returns an empty string rather than null when no contract is set.
	public String getCreditorId() {
		if(null==directDebitContract) {
			return "";
		} else {
			return directDebitContract.getCreditorId();
		}
	}

	@Visualize(sortOrder = 18, showInTableViewer=false)
	public PeerBankAccount getDebtor() {
		return debtor;
	}

	// The new debtor learns of this mandate through addMandate before the field changes; passing
	// null only clears the field and fires the event.
	public void setDebtor(PeerBankAccount debtor) {
		if (debtor != null) {
			debtor.addMandate(this);
		}

		PeerBankAccount previousDebtor = this.debtor;

		this.debtor = debtor;

		firePropertyChange("debtor", previousDebtor, debtor);
	}

	// Same empty-string fallback as getCreditorId, here for a missing debtor.
	public String getDebtorIban() {
		if(null==debtor) {
			return "";
		} else {
			return debtor.getIban();
		}
	}


	@Visualize(sortOrder = 20)
	@Validate(validator = NotEmpty.class)
	public String getMandateReference() {
		return mandateReference;
	}

	public void setMandateReference(String mandateReference) {
		String previousMandateReference = this.mandateReference;
		this.mandateReference = mandateReference;
		firePropertyChange("mandateReference", previousMandateReference, mandateReference);
	}

	@Visualize(sortOrder = 30)
	@Validate(validator = NotEmpty.class)
	public java.time.LocalDate getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(java.time.LocalDate signatureDate) {
		java.time.LocalDate previousSignatureDate = this.signatureDate;

		this.signatureDate = signatureDate;

		firePropertyChange("signatureDate", previousSignatureDate, signatureDate);
	}
	
	public java.time.LocalDate getEndDate() {
		return endDate;
	}

	public void setEndDate(java.time.LocalDate endDate) {
		java.time.LocalDate previousEndDate = this.endDate;

		this.endDate = endDate;

		firePropertyChange("endDate", previousEndDate, endDate);
	}


	@Visualize(sortOrder = 50)
	@Validate(validator = NotEmpty.class)
	public SequenceType1Code getSeqTp() {
		return seqTp;
	}

	// Example: seqTp FRST with an initiation whose isUseSeqTpFrst is false yields RCUR; with the
	// flag true it stays FRST. Any other code passes through unchanged, and ddi must not be null.
	public SequenceType1Code getEffectiveSeqTp(DirectDebitInitiation ddi) {
		SequenceType1Code effectiveSeqTp;
		
		if(ddi.isUseSeqTpFrst()) {
			effectiveSeqTp = seqTp;
		} else {
			if(seqTp == SequenceType1Code.FRST) {
				effectiveSeqTp = SequenceType1Code.RCUR;
			} else {
				effectiveSeqTp = seqTp;
			}
		}
		
		return effectiveSeqTp;
	}
	
	// True when both sides land on the same sequence type after their own effective rules. For
	// example, a FRST mandate matches an initiation whose effective type is RCUR when that
	// initiation's isUseSeqTpFrst is false.
	public boolean compareSeqTp(DirectDebitInitiation ddi) {
		return getEffectiveSeqTp(ddi) == ddi.getEffectiveSeqTp();
	}
	
	public void setSeqTp(SequenceType1Code seqTp) {
		SequenceType1Code previousSeqTp = this.seqTp;

		this.seqTp = seqTp;

		firePropertyChange("seqTp", previousSeqTp, seqTp);
	}


	@Visualize(sortOrder = 60)
	@Validate(verifyListener = DirectDebitMandateAmountVerifyListener.class)
	public BigDecimal getDefaultAmount() {
		return defaultAmount;
	}

	// Truncates toward zero to the currency's fraction digits: with 2 digits, 12.34567 gives 12.34
	// and -1.239 gives -1.23. A null amount or currency returns the amount as is.
	public BigDecimal getDefaultAmountRounded() {
		// watch out: round down not up!
		if(null!=defaultAmount && null!=defaultCurrency) {
			return defaultAmount.setScale(defaultCurrency.getDefaultFractionDigits(), RoundingMode.DOWN);
		} else {
			return defaultAmount;
		}
	}

	public void setDefaultAmount(BigDecimal defaultAmount) {
		BigDecimal prev = this.defaultAmount;

		this.defaultAmount = defaultAmount;

		updateScale();

		// The event carries the field after updateScale, so listeners see the truncated value
		// rather than the argument.
		firePropertyChange("defaultAmount", prev, this.defaultAmount);
	}

	@Visualize(sortOrder = 65, enabled=false)
	public Currency getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(Currency defaultCurrency) {
		Currency previousDefaultCurrency = this.defaultCurrency;

		this.defaultCurrency = defaultCurrency;

		firePropertyChange("defaultCurrency", previousDefaultCurrency, defaultCurrency );

		// Runs after the currency is assigned, so the amount is rescaled to the new currency's
		// digits and a defaultAmount event follows the currency event.
		setDefaultAmount(defaultAmount);
	}


	@Visualize(sortOrder = 70)
	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		String previousDefaultDescription = this.defaultDescription;

		this.defaultDescription = defaultDescription;

		firePropertyChange("defaultDescription", previousDefaultDescription, defaultDescription);
	}

	@Visualize(sortOrder = 55)
	@Validate(validator = NotEmpty.class)
	public MandateType getMandateType() {
		return mandateType;
	}

	public void setMandateType(MandateType mandateType) {
		MandateType previousMandateType = this.mandateType;
		this.mandateType = mandateType;
		firePropertyChange("mandateType", previousMandateType, mandateType);
	}

	@Visualize(sortOrder = 58)
	public DirectDebitMandateStatus getStatus() {
		return status;
	}
	public void setStatus(DirectDebitMandateStatus status) {
		DirectDebitMandateStatus previousStatus = this.status;
		this.status = status;
		firePropertyChange("status", previousStatus, status);
	}

	@Visualize(sortOrder = 52)
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		String previousReason = this.reason;
		this.reason = reason;
		firePropertyChange("reason", previousReason, reason);
	}

	@Visualize(sortOrder = 75)
	@Validate(validator = DirectDebitMandateRmtInfStrdValidator.class, verifyListener=AlphaNumericVerifyListener.class)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}

	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String previousDefaultRmtInfStrd = this.defaultRmtInfStrd;

		this.defaultRmtInfStrd = defaultRmtInfStrd;

		firePropertyChange("defaultRmtInfStrd", previousDefaultRmtInfStrd, defaultRmtInfStrd);
	}

	public java.util.Set<PeerBankAccountGroupMembership> getGroupMemberships() {
		return groupMemberships;
	}
	public void setGroupMemberships(
			java.util.Set<PeerBankAccountGroupMembership> groupMemberships) {
		java.util.Set previousGroupMemberships = this.groupMemberships;
		this.groupMemberships = groupMemberships;
		firePropertyChange("groupMemberships", previousGroupMemberships, groupMemberships);
	}


	// Assigns the field directly, so unlike the setters it fires no change event; when
	// isUpdateScaleEnabled is false the amount keeps its full scale.
	private void updateScale() {
		if (!isUpdateScaleEnabled()) {
			return;
		}

		defaultAmount = getDefaultAmountRounded();
	}

	@PrePersist
	@PreUpdate
	public void onSave() {
		updateScale();

		// Scaling runs before this check, so the amount is truncated even on a save that then
		// fails. Any currency other than EUR, null included, aborts the persist or update with
		// IllegalStateException.
		if(this.getDefaultCurrency() != Currency.EUR) {
			throw new IllegalStateException("instdAmt must be EUR in DirectDebitMandate. Other currencies are not supported.");
		}
	}

	// A loaded amount with up to five decimals is cut to the currency's digits without any change
	// event.
	@PostLoad
    public void onLoad() {
		updateScale();
	}

	/*
	 * Fallback signature date for legacy mandates.
	 */
	public static final LocalDate legacySignatureDate = LocalDate.of(2009, Month.NOVEMBER, 1);


	// Only ACTIVE, EXPORTED_FRST and RECONCILED_FRST count as active; a null status, INACTIVE,
	// OOFF_USED and any constant added later return false.
	public boolean isActive()
	{
		if(this.getStatus() == null) {
			return false;
		}

		switch(this.getStatus()) {
		case ACTIVE:
		case EXPORTED_FRST:
		case RECONCILED_FRST:
		{
			return true;
		}
		case INACTIVE:
		case OOFF_USED:
			return false;
		default:
			return false;
		}
	}

	@Override
	public String toString()
	{
		String mandateLabel = org.apache.commons.lang3.StringUtils.defaultString(this.getMandateReference());
		// Example: reference ABC with creditor id XYZ gives "ABC (XYZ)". A null reference becomes
		// an empty label, and a blank creditor id leaves the parenthesis off.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(this.getCreditorId())) {
			mandateLabel += " (" + this.getCreditorId() + ")";
		}
		
		return mandateLabel;
	}
}

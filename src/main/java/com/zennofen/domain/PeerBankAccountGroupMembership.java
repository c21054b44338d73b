/*
 * Links one peer bank account to one peer bank account group. For that pair it keeps two parallel
 * sets of payment data, the sct and sdd fields, each with a description, a structured remittance
 * string, an amount and a currency, plus an optional mandate. Every setter saves the old value,
 * assigns the new one and fires a property change through the inherited firePropertyChange. The
 * amount setters, the currency setters and the JPA lifecycle callbacks all go through
 * updateScaleSct and updateScaleSdd. These cut each amount to its currency's default fraction
 * digits, so a currency has to be set before its amount.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.MandateToGroupMembershipLookup;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.PbaGroupMembershipSctAmountVerifyListener;
import com.zennofen.validation.PbaGroupMembershipSddAmountVerifyListener;
import com.zennofen.validation.PeerBankAccountGroupMembershipRmtInfStrdValidator;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.math.BigDecimal;
import java.math.RoundingMode;

@Entity
public class PeerBankAccountGroupMembership extends AbstractModelObject {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * The join column is non-nullable, so a membership cannot be stored without its account or its
	 * group.
	 */
	@ManyToOne
	@JoinColumn(nullable=false)
	private PeerBankAccount peerBankAccount;

	@ManyToOne
	@JoinColumn(nullable=false)
	private PeerBankAccountGroup peerBankAccountGroup;

	/**
	 * This link has no nullable constraint, so a membership may be stored without a mandate.
	 */
	@ManyToOne
	private DirectDebitMandate directDebitMandate;

	@Column(length=140)
	private String sctDescription;

	@Column(length=35)
	private String sctRmtInfStrd;

	/**
	 * The column holds five decimal places, but the scale hooks trim the value to the currency's
	 * digits. With a currency reporting two digits, a loaded 12.34000 becomes 12.34.
	 */
	@Column(precision=23, scale=5)
	private BigDecimal sctAmount;
	/**
	 * Starts as EUR, so a new membership already has a currency and scaling applies from the first
	 * amount set.
	 */
	@Enumerated(EnumType.STRING)
	private Currency sctCurrency = Currency.EUR;

	@Column(length=140)
	private String sddDescription;

	@Column(length=35)
	private String sddRmtInfStrd;

	@Column(precision=23, scale=5)
	private BigDecimal sddAmount;
	@Enumerated(EnumType.STRING)
	private Currency sddCurrency = Currency.EUR;

	@Override
	public Long getId() {
		return id;
	}

	@Visualize(sortOrder = 200, enabled = false)
	public PeerBankAccount getPeerBankAccount() {
		return peerBankAccount;
	}
	
	@Visualize(sortOrder = 100, enabled = false)
	public PeerBankAccountGroup getPeerBankAccountGroup() {
		return peerBankAccountGroup;
	}

	@Visualize(sortOrder = 300)
	public String getSddDescription() {
		return sddDescription;
	}
	
	/**
	 * The SDD remittance string has both a validator and the alphanumeric verify listener, while
	 * the SCT counterpart has only the listener.
	 */
	@Visualize(sortOrder = 320)
	@Validate(validator=PeerBankAccountGroupMembershipRmtInfStrdValidator.class, verifyListener=AlphaNumericVerifyListener.class)
	public String getSddRmtInfStrd() {
		return sddRmtInfStrd;
	}

	@Visualize(sortOrder = 400)
	@Validate(verifyListener=PbaGroupMembershipSddAmountVerifyListener.class)
	public BigDecimal getSddAmount() {
		return sddAmount;
	}

	@Visualize(sortOrder = 500, enabled = false)
	public Currency getSddCurrency() {
		return sddCurrency;
	}

	@Visualize(sortOrder = 600)
	public String getSctDescription() {
		return sctDescription;
	}
	
	@Visualize(sortOrder = 620)
	@Validate(verifyListener=AlphaNumericVerifyListener.class)
	public String getSctRmtInfStrd() {
		return sctRmtInfStrd;
	}

	@Visualize(sortOrder = 700)
	@Validate(verifyListener=PbaGroupMembershipSctAmountVerifyListener.class)
	public BigDecimal getSctAmount() {
		return sctAmount;
	}

	@Visualize(sortOrder = 800, enabled = true)
	public Currency getSctCurrency() {
		return sctCurrency;
	}

	public void setPeerBankAccount(PeerBankAccount peerBankAccount) {
		PeerBankAccount peerBankAccount1 = this.peerBankAccount;
		this.peerBankAccount = peerBankAccount;
		firePropertyChange("peerBankAccount", peerBankAccount1, peerBankAccount);
	}
	
	public void setPeerBankAccountGroup(PeerBankAccountGroup peerBankAccountGroup) {
		PeerBankAccountGroup peerBankAccountGroup1 = this.peerBankAccountGroup;
		this.peerBankAccountGroup = peerBankAccountGroup;
		firePropertyChange("peerBankAccountGroup", peerBankAccountGroup1, peerBankAccountGroup);
	}
	
	public void setSctDescription(String sctDescription) {
		String sctDescription1 = this.sctDescription;
		this.sctDescription = sctDescription;
		firePropertyChange("sctDescription", sctDescription1, sctDescription);
	}

	/**
	 * Scaling runs before the event fires, so listeners receive the truncated amount rather than
	 * the argument. For example, 10.999 with two digits is reported as 10.99.
	 */
	public void setSctAmount(BigDecimal sctAmount) {
		BigDecimal prev = this.sctAmount;
		this.sctAmount = sctAmount;
		updateScaleSct();
		firePropertyChange("sctAmount", prev, this.sctAmount);
	}

	/**
	 * Fires the currency change, then runs setSctAmount again on the current amount so it is
	 * rescaled to the new currency's digits, which fires a second event for the amount. Moving
	 * from two digits to zero turns 12.34 into 12, and moving back only pads it to 12.00.
	 */
	public void setSctCurrency(Currency sctCurrency) {
		Currency sctCurrency1 = this.sctCurrency;
		this.sctCurrency = sctCurrency;
		firePropertyChange("sctCurrency", sctCurrency1, sctCurrency);
		this.setSctAmount(sctAmount);
	}

	public void setSddDescription(String sddDescription) {
		String sddDescription1 = this.sddDescription;
		this.sddDescription = sddDescription;
		firePropertyChange("sddDescription", sddDescription1, sddDescription);
	}

	public void setSddAmount(BigDecimal sddAmount) {
		BigDecimal prev = this.sddAmount;
		this.sddAmount = sddAmount;
		updateScaleSdd();
		firePropertyChange("sddAmount", prev, this.sddAmount);
	}

	/**
	 * Follows the same two-event sequence as setSctCurrency, applied to the SDD amount.
	 */
	public void setSddCurrency(Currency sddCurrency) {
		Currency sddCurrency1 = this.sddCurrency;
		this.sddCurrency = sddCurrency;
		firePropertyChange("sddCurrency", sddCurrency1, sddCurrency);
		this.setSddAmount(sddAmount);
	}
	
	public void setSctRmtInfStrd(String sctRmtInfStrd) {
		String sctRmtInfStrd1 = this.sctRmtInfStrd;
		this.sctRmtInfStrd = sctRmtInfStrd;
		firePropertyChange("sctRmtInfStrd", sctRmtInfStrd1, sctRmtInfStrd);
	}
	
	public void setSddRmtInfStrd(String sddRmtInfStrd) {
		String sddRmtInfStrd1 = this.sddRmtInfStrd;
		this.sddRmtInfStrd = sddRmtInfStrd;
		firePropertyChange("sddRmtInfStrd", sddRmtInfStrd1, sddRmtInfStrd);

	}

	@Visualize(sortOrder = 550, enabled = false, lookup = MandateToGroupMembershipLookup.class)
	public DirectDebitMandate getDirectDebitMandate() {
		return directDebitMandate;
	}

	public void setDirectDebitMandate(DirectDebitMandate directDebitMandate) {
		DirectDebitMandate directDebitMandate1 = this.directDebitMandate;
		this.directDebitMandate = directDebitMandate;
		firePropertyChange("directDebitMandate", directDebitMandate1, directDebitMandate);
	}

	/**
	 * Truncates toward zero instead of rounding, so with two digits 1.239 becomes 1.23 and -1.239
	 * becomes -1.23. A null amount or currency leaves the field unchanged, and nothing happens
	 * while isUpdateScaleEnabled returns false.
	 */
	private void updateScaleSct() {
		if(!isUpdateScaleEnabled()) {
			return;
		}

		if(null!=sctAmount && null!=sctCurrency) {
			sctAmount = sctAmount.setScale(sctCurrency.getDefaultFractionDigits(), RoundingMode.DOWN);
		}
	}
	
	private void updateScaleSdd() {
		if(!isUpdateScaleEnabled()) {
			return;
		}
		
		if(null!=sddAmount && null!=sddCurrency) {
			sddAmount = sddAmount.setScale(sddCurrency.getDefaultFractionDigits(), RoundingMode.DOWN);
		}
	}
	
	@PrePersist
	@PreUpdate
	public void onSave() {
		updateScaleSct();
		updateScaleSdd();
	}

	/**
	 * Amounts arrive with the column's scale of 5, and rescaling here trims them to the currency's
	 * digits whenever scaling is enabled.
	 */
	@PostLoad
	public void onLoad() {
		updateScaleSct();
		updateScaleSdd();
	}
	
	/**
	 * Copies the payment data and the mandate but leaves id, account and group untouched. Each
	 * currency is set before its amount so the amount is scaled to the copied currency rather than
	 * the previous one, and every setter fires its own event.
	 */
	public void copy(PeerBankAccountGroupMembership p) {
		setSctCurrency(p.getSctCurrency());
		setSctAmount(p.getSctAmount());
		setSctDescription(p.getSctDescription());
		setSctRmtInfStrd(p.getSctRmtInfStrd());
		setSddCurrency(p.getSddCurrency());
		setSddAmount(p.getSddAmount());
		setSddDescription(p.getSddDescription());
		setSddRmtInfStrd(p.getSddRmtInfStrd());
		setDirectDebitMandate(p.getDirectDebitMandate());
		
	}
}

/*
 * Holds form values: a peer account group, remittance text, amount, currency, own account and
 * execution date. Each setter fires a property change with the old and new values. Whenever the
 * amount or currency changes, the amount is cut to the currency's fraction digits unless scale
 * updating is switched off. The annotations set display order, validation and column sizes.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.validation.AddGroupTemplateAmountVerifyListener;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.NotEmpty;

import jakarta.persistence.Column;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

public class AddGroupTemplate extends AbstractModelObject{
	private PeerBankAccountGroup group;
	@Column(length=140)
	private String rmtInfUstrd;
	@Column(precision=23, scale=5)
	private BigDecimal amount;
	@Column(length=3)
	@Enumerated(EnumType.STRING)
	private Currency currency = Currency.EUR;
	private OwnBankAccount ownBankAccount;
	/**
	 * Set to the current date when the object is built; currency starts as EUR.
	 */
	private LocalDate executionDate = LocalDate.now();
	
	@Override
	public Long getId(){
		return null;
	}

	@Visualize(sortOrder=10)
	@Validate(validator=NotEmpty.class)
	public PeerBankAccountGroup getGroup() {
		return group;
	}

	public void setGroup(PeerBankAccountGroup group) {
		PeerBankAccountGroup group1 = this.group;
		this.group = group;
		firePropertyChange("group",group1,group);
	}

	@Visualize(sortOrder=20, product=ProductArrayProviderBusinessOrUltimate.class)
	public OwnBankAccount getOwnBankAccount() {
		return ownBankAccount;
	}

	public void setOwnBankAccount(OwnBankAccount ownBankAccount) {
		OwnBankAccount ownBankAccount1 = this.ownBankAccount;
		this.ownBankAccount = ownBankAccount;
		firePropertyChange("ownBankAccount",ownBankAccount1,ownBankAccount);
	}
	
	@Visualize(sortOrder=30)
	public LocalDate getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(LocalDate executionDate) {
		LocalDate executionDate1 = this.executionDate;
		this.executionDate = executionDate;
		firePropertyChange("executionDate",executionDate1,executionDate);
	}
	
	@Visualize(sortOrder=40,guiHint=false)
	@Validate(verifyListener=AddGroupTemplateAmountVerifyListener.class,validator=AmountValidatorZeroOk.class)
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		BigDecimal prev = this.amount;
		this.amount = amount;
		// Rounding happens before the event, so listeners receive the rounded value.
		updateScale();
		firePropertyChange("amount",prev,this.amount);
	}

	@Visualize(sortOrder=42)
	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		Currency currency1 = this.currency;
		this.currency = currency;
		firePropertyChange("currency",currency1,currency);
		// Reapplying the amount rescales it for the new currency and fires a second event, for
		// amount. For example, with 2 fraction digits, 12.349 becomes 12.34.
		setAmount(amount); // calculate scale
	}

	@Visualize(sortOrder=35,guiHint=false)
	public String getRmtInfUstrd() {
		return rmtInfUstrd;
	}

	public void setRmtInfUstrd(String rmtInfUstrd) {
		String rmtInfUstrd1 = this.rmtInfUstrd;
		this.rmtInfUstrd = rmtInfUstrd;
		firePropertyChange("rmtInfUstrd",rmtInfUstrd1,rmtInfUstrd);
	}

	private void updateScale(){
		if(!isUpdateScaleEnabled()){
			return;
		}
		amount = getAmountRounded();
	}
	
	private BigDecimal getAmountRounded(){			
		if((null == amount)||(null == currency)){
			return amount;
		}
		// RoundingMode.DOWN cuts toward zero, so -1.239 becomes -1.23 at 2 digits and 5 becomes
		// 5.00. A null amount or currency returns the value unchanged.
		return amount.setScale(currency.getDefaultFractionDigits(), RoundingMode.DOWN);
	}
}

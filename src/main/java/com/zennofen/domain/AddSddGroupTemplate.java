/*
 * Variant of the group template whose group choice is filtered by SddGroupFilter. Its remittance
 * text and amount are shown with guiHint set to true, and the currency is shown disabled. Each
 * getter only restates the annotations and returns the base value.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.SddGroupFilter;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AddGroupTemplateAmountVerifyListener;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.NotEmpty;

import java.math.BigDecimal;

public class AddSddGroupTemplate extends AddGroupTemplate{
	@Override
	@Visualize(sortOrder=10,filter=SddGroupFilter.class)
	@Validate(validator=NotEmpty.class)
	public PeerBankAccountGroup getGroup() {
		return super.getGroup();
	}

	@Override
	@Visualize(sortOrder=35,guiHint=true)
	public String getRmtInfUstrd() {
		return super.getRmtInfUstrd();
	}
	
	@Override
	@Visualize(sortOrder=40,guiHint=true)
	@Validate(verifyListener=AddGroupTemplateAmountVerifyListener.class,validator=AmountValidatorZeroOk.class)
	public BigDecimal getAmount() {
		return super.getAmount();
	}	
	
	/**
	 * Overridden only to show the currency disabled; the value still comes from the base class,
	 * which starts it as EUR.
	 */
	@Override
	@Visualize(sortOrder=42,enabled=false)
	public Currency getCurrency() {
		return super.getCurrency();
	}
	
	
}

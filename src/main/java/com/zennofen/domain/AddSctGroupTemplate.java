/*
 * Variant of the group template whose group choice is filtered by SctGroupFilter. Its remittance
 * text and amount are shown with guiHint set to true. Each getter only restates the annotations
 * and returns the base value.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.SctGroupFilter;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AddGroupTemplateAmountVerifyListener;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.NotEmpty;

import java.math.BigDecimal;

public class AddSctGroupTemplate extends AddGroupTemplate{
	@Override
	@Visualize(sortOrder=10,filter=SctGroupFilter.class)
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
}

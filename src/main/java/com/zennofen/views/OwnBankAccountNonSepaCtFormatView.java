/*
 * Exposes only an OwnBankAccount's non-SEPA credit transfer format, reading and writing it
 * directly on the account. The no-arg constructor starts from a fresh account, and the id is the
 * account's own.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.NonSepaCtFormat;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.gui.annotation.Visualize;

public class OwnBankAccountNonSepaCtFormatView extends AbstractModelObject {

	private final OwnBankAccount obj;

	public OwnBankAccountNonSepaCtFormatView() {
		obj = new OwnBankAccount();
	}

	public OwnBankAccountNonSepaCtFormatView(OwnBankAccount obj) {
		this.obj = obj;
	}

	@Visualize(sortOrder = 100)
	public NonSepaCtFormat getNonSepaCtFormat() {
		return obj.getNonSepaCtFormat();
	}

	public void setNonSepaCtFormat(NonSepaCtFormat nonSepaSctFormat) {
		obj.setNonSepaCtFormat(nonSepaSctFormat);
	}

	@Override
	public Long getId() {
		return obj.getId();
	}

}

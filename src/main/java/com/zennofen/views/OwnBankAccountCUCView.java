/*
 * Exposes only the initiating party organisation id of an OwnBankAccount, reading and writing it
 * on the wrapped account. The CBI CUC validator always checks it, unlike the advanced view, where
 * the check depends on the default formats. The id is the account's own.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.CbiCucValidator;

public class OwnBankAccountCUCView extends AbstractModelObject {

	private final OwnBankAccount obj;

	public OwnBankAccountCUCView() {
		obj = new OwnBankAccount();
	}

	public OwnBankAccountCUCView(OwnBankAccount obj) {
		this.obj = obj;
	}

	@Visualize(sortOrder = 100)
	@Validate(verifyListener = AlphaNumericUpperCaseVerifyListener.class, validator = CbiCucValidator.class)
	public String getInitgPty_Id_OrgId_Othr_Id() {
		return obj.getInitgPty_Id_OrgId_Othr_Id();
	}

	public void setInitgPty_Id_OrgId_Othr_Id(String initgPty_Id_OrgId_Othr_Id) {
		obj.setInitgPty_Id_OrgId_Othr_Id(initgPty_Id_OrgId_Othr_Id);
	}

	@Override
	public Long getId() {
		return obj.getId();
	}

}

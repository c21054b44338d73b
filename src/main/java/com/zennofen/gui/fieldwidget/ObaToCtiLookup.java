/*
 * Lookup for a credit transfer that copies the chosen own bank account into the debtor fields,
 * clears them through the delete button, and preselects the account the transfer already names.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.listprovider.DomainObjectListProvider;

import org.eclipse.swt.widgets.Composite;

/**
 * This lookup is used to link a CTI to an OBA in GUI when creating a CTI. 
 */
public class ObaToCtiLookup extends  AbstractLookup<CreditTransferInitiation,OwnBankAccount> {

	@Override
	public void init(Composite placeHolder, Controller controller, CreditTransferInitiation target) {
		super.init(placeHolder, controller, target);
		lookup.setDeleteVisible(true);
	}
	
	@Override
	protected void copy(OwnBankAccount obj) {
		target.copyDebtorInformation(obj);
	}
	
	@Override
	protected void remove() {
		target.clearDebtorInformation();
	}
	
	@Override
	protected DomainObjectListProvider<OwnBankAccount> getListProvider() {
		return controller.getOwnBankAccountDao().getAll();
	}

	@Override
	protected Class<OwnBankAccount> getSourceClass() {
		return OwnBankAccount.class;
	}
	
	@Override
	protected void setInitialSelection() {
		OwnBankAccount initialValue = null;
		// Looks for the account by debtor IBAN first and by domestic account details second, and
		// sets the selection to null if neither matches. This runs inside AbstractLookup.init
		// before the change listener is added, so the preselection copies nothing.
		initialValue = controller.getOwnBankAccountDao().getByIban(target.getDbtrAcct_Id_IBAN());
		if (initialValue == null) {
			initialValue = controller.getOwnBankAccountDao().getByDomesticBankAccount(target.toOwnDomesticBankAccount());
		}
		lookup.setSelectedObject(initialValue);
	}

}

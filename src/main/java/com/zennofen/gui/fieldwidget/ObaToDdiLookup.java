/*
 * Lookup for a direct debit that copies the chosen own bank account into the creditor fields,
 * clears them through the delete button, and preselects the account already named as creditor.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.listprovider.DomainObjectListProvider;

import org.eclipse.swt.widgets.Composite;

public class ObaToDdiLookup extends  AbstractLookup<DirectDebitInitiation,OwnBankAccount> {

	@Override
	public void init(Composite placeHolder, Controller controller, DirectDebitInitiation target) {
		super.init(placeHolder, controller, target);
		lookup.setDeleteVisible(true);
	}
	
	@Override
	protected void copy(OwnBankAccount obj) {
		target.copyCreditorInformation(obj);
	}
	
	@Override
	protected void remove() {
		target.clearCreditorInformation();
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
		// Tries the creditor IBAN first, then the domestic account details, and leaves the
		// selection null when neither matches. Because this runs before the change listener is
		// registered, the preselection does not trigger copyCreditorInformation.
		initialValue = controller.getOwnBankAccountDao().getByIban(target.getCdtrAcct_Id_IBAN());
		if (initialValue == null) {
			initialValue = controller.getOwnBankAccountDao().getByDomesticBankAccount(target.toOwnDomesticBankAccount());
		}
		lookup.setSelectedObject(initialValue);
	}

}

/*
 * Lookup that offers every own bank account and copies the chosen one into a batch. Its list
 * provider uses the controller, which is stored before AbstractLookup.init asks for the provider.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.domain.Batch;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.listprovider.DomainObjectListProvider;

public class ObaToBatchLookup<BatchType extends Batch<?,?>> extends AbstractLookup<BatchType,OwnBankAccount> {
	
	@Override
	protected void copy(OwnBankAccount obj) {
		target.copyOwnBankAccount(obj);
	}

	@Override
	protected DomainObjectListProvider<OwnBankAccount> getListProvider() {
		return controller.getOwnBankAccountDao().getAll();
	}

	@Override
	protected Class<OwnBankAccount> getSourceClass() {
		return OwnBankAccount.class;
	}

}

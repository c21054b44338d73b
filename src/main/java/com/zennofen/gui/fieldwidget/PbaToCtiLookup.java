/*
 * A lookup field that lets the user pick a peer bank account and copies its creditor details into
 * the credit transfer being edited. init resolves whether the BIC is omitted by finding the own
 * bank account whose IBAN matches the transfer's batch account. copy passes that flag on. The
 * starting selection is the peer account matching the transfer's creditor IBAN, or else its
 * domestic account number.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.listprovider.DomainObjectListProvider;

import org.eclipse.swt.widgets.Composite;

public class PbaToCtiLookup extends  AbstractLookup<CreditTransferInitiation, PeerBankAccount>{

	/**
	 * Starts as true and stays true when the target is null, has no batch, or no own bank account
	 * matches the batch IBAN.
	 */
	private boolean omitBic = true;

	@Override
	public void init(Composite placeHolder, Controller controller, CreditTransferInitiation target) {
		super.init(placeHolder, controller, target);
		if(target != null && target.getBatch() != null) {
			OwnBankAccountDao obaDao = controller.getInjector().getInstance(OwnBankAccountDao.class);
			OwnBankAccount oba = obaDao.getByIban(target.getBatch().getAcct_Id_IBAN());
			if(oba != null) {
				omitBic = oba.isOmitBicInSepaPayments();
			}
		}
	}
	
	@Override
	protected void copy(PeerBankAccount source) {
		// Passes the flag resolved in init, or the default true if init found no matching own
		// account.
		target.copyCreditorInformation(source, omitBic) ;
	}

	@Override
	protected DomainObjectListProvider<PeerBankAccount> getListProvider()
	{
		return controller.getPeerBankAccountDao().getAll() ;
	}

	@Override
	protected Class<PeerBankAccount> getSourceClass()
	{
		return PeerBankAccount.class ;
	}

	@Override
	protected void setInitialSelection() {
		PeerBankAccount initialValue = null;
		// The IBAN match is tried first; the domestic-account lookup below runs only when this
		// returns null.
		initialValue = controller.getPeerBankAccountDao().getByIban(target.getCdtrAcct_Id_IBAN());
		// fall back to the domestic account number when no IBAN matches
		if(initialValue == null) {
			initialValue = controller.getPeerBankAccountDao()
					.getByDomesticBankAccount(target.toPeerDomesticBankAccount());
		}
		// Can be null when neither the IBAN nor the domestic account matches a stored peer
		// account.
		lookup.setSelectedObject(initialValue);
	}
}

/*
 * A lookup field that lets the user pick a peer bank account as the debtor of a direct debit. On
 * selection it copies the debtor details and then any valid mandate found for that account and
 * debit. The BIC flag comes from the own bank account matching the debit batch's IBAN, and stays
 * true when none is found. The starting selection matches the debtor IBAN first, then the domestic
 * account number.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.listprovider.DomainObjectListProvider;

import org.eclipse.swt.widgets.Composite;

public class PbaToDdiLookup extends AbstractLookup<DirectDebitInitiation, PeerBankAccount> {

	private boolean omitBic = true;
	
	@Override
	public void init(Composite placeHolder, Controller controller, DirectDebitInitiation target) {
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
		// Debtor details are copied before the mandate search, so they are set even when no
		// mandate is found.
		target.copyDebtorInformation(source, omitBic);
		// Search mandate 
		DirectDebitMandate mandate = controller.getSepaMandateService().findValidMandate(source, target, true);
		// With no valid mandate, the debit's mandate fields are left as they were.
		if(mandate != null){
			target.copyMandateInformation(mandate, true, omitBic);
		}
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
		// The IBAN match comes first; a null result falls through to the domestic-account lookup.
		initialValue = controller.getPeerBankAccountDao().getByIban(target.getDbtrAcct_Id_IBAN());
		// fall back to the domestic account number when no IBAN matches
		if(initialValue == null) {
			initialValue = controller.getPeerBankAccountDao()
					.getByDomesticBankAccount(target.toPeerDomesticBankAccount());
		}
		lookup.setSelectedObject(initialValue);
	}
}

/*
 * Lookup for a direct debit that offers active mandates whose contract's creditor id matches the
 * debit's creditor scheme id, and on selection copies the mandate's data into the debit.
 * Candidates come from the peer bank account holding the debtor IBAN, or from every stored mandate
 * when no such account exists. Whether the BIC is left out of the copy follows the own bank
 * account of the debit's batch.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.views.DirectDebitMandateView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

public class MandateToDdiLookup extends AbstractLookup<DirectDebitInitiation,DirectDebitMandateView> {

	private PeerBankAccount pba;
	/**
	 * Stays true when the target, its batch, or an own bank account with the batch IBAN is
	 * missing.
	 */
	private boolean omitBic = true;
	
	@Override
	public void init(Composite placeHolder, Controller controller, DirectDebitInitiation target) {
		super.init(placeHolder, controller, target);
		if ((target != null) && (target.getBatch() != null)) {
			OwnBankAccountDao obaDao = controller.getInjector().getInstance(OwnBankAccountDao.class);
			OwnBankAccount oba = obaDao.getByIban(target.getBatch().getAcct_Id_IBAN()); 
			if (oba != null) {
				omitBic = oba.isOmitBicInSepaPayments();
			}
		}
	}
	
	@Override
	protected DomainObjectListProvider<DirectDebitMandateView> getListProvider() {
		
		final DomainObjectListProvider<DirectDebitMandateView> list = new DomainObjectListProvider<DirectDebitMandateView>() {
			@Override
			public List<DirectDebitMandateView> getList() {
				// This runs each time the list is requested, so the peer account reflects the
				// debtor IBAN the target holds at that moment.
				pba = controller.getPeerBankAccountDao().getByIban(target.getDbtrAcct_Id_IBAN());
				Collection<DirectDebitMandate> mandates = null;
				if (pba == null) {
					mandates = controller.getInjector().getInstance(DirectDebitMandateDao.class).findAll();
				} else {
					mandates = pba.getMandates();
				}
				
				ArrayList<DirectDebitMandateView> filteredList = new ArrayList<DirectDebitMandateView>();
				for (DirectDebitMandate p : mandates) {
					// StringUtils.equals treats two nulls as equal, so a contract without a
					// creditor id matches a debit whose scheme id is also null.
					if ((p.getDirectDebitContract() != null) &&
							(StringUtils.equals(p.getDirectDebitContract().getCreditorId(),target.getCdtrSchmeId_Id_UsingBatch())) &&
							(p.isActive())) {
						filteredList.add(new DirectDebitMandateView(p));
					}
				}
				return filteredList;
			}
		};
		return list;
	}

	@Override
	protected void copy(DirectDebitMandateView obj) {
		target.copyMandateInformation(obj.getDirectDebitMandate(),true,omitBic);
	}

	@Override
	protected Class<DirectDebitMandateView> getSourceClass() {
		return DirectDebitMandateView.class;
	}

}

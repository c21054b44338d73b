/*
 * Lookup that links a peer account group membership to a direct debit mandate, offering active
 * mandates that have a contract. Mandates come from the membership's peer bank account, or from
 * all stored mandates when it has none. The delete button is shown and unlinks the mandate.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.views.DirectDebitMandateView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class MandateToGroupMembershipLookup extends AbstractLookup<PeerBankAccountGroupMembership,DirectDebitMandateView> {

	private PeerBankAccount pba;

	@Override
	public void init(Composite placeHolder, Controller controller, PeerBankAccountGroupMembership target) {
		super.init(placeHolder, controller, target);
		lookup.setDeleteVisible(true);
	}
	
	@Override
	protected void remove() {
		// The membership is removed from the mandate's own list before the link is cleared,
		// because the mandate can no longer be reached afterwards. When no mandate is linked,
		// nothing happens.
		if (null != target.getDirectDebitMandate()) {
			target.getDirectDebitMandate().getGroupMemberships().remove(target);
			target.setDirectDebitMandate(null);
		}; 
	}
	
	@Override
	protected DomainObjectListProvider<DirectDebitMandateView> getListProvider() {
		
		final DomainObjectListProvider<DirectDebitMandateView> list = new DomainObjectListProvider<DirectDebitMandateView>() {
			@Override
			public List<DirectDebitMandateView> getList() {
				pba = target.getPeerBankAccount();
				Collection<DirectDebitMandate> mandates = null;
				if (pba == null) {
					mandates = controller.getInjector().getInstance(DirectDebitMandateDao.class).findAll();
				} else {
					mandates = pba.getMandates();
				}
				
				ArrayList<DirectDebitMandateView> filteredList = new ArrayList<DirectDebitMandateView>();
				for (DirectDebitMandate p : mandates) {
					// Mandates without a contract are skipped whether active or not. The remaining
					// ones are kept only when active.
					if (p.getDirectDebitContract() == null) {
					} else if (p.isActive()) {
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
		target.setDirectDebitMandate(obj.getDirectDebitMandate());
	}

	@Override
	protected Class<DirectDebitMandateView> getSourceClass() {
		return DirectDebitMandateView.class;
	}

}

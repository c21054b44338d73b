/*
 * A lookup in which the edited object is a peer bank account and the choice is a group. Selecting
 * a group records a membership instead of copying fields onto the account. The list offers every
 * stored group.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.listprovider.DomainObjectListProvider;

/**
 * adds the target peer bank account to the selected peer bank account group (source)
 */
public class PeerBankAccountGroupLookup extends AbstractLookup<PeerBankAccount, PeerBankAccountGroup>
{

	@Override
	protected void copy(PeerBankAccountGroup group)
	{
		PeerBankAccountGroupMembershipDao dao = controller.getPeerBankAccountGroupMembershipDao();
		// The DAO creates the membership, which is then linked to both sides before it is
		// persisted.
		PeerBankAccountGroupMembership membership = dao.newInstance();
		membership.setPeerBankAccount(target);
		membership.setPeerBankAccountGroup(group);
		// Each call stores one new membership that joins the target account to the chosen group.
		dao.persist(membership);
	}

	@Override
	protected DomainObjectListProvider<PeerBankAccountGroup> getListProvider()
	{
		return controller.getPeerBankAccountGroupDao().getAll();
	}

	@Override
	protected Class<PeerBankAccountGroup> getSourceClass()
	{
		return PeerBankAccountGroup.class;
	}
}

/*
 * Shows a group membership from the group's side, with the name column showing the linked group's
 * name. The no-arg constructor passes tmp on to the other constructor.
 */
package com.zennofen.views;

import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.gui.annotation.Visualize;

public class PeerBankAccountGroupMembershipGroupView extends PeerBankAccountGroupMembershipView {

	private final PeerBankAccountGroup peerBankAccountGroup;

	public PeerBankAccountGroupMembershipGroupView() {
		this(tmp);
	}

	public PeerBankAccountGroupMembershipGroupView(PeerBankAccountGroupMembership peerBankAccountGroupMembership) {
		super(peerBankAccountGroupMembership);
		// The group is read once; if the membership later points at another group, this view keeps
		// showing the old one.
		peerBankAccountGroup = peerBankAccountGroupMembership.getPeerBankAccountGroup();
	}

	@Override
	@Visualize(sortOrder = 200)
	public String getName() {
		return peerBankAccountGroup.getName();
	}

	/**
	 * Name edits are discarded, so the group's name cannot change through this view.
	 */
	@Override
	public void setName(String name) {
		// nothing to see here - move along
	}

}

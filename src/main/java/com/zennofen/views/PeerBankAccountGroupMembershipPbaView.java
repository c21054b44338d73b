/*
 * Shows a group membership from the peer account's side. IBAN and name come from the peer bank
 * account captured at construction, and the IBAN setter drops its input. Amounts, descriptions and
 * structured remittance info for SCT and SDD read and write the membership held by the superclass,
 * and all six are marked batchUpdatable.
 */
package com.zennofen.views;

import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.gui.annotation.Visualize;

import java.math.BigDecimal;

public class PeerBankAccountGroupMembershipPbaView extends PeerBankAccountGroupMembershipView {

	/**
	 * Read once from the membership at construction, so a later change of that membership's
	 * account does not reach this view.
	 */
	private final PeerBankAccount peerBankAccount;

	public PeerBankAccountGroupMembershipPbaView() {
		// Delegates with tmp, like the group-side view, so both start from the same placeholder
		// membership.
		this(tmp);
	}

	public PeerBankAccountGroupMembershipPbaView(PeerBankAccountGroupMembership peerBankAccountGroupMembership) {
		super(peerBankAccountGroupMembership);
		peerBankAccount = peerBankAccountGroupMembership.getPeerBankAccount();
	}

	@Visualize(sortOrder = 100)
	public String getIban() {
		return peerBankAccount.getIban();
	}

	/**
	 * IBAN edits are dropped here; the peer account's IBAN is only shown.
	 */
	public void setIban(String iban) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 200)
	public String getName() {
		return peerBankAccount.getName();
	}

	@Override
	@Visualize(sortOrder = 700, batchUpdatable = true)
	public BigDecimal getSctAmount() {
		// This getter and the five after it read the membership field inherited from the
		// superclass; the overrides add display order and the batch-update flag.
		return peerBankAccountGroupMembership.getSctAmount();
	}

	@Override
	@Visualize(sortOrder = 400, batchUpdatable = true)
	public BigDecimal getSddAmount() {
		return peerBankAccountGroupMembership.getSddAmount();
	}

	@Override
	@Visualize(sortOrder = 600, batchUpdatable = true)
	public String getSctDescription() {
		return peerBankAccountGroupMembership.getSctDescription();
	}

	@Override
	@Visualize(sortOrder = 620, batchUpdatable = true)
	public String getSctRmtInfStrd() {
		return peerBankAccountGroupMembership.getSctRmtInfStrd();
	}

	/**
	 * The SDD fields sort at 300 to 400, ahead of the SCT fields at 600 to 700, so the debit
	 * columns appear before the transfer columns.
	 */
	@Override
	@Visualize(sortOrder = 300, batchUpdatable = true)
	public String getSddDescription() {
		return peerBankAccountGroupMembership.getSddDescription();
	}

	@Override
	@Visualize(sortOrder = 320, batchUpdatable = true)
	public String getSddRmtInfStrd() {
		return peerBankAccountGroupMembership.getSddRmtInfStrd();
	}

	@Override
	public void setSctAmount (BigDecimal sctAmount) {
		// This setter and the five after it forward the value unchanged to the membership,
		// including null.
		peerBankAccountGroupMembership.setSctAmount(sctAmount);
	}

	@Override
	public void setSddAmount(BigDecimal sddAmount) {
		peerBankAccountGroupMembership.setSddAmount(sddAmount);
	}

	@Override
	public void setSctDescription(String sctDescription) {
		peerBankAccountGroupMembership.setSctDescription(sctDescription);
	}

	@Override
	public void setSctRmtInfStrd(String sctRmtInfStrd) {
		peerBankAccountGroupMembership.setSctRmtInfStrd(sctRmtInfStrd);
	}

	@Override
	public void setSddDescription(String sddDescription) {
		peerBankAccountGroupMembership.setSddDescription(sddDescription);
	}

	@Override
	public void setSddRmtInfStrd(String sddRmtInfStrd) {
		peerBankAccountGroupMembership.setSddRmtInfStrd(sddRmtInfStrd);
	}

}

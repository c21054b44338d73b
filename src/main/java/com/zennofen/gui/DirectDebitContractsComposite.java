/*
 * Shows the direct debit contracts through the generic list view, adding two checks: New first
 * compares the stored count with the licence limit, and a rollback on removal gets a message of
 * its own, while other removal failures go to the inherited handling.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.DirectDebitContract;

import jakarta.persistence.RollbackException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * The direct debit contracts view: New only within the licence's contract limit; a contract that own
 * accounts or mandates still use is not removed.
 */
public class DirectDebitContractsComposite extends DomainObjectListComposite<DirectDebitContract> {

	public DirectDebitContractsComposite(Composite parent, Controller controller) {
		super(parent, controller, DirectDebitContract.class, controller.getDirectDebitContractDao(),
				controller.getDirectDebitContractDao().getAll());
	}

	/**
	 * True when the licence allows one more direct debit contract.
	 */
	public boolean canAddContract() {
		// Counts every stored contract on each call; with a limit of 3 and 3 contracts stored, 3 <
		// 3 is false and New is refused.
		return dao.countAll() < controller.getFeatureManager().getDirectDebitContractLimit();
	}

	@Override
	protected void newEntry() {
		if (!canAddContract()) {
			MessageDialog.openInformation(getShell(), Messages.DirectDebitContractsComposite_maximumReached_title,
					NLS.bind(Messages.DirectDebitContractsComposite_maximumReached_text,
							controller.getFeatureManager().getDirectDebitContractLimit()));
			return;
		}
		super.newEntry();
	}

	@Override
	protected void handleRemoveException(Exception e) {
		// Checked before delegating, so the base class's generic rollback message is never shown
		// for contracts.
		if (e instanceof RollbackException rollback) {
			controller.getErrorMessageHandler().handleRollbackException_RemoveCreditorID(rollback);
		} else {
			super.handleRemoveException(e);
		}
	}
}

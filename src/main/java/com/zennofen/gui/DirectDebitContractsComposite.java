package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.DirectDebitContract;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * The direct debit contracts view: New only within the licence's contract limit.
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
}

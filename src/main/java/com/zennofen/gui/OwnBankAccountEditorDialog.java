/*
 * Adds two buttons to the editor's advanced button bar, each opening a nested editor dialog on
 * part of the account: one on its transaction limits, one on an advanced view wrapping it; neither
 * nested dialog persists its object by itself.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.views.OwnBankAccountAdvancedView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Editor of an own bank account with "Advanced..." (views.OwnBankAccountAdvancedView) and
 * "Limits..." (its TransactionLimits). Both write into the account, which OK stores.
 */
public class OwnBankAccountEditorDialog extends DomainObjectEditorDialog<OwnBankAccount> {

	public OwnBankAccountEditorDialog(Shell parentShell, OwnBankAccount obj, Controller controller) {
		super(parentShell, SWT.NONE, obj, controller);
		setUseAdvancedButton(true);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button btnLimits = new Button(getButtonBarAdvanced(), SWT.PUSH);
		btnLimits.setText(Messages.OwnBankAccountEditorDialog_btnLimits_text);
		btnLimits.addListener(SWT.Selection, e -> {
			DomainObjectEditorDialog<?> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE,
					object.getTransactionLimits(), controller);
			// Keeps the nested dialog from storing the limits object on its own.
			dialog.setPersistEntity(false);
			dialog.open();
		});
	}

	@Override
	protected void onAdvancedPressed() {
		DomainObjectEditorDialog<?> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE,
				new OwnBankAccountAdvancedView(object), controller);
		dialog.setPersistEntity(false);
		dialog.open();
	}
}

/*
 * Adds a button beside a bank account form that fills in the account's BIC from its IBAN, using an
 * IBAN-to-BIC converter created for each widget.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.BankAccount;
import com.zennofen.gui.Messages;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DetermineBicBankAccount extends AbstractFieldWidget<BankAccount> {
	
	protected IbanBicConverter ibanBicConverter = new IbanBicConverterImpl();

	public DetermineBicBankAccount() {
	}
	
	@Override
	public void init(Composite placeHolder, Controller controller, BankAccount account) {
		super.init(placeHolder, controller, account);
		final Button btnFindBic = new Button(placeHolder, SWT.NONE);
		btnFindBic.setText(Messages.DetermineBic_btnFind_text);
		btnFindBic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The IBAN is read from the target field at click time, so after setTarget the
				// button works on the new account. When the converter finds no BIC, the existing
				// BIC is left unchanged.
				String bic = ibanBicConverter.getBicByIban(target.getIban());
				if (bic == null) {
					return;
				}
				target.setBic(bic);
			}
		});

	}

}

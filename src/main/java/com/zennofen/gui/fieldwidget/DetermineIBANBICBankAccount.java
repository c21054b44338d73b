/*
 * Adds a button that builds a bank account's IBAN from its domestic account details, then looks up
 * the matching BIC and writes both back to the account.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.BankAccount;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.gui.Messages;
import com.zennofen.service.IbanBicConverterImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DetermineIBANBICBankAccount extends AbstractFieldWidget<BankAccount> {

	protected IbanBicConverterImpl ibanBicConverter = new IbanBicConverterImpl();
	
	public DetermineIBANBICBankAccount() {
	}
	
	@Override
	public void init(Composite placeHolder, Controller controller, BankAccount account) {
		super.init(placeHolder, controller, account);
		final Button btnFindBic = new Button(placeHolder, SWT.NONE);
		btnFindBic.setText(Messages.DetermineBic_btnFind_text);
		btnFindBic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// When no IBAN can be built from the domestic details, the click does nothing, so
				// neither IBAN nor BIC is touched.
				String iban = ibanBicConverter.getIBAN(target.toDomesticBankAccount());
				if (null == iban) {
					//Diese Warnung beim Speichern der Daten anzeigen??
					return;
				} else {
					// Only the IBAN is checked for null, and the BIC result is stored as returned.
					// The domestic details are then rebuilt from the new IBAN and applied only
					// when that conversion yields a value.
					String bic = ibanBicConverter.getBicByIban(iban);
					
					target.setIban(iban);
					target.setBic(bic);
					DomesticBankAccount dba = AccountDef.toDomesticBankAccount(iban);
					if (null != dba) {
						target.updateDomesticBankAccount(dba);
					}
				}
			}
		});

	}
	

}

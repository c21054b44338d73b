/*
 * Adds a button to a direct debit form that looks up the creditor agent's BIC from the creditor
 * account IBAN and stores it on the debit.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.gui.Messages;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class IbanToBicDdiCdtr extends AbstractFieldWidget<DirectDebitInitiation> {

	protected IbanBicConverter ibanBicConverter = new IbanBicConverterImpl();

	public IbanToBicDdiCdtr() {
	}

	@Override
	public void init(Composite placeHolder, Controller controller, DirectDebitInitiation account) {
		super.init(placeHolder, controller, account);
		final Button btnFindBic = new Button(placeHolder, SWT.NONE);
		btnFindBic.setText(Messages.DetermineBic_btnFind_text);
		btnFindBic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The creditor IBAN is read on each click rather than at init, so edits made
				// before the click are used. A null BIC leaves the stored value as it was.
				String bic = ibanBicConverter.getBicByIban(target.getCdtrAcct_Id_IBAN());
				if (bic == null) {
					return;
				}
				target.setCdtrAgt_FinInstnId_BIC(bic);
			}
		});

	}

}

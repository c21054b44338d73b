/*
 * Adds a button to a credit transfer form that looks up the debtor agent's BIC from the debtor
 * account IBAN and stores it on the transfer.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.gui.Messages;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class IbanToBicCtiDbtr extends AbstractFieldWidget<CreditTransferInitiation> {
	
	protected IbanBicConverter ibanBicConverter = new IbanBicConverterImpl();

	public IbanToBicCtiDbtr() {
	}
	
	@Override
	public void init(Composite placeHolder, Controller controller, CreditTransferInitiation cti) {
		super.init(placeHolder, controller, cti);
		final Button btnFindBic = new Button(placeHolder, SWT.NONE);
		btnFindBic.setText(Messages.DetermineBic_btnFind_text);
		btnFindBic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The debtor IBAN is read on each click rather than at init, so edits made before
				// the click are used. A null BIC leaves the stored value as it was.
				String bic = ibanBicConverter.getBicByIban(target.getDbtrAcct_Id_IBAN());
				if (bic == null) {
					return;
				}
				target.setDbtrAgt_FinInstnId_BIC(bic);
			}
		});

	}

}

/*
 * Shows a caller-supplied list of payment groups in a resizable dialog holding one
 * DomainObjectTableViewer over a ListProvider of that list, with OK as its only button.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.listprovider.ListProvider;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the payment groups of an exported file.
 */
public class PaymentGroupInformationDialog extends Dialog {

	private final Controller controller;
	/**
	 * The groups as passed in; the dialog only displays them and loads nothing itself.
	 */
	private final List<PaymentGroupInformationModelTemplate> groups;

	public PaymentGroupInformationDialog(Shell parentShell, Controller controller,
			List<PaymentGroupInformationModelTemplate> groups) {
		super(parentShell);
		this.controller = controller;
		this.groups = groups;
		// Adds resizing to the default dialog style so the table can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.PaymentGroupInformationDialog_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		DomainObjectTableViewer<PaymentGroupInformationModelTemplate> viewer = new DomainObjectTableViewer<>(area,
				SWT.NONE, new ListProvider<>(groups), PaymentGroupInformationModelTemplate.class, controller, null);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Initial size hints of 800 by 250 pixels; the fill and grab flags let the table grow with
		// the shell.
		data.widthHint = 800;
		data.heightHint = 250;
		viewer.setLayoutData(data);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the only and default button, so Enter closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}

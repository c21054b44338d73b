package com.zennofen.gui;

import com.zennofen.controller.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The support view.
 */
public class HelpComposite extends Composite {

	protected final Controller controller;

	public HelpComposite(Composite parent, Controller controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		setLayout(new GridLayout(1, false));
		new Label(this, SWT.WRAP).setText(Messages.HelpComposite_RemoteAssistance);
		new Label(this, SWT.WRAP).setText(Messages.MainWindow_supportUrl_text);
	}
}

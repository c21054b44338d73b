/*
 * Shows a two-column form filled from the DerbyDatabase's current host, port and user, with an
 * empty, focused password field. Nothing reaches the database object until OK: okPressed copies
 * the four fields into it and then closes the dialog the normal way. Cancel leaves the database
 * object unchanged.
 */
package com.zennofen.gui;

import com.zennofen.database.DerbyDatabase;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Asks server, port, user name and password for the database server; OK writes them into the
 * database.
 */
public class UsernamePasswordDialog extends Dialog {
	/**
	 * The caller's database settings object, written only in okPressed.
	 */
	private final DerbyDatabase db;
	private Text server;
	private Spinner port;
	private Text username;
	private Text password;

	public UsernamePasswordDialog(Shell parentShell, DerbyDatabase db) {
		super(parentShell);
		this.db = db;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.UsernamePasswordDialog_title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(area);
		server = text(area, Messages.UsernamePasswordDialog_serverLabel_text, SWT.BORDER, db.getServerHost());
		new Label(area, SWT.NONE).setText(Messages.UsernamePasswordDialog_portLabel_text);
		port = new Spinner(area, SWT.BORDER);
		// The arguments are selection, minimum 1, maximum 65535, no decimal digits, step 1 and
		// page step 100.
		port.setValues(db.getServerPort(), 1, 65535, 0, 1, 100);
		username = text(area, Messages.UsernamePasswordDialog_usernameLabel_text, SWT.BORDER, db.getUser());
		password = text(area, Messages.UsernamePasswordDialog_passwordLabel_text, SWT.BORDER | SWT.PASSWORD, "");
		password.setFocus();
		return area;
	}

	/**
	 * Adds a label and its text field as one row of the two-column grid. The field grabs extra
	 * width, with a preferred width of 200.
	 */
	private static Text text(Composite parent, String label, int style, String value) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, style);
		text.setText(value);
		GridDataFactory.fillDefaults().grab(true, false).hint(200, SWT.DEFAULT).applyTo(text);
		return text;
	}

	@Override
	protected void okPressed() {
		// Only the host is trimmed; the user name and password are stored exactly as typed.
		db.setServerHost(server.getText().trim());
		db.setServerPort(port.getSelection());
		db.setUser(username.getText());
		db.setPassword(password.getText());
		super.okPressed();
	}
}

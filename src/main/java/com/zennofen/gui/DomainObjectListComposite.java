/*
 * Builds a one-column grid with a table of domain objects on top and a row of push buttons beneath
 * it, each button running a Runnable. New asks the DAO for a fresh instance and opens the editor
 * dialog on it, and Edit goes to the table viewer. Remove deletes the table's current entry and
 * sends any exception to handleRemoveException, which subclasses override to give their own
 * messages.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.GenericDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.ui.ErrorMessageHandler;

import jakarta.persistence.RollbackException;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A view of the main window: the list of one class with New, Edit and Remove below it.
 */
public class DomainObjectListComposite<T extends AbstractModelObject> extends Composite {

	protected final Controller controller;
	protected final GenericDao<T> dao;
	protected final DomainObjectTableViewer<T> tableViewer;
	protected final Composite buttons;

	public DomainObjectListComposite(Composite parent, Controller controller, Class<T> clazz, GenericDao<T> dao,
			DomainObjectListProvider<T> listProvider) {
		super(parent, SWT.NONE);
		this.controller = controller;
		this.dao = dao;
		setLayout(new GridLayout(1, false));
		tableViewer = new DomainObjectTableViewer<>(this, SWT.NONE, listProvider, clazz, controller, null);
		tableViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableViewer.addDefaultDoubleClickListener();
		// Created after the table, so the grid puts the buttons below it; subclasses append
		// further buttons to this row through addButton.
		buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new RowLayout());
		addButton(Messages.MainWindow_btnNew_text, this::newEntry);
		addButton(Messages.MainWindow_btnEdit_text, tableViewer::modifyCurrentTableEntry);
		addButton(Messages.MainWindow_btnRemove_text, this::removeEntries);
	}

	public DomainObjectTableViewer<T> getTableViewer() {
		return tableViewer;
	}

	protected Button addButton(String text, Runnable action) {
		Button button = new Button(buttons, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
		return button;
	}

	/**
	 * Opens the editor on a new object; OK stores it.
	 */
	protected void newEntry() {
		T object = dao.newInstance();
		// With a null instance no dialog opens and the table is not refreshed.
		if (null == object) {
			return;
		}
		new DomainObjectEditorDialog<>(getShell(), SWT.NONE, object, controller).open();
		// Runs once open returns, whatever button closed the dialog.
		tableViewer.refresh();
	}

	protected void removeEntries() {
		try {
			tableViewer.deleteCurrentTableEntry();
		} catch (Exception e) {
			handleRemoveException(e);
		}
	}

	/**
	 * Tells the user that the database refused the removal, by the exception's type.
	 */
	protected void handleRemoveException(Exception e) {
		ErrorMessageHandler handler = controller.getErrorMessageHandler();
		// Rollback is tested before the database exception, each matching type getting its own
		// message; anything else falls to the default handler.
		if (e instanceof RollbackException rollback) {
			handler.handleRollbackException_remove(rollback);
		} else if (e instanceof DatabaseException database) {
			handler.handleDatabaseException_remove(database);
		} else {
			handler.handleDefault(e);
		}
	}
}

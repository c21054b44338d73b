/*
 * Turns each kind of failure into an error dialog with its own localized title and text. All paths
 * meet in show, which logs the exception, appends its message to the text and opens the dialog
 * through Display.syncExec. The removal handlers log the exception but show only the fixed text,
 * and the show...Error methods pass no exception at all.
 */
package com.zennofen.gui;

import com.zennofen.ui.ErrorMessageHandler;

import jakarta.persistence.RollbackException;
import jakarta.xml.bind.JAXBException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports failures in error dialogs on the UI thread, whatever thread reports them. Each exception
 * is also logged.
 */
public class ErrorMessageHandlerGui implements ErrorMessageHandler {
	private static final Logger log = LoggerFactory.getLogger(ErrorMessageHandlerGui.class);

	private void show(final String title, final String text, final Throwable e) {
		if (null != e) {
			// Logged under the dialog title, with the stack trace; a null exception is not logged
			// here.
			log.error(title, e);
		}
		// The exception's message follows after a blank line, so text "Cannot save" with message
		// "duplicate key" shows both, separated by an empty line; without an exception or message
		// the text stands alone.
		final String message = null == e || null == e.getMessage() ? text : text + "\n\n" + e.getMessage();
		final Display display = Display.getDefault();
		// syncExec runs the dialog on the UI thread and makes the calling thread wait until the
		// dialog is closed, so a worker thread can report errors too.
		display.syncExec(() -> {
			// The active shell can be null when no window of the application is active; the dialog
			// then opens without a parent.
			Shell shell = display.getActiveShell();
			MessageDialog.openError(shell, title, message);
		});
	}

	/** Shows the text alone, for a message that says all the user needs; the exception goes to the log. */
	private void showWithoutExceptionText(final String title, final String text, final Throwable e) {
		log.error(title, e);
		// Passing null keeps show from logging a second time and from appending the exception
		// message.
		show(title, text, null);
	}

	@Override
	public void handleDefault(Exception e) {
		handleUnhandled(e);
	}

	@Override
	public void handleDatabaseException(DatabaseException e) {
		show(Messages.ErrorMessageHandlerGui_databaseProblem_title, Messages.ErrorMessageHandlerGui_databaseProblem_text, e);
	}

	@Override
	public void handleDatabaseException_remove(DatabaseException e) {
		showWithoutExceptionText(Messages.ErrorMessageHandlerGui_itemRemoveError_title, Messages.ErrorMessageHandlerGui_itemRemoveError_text, e);
	}

	@Override
	public void handleRollbackException(RollbackException e) {
		show(Messages.ErrorMessageHandlerGui_dataSaveError_title, Messages.ErrorMessageHandlerGui_dataSaveError_text, e);
	}

	@Override
	public void handleRollbackException_remove(RollbackException e) {
		showWithoutExceptionText(Messages.ErrorMessageHandlerGui_itemRemoveError2_title, Messages.ErrorMessageHandlerGui_itemRemoveError2_text, e);
	}

	@Override
	public void handleImportException(Exception e) {
		show(Messages.ErrorMessageHandlerGui_importError_title, Messages.ErrorMessageHandlerGui_importError_text, e);
	}

	@Override
	public void handleUnhandled(Throwable e) {
		show(Messages.ErrorMessageHandlerGui_unhandledError_title, Messages.ErrorMessageHandlerGui_unhandledError_text, e);
	}

	@Override
	public void handleRollbackException_RemoveCreditorID(RollbackException e) {
		showWithoutExceptionText(Messages.ErrorMessageHandlerGui_removeCreditorIDError_title, Messages.ErrorMessageHandlerGui_removeCreditorIDError_text, e);
	}

	@Override
	public void handleInvocationTargetException(InvocationTargetException e) {
		// Unwraps to the exception the invoked method threw, so its message, not the wrapper's,
		// reaches the dialog; without a cause the wrapper itself is shown.
		handleUnhandled(null != e.getCause() ? e.getCause() : e);
	}

	@Override
	public void handleJAXBException(JAXBException e) {
		show(Messages.ErrorMessageHandlerGui_invalidXML_title, Messages.ErrorMessageHandlerGui_invalidXML_text, e);
	}

	@Override
	public void showModelVersionError() {
		show(Messages.App_startup_incorrectModel_title, Messages.App_startup_incorrectModel_text, null);
	}

	@Override
	public void showStartupError(String msg) {
		// Logged here because show logs only exceptions; msg then becomes the whole dialog text.
		log.error(msg);
		show(Messages.ErrorMessageHandlerGui_cannotStart, msg, null);
	}

	@Override
	public void showRemoveError() {
		// Same title and text as handleDatabaseException_remove, for a removal refused without an
		// exception.
		show(Messages.ErrorMessageHandlerGui_itemRemoveError_title, Messages.ErrorMessageHandlerGui_itemRemoveError_text, null);
	}

	@Override
	public void showAddError() {
		show(Messages.ErrorMessageHandlerGui_itemAddError_title, Messages.ErrorMessageHandlerGui_itemAddError_text, null);
	}

	@Override
	public void showExcelError() {
		show(Messages.ErrorMessageHandlerGui_invalidExcel_title, Messages.ErrorMessageHandlerGui_invalidExcel_text, null);
	}

	@Override
	public void showCSVError() {
		show(Messages.ErrorMessageHandlerGui_invalidCSV_title, Messages.ErrorMessageHandlerGui_invalidCSV_text, null);
	}

	@Override
	public void showLicenseError() {
		show(Messages.ErrorMessageHandlerGui_invalidLicense_title, Messages.ErrorMessageHandlerGui_invalidLicense_text, null);
	}

	@Override
	public void showExportError() {
		show(Messages.ErrorMessageHandlerGui_exportError_title, Messages.ErrorMessageHandlerGui_exportError_text, null);
	}

	@Override
	public void showImportError(Integer errorRow) {
		String text = Messages.ErrorMessageHandlerGui_importError2_text;
		if (null != errorRow) {
			// With errorRow 12 the line bound from ErrorMessageHandlerGui_errorAtLine is appended
			// after a line break; a null row leaves the text unchanged.
			text = text + "\n" + NLS.bind(Messages.ErrorMessageHandlerGui_errorAtLine, errorRow);
		}
		show(Messages.ErrorMessageHandlerGui_importError2_title, text, null);
	}
}

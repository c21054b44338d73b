/*
 * Declares the error-reporting callbacks the UI offers. The handle methods take an exception from
 * a failed operation: database, rollback, import, reflective call or XML binding. The show methods
 * report a condition that has no exception. Each implementation decides how these are presented.
 */
package com.zennofen.ui;

import jakarta.persistence.RollbackException;
import jakarta.xml.bind.JAXBException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.persistence.exceptions.DatabaseException;

public interface ErrorMessageHandler
{
	void handleDefault(Exception e);
	void handleDatabaseException(org.eclipse.persistence.exceptions.DatabaseException e);
	void handleDatabaseException_remove(DatabaseException e);
	void handleRollbackException(RollbackException e);
	void handleRollbackException_remove(RollbackException e);
	void handleImportException(Exception e);
	void handleUnhandled(Throwable e);
	void handleRollbackException_RemoveCreditorID(RollbackException e);

	void handleInvocationTargetException(InvocationTargetException e);

	void handleJAXBException(JAXBException e);

	void showModelVersionError();
	void showStartupError(String msg);

	void showRemoveError();

	void showAddError();

	void showExcelError();

	void showCSVError();

	void showLicenseError();

	void showExportError();

	/**
	 * errorRow is a boxed Integer, so callers can pass null when no row is known.
	 */
	void showImportError(Integer errorRow);
}

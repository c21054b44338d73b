/*
 * Error handler for running without a graphical interface. Every exception-taking method funnels
 * through handleDefault into handleUnhandled, which writes one error-level SLF4J entry. All show
 * methods are empty, so user-facing notices produce no output in this mode. Changing
 * handleUnhandled therefore changes how every handled exception is reported.
 */
package com.zennofen.ui;

import jakarta.persistence.RollbackException;
import jakarta.xml.bind.JAXBException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorMessageHandlerConsole implements ErrorMessageHandler
{
	private static final Logger log = LoggerFactory.getLogger(ErrorMessageHandlerConsole.class);

	@Override
	public void handleDefault(Exception e)
	{
		// Because this is the single funnel, a subclass that overrides handleUnhandled redirects
		// all the typed handlers too.
		handleUnhandled(e);
	}

	@Override
	public void handleDatabaseException(DatabaseException e)
	{
		handleDefault(e);
	}

	@Override
	public void handleDatabaseException_remove(DatabaseException e)
	{
		handleDefault(e);
	}

	@Override
	public void handleRollbackException(RollbackException e)
	{
		handleDefault(e);
	}

	@Override
	public void handleRollbackException_remove(RollbackException e)
	{
		handleDefault(e);
	}

	@Override
	public void handleImportException(Exception e)
	{
		handleDefault(e);

	}

	@Override
	public void handleUnhandled(Throwable e)
	{
		// The throwable is passed as the last argument, so SLF4J logs its stack trace as well as
		// the message.
		log.error("Unhandled exception", e);
	}

	@Override
	public void handleRollbackException_RemoveCreditorID(RollbackException e)
	{
		handleDefault(e);
	}

	@Override
	public void handleInvocationTargetException(InvocationTargetException e)
	{
		handleDefault(e);
	}

	@Override
	public void handleJAXBException(JAXBException e)
	{
		handleDefault(e);
	}

	/**
	 * Does nothing with the message, so a startup problem reported only through this call leaves
	 * no trace in console mode.
	 */
	@Override
	public void showStartupError(String msg)
	{ }

	@Override
	public void showRemoveError()
	{ }

	@Override
	public void showAddError()
	{ }

	@Override
	public void showExcelError()
	{ }

	@Override
	public void showCSVError()
	{ }

	@Override
	public void showLicenseError()
	{ }

	@Override
	public void showExportError()
	{ }

	@Override
	public void showImportError(Integer errorRow)
	{ }

	@Override
	public void showModelVersionError()
	{ }
}

/*
 * Reads a DTAZV file of fixed-width records: a 256-character Q header, then 768-character T
 * records until a 256-character Z record. parse drives the same loop as the DTAUS reader, wrapping
 * each T record in startTransaction and endTransaction and reporting endTransaction(false) when
 * one fails. The sender's name, additional name, street and city appear only in the Q header, so
 * parseQrecord keeps them in fields and parseTrecord copies them into every transaction's sender.
 * All fields are read strictly in order from the inherited cursor, ignored ones included.
 */
package com.zennofen.dta;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DTAZVParser extends DTAParser {

	/**
	 * Set by parseQrecord and read by every parseTrecord call, so the header must be parsed first.
	 */
	private String senderName;
	private String senderAdditionalName;
	private String senderStreet;
	private String senderCity;

	public DTAZVParser(File file, DTAParserEventHandler handler) throws FileNotFoundException, UnsupportedEncodingException
	{
		super(file, handler);
	}

	@Override
	public void parse() throws Exception
	{
		try
		{
			parseQrecord();

			while (true)
			{
				handler.startTransaction();

				try
				{
					boolean complete = parseTrecord();
					if (complete)
					{
						handler.endTransaction(true);
					}
					else
					{
						handler.abortTransaction();
						break;
					}
				} catch (Exception e)
				{
					// error
					handler.endTransaction(false);
				}
			}

			parseErecord();
		} catch (Exception | IOException e)
		{
			throw new Exception();
		}
	}

	/**
	 * The field widths here add up to the 256 declared in '0256Q'; a different prefix rejects the
	 * header before any handler call.
	 */
	private void parseQrecord() throws Exception, IOException
	{
		readLine();

		String header = getStr(5);
		if (!"0256Q".equals(header))
		{
			throw new Exception();
		}

		String BLZ = getStr(8);
		String senderAccount = getStr(10);
		senderName = getStr(35).trim();
		senderAdditionalName = getStr(35).trim();
		senderStreet = getStr(35).trim();
		senderCity = getStr(35).trim();

		creationDate = parseDate(getStr(6));
		String cons1 = getStr(2);

		String executionDateString = getStr(6);
		executionDate = null;
		// An unreadable execution date falls back to the creation date, and this value in turn
		// becomes the fallback for each T record's date.
		try {
			executionDate = parseDate(executionDateString);
		} catch (java.lang.Exception e) {
			executionDate = creationDate;
		}

		@SuppressWarnings("unused")
		String cons2 = getStr(1);
		@SuppressWarnings("unused")
		String cons3 = getStr(2);
		@SuppressWarnings("unused")
		String cons4 = getStr(8);
		@SuppressWarnings("unused")
		String cons5 = getStr(68);

		// This reader always clears directDebit.
		directDebit = false;

		handler.parsedHeader(fileName, creationDate, executionDate, senderName, senderAdditionalName, BLZ, senderAccount, senderStreet, senderCity);
	}

	/**
	 * Reads one T record, whose field widths add up to the 768 in its prefix. It returns false
	 * only on a Z record of length 256, after moving lineOffset back over the five prefix
	 * characters.
	 */
	private boolean parseTrecord() throws IOException, Exception
	{
		// check for end of file
		int  value = 0;
		try
		{
			value = Integer.parseInt(getStr(4));
		} catch (NumberFormatException ex)
		{
			// eof
			getStr(60
					);
			return true;
		}

		String nextInstruction = getStr(1);

		// check for "Z"
		boolean zRecord = "Z".equals(nextInstruction) && value == 256;
		boolean tRecord = "T".equals(nextInstruction) && value == 768;

		if (zRecord)
		{
			// reset and return false
			lineOffset -= 5;
			return false;
		}
		else if (!tRecord)
		{
			// eof
			getStr(59
					);
			return true;
		}

		// Set when either currency field is not EUR. The record is still read in full so the
		// cursor stays aligned, but parsedTransaction is skipped while parse still reports
		// endTransaction(true).
		boolean skip = false;

		// ---

		Date transactionExecutionDate = null;
		String senderAccount;

		String senderBLZ = getStr(8);
		String currency = getStr(3);

		if (!"EUR".equals(currency))
			skip = true;

		senderAccount = getStr(10);

		String executionDateString = getStr(6);
		// A record without a readable date uses the header's execution date.
		try {
			transactionExecutionDate = parseDate(executionDateString);
		} catch (java.lang.Exception e) {
			transactionExecutionDate = executionDate;
		}

		final Date finalTransactionExecutionDate = transactionExecutionDate;

		// ---

		@SuppressWarnings("unused")
		String ignore5 = getStr(8);
		@SuppressWarnings("unused")
		String ignore6 = getStr(3);
		@SuppressWarnings("unused")
		String ignore7 = getStr(10);

		// ---

		String receiverBICBLZ;
		String receiverCountry;
		String receiverName;
		String receiverAdditionalName;
		String receiverStreet;
		String receiverCity;
		String receiverIBAN;

		// ---

		receiverBICBLZ = getStr(11).trim();
		@SuppressWarnings("unused")
		String ignoreCountry = getStr(3);
		@SuppressWarnings("unused")
		String ignore8 = getStr(35);
		@SuppressWarnings("unused")
		String ignore9 = getStr(70);
		@SuppressWarnings("unused")
		String ignore10 = getStr(35);
		receiverCountry = getStr(3).trim();
		receiverName = getStr(35).trim();
		receiverAdditionalName = getStr(35).trim();
		receiverStreet = getStr(35).trim();
		receiverCity = getStr(35).trim();
		@SuppressWarnings("unused")
		String ignore11 = getStr(70);
		String ibanText = getStr(35);
		// Trimmed, then leading slashes stripped, so '//123' becomes '123'.
		receiverIBAN = StringUtils.stripStart(ibanText.trim(), "/");

		// ---

		BigDecimal amount;
		ArrayList<String> descriptions;

		currency = getStr(3);
		if (!"EUR".equals(currency))
			skip = true;

		// Amount
		String amountMain = getStr(14);
		String amountFraction = getStr(3);

		// The 14-digit part counts whole units and the 3-digit part thousandths: 00000000000123 and
		// 450 give 123 + 0.450 = 123.450. An unreadable main part becomes zero, and an unreadable
		// fraction is ignored.
		try
		{
			amount = new BigDecimal(amountMain);
		}
		catch (NumberFormatException ex)
		{
			amount = BigDecimal.ZERO;
		}

		try
		{
			amount = amount.add(new BigDecimal(amountFraction).divide(new BigDecimal(1000)));
		}
		catch (NumberFormatException ex)
		{
		}

		// Description
		descriptions = new ArrayList<String>();
		// Four 35-character description lines, each trimmed, are merged into one description
		// below.
		descriptions.add(getStr(35).trim());
		descriptions.add(getStr(35).trim());
		descriptions.add(getStr(35).trim());
		descriptions.add(getStr(35).trim());

		// --
		@SuppressWarnings("unused")
		String ignore12 = getStr(8);
		@SuppressWarnings("unused")
		String ignore13 = getStr(25);
		@SuppressWarnings("unused")
		String ignore14 = getStr(2);
		@SuppressWarnings("unused")
		String ignore15 = getStr(2);
		@SuppressWarnings("unused")
		String ignore16 = getStr(27);
		@SuppressWarnings("unused")
		String ignore17 = getStr(35);
		@SuppressWarnings("unused")
		String ignore18 = getStr(1);
		@SuppressWarnings("unused")
		String ignore19 = getStr(51);
		@SuppressWarnings("unused")
		String ignore20 = getStr(2);
		// --

		// ---

		// parse inner data of T record
		final String finalSenderAccount = senderAccount;
		final String finalAdditionalNameSender = senderAdditionalName;
		final BigDecimal parsedAmount = amount;
		final String finalDescription = mergeDescriptions(descriptions);

		Exchange exchange = new Exchange() {{
			this.executionDate = finalTransactionExecutionDate;
			this.amount = parsedAmount;
			this.description = finalDescription;

			this.receiver = new Account() {{
				this.accountNumber = receiverIBAN;
				this.additionalName = receiverAdditionalName;
				this.BLZ = receiverBICBLZ;
				this.name = receiverName;
				this.street = receiverStreet;
				this.city = receiverCity;
				this.country = receiverCountry;
			}};
			this.sender = new Account() {{
				this.accountNumber = finalSenderAccount;
				this.additionalName = finalAdditionalNameSender;
				this.BLZ = senderBLZ;
				this.name = senderName;
				this.street = senderStreet;
				this.city = senderCity;
			}};
		}};

		if (!skip)
		{
			handler.parsedTransaction(exchange);
		}

		// c / trecord is ok
		return true;
	}

	private void parseErecord()
	{
		// ignore ending, it has no validating purpose
	}
}

/*
 * Reads a DTAUS payment file of fixed-width fields. parse first checks the 128-character A header
 * and reports it through the handler, then loops over C records until a length-and-type prefix
 * shows an E record. Each C record sits between startTransaction and endTransaction, so a failure
 * inside one record reports endTransaction(false) and the loop moves on. The inherited cursor
 * (getStr, lineOffset) is the shared state, so every field must be read in exact order and width,
 * ignored ones included. parseCextensions reads the extension slots and processCextensions
 * interprets them before an Exchange goes to the handler.
 */
package com.zennofen.dta;

import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.MandateType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class DTAUSParser extends DTAParser {

	/**
	 * One raw 29-character extension slot: a two-digit type code and 27 characters of trimmed
	 * content.
	 */
	private class TransactionExtension
	{
		int    type;
		String content;
	}

	/**
	 * Extensions after interpretation: the description lines, starting with the C record's own
	 * line, and the optional additional names taken from type 1 and type 3.
	 */
	private class ParsedTransactionExtension
	{
		ArrayList<String> description;

		String additionalNameSender;
		String additionalNameReceiver;
	}
	
	public DTAUSParser(File file, DTAParserEventHandler handler) throws FileNotFoundException, UnsupportedEncodingException
	{
		super(file, handler);
	}

	@Override
	public void parse() throws Exception
	{
		// parse records

		try
		{
			parseArecord();

			// The only break is parseCrecord returning false; an IOException from a record is not
			// caught by the inner handler and leaves the loop through the outer catch.
			while (true)
			{
				handler.startTransaction();

				try
				{
					boolean complete = parseCrecord();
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
			// Unqualified Exception in this package is com.zennofen.dta.Exception, so every failure
			// reaches the caller as that type without the original cause.
			throw new Exception();
		}
	}

	/**
	 * Reads the A header as 13 fields whose widths add up to 128. The type code is checked only
	 * after all fields are read, and parsedHeader comes last, with empty strings for the
	 * additional name, street and city.
	 */
	private void parseArecord() throws Exception, IOException
	{
		readLine();

		String header = getStr(5);
		// '0128A' is the record length 128 followed by type A; anything else stops the parse
		// before any handler call.
		if (!"0128A".equals(header))
		{
			throw new Exception();
		}

		String type = getStr(2);
		String BLZ = getStr(8);

		@SuppressWarnings("unused")
		String sender = getStr(8);
		String senderName = getStr(27).trim();

		creationDate = parseDate(getStr(6));

		@SuppressWarnings("unused")
		String cons1 = getStr(4);
		String senderAccount = getStr(10);

		@SuppressWarnings("unused")
		String cons2 = getStr(10);
		@SuppressWarnings("unused")
		String cons3 = getStr(15);

		String executionDateString = getStr(8);
		
		executionDate = null;
		// A missing or unreadable execution date falls back to the creation date; an unreadable
		// creation date is not caught and rejects the header.
		try {
			executionDate = parseDate(executionDateString);
		} catch (java.lang.Exception e) {
			executionDate = creationDate;
		}
		
		@SuppressWarnings("unused")
		String cons4 = getStr(24);
		@SuppressWarnings("unused")
		String cons5 = getStr(1);

		// LK and LB mark the file as direct debits, which later decides whether C records read a
		// mandate type or a purpose code; GK and GB leave directDebit as it is, and any other code
		// rejects the file.
		switch (type)
		{
		case "LK":
			directDebit = true;
			break;
		case "GK":
			break;
		case "LB":
			directDebit = true;
			break;
		case "GB":
			break;
		default:
			throw new Exception();
		}

		handler.parsedHeader(fileName, creationDate, executionDate, senderName, "", BLZ, senderAccount, "", "");
	}

	/**
	 * Reads one C record and returns false only when the prefix is an E record of length 128. The
	 * length field must equal 187 plus 29 per extension, because the fixed fields here sum to 187
	 * characters: 245, for example, means two extensions, and the record's own count field must
	 * say the same.
	 */
	private boolean parseCrecord() throws IOException, Exception
	{
		// check for end of file

		int  value = 0;
		try
		{
			// A non-numeric length skips 60 more characters and counts the record as complete
			// without calling parsedTransaction.
			value = Integer.parseInt(getStr(4
					));
		} catch (NumberFormatException ex)
		{
			// eof
			getStr(60);
			return true;
		}

		String nextInstruction = getStr(1);

		// check for "E"

		boolean eRecord = "E".equals(nextInstruction) && value == 128;
		boolean cRecord = "C".equals(nextInstruction) && (value - 187) % 29 == 0;

		// Moving lineOffset back over the five characters just read leaves the E record's prefix
		// unread for whatever reads next.
		if (eRecord)
		{
			// reset and return false
			lineOffset -= 5;
			return false;
		}
		else if (!cRecord)
		{
			// eof
			getStr(59);
			return true;
		}
		else if ((value - 187) % 29 != 0)
		{
			// eof
			getStr(value - 5);
			return true;
		}

		// variables for cextensions

		int extensionLength = (value - 187) / 29;

		String receiverBLZ;
		String receiverAccount;
		CategoryPurposeCode purpose = null;
		MandateType mandateType = null;
		BigDecimal amount;
		String receiverName;
		String senderName;
		ArrayList<String> parsedDescription;
		String senderBLZ;
		String senderAccount;
			
		// extract data

		@SuppressWarnings("unused")
		String ignore1 = getStr(8);
		receiverBLZ = getStr(8);
		receiverAccount = getStr(10);
		@SuppressWarnings("unused")
		String ignore2 = getStr(1);
		@SuppressWarnings("unused")
		String additionalRevocationAndRefundInformation = getStr(11);
		@SuppressWarnings("unused")
		String ignore3 = getStr(1);

		// The same two-character slot has two meanings. Direct-debit files read it as a mandate
		// type, '04' giving B2B and '05' giving CORE. Other files read it as a purpose, where only
		// '53' maps to SALA. Unmatched codes leave the value null.
		if (isDirectDebit())
		{
			// Direct Debit
			String mandateTypeString = getStr(2);
			if ("04".equals(mandateTypeString))
			{
				mandateType = MandateType.B2B;
			}
			else if ("05".equals(mandateTypeString))
			{
				mandateType = MandateType.CORE;
			}
		}
		else
		{
			// Regular payment
			String purposeString = getStr(2);
			if ("53".equals(purposeString))
			{
				purpose = CategoryPurposeCode.SALA;
			}
		}

		@SuppressWarnings("unused")
		String ignore4 = getStr(3);

		// Copied into effectively final locals so the anonymous Exchange initializer below can
		// capture them.
		CategoryPurposeCode parsedPurpose = purpose;
		MandateType parsedMandateType = mandateType;

		@SuppressWarnings("unused")
		String ignore9 = getStr(1);
		@SuppressWarnings("unused")
		String ignore10 = getStr(11);

		senderBLZ = getStr(8);
		senderAccount = getStr(10);

		try
		{
			// The amount is 11 digits in cents, so '00000012345' gives 12345 / 100 = 123.45; a
			// non-numeric field gives zero instead of failing the record.
			amount = new BigDecimal(getStr(11)).divide(new BigDecimal(100));
		}
		catch (NumberFormatException ex)
		{
			amount = BigDecimal.ZERO;
		}
		
		@SuppressWarnings("unused")
		String ignore5 = getStr(3);
		
		receiverName = getStr(27).trim();
		
		@SuppressWarnings("unused")
		String ignore6 = getStr(8);
		
		senderName = getStr(27).trim();
		parsedDescription = new ArrayList<String>();
		parsedDescription.add(getStr(27).trim());
		
		@SuppressWarnings("unused")
		String ignore7 = getStr(1);
		@SuppressWarnings("unused")
		String ignore8 = getStr(2);

		// parse extensions count

		int extensions = 0;
		try
		{
			extensions = Integer.parseInt(getStr(2
					));
		} catch (NumberFormatException ex)
		{
		}

		// A count that differs from the one derived from the record length fails the record, and
		// parse then reports endTransaction(false).
		if (extensions != extensionLength)
			throw new Exception();

		// Extensions follow the fixed fields in the input, so they are read last;
		// processCextensions appends the type 2 lines to parsedDescription in place.
		ArrayList<TransactionExtension> extensionList = parseCextensions(extensions);

		ParsedTransactionExtension parsedExtension = processCextensions(extensionList, parsedDescription);
		
		String finalDescription = mergeDescriptions(parsedExtension.description);
		BigDecimal parsedAmount = amount;

		// create exchange & invoke delegate

		Exchange exchange = new Exchange() {{
			this.executionDate = DTAUSParser.this.executionDate;
			this.amount = parsedAmount;
			this.description = finalDescription;
			this.purpose = parsedPurpose;
			this.mandateType = parsedMandateType;

			// The receiver gets a type 1 extension name and the sender a type 3 one; either is an
			// empty string when no such extension was present.
			this.receiver = new Account() {{
				// Additional name, type: 1
				this.accountNumber = receiverAccount;
				this.additionalName = parsedExtension.additionalNameReceiver;
				this.BLZ = receiverBLZ;
				this.name = receiverName;
			}};
			this.sender = new Account() {{
				// Additional name, type: 3
				this.accountNumber = senderAccount;
				this.additionalName = parsedExtension.additionalNameSender;
				this.BLZ = senderBLZ;
				this.name = senderName;
			}};
		}};

		handler.parsedTransaction(exchange);

		// parsing of record was successful if reached here

		return true;
	}

	private void parseErecord()
	{
		// Ignore ending, it has no validating purpose
	}
	
	/**
	 * Reads one 29-character slot; a non-numeric type code fails the whole record.
	 */
	private TransactionExtension parseSingleCextension() throws IOException, Exception
	{
		int readType = 0;
		try
		{
			readType = Integer.parseInt(getStr(2));
		} catch (NumberFormatException ex)
		{
			throw new Exception();
		}
		final String readContent = getStr(27).trim();
		final int finalReadType = readType;

		return new TransactionExtension() {{
			this.type = finalReadType;
			this.content = readContent;
		}};
	}
	
	/**
	 * The C record has room for two extensions. Each further block holds up to four and is 128
	 * characters (4 × 29 + 12). Blocks are read until all extensions are in.
	 */
	private ArrayList<TransactionExtension> parseCextensions(int extensions) throws IOException, Exception
	{
		// With no extensions the 69-character tail is skipped whole; one extension takes a slot
		// plus 40 filler; two or more take two slots plus 11. The C record's first part therefore
		// always spans 187 + 69 = 256 characters.
		ArrayList<TransactionExtension> result = new ArrayList<>();

		// Read 1 + 2 packages in the C record, then the remaining ones in following blocks.
		// Numbers in the comments mark local offsets inside the switch, they start from 0.
		switch (extensions)
		{
		case 0:
			getStr(69);
			break;
		case 1:
			result.add(parseSingleCextension()); // 1
			getStr(40);
			break;
		default:
			result.add(parseSingleCextension()); // 1
			result.add(parseSingleCextension()); // 2

			getStr(11);
			break;
		}

		while (result.size() < extensions)
		{
			// Each pass fills one 128-character block. For 5 extensions the second block holds 3,
			// then one empty 29-character slot and the 12-character tail are skipped.
			int readExtensions = Math.min(4, extensions - result.size());

			switch (readExtensions)
			{
			case 1:
				result.add(parseSingleCextension()); // 3
				break;
			case 2:
				result.add(parseSingleCextension()); // 3
				result.add(parseSingleCextension()); // 4
				break;
			case 3:
				result.add(parseSingleCextension()); // 3
				result.add(parseSingleCextension()); // 4
				result.add(parseSingleCextension()); // 5
				break;
			case 4:
				result.add(parseSingleCextension()); // 3
				result.add(parseSingleCextension()); // 4
				result.add(parseSingleCextension()); // 5
				result.add(parseSingleCextension()); // 6
				break;
			default:
				throw new Exception();
			}
						
			switch (readExtensions)
			{
				case 1:
					getStr(29); // 0
					getStr(29); // 1
					getStr(29); // 2
					getStr(12);
					break;
				case 2:
					getStr(29); // 0
					getStr(29); // 1
					getStr(12);
					break;
				case 3:
					getStr(29); // 0
					getStr(12);
					break;
				default:
					getStr(12);
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * Type 1 and type 3 set the receiver and sender additional names, each at most once while
	 * non-blank; type 2 appends a description line; any other type fails the record. The
	 * description already starts with the C record's own line, so the limit of 14 allows 13 type 2
	 * extensions.
	 */
	private ParsedTransactionExtension processCextensions(ArrayList<TransactionExtension> extensionList, ArrayList<String> parsedDescription) throws Exception
	{
		String receiverName = "";
		String senderName = "";
		for (TransactionExtension extension : extensionList)
		{
			switch (extension.type)
			{
			case 1:
				if (!StringUtils.isBlank(receiverName)) throw new Exception();
				receiverName = extension.content;
				break;
			case 2:
				if (parsedDescription.size() >= 14) throw new Exception();
				parsedDescription.add(extension.content);
				break;
			case 3:
				if (!StringUtils.isBlank(senderName)) throw new Exception();
				senderName = extension.content;
				break;
			default:
				throw new Exception();
			}
		}
		
		final String finalReceiverName = receiverName;
		final String finalSenderName = senderName;
		
		return new ParsedTransactionExtension() {{
			this.description = parsedDescription;
			this.additionalNameReceiver = finalReceiverName;
			this.additionalNameSender = finalSenderName;
		}};
	}
}

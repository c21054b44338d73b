/*
 * Reads a fixed-width credit transfer file and builds one CreditTransferBatch from it, with one
 * CreditTransferInitiation for each transaction. parse() skips records until it finds one starting
 * with "01", then calls the segment methods in the fixed order 01 to 07. Each segment method
 * checks the two-character record type of the current record, copies its columns into
 * currentTransfer and moves on by calling readLine(). The base class keeps the current record and
 * the eof flag. A later 01 record with a blank debtor IBAN is the total record, and it ends the
 * loop.
 */
package com.zennofen.dta_ch;

import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.importer.BatchImporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Collection;

public class DTACHParser extends DTACHParserBase implements BatchImporter<CreditTransferBatch, CreditTransferInitiation> {
	/**
	 * Null until parse() runs, so getBatch() and getBeans() return null before that.
	 */
	private CreditTransferBatch batch;
	/**
	 * The transfer that the segment methods fill in. It is set only between the start of segment
	 * 01 and the point where the transfer is added to the batch.
	 */
	private CreditTransferInitiation currentTransfer;

	public DTACHParser(LineNumberReader reader) {
		super(reader);
	}

	public DTACHParser(File file) throws FileNotFoundException {
		super(file);
	}

	@Override
	public void parse() throws IOException {
		// The creation time is when parsing happens, not a value read from the file.
		batch = new CreditTransferBatch();
		batch.setCreDtTm(LocalDateTime.now());

		// Loads the first record. Every segment method expects the current record to be its own
		// and reads the next one when it is done.
		readLine();
		String segment;
		boolean firstTxFound = false;
		try {
			while (!eof) {
				segment = sub(0, 2);
				// Records before the next 01 are skipped. At end of input the record is "", so the
				// check below throws "Expected segment 01".
				while (!eof && !segment.equals("01")) {
					readLine();
					segment = sub(0, 2);
				}

				// The short-circuit means the first 01 record is never taken as the total record.
				// After that, a 01 record with a blank debtor IBAN ends parsing.
				if (firstTxFound && parseTotalRecord01()) {
					break;
				}

				currentTransfer = new CreditTransferInitiation();
				parseSegment01();
				parseSegment02();
				parseSegment03();
				parseSegment04();
				parseSegment05();
				// Segments 06 and 07 are optional. When one is missing, its method leaves the
				// record unread so the next step sees it.
				parseSegment06();
				parseSegment07();

				batch.addCreditTransferInitiation(currentTransfer);
				currentTransfer = null;
				firstTxFound = true;
			}
		} catch (Exception ex) {
			// Any failure, including a DTACHParserException, becomes an IOException. Transfers
			// added before the failure stay in the batch.
			throw new IOException(ex);
		}
	}

	// A segment 01 without a debtor IBAN is the total record closing the file
	private boolean parseTotalRecord01() throws DTACHParserException, IOException {
		String segment = sub(0, 2);
		if(!"01".equals(segment)) {
			throw new DTACHParserException("Expected segment 01");
		}
		// The debtor IBAN occupies columns 69 to 92.
		String dbtrIban = sub(69, 93).trim();
		if(!dbtrIban.isEmpty()) {
			return false;
		}
		// Consumes the total record before parse() breaks out of the loop.
		readLine();
		return true;
	}
	 
	private void parseSegment01() throws DTACHParserException, IOException {
		String segment = sub(0, 2);
		if(!"01".equals(segment)) {
			throw new DTACHParserException("Expected segment 01");
		}
		
		String dbtrIban = sub(69, 93).trim();
		currentTransfer.setDbtrAcct_Id_IBAN(dbtrIban);
		
		try {
			// The value date is yyMMdd in columns 93 to 98. If it cannot be parsed, the execution
			// date stays unset and parsing goes on.
			String valueDate = sub(93, 99);
			currentTransfer.setReqdExctnDt(LocalDate.parse(valueDate, DTACHParserBase.dateFormat));
		} catch (DateTimeParseException ex) {
			// valueDate invalid
		}

		String currency = sub(99, 102);
		currentTransfer.setInstdAmt_Ccy(currency);
		
		try {
			// The amount is in columns 102 to 113 and may use a comma. For example, "   1250,75"
			// becomes 1250.75. If it cannot be parsed, the amount stays unset and parsing goes on.
			String amountStr = sub(102, 114).trim().replace(',', '.');
			BigDecimal amount = new BigDecimal(amountStr);
			currentTransfer.setInstdAmt(amount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		readLine();
	}

	private void parseSegment02() throws DTACHParserException, IOException {
		String segment = sub(0, 2);
		if(!"02".equals(segment)) {
			throw new DTACHParserException("Expected segment 02");
		}
		readLine();
	}

	private void parseSegment03() throws DTACHParserException, IOException {
		String segment = sub(0, 2);
		if(!"03".equals(segment)) {
			throw new DTACHParserException("Expected segment 03");
		}
		
		// The option letter is in column 2. Only "A" is accepted. "D" falls through to default and
		// is rejected like any other letter.
		String option = sub(2, 3);
		switch(option) {
		case "A": // BC-address
			// The BIC is in columns 3 to 13 and the creditor IBAN in columns 73 to 106.
			currentTransfer.setCdtrAgt_FinInstnId_BIC(sub(3, 14).trim());
			currentTransfer.setCdtrAcct_Id_IBAN(sub(73, 107).trim());
			break;
		case "D": // post giro
		default:
			throw new DTACHParserException("Segment 03: Option must be A. Was " + option);
		}
		readLine();
	}

	private void parseSegment04() throws IOException, DTACHParserException {
		String segment = sub(0, 2);
		if(!"04".equals(segment)) {
			throw new DTACHParserException("Expected segment 04");
		}
		currentTransfer.setCdtr_Nm(sub(2, 37).trim());
		currentTransfer.setCdtrStreet(sub(37, 72).trim());
		// Postal code and city share columns 72 to 106 and are split at the first space. For
		// example, "8000 Bern" gives "8000" and "Bern". Without any space, neither value is set.
		String postalCodeAndCity = sub(72, 107);
		int idx = postalCodeAndCity.indexOf(' ');
		if(idx != -1) {
			currentTransfer.setCdtrPostalCode(postalCodeAndCity.substring(0,idx).trim());
			currentTransfer.setCdtrCity(postalCodeAndCity.substring(idx).trim());
		}
		readLine();
	}

	private void parseSegment05() throws IOException, DTACHParserException {
		String segment = sub(0, 2);
		if(!"05".equals(segment)) {
			throw new DTACHParserException("Expected segment 05");
		}
		
		// Column 2 is skipped. The remittance text is columns 3 to 107.
		currentTransfer.setRmtInfUstrd(sub(3, 108).trim());
		readLine();
	}
	
	private void parseSegment06() throws IOException  {
		String segment = sub(0, 2);
		if(!"06".equals(segment)) {
			// ignore
			return;			
		}
		readLine();
	}

	private void parseSegment07() throws IOException  {
		String segment = sub(0, 2);
		if(!"07".equals(segment)) {
			// ignore
			return;			
		}
		readLine();
	}

	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}
	
	@Override
	public Collection<CreditTransferInitiation> getBeans() {
		// Returns null before parse() has run.
		return null == batch ? null : batch.getEntries();
	}

	@Override
	public String getTableProperty(CreditTransferInitiation element, String property) {
		// Always null.
		return null;
	}

	@Override
	public Integer getErrorRow() {
		// Always null, so no failing row is reported.
		return null;
	}
}

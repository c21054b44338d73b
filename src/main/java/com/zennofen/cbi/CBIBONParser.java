/*
 * Parses a fixed-width CBI credit-transfer stream into a CreditTransferBatch, with one
 * CreditTransferInitiation per disposition. parse primes the first line and checks the PC header.
 * It then loops through the record parsers in a fixed order (10, 16, 17, 20, 30, 40, 50/60, 70)
 * and tries an EF trailer after each disposition. Every record parser reads its type from
 * positions 2-3 of the shared currentLine and calls readLine only when it consumes that line, so
 * an optional record that is absent leaves the line for the next parser. Record 10 sets
 * currentProgressiveNumber, and the later records of the same disposition must match it. Any
 * CBIBONParserException aborts the parse as an IOException.
 */
package com.zennofen.cbi;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.importer.BatchImporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser di flussi CBI BON Bonifici ordinaria italia
 * 
 * 
 */
public class CBIBONParser extends CBIParser implements BatchImporter<CreditTransferBatch, CreditTransferInitiation> {

	/**
	 * Created anew by each parse call; getBatch and getBeans expose it and return null before the
	 * first parse.
	 */
	private CreditTransferBatch batch;
	/**
	 * The disposition being filled by the record parsers between its 10 record and its addition to
	 * the batch.
	 */
	private CreditTransferInitiation currentTransfer;

	public CBIBONParser(LineNumberReader reader) {
		super(reader);
	}

	public CBIBONParser(File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * Parsa il file.
	 * 
	 * @throws IOException
	 */
	@Override
	public void parse() throws IOException, InvocationTargetException {
		batch = new CreditTransferBatch();
		// Default creation time, replaced by the PC header date only when that date parses.
		batch.setCreDtTm(LocalDateTime.now());
		// Loads currentLine, because every record parser inspects the current line before
		// advancing.
		readLine();

		boolean done = false;
		try {
			parsePC();
			// eof is set by readLine when the reader is exhausted; done becomes true only after an
			// EF record.
			while (!eof && !done) {
				currentTransfer = new CreditTransferInitiation();
				parse10();
				parse16();
				parse17();
				parse20();
				parse30();
				parse40();
				parse50or60();
				parse70();
				// A non-EF line here means another disposition follows, so the exception is
				// swallowed and the loop restarts at a 10 record.
				try {
					parseEF();
					done = true;
				} catch (CBIBONParserException e) {
					// Marked done only at last "EF" line.
				}

				// Record the last parsed beneficiary
				batch.addCreditTransferInitiation(currentTransfer);
				// The disposition has already been added to the batch, whether or not an EF
				// followed it.
				currentTransfer = null;
			}
		} catch (CBIBONParserException e) {
			// The original parser exception is kept as the cause, so callers only have to handle
			// IOException.
			IOException ioNested = new IOException(e);
			throw ioNested;
		}

		// Reached when input ends before any EF record, for example a stream that stops right
		// after a 70 record.
		if (!done) {
			throw new IOException();
		}
	}

	private void parsePC() throws CBIBONParserException, IOException {
		// sub is 1-based and inclusive, so (2, 3) yields the two-character record type.
		String recordType = sub(2, 3);
		if (!"PC".equals(recordType)) {
			throw new CBIBONParserException();
		}

		// Six characters in the ddMMyy pattern of dateFormat.
		String creationDate = sub(14, 19);
		String name = sub(20, 39).trim();
		String currencyCode = sub(114, 114);

		// The single character at position 114 must equal expectedCurrencyCode, otherwise the
		// whole parse fails.
		if (!expectedCurrencyCode.equals(currencyCode)) {
			throw new CBIBONParserException();
		}

		batch.setNm(name);
		try {
			batch.setCreDtTm(LocalDate.parse(creationDate, dateFormat).atStartOfDay());
		} catch (DateTimeParseException e) {
			/* ignore */
		}

		readLine();
	}

	private void parse10() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		if (!"10".equals(recordType)) {
			throw new CBIBONParserException();
		}

		// Kept in the base class; isValidProgressiveNumber compares positions 4-10 of each later
		// record against it.
		currentProgressiveNumber = sub(4, 10);

		// Dates
		String executionDate1 = sub(17, 22);
		// When execution date 2 is non-blank it wins; otherwise execution date 1 is parsed, and a
		// bad date aborts the parse.
		String executionDate2 = sub(23, 28);
		// The amount is in hundredths; only leading spaces are stripped, so trailing non-digits
		// make BigDecimal throw.
		String amount = StringUtils.stripStart(sub(34, 46), " ");
		String sign = sub(47, 47);
		String creditorBankABI = sub(70, 74).trim();
		String creditorBankCAB = sub(75, 79).trim();
		String creditorAccount = sub(80, 91).trim();
		String debtorBankABI = sub(48, 52).trim();
		String debtorBankCAB = sub(53, 57).trim();
		String debtorAccount = sub(58, 69).trim();
		String currencyCode = sub(120, 120);

		// Only a "+" sign is accepted.
		if (!"+".equals(sign)) {
			throw new CBIBONParserException();
		}

		try {
			if (!StringUtils.isBlank(executionDate2)) {
				// Execution date 2
				currentTransfer.setReqdExctnDt(LocalDate.parse(executionDate2, dateFormat));
			} else {
				// Execution date 1
				currentTransfer.setReqdExctnDt(LocalDate.parse(executionDate1, dateFormat));
			}
		} catch (DateTimeParseException ex) {
			throw new CBIBONParserException();
		}

		if (!expectedCurrencyCode.equals(currencyCode)) {
			throw new CBIBONParserException();
		}

		try {
			currentTransfer.setInstdAmt_Ccy(Currency.EUR);
			// Shifts two decimal places, e.g. "12345" becomes 123.45.
			currentTransfer.setInstdAmt(new BigDecimal(amount).movePointLeft(2));
		} catch (NumberFormatException e) {
			throw new CBIBONParserException();
		}

		DomesticBankAccount cdtrDba = new DomesticBankAccount();
		cdtrDba.setBankCode(creditorBankABI);
		cdtrDba.setBranchCode(creditorBankCAB);
		cdtrDba.setBankAccountNumber(creditorAccount);
		cdtrDba.setCountry(CountryCode.IT);
		// Uses the normalized ABI+CAB+account; getCheckDigit returns an empty string when that
		// BBAN is not 22 characters long.
		cdtrDba.setCheckCode(CheckDigitCalculator.getCheckDigit(cdtrDba));
		// These domestic coordinates remain only until a 16 or 17 record replaces them with an
		// IBAN.
		currentTransfer.copyCdtrDomesticBankAccount(cdtrDba);

		DomesticBankAccount dbtrDba = new DomesticBankAccount();
		dbtrDba.setBankCode(debtorBankABI);
		dbtrDba.setBranchCode(debtorBankCAB);
		dbtrDba.setBankAccountNumber(debtorAccount);
		dbtrDba.setCountry(CountryCode.IT);
		dbtrDba.setCheckCode(CheckDigitCalculator.getCheckDigit(dbtrDba));
		currentTransfer.copyDbtrDomesticBankAccount(dbtrDba);

		readLine();
	}

	private void parse16() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		// Record 16 is optional: for another type or progressive number the line is left unread
		// for parse17.
		if (!"16".equals(recordType) || !isValidProgressiveNumber()) {
			// Optional.
			return;
		}

		// Positions 11-37 give up to 27 characters, trimmed.
		String iban = sub(11, 37).trim();
		currentTransfer.clearDbtrDomesticBankAccount();
		currentTransfer.setDbtrAcct_Id_IBAN(iban);

		readLine();
	}

	private void parse17() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		// Unlike 16, record 17 is mandatory, and a mismatch aborts the parse.
		if (!"17".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIBONParserException();
		}

		String iban = sub(11, 37).trim();
		currentTransfer.clearCdtrDomesticBankAccount();
		currentTransfer.setCdtrAcct_Id_IBAN(iban);

		readLine();
	}

	private void parse20() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		if (!"20".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIBONParserException();
		}

		String name = sub(11, 40).trim();
		String address = sub(41, 70).trim();
		String city = sub(71, 100).trim();

		currentTransfer.setDbtr_Nm(name);
		currentTransfer.setDbtrStreet(address);
		currentTransfer.setDbtrCity(city);

		readLine();
	}

	private void parse30() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		if (!"30".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIBONParserException();
		}
		// getSegments joins positions 11-40, 41-70 and 71-100 with spaces; the result is cut to 70
		// characters.
		String name = StringUtils.left(getSegments(), 70).trim();
		currentTransfer.setCdtr_Nm(name);

		readLine();
	}

	private void parse40() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		if (!"40".equals(recordType) || !isValidProgressiveNumber()) {
			// Optional record; when absent, the line is left for the description parser.
			return;
		}

		String address = sub(11, 40).trim();
		String postalCode = sub(41, 45).trim();
		String city = sub(46, 70).trim();

		currentTransfer.setCdtrStreet(address);
		currentTransfer.setCdtrPostalCode(postalCode);
		currentTransfer.setCdtrCity(city);

		readLine();
	}

	private void parse50or60() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		// Stays empty when neither 50 nor 60 follows, so the remittance info is set to "".
		String description = "";

		if ("50".equals(recordType)) {
			description = parseDescription("50");
		} else if ("60".equals(recordType)) {
			List<String> desc = new ArrayList<>();
			// Consumes consecutive 60 records; parseDescription advances the line, so the loop
			// stops at the first non-60 line, or at "" on eof.
			while ("60".equals(recordType)) {
				desc.add(parseDescription("60").trim());
				recordType = sub(2, 3);
			}
			// Each trimmed 60 segment is joined with single spaces, without any length cap.
			description = StringUtils.join(desc, " ");
		}
		currentTransfer.setRmtInfUstrd(description);
	}

	private String parseDescription(String expectedRecordType) throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		// A wrong type or progressive number aborts the whole parse.
		if (!expectedRecordType.equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIBONParserException();
		}
		String description = getSegments();
		readLine();
		return description;
	}

	private void parse70() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		// Optional; the record's content is ignored and only the line is consumed.
		if (!"70".equals(recordType) || !isValidProgressiveNumber())
			return;
		readLine();
	}

	private void parseEF() throws CBIBONParserException, IOException {
		String recordType = sub(2, 3);
		// No progressive-number check applies to the trailer.
		if (!"EF".equals(recordType)) {
			throw new CBIBONParserException();
		}
		readLine();
	}

	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}

	@Override
	public Collection<CreditTransferInitiation> getBeans() {
		return null == batch ? null : batch.getEntries();
	}

	@Override
	public String getTableProperty(CreditTransferInitiation element, String property) {
		// No per-property table values are provided.
		return null;
	}

	@Override
	public Integer getErrorRow() {
		// Always null here, unlike CBIRIDParser, which reports the reader's line number.
		return null;
	}

}

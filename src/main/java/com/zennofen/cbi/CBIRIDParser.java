/*
 * Parses a fixed-width CBI direct-debit stream into a DirectDebitBatch of DirectDebitInitiation
 * entries. After a mandatory IR header, it loops while the current line starts with " 10". Each
 * disposition goes through record 10, optional 16 and 17, mandatory 20 and 30, optional 40, a
 * 50/60 description and an optional 70. A final EF record is then required. Unlike the
 * credit-transfer parser, failures in dates, the amount and the sequence type are swallowed and
 * leave the field unset. Structural errors surface as IOException, and getErrorRow reports the
 * reader's line number.
 */
package com.zennofen.cbi;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.importer.BatchImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A CBI RID document parser.
 */
public class CBIRIDParser extends CBIParser implements BatchImporter<DirectDebitBatch, DirectDebitInitiation> {

	/**
	 * Created anew by each parse call; it is null before parse runs.
	 */
	private DirectDebitBatch batch;
	private DirectDebitInitiation currentTransaction;

	public CBIRIDParser(LineNumberReader reader) {
		super(reader);
	}

	public CBIRIDParser(File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * Parsa il file.
	 * 
	 * @throws IOException
	 */
	@Override
	public void parse() throws IOException, InvocationTargetException {
		// Create transfer initiation bean
		batch = new DirectDebitBatch();

		// Primes currentLine for parseIR.
		readLine();
		try {
			parseIR();

			// Tests the raw line prefix, so position 1 must be a space and positions 2-3 must be
			// "10" to start a disposition.
			while (currentLine.startsWith(" 10")) {
				// Create direct debit transaction information
				currentTransaction = new DirectDebitInitiation();

				parse10();

				parse16OrderingPartyDetails();

				parse17PayersCoordinates();
				parse20CreditorCompany();

				parse30DebtorName();
				parse40DebtorAddress();

				parse50or60Description();

				parse70ReferenceCode();

				// Record the last parsed beneficiary
				batch.addDirectDebitInitiation(currentTransaction);
				currentTransaction = null;
			}

			// After the loop, the current line must be EF; it is checked but not consumed.
			parseEF();
		} catch (CBIRIDParserException e) {
			IOException ioNested = new IOException(e);
			throw ioNested;
		}
	}

	private void parse70ReferenceCode() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		// Optional; when present, only the line is consumed.
		if (!"70".equals(recordType) || !isValidProgressiveNumber())
			return;
		readLine();
	}

	private void parse50or60Description() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		String description = "";

		if ("50".equals(recordType)) {
			description = parse50Description();
		} else if ("60".equals(recordType)) {
			List<String> desc = new ArrayList<>();
			while ("60".equals(recordType)) {
				desc.add(parse60Description().trim());
				recordType = sub(2, 3);
			}
			description = StringUtils.join(desc, " ");
		}
		// The description is capped at 140 characters and then trimmed; for example, three full 60
		// records joined at up to 92 characters each are cut to 140.
		currentTransaction.setRmtInfUstrd(StringUtils.left(description, 140).trim());
	}

	private String parse60Description() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		if (!"60".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		String description = getSegments();
		readLine();
		return description;
	}

	private String parse50Description() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		if (!"50".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		String description = getSegments();
		readLine();
		return description;
	}

	private void parse40DebtorAddress() throws IOException, CBIRIDParserException {
		String recordType = sub(2, 3);
		// Record 40 is optional, but when present its progressive number must match, otherwise the
		// parse fails.
		if (!"40".equals(recordType)) {
			return;
		}

		if (!isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		String address = sub(11, 40).trim();
		String postalCode = sub(41, 45).trim();
		String municipalityAndProvince = sub(46, 70).trim();

		currentTransaction.setDbtrStreet(address);
		currentTransaction.setDbtrPostalCode(postalCode);
		currentTransaction.setDbtrCity(municipalityAndProvince);

		readLine();
	}

	private void parse30DebtorName() throws IOException, CBIRIDParserException {
		String recordType = sub(2, 3);
		if (!"30".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		// The three segments of record 30 are joined and limited to 70 characters.
		String debtorName = StringUtils.left(getSegments(), 70).trim();
		currentTransaction.setDbtr_Nm(debtorName);

		readLine();
	}

	private void parse20CreditorCompany() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		if (!"20".equals(recordType) || !isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		// In this format record 20 carries the creditor name, taken as segments cut to 70
		// characters.
		String creditorName = StringUtils.left(getSegments(), 70).trim();
		currentTransaction.setCdtr_Nm(creditorName);

		readLine();
	}

	private void parse17PayersCoordinates() throws IOException, CBIRIDParserException {
		String recordType = sub(2, 3);
		// Optional; when present with a wrong progressive number, it throws.
		if (!"17".equals(recordType)) {
			return;
		}

		if (!isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		String iban = sub(11, 37).trim();
		SequenceType1Code seqTp = null;
		
		// Mandatory
		try {
			// The four characters must exactly match an enum constant name; otherwise the sequence
			// type is silently left unset.
			seqTp = SequenceType1Code.valueOf(sub(38, 41));
			currentTransaction.setSeqTp(seqTp);
		}catch (Exception e) {}

		// Mandatory
		String dtSignature = sub(42, 47);
		// The debtor IBAN derived in parse10 is replaced by the one in this record.
		currentTransaction.clearDbtrDomesticBankAccount();
		currentTransaction.setDbtrAcct_Id_IBAN(iban);
		
		try {
			// Six ddMMyy characters; an unparseable value leaves the signature date unset.
			currentTransaction.setDtOfSgntr(LocalDate.parse(dtSignature, dateFormat));
		}catch (Exception e) {}

		readLine();
	}

	private void parse16OrderingPartyDetails() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		if (!"16".equals(recordType)) {
			return;
		}

		if (!isValidProgressiveNumber()) {
			throw new CBIRIDParserException();
		}

		String country = sub(11, 12);
		String checksum = sub(13,14);
		String bban = sub(15, 37);
		
		// Concatenating positions 11-12, 13-14 and 15-37 yields the same text as positions 11-37.
		String iban = country + checksum + bban;
		
		iban = iban.trim();
		// The creditor coordinates set in parse10 are replaced by this IBAN.
		currentTransaction.clearCdtrDomesticBankAccount();
		currentTransaction.setCdtrAcct_Id_IBAN(iban);

		readLine();
	}

	private void parse10() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		// No progressive-number check is made here because this record defines it.
		if (!"10".equals(recordType)) {
			throw new CBIRIDParserException();
		}

		currentProgressiveNumber = sub(4, 10);


		// Dates
		String dueDate = sub(23, 28);
		// Not trimmed: any space makes new BigDecimal throw, and the amount then stays unset.
		String amount = sub(34, 46);

		// Creditor account at the contracting bank
		String contractingBankABI = sub(48, 52);
		String contractingBankCAB = sub(53, 57);
		String contractingBankAccount = sub(58, 69);

		DomesticBankAccount cdtrDba = new DomesticBankAccount();
		cdtrDba.setBankCode(contractingBankABI);
		cdtrDba.setBranchCode(contractingBankCAB);
		cdtrDba.setBankAccountNumber(contractingBankAccount);
		cdtrDba.setCountry(CountryCode.IT);
		cdtrDba.setCheckCode(CheckDigitCalculator.getCheckDigit(cdtrDba));
		// The creditor IBAN is first derived from the domestic ABI/CAB/account, together with the
		// computed check code.
		currentTransaction.setCdtrAcct_Id_IBAN(cdtrDba.toIban());
		currentTransaction.copyCdtrDomesticBankAccount(cdtrDba);

		String dbtrBankABI = sub(70, 74);
		String dbtrBankCAB = sub(75, 79);
		String dbtrBankAccount = sub(80, 91);
		// Mandate identifier
		String mandateId = sub(92, 113).trim();

		DomesticBankAccount dbtrDba = new DomesticBankAccount();
		dbtrDba.setBankCode(dbtrBankABI);
		dbtrDba.setBranchCode(dbtrBankCAB);
		dbtrDba.setBankAccountNumber(dbtrBankAccount);
		dbtrDba.setCountry(CountryCode.IT);
		dbtrDba.setCheckCode(CheckDigitCalculator.getCheckDigit(dbtrDba));
		currentTransaction.setDbtrAcct_Id_IBAN(dbtrDba.toIban());
		currentTransaction.setMndtId(mandateId);
		currentTransaction.copyDbtrDomesticBankAccount(dbtrDba);

		try {
			LocalDate dt = LocalDate.parse(dueDate, dateFormat);
			currentTransaction.setReqdColltnDt(dt);
		} catch (Exception e) {}

		try {
			// Divides by 100, e.g. "000000012345" becomes 123.45; the currency is only set if this
			// succeeds.
			BigDecimal amt = new BigDecimal(amount).divide(new BigDecimal(100));
			currentTransaction.setInstdAmt_Ccy(Currency.EUR);
			currentTransaction.setInstdAmt(amt);
		}catch(Exception e) {}
		
		readLine();
	}

	private void parseIR() throws CBIRIDParserException, IOException {
		String recordType = sub(2, 3);
		if (!"IR".equals(recordType)) {
			throw new CBIRIDParserException();
		}

		String creationDate = sub(14, 19);
	
		try {
			// An unparseable date leaves the creation time unset; there is no default here.
			batch.setCreDtTm(LocalDate.parse(creationDate, dateFormat).atStartOfDay());
		}catch(DateTimeParseException e) {}
		
		readLine();
	}

	private void parseEF() throws CBIRIDParserException {
		String recordType = sub(2, 3);
		if (!"EF".equals(recordType)) {
			throw new CBIRIDParserException();
		}
	}

	@Override
	public DirectDebitBatch getBatch() {
		return batch;
	}

	@Override
	public Collection<DirectDebitInitiation> getBeans() {
		return null == batch ? null : batch.getEntries();
	}

	@Override
	public String getTableProperty(DirectDebitInitiation element, String property) {
		return null;
	}

	@Override
	public Integer getErrorRow() {
		// The number of lines the reader has consumed so far, used as the row where parsing
		// stopped.
		return reader.getLineNumber();
	}
}

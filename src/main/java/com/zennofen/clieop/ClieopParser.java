/*
 * Reads a CLIEOP file as fixed 50-character records and reports each field to a
 * ClieopParserEventHandler. parse() walks the required record order: file header 0001, one or more
 * batches (header 0010, at most four 0020, one 0030, one or more 0100 transactions with their 01xx
 * detail records, close 9990), then file close 9999. Every step reads the shared currentLine and,
 * once it has used the record, calls readLine to load the next, so each method expects its own
 * record to be loaded already. The batch header sets type, which decides which detail records
 * parsePost looks for. A record out of place or with a wrong variant code throws
 * ClieopParserException.
 */
package com.zennofen.clieop;

import com.zennofen.importer.CloseableParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ClieopParser implements CloseableParser {
	/**
	 * Upper bound on transactions per batch, checked in parsePosten.
	 */
	private final static int	POSTEN_MAX	= 100000;
	private final static String	BESTANDS_VOORLOOP_RECORD_TAG		= "0001";
	private final static String	BATCH_VOORLOOP_RECORD_TAG			= "0010";
	private final static String	VASTE_OMSCHRIJVING_RECORD_TAG		= "0020";
	private final static String	OPDRACHTGEVER_RECORD_TAG			= "0030";
	private final static String	TRANSACTIE_RECORD_TAG				= "0100";
	private final static String	NAAM_BETALER_RECORD_TAG				= "0110";
	private final static String	WOONPLAATS_BETALER_RECORD_TAG		= "0113";
	private final static String	OMSCHRIJVING_RECORD_TAG				= "0160";
	private final static String	NAAM_BEGUNSTIGDE_RECORD_TAG			= "0170";
	private final static String	WOONPLAATS_BEGUNSTIGDE_RECORD_TAG	= "0173";
	private final static String BETALINGSKENMERK_RECORD_TAG			= "0150";
	private final static String	BATCH_SLUIT_RECORD_TAG				= "9990";
	private final static String	BESTAND_SLUIT_RECORD_TAG			= "9999";

	/**
	 * Transaction-group codes at positions 5-7 of a 0010 record; ClieopToCreditTransferBatch also
	 * uses them to filter batches.
	 */
	protected final static String ZAKELIJKE_BETALINGEN_TAG			= "00";
	protected final static String INCASSO_OPDRACHTEN_TAG			= "10";
	
	private enum Type {INCASSO, BETALING};
	/**
	 * Set again by each batch header and read by parsePost for every transaction in that batch.
	 */
	private Type	type;
	private static final int LINE_LEN = 50;		// CLIEOP lineLen is 50
	
	private LineNumberReader	reader;
	private final ClieopParserEventHandler handler;

	private String currentLine;
	private String fileName = null;

	public ClieopParser(LineNumberReader reader, ClieopParserEventHandler handler) {
		super();
		this.reader = reader;
		this.handler = handler;
		// Only the loop guard in parsePost reads line numbers, and it compares two readings, so
		// the starting value does not affect parsing.
		this.reader.setLineNumber(1);
	}

	public ClieopParser(File file, ClieopParserEventHandler handler) throws FileNotFoundException {
		super();
		LineNumberReader reader = new LineNumberReader( new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		this.reader = reader;
		this.handler = handler;
		this.fileName = file.getName();
	}

	public void parse() throws IOException, ClieopParserException, ParseException {
		// Loads the first record, because every parse step reads currentLine before advancing.
		readLine();
		parseBestandVoorloopRecord();
		parseBatches();
		parseBestandSluitRecord();
	}

	private void parseBestandVoorloopRecord() throws IOException, ClieopParserException, ParseException {
		if(!currentLine.startsWith(BESTANDS_VOORLOOP_RECORD_TAG)) {
			throw new ClieopParserException();
		}

		String variantCode = currentLine.substring(4, 5);
		if(!variantCode.equals("A")) {
			throw new ClieopParserException();
		}

		//creation date, ddMMyy
		String dateStr = currentLine.substring(5, 11);
		// Unparseable text throws ParseException; SimpleDateFormat places a two-digit year within
		// 80 years before and 20 years after the time the format was created.
		Date aanmaakDatum = dateFormat.parse(dateStr);

		String bestandsNaam = currentLine.substring(11, 19);
		handler.parsedBestandVoorloopRecord(aanmaakDatum, bestandsNaam);
		readLine();
	}

	private void parseBatches() throws IOException, ClieopParserException, ParseException {
		if (!currentLine.startsWith(BATCH_VOORLOOP_RECORD_TAG)) {
			throw new ClieopParserException();
		}
		parseBatch();

		// After parseBatch, currentLine is the line after 9990; another 0010 starts a new batch,
		// anything else goes on to the file close check.
		while (currentLine.startsWith(BATCH_VOORLOOP_RECORD_TAG)) {
			parseBatch();
		}
	}

	/**
	 * Date format of the CLIEOP date fields
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");

	private void parseBatch() throws IOException, ClieopParserException, ParseException {
		parseBatchVoorloopRecord();
		parseVasteOmschrijving();
		parseOpdrachtGever();
		parsePosten();
		parseBatchSluitRecord();
	}

	private void parseBatchVoorloopRecord() throws IOException, ClieopParserException {
		// Group 00 gives BETALING and 10 gives INCASSO; any other value rejects the file.
		String transactieGroep = currentLine.substring(5, 7);
		if (transactieGroep.equals(ZAKELIJKE_BETALINGEN_TAG)) {
			type = Type.BETALING;
		} else if (transactieGroep.equals(INCASSO_OPDRACHTEN_TAG)) {
			type = Type.INCASSO;
		} else {
			throw new ClieopParserException();
		}
		String rekeningNummerOpdrachtgever = currentLine.substring(7, 17);

		//skip reserved region
		String aanleveringsMuntSoort = currentLine.substring(21, 24);

		//skip last 26 positions (reserved area)

		handler.parsedBatchVoorloopRecord(transactieGroep, rekeningNummerOpdrachtgever, aanleveringsMuntSoort);
		readLine();
	}

	private void parseVasteOmschrijving() throws IOException, ClieopParserException {
		int cnt = 0;
		// max. 4 0020 records
		while (currentLine.startsWith(VASTE_OMSCHRIJVING_RECORD_TAG)) {
			cnt++;
			//skip variant code
			String vasteOmschrijving = currentLine.substring(5, 37).trim();
			handler.parsedVasteOmschrijving(vasteOmschrijving);
			readLine();
		}
		// The limit is checked after the loop, so a fifth record is still passed to the handler
		// before the exception.
		if (cnt > 4) {
			throw new ClieopParserException();
		}
	}

	private void parseOpdrachtGever() throws ClieopParserException, ParseException, IOException {
		String recordCode = currentLine.substring(0, 4);
		if (!recordCode.startsWith(OPDRACHTGEVER_RECORD_TAG)) {
			throw new ClieopParserException();
		}

		String variantCode = currentLine.substring(4, 5);
		if (!variantCode.equals("B")) {
			throw new ClieopParserException();
		}

		//skip 1 space reserved area
		String gewensteVerwerkingsDatumStr = currentLine.substring(6, 12);
		// Same ddMMyy format and ParseException behaviour as the file creation date.
		Date gewensteVerwerkingsDatum = dateFormat.parse(gewensteVerwerkingsDatumStr);
		String naamOpdrachtgever = currentLine.substring(12, 47).trim();

		//skip reserved area (3 positions)

		handler.parsedOpdrachtGever(gewensteVerwerkingsDatum, naamOpdrachtgever);
		readLine();
	}

	private void parsePosten() throws IOException, ClieopParserException {
		int cnt = 0;
		// Stops at the first line that is not 0100, which must then be the 9990 batch close.
		while (currentLine.startsWith(TRANSACTIE_RECORD_TAG)) {
			cnt++;
			handler.startTransaction();
			parsePost();
			handler.endTransaction();
		}
		// A batch with no transactions, or with more than POSTEN_MAX, fails.
		if (cnt < 1 || cnt > POSTEN_MAX) {
			throw new ClieopParserException();
		}
	}

	private void parsePost() throws IOException, ClieopParserException {
		if (type.equals(Type.INCASSO)) {
			parseTransactie();
			// Takes every following line that starts with "01", except the next 0100. Each
			// sub-parser consumes its record only if the tag matches, so records in another order
			// are picked up on later passes of the loop.
			while (!StringUtils.startsWith(currentLine, TRANSACTIE_RECORD_TAG) && currentLine.startsWith("01")) {
				int line = reader.getLineNumber();
				parseNaamBetaler();
				parseWoonplaatsBetaler();
				parseBetalingskenmerk();
				parseOmschrijving();
				//avoid endless loop if not processed by one of the above readers...
				if (line == reader.getLineNumber()) {
					readLine();
				}
			}
		} else if (type.equals(Type.BETALING)) {
			parseTransactie();
			// For payments, the sub-parsers run in the order reference, description, beneficiary
			// name, beneficiary city.
			while (!StringUtils.startsWith(currentLine, TRANSACTIE_RECORD_TAG) && currentLine.startsWith("01")) {
				int line = reader.getLineNumber();
				parseBetalingskenmerk();
				parseOmschrijving();
				parseNaamBegunstigde();
				parseWoonplaatsBegunstigde();
				//avoid endless loop if not processed by one of the above readers...
				if (line == reader.getLineNumber()) {
					readLine();
				}
			}
		} else {
			throw new ClieopParserException();
		}
	}

	private void parseWoonplaatsBegunstigde() throws ClieopParserException, IOException {
		if (currentLine.startsWith(WOONPLAATS_BEGUNSTIGDE_RECORD_TAG)) {
			String variantCode = currentLine.substring(4, 5);
			if (!variantCode.equals("B")) {
				throw new ClieopParserException();
			}
			// Takes the rest of the record, positions 5-50, trimmed.
			String woonplaatsBegunstigde = currentLine.substring(5, 50).trim();
			handler.parsedWoonplaatsBegunstigde(woonplaatsBegunstigde);
			readLine();
		}
	}

	private void parseNaamBegunstigde() throws ClieopParserException, IOException {
		if (currentLine.startsWith(NAAM_BEGUNSTIGDE_RECORD_TAG)) {
			String variantCode = currentLine.substring(4, 5);
			if (!variantCode.equals("B")) {
				throw new ClieopParserException();
			}
			// Name field at positions 5-40, trimmed.
			String naamBegunstigde = currentLine.substring(5, 40).trim();
			handler.parsedNaamBegunstigde(naamBegunstigde);
			readLine();
		}
	}

	private void parseTransactie() throws ClieopParserLineLengthException,IOException {
		// Layout: transaction kind 5-9, amount in cents 9-21, payer account 21-31, beneficiary
		// account 31-41.
		String transactieSoort = currentLine.substring(5, 9);

		String bedrag	= currentLine.substring(9, 21);
		// A field with spaces or other non-digits throws the unchecked NumberFormatException, not
		// ClieopParserException.
		Long amount = Long.parseLong(bedrag);
		BigDecimal amountBd = new BigDecimal(amount);
		// Example: "000000012345" becomes 12345, divided by 100 gives 123.45; division by 100
		// always has an exact result, so divide cannot throw here.
		amountBd = amountBd.divide(new BigDecimal(100));	//BigDecimal is scale initially 0, not 2
		String rekeningNummerBetaler = currentLine.substring(21, 31);
		String rekeningNummerBegunstigde = currentLine.substring(31, 41);
		handler.parsedTransactie(amountBd, rekeningNummerBetaler, rekeningNummerBegunstigde, transactieSoort);
		readLine();
	}

	private void parseNaamBetaler() throws IOException, ClieopParserException {
		if (currentLine.startsWith(NAAM_BETALER_RECORD_TAG)) {
			String variantCode = currentLine.substring(4, 5);
			if (!variantCode.equals("B")) {
				throw new ClieopParserException();
			}
			String naamBetaler = currentLine.substring(5, 40).trim();
			handler.parsedNaamBetaler(naamBetaler);
			readLine();
		}
	}

	private void parseWoonplaatsBetaler() throws ClieopParserException, IOException {
		if (currentLine.startsWith(WOONPLAATS_BETALER_RECORD_TAG)) {
			String variantCode = currentLine.substring(4, 5);
			if (!variantCode.equals("B")) {
				throw new ClieopParserException();
			}
			String parsedWoonPlaatsBetaler = currentLine.substring(5, 50).trim();
			handler.parsedWoonplaatsBetaler(parsedWoonPlaatsBetaler);
			readLine();
		}
	}

	private void parseBetalingskenmerk() throws IOException, ClieopParserException{
		if (currentLine.startsWith(BETALINGSKENMERK_RECORD_TAG)) {
			String variantCode = currentLine.substring(4, 5);
			if (!variantCode.equals("A")) {
			}
			// Reference field at positions 5-21, trimmed.
			String betalingsKenmerk = currentLine.substring(5, 21).trim();
			handler.parsedBetalingsKenmerk(betalingsKenmerk);
			readLine();
		}
	}

	private void parseOmschrijving() throws ClieopParserException, IOException {
		int cnt = 0;
		if (currentLine.startsWith(OMSCHRIJVING_RECORD_TAG)) {
			// max. 4 0160 records
			while (currentLine.startsWith(OMSCHRIJVING_RECORD_TAG)) {
				cnt++;
				String variantCode = currentLine.substring(4, 5);
				if (!variantCode.equals("A")) {
					throw new ClieopParserException();
				}
				String omschrijving = currentLine.substring(5, 37).trim();
				handler.parsedOmschrijving(omschrijving);
				readLine();
			}
		}

		// As with 0020 records, a fifth description is still reported before the exception is
		// thrown.
		if (cnt > 4) {
			throw new ClieopParserException();
		}
	}

	private void parseBatchSluitRecord() throws ClieopParserException, IOException {
		if (!currentLine.startsWith(BATCH_SLUIT_RECORD_TAG)) {
			throw new ClieopParserException();
		}

		String variantCode = currentLine.substring(4, 5);
		if (!variantCode.equals("A")) {
			throw new ClieopParserException();
		}

		readLine();
	}

	private void parseBestandSluitRecord() throws ClieopParserException {
		// Nothing is read after this record, so trailing lines in the input are ignored.
		if (!currentLine.startsWith(BESTAND_SLUIT_RECORD_TAG)) {
			throw new ClieopParserException();
		}

		String variantCode = currentLine.substring(4, 5);
		if (!variantCode.equals("A")) {
			throw new ClieopParserException();
		}
	}

	private void readLine() throws IOException {
		currentLine = reader.readLine();
		//make sure the length is always LINE_LEN
		if (null == currentLine) {
			currentLine = "";
		}
		else if (currentLine.length() < LINE_LEN) {
			// Padding keeps fixed-position substrings such as (5, 50) in range; for example, a
			// 30-character line gets 20 trailing spaces. Longer lines are cut to 50 characters.
			currentLine = StringUtils.rightPad(currentLine, LINE_LEN, ' ');
		}
		else if (currentLine.length() > LINE_LEN) {
			currentLine = StringUtils.left(currentLine, LINE_LEN);
		}
	}

	@Override
	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}

	/**
	 * Null unless the parser was built from a File or setFileName was called.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}

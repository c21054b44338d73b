package com.zennofen.ciri;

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

/**
 * Reads a fixed-width CIRI FBF128 file in a fixed order: one begin record starting with "0", then
 * transactions (a "1" record, optionally followed by a "2" record), then an end record starting
 * with "9". The result is available from getCiriFBF128.
 */
public class CiriFBF128Parser implements CloseableParser {

	/**
	 * Every line is padded or cut to this width in readLine, so none of the substring offsets
	 * below can run past the end of a line.
	 */
	private static final int LINE_LEN = 128;
	private LineNumberReader reader;
	protected String currentLine;
	protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
	private CiriFile ciriFBF128 = new CiriFile();
	protected CiriTransaction128 currentTx;

	/**
	 * Only this constructor starts the line counter at 1.
	 */
	public CiriFBF128Parser(LineNumberReader reader) {
		this.reader = reader;
		reader.setLineNumber(1);
	}
	
	/**
	 * The file is read as UTF-8. The stream is closed at the end of parse() or by close().
	 */
	public CiriFBF128Parser(File file) throws FileNotFoundException {
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		this.reader = reader;
	}
	/**
	 * Parse a CIRI FBF128 payment file
	 */
	@Override
	public void parse() throws IOException, CiriParserException, ParseException {
		// Order matters: readLine loads the first line, and each step consumes its record and then
		// reads the next one. The reader is closed and nulled even on failure, so an instance
		// parses only once and a later close() does nothing.
		try {
			readLine();
			parseBeginOpname128();
			parseTransactions();
			parseEindOpname128();
		} finally {
			reader.close();
			reader = null;
		}
	}

	/**
	 * The file must end with a "9" record. At end of input currentLine is "", so a missing end
	 * record raises CiriParserException. Blank numeric fields make Long.parseLong throw
	 * NumberFormatException.
	 */
	private void parseEindOpname128() throws CiriParserException {
		if (!currentLine.startsWith("9")) {
			throw new CiriParserException();
		}
		EindOpname128 rec = new EindOpname128();
		//1 N 1 Identificatie record
		rec.setId(Long.parseLong(currentLine.substring(0,1)));
		//2-5 N 4 Totaal aantal records
		rec.setAantalRecords(Long.parseLong(currentLine.substring(1,5)));
		//6-9 N 4 Aantal opdrachten
		rec.setAantalOpdrachten(Long.parseLong(currentLine.substring(5,9)));
		//10-21 N 12 Som van de bedragen (laatste 2 cijfers = centiemen)
		String amountStr = currentLine.substring(9,21);
		// Twelve digits in cents, e.g. "000000012345" becomes 123.45.
		BigDecimal amount = new BigDecimal(amountStr);
		amount = amount.movePointLeft(2); // two decimals
		rec.setTotaalBedragen(amount);
		//22-36 N 15 Som van te crediteren rekeningen
		rec.setTotaalTeCrediterenRekeningen(currentLine.substring(21,36));
		//37-47 11 Identificatie afgever
		rec.setIdAfgever(currentLine.substring(36,47));
		//48-59 12 Referte
		rec.setReferte(currentLine.substring(47,59));
		//60-108 49 Blanco
		rec.setBlancos(currentLine.substring(59,108));
		//109-128 20 Voorbehouden zone
		rec.setVoorbehoudenZone(currentLine.substring(108,128));
		// Stored in the CiriFile created by parseBeginOpname128.
		ciriFBF128.setEindOpname128(rec);
	}

	/**
	 * Stops only at a "9" record. End of input gives "", which fails the "1" check below, so the
	 * loop ends with an exception instead of spinning.
	 */
	private void parseTransactions() throws CiriParserException, IOException {
		while (!currentLine.startsWith("9")) {
			parseGegevensOpname128_1();
			parseGegevensOpname128_2();
		}
	}

	/**
	 * This record is optional. When the line is not a "2" record, nothing is read, so the caller
	 * looks at the same line next. The record attaches to currentTx, the transaction of the
	 * preceding "1" record.
	 */
	private void parseGegevensOpname128_2() throws IOException {
		if (!currentLine.startsWith("2")) {
			return;
		}
		GegevensOpname128_2 rec = new GegevensOpname128_2();
		rec.setId(Long.parseLong(currentLine.substring(0,1)));
		rec.setVolgnummer(Long.parseLong(currentLine.substring(1,5)));
		rec.setCodeAanspreekTitel(Long.parseLong(currentLine.substring(5,6)));
		rec.setAdresBegunstigde(currentLine.substring(6,32));
		rec.setPostnummerBegunstigde(currentLine.substring(32,36));
		rec.setLokaliteitBegunstigde(currentLine.substring(36,58));
		rec.setVervolgMededeling2(currentLine.substring(58,111));
		// Positions 113-128 are not read.
		rec.setCodeKosten(Long.parseLong(currentLine.substring(111,112)));
		currentTx.setGegevensOpname128_2(rec);
		readLine();
	}

	/**
	 * A "1" record is required here. It starts a new transaction.
	 */
	private void parseGegevensOpname128_1() throws CiriParserException, IOException {
		if (!currentLine.startsWith("1")) {
			throw new CiriParserException();
		}
		currentTx = new CiriTransaction128();
		GegevensOpname128_1 rec = new GegevensOpname128_1();
		//1 N 1 Identificatie record
		rec.setId(Long.parseLong(currentLine.substring(0,1)));
		//2-5 N 4 Volgnummer
		rec.setVolgnummer(Long.parseLong(currentLine.substring(1,5)));
		//6-13 N 8 Referte
		rec.setReferte(currentLine.substring(5,13));
		//14-23 N 10 Blanco
		rec.setBlancos(currentLine.substring(13,23));
		//24-35 N 12 Rekeningnummer van de begunstigde
		rec.setRekeningNrBegunstigde(currentLine.substring(23,35));
		//36-47 N 12 Bedrag (laatste 2 cijfers = centiemen)
		String amountStr = currentLine.substring(35,47);
		// Same cents convention as the end record.
		BigDecimal amount = new BigDecimal(amountStr);
		amount = amount.movePointLeft(2); // two decimals
		rec.setBedrag(amount);
		//48-73 AN 26 Naam van de begunstigde
		rec.setNaamBegunstigde(currentLine.substring(47,73));
		//74 N 1 Taalcode
		rec.setTaalCodeBegunstigde(Long.parseLong(currentLine.substring(73,74)));
		//75-86 AN 12 Begin mededeling
		rec.setBeginMededeling(currentLine.substring(74,86));
		//87-127 AN 41 Vervolg mededeling
		rec.setVervolgMededeling(currentLine.substring(86,127));
		//128 N 1 Aardcode
		rec.setAardCode(Long.parseLong(currentLine.substring(127,128)));
		currentTx.setGegevensOpname128_1(rec);
		// Added before any "2" record is parsed; that record later updates this same object.
		getCiriFBF128().addTransaction(currentTx);
		readLine();
	}

	/**
	 * Parse from CIRI line the BeginOpdracht
	 * 
	 * @throws CiriParserException
	 * @throws ParseException
	 * @throws IOException
	 */
	private void parseBeginOpname128() throws CiriParserException, ParseException, IOException {
		// the begin record must start with 0
		if (!currentLine.startsWith("0")) {
			throw new CiriParserException();
		}
		// A fresh CiriFile replaces any earlier content, so the begin record, transactions and end
		// record all land in one object.
		setCiriFBF128(new CiriFile());
		BeginOpname128 beginRec = new BeginOpname128();
		//2 N 1 Interbancaire clearing
		beginRec.setInterBancaireClearing(Long.parseLong(currentLine.substring(1, 2)));
		// Position 3 is kept as text.
		beginRec.setVoorbehoudenZone(currentLine.substring(2, 3));
		//4-5 N 2 Voorwerp van betaling
		beginRec.setVoorwerpVanBetaling(Long.parseLong(currentLine.substring(3, 5)));
		//6-11 N 6 Datum opmaak (DDMMJJ)
		String dateStr = currentLine.substring(5, 11);
		// Throws ParseException when the six characters do not parse as ddMMyy. The formatter is a
		// shared static instance.
		Date opmaakDatum = dateFormat.parse(dateStr);
		beginRec.setDatumOpmaak(opmaakDatum);
		//12-14 N 3 Codenummer van het financieel instituut
		beginRec.setCodeNrFinInst(Long.parseLong(currentLine.substring(11,14)));
		
		//15-16 N 2 Toepassingscode, enkel 01 wordt aanvaard
		beginRec.setToepassingsCode(Long.parseLong(currentLine.substring(14,16)));
		if (!StringUtils.equals(beginRec.getToepassingsCode(), "01")) {
			throw new CiriParserException();
		}
		//17-22 N 6 Uitvoeringsdatum (DDMMJJ)
		dateStr = currentLine.substring(16, 22);
		Date uitvoerDatum = dateFormat.parse(dateStr);
		beginRec.setUitvoeringsDatum(uitvoerDatum);
		//23 N 1 Duplicaat
		beginRec.setDuplicaat(currentLine.substring(22,23));
		//27-38 N 12 Rekeningnummer van de opdrachtgever
		beginRec.setRekeningNrOpdrachtGever(currentLine.substring(26, 38));
		//39-64 AN 26 Naam van de opdrachtgever
		beginRec.setNaamOpdrachtGever(currentLine.substring(38, 64));
		//65-90 AN 26 Adres van de opdrachtgever
		beginRec.setAdresOpdrachtGever(currentLine.substring(64, 90));
		//91-94 N 4 Postnummer van de opdrachtgever
		beginRec.setPostnummerOpdrachtGever(currentLine.substring(90, 94));
		//95-116 AN 22 Lokaliteit van de opdrachtgever
		beginRec.setLokaliteitOpdrachtGever(currentLine.substring(94, 116));
		//117 N 1 Taalcode van de opdrachtgever
		beginRec.setTaalcodeOpdrachtGever(Long.parseLong(currentLine.substring(116, 117)));
		//118-127 AN 10 Bestandsreferte
		beginRec.setBestandsRef(currentLine.substring(117, 127));
		//128 AN 1 Versiecode
		beginRec.setVersieCode(currentLine.substring(127, 128));
		getCiriFBF128().setBeginOpname128(beginRec);
		readLine();
	}
/**
 * At end of input, null becomes "" so the startsWith checks fail instead of throwing
 * NullPointerException. A 100-character line gets 28 trailing spaces; longer lines keep only their
 * first 128 characters.
 */
protected void readLine() throws IOException {
	currentLine = reader.readLine();
	if (null == currentLine) {
		currentLine = "";
	}
	else if (currentLine.length()<LINE_LEN) {
		currentLine = StringUtils.rightPad(currentLine, LINE_LEN, ' ');
	} else if (currentLine.length()>LINE_LEN) {
		currentLine = StringUtils.left(currentLine, LINE_LEN);
	}
}
public CiriFile getCiriFBF128() {
	return ciriFBF128;
}
/**
 * parse() replaces this with a new CiriFile when it reads the begin record.
 */
public void setCiriFBF128(CiriFile ciriFBF128) {
	this.ciriFBF128 = ciriFBF128;
}
@Override
public void close() throws IOException {
	if (null!=reader) {
		reader.close();
		reader = null;
	}
}
}

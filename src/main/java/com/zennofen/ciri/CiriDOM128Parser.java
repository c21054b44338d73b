/*
 * Reads a fixed-width direct debit file line by line into a CiriFile: one header line starting
 * with "0", detail lines starting with "1", and a trailer starting with "9". parse drives that
 * sequence, and readLine keeps a single current line that each record parser checks, cuts at fixed
 * columns and then moves past. Every line is first forced to exactly 128 characters, so the
 * substring offsets stay inside it. The reader is closed and dropped when parse ends or fails, so
 * an instance can parse only once.
 */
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
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CiriDOM128Parser implements CloseableParser {

    /**
     * Every line is padded with spaces or cut to this length before any field is read.
     */
    private static final int LINE_LEN = 128;
    private LineNumberReader reader;
    private String currentLine;
    /**
     * Both use the ddMMyy pattern; the formatter is used by CiriDomFileToDirectDebitBatch to read
     * the execution date back from the header text.
     */
    protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
    protected static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("ddMMyy");

    private CiriFile ciriFile = new CiriFile();

    private CiriTransaction128 currentTx;

    /**
     * Starts the reader's line counter at 1; the File constructor leaves it at its default.
     */
    public CiriDOM128Parser(LineNumberReader reader) {
        this.reader = reader;
        reader.setLineNumber(1);
    }

    public CiriDOM128Parser(File file) throws FileNotFoundException {
        LineNumberReader reader = new LineNumberReader(
                                  new InputStreamReader(
                                  new FileInputStream(file), StandardCharsets.UTF_8));         
        this.reader = reader;
    }

    /**
     * The first readLine must run before the header parser, because every record parser reads
     * currentLine. The finally block closes the reader and sets it to null, so a later close()
     * call does nothing.
     */
    @Override
    public void parse() throws IOException, CiriParserException, ParseException {
        try {
            this.readLine();
            this.parseBeginOpname128();
            this.parseTransactions();
            this.parseEindOpname128();
        } finally {
            reader.close();
            reader = null;
        }
    }

    /**
     * The amount is twelve digits with two implied decimals: "000000012345" becomes 123.45 after
     * movePointLeft(2).
     */
    private void parseEindOpname128() throws CiriParserException {
        if (!currentLine.startsWith("9")) {
            throw new CiriParserException();
        }

        EindOpname128 rec = new EindOpname128();
        rec.setId(Long.parseLong(currentLine.substring(0, 1)));
        rec.setAantalOpdrachten(Long.parseLong(currentLine.substring(1, 5)));
        rec.setAantalRecords(Long.parseLong(currentLine.substring(1, 5)));
        String amountStr = currentLine.substring(5, 17);
        BigDecimal amount = new BigDecimal(amountStr);
        amount = amount.movePointLeft(2);
        rec.setTotaalBedragen(amount);
        rec.setTotaalDomicilieringsNummers(currentLine.substring(17, 32));
        rec.setAantalTerugBetalingen(currentLine.substring(32, 36));
        rec.setTotaalTerugbetalingen(currentLine.substring(36, 48));
        rec.setTotaalDomicilieringsNummersTerugBetalingen(currentLine.substring(48, 63));
        ciriFile.setEindOpname128(rec);

    }

    /**
     * Loops until a line starts with "9". At end of file readLine yields an empty string, which
     * fails the "1" check in the detail parser. A missing trailer therefore ends in
     * CiriParserException, not an endless loop.
     */
    private void parseTransactions() throws CiriParserException, IOException {

        while (!currentLine.startsWith("9")) {
            this.parseGegevensOpname128_1();
        }
    }

    /**
     * Each call consumes exactly one line. Columns are: sequence 1-5, mandate number 5-17, type
     * code 17, amount in cents 18-30, name 30-56, two 15-character message parts, and reference
     * 86-98.
     */
    private void parseGegevensOpname128_1() throws CiriParserException, IOException {
        if (!currentLine.startsWith("1")) {
            throw new CiriParserException();
        }

        currentTx = new CiriTransaction128();

        GegevensOpname128_1 rec = new GegevensOpname128_1();
        rec.setId(Long.parseLong(currentLine.substring(0, 1)));
        rec.setVolgnummer(Long.parseLong(currentLine.substring(1, 5)));
        rec.setDomicilieringsNummer(currentLine.substring(5, 17));
        rec.setAardCode(Long.parseLong(currentLine.substring(17, 18)));
        // When the type code reads back as "1", the line is skipped: no amount is read and no
        // transaction is added, though currentTx has already been replaced.
        if ("1".equals(rec.getAardCode())) {
            readLine();
            return;
        }
        String amountStr = currentLine.substring(18, 30);
        BigDecimal amount = new BigDecimal(amountStr);
        amount = amount.movePointLeft(2);
        rec.setBedrag(amount);

        rec.setNaamBegunstigde(currentLine.substring(30, 56));
        rec.setBeginMededeling(currentLine.substring(56, 71));
        rec.setVervolgMededeling(currentLine.substring(71, 86));
        rec.setReferte(currentLine.substring(86, 98));
        currentTx.setGegevensOpname128_1(rec);
        getCiriFile().addTransaction(currentTx);
        readLine();

    }

    /**
     * Starts a fresh CiriFile, dropping anything stored before. Dates are ddMMyy text at columns
     * 5-11 and 62-68. A non-digit in a numeric column makes Long.parseLong throw
     * NumberFormatException, which parse does not catch.
     */
    private void parseBeginOpname128() throws CiriParserException, ParseException, IOException {
        if (!currentLine.startsWith("0")) {
            throw new CiriParserException();
        }
        setCiriFile(new CiriFile());

        BeginOpname128 beginRec = new BeginOpname128();
        beginRec.setId(Long.parseLong(currentLine.substring(0, 1)));

        String dateStr = currentLine.substring(5, 11);
        Date opmaakDatum = dateFormat.parse(dateStr);

        beginRec.setDatumOpmaak(opmaakDatum);
        beginRec.setCodeNrFinInst(Long.parseLong(currentLine.substring(11, 14)));
        beginRec.setToepassingsCode(Long.parseLong(currentLine.substring(14, 16)));
        // Only application code 2 is accepted; the comparison uses the formatted text the setter
        // stored.
        if (!StringUtils.equals(beginRec.getToepassingsCode(), "02")) {
            throw new CiriParserException();
        }
        beginRec.setBestandsRef(currentLine.substring(16, 26));
        beginRec.setIdAfgever(currentLine.substring(26, 37));
        beginRec.setIdSchuldeiser(currentLine.substring(37, 48));
        beginRec.setRekeningNrOpdrachtGever(currentLine.substring(48, 60));
        beginRec.setVersieCode(currentLine.substring(60, 61));
        beginRec.setDuplicaat(currentLine.substring(61, 62));

        dateStr = currentLine.substring(62, 68);
        Date spilDatum = dateFormat.parse(dateStr);
        
        beginRec.setUitvoeringsDatum(spilDatum);
        getCiriFile().setBeginOpname128(beginRec);

        readLine();
    }

    /**
     * End of file becomes an empty string rather than null, so callers can use startsWith without
     * a null check.
     */
    private void readLine() throws IOException {
        currentLine = reader.readLine();
        if (null == currentLine) {
            currentLine = "";
        } else if (currentLine.length() < LINE_LEN) {
            currentLine = StringUtils.rightPad(currentLine, LINE_LEN, ' ');
        } else if (currentLine.length() > LINE_LEN) {
            currentLine = StringUtils.left(currentLine, LINE_LEN);
        }
    }

    public CiriFile getCiriFile() {
        return ciriFile;
    }

    public void setCiriFile(CiriFile ciriFBF128) {
        this.ciriFile = ciriFBF128;
    }

    @Override
    public void close() throws IOException {
        if (null != reader) {
            reader.close();
        }
    }

}

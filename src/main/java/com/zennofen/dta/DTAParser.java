/*
 * Reads a DTA payment file by trying a DTAUS parser first and then a DTAZV parser on the same file
 * with the same handler. The first one that parses without an exception sets directDebit. If both
 * fail, an exception is thrown. Protected helpers read the fixed-width text: getStr takes
 * characters from currentLine at lineOffset and moves to the next line through readLine. parseDate
 * and mergeDescriptions turn raw fields into values. readLine must run before the first getStr,
 * because currentLine starts out null.
 */
package com.zennofen.dta;

import com.zennofen.btl91.Btl91Utils;
import com.zennofen.importer.CloseableParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DTAParser implements CloseableParser, AutoCloseable {

    private LineNumberReader reader;
    private String currentLine;

    /**
     * Index in currentLine of the next unread character. readLine resets it to 0.
     */
    protected int lineOffset;

    protected boolean directDebit = false;

    protected Date executionDate;

    protected DTAParserEventHandler handler;

    protected String fileName;

    protected Date creationDate;

    private File file;

    public DTAParser(LineNumberReader reader, DTAParserEventHandler handler) {
        this.reader = reader;
        this.handler = handler;
    }

    /**
     * Decodes the file as UTF-8. The reader-only constructor leaves file and fileName null, and
     * parse passes file on to the format parsers exactly as it is.
     */
    public DTAParser(File file, DTAParserEventHandler handler)
            throws FileNotFoundException, UnsupportedEncodingException {
        this(new LineNumberReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8")),
                handler);
        this.fileName = file.getName();
        this.file = file;
    }

    @Override
    public void parse() throws Exception, FileNotFoundException, UnsupportedEncodingException {

        // trying to read as DTAUS
        java.lang.Exception dtausException = null;
        // try-with-resources closes the DTAUS parser on success and on failure. Any exception only
        // marks the attempt as failed so that DTAZV is tried next. The handler is shared, so
        // events sent before a failure have already reached it when DTAZV starts.
        try (DTAUSParser dtaus = new DTAUSParser(file, handler)) {
            dtaus.fileName = fileName;
            dtaus.parse();
            this.directDebit = dtaus.isDirectDebit();
        } catch (IOException | Exception e) {
            dtausException = e;
        }
        if (dtausException == null) {
            return;
        }

        // trying to read as DTAZV
        java.lang.Exception dtazvException = null;
        try (DTAZVParser dtazv = new DTAZVParser(file, handler)) {
            dtazv.fileName = fileName;
            dtazv.parse();
            this.directDebit = dtazv.isDirectDebit();
        } catch (java.lang.Exception e) {
            dtazvException = e;
        }
        if (dtazvException == null) {
            return;
        }
        // Reached only when both attempts threw. The two recorded exceptions serve only as success
        // flags and are not attached.
        throw new Exception();
    }

    /**
     * Reads the next string of characters.
     * <p>
     * Logic: - get the string from the current position - if we reach the end
     * of the line: - concatenate the previous string with the new line from the
     * reader - start at offset 0 with the reader
     *
     * @param length number of characters to read
     * @return the characters read, with DTA umlaut substitutions applied
     */
    protected String getStr(int length) throws IOException {

        // Example: currentLine has length 10, lineOffset is 8, and length is 5. The call takes the
        // 2 remaining characters, reads the next line, and recurses for 5-(10-8)=3 more
        // characters. A field can therefore span several lines. At end of input, currentLine
        // becomes null and the next length() call throws NullPointerException.
        int len = currentLine.length();
        String result = "";
        if (len < lineOffset + length) {
            int prevOffset = lineOffset;
            if (lineOffset < len)
                result += getStr(len - lineOffset);
            readLine();
            return result + getStr(length - (len - prevOffset));
        }
        result = currentLine.substring(lineOffset, lineOffset + length);
        lineOffset += length;
        // Maps '[', '\', ']' and '~' to 'Ä', 'Ö', 'Ü' and 'ß'. The mapping runs on each piece read
        // from a single line.
        result = result.replace('[', 'Ä').replace('\\', 'Ö').replace(']', 'Ü')
                .replace('~', 'ß');
        return result;
    }

    /**
     * SimpleDateFormat keeps mutable state, so each parser holds its own instances. today is taken
     * once, when the parser is built.
     */
    private SimpleDateFormat shortDate = new SimpleDateFormat("ddMMyy");
    private SimpleDateFormat longDate = new SimpleDateFormat("ddMMyyyy");
    private Date today = Btl91Utils.today();

    /**
     * Six characters use ddMMyy and eight use ddMMyyyy. Any other length, or text that fails to
     * parse, falls back to today instead of throwing. A null argument throws NullPointerException.
     */
    protected Date parseDate(String date) throws Exception {
        switch (date.length()) {
        case 6:
            try {
                return shortDate.parse(date);
            } catch (ParseException e) {
            }
            break;
        case 8:
            try {
                return longDate.parse(date);
            } catch (ParseException e) {
            }
            break;
        }
        return today;
    }

    /**
     * Pieces shorter than 27 characters get a trailing space, while full 27-character pieces are
     * joined directly. For example, "RECHNUNG" and "NR 5" give "RECHNUNG NR 5". Results longer
     * than 140 characters are cut to their first 139.
     */
    protected String mergeDescriptions(ArrayList<String> description) {
        StringBuffer finalDescription = new StringBuffer();
        for (String descr : description) {
            finalDescription.append(descr);
            if (descr.length() < 27) {
                finalDescription.append(" ");
            }
        }
        String result = finalDescription.toString().trim();
        if (result.length() > 140) {
            result = result.substring(0, 139);
        }
        return result;
    }

    protected void readLine() throws IOException {
        currentLine = reader.readLine();
        lineOffset = 0;
    }

    /**
     * Closes only this object's reader. The format parsers created in parse close their own
     * resources.
     */
    @Override
    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }

    public boolean isDirectDebit() {
        return directDebit;
    }
}

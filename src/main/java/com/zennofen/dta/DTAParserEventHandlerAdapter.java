/*
 * Counts transactions as parser events arrive, and leaves the header and transaction callbacks
 * empty for subclasses. startTransaction increments the found count and sets waitingForExchange. A
 * subclass clears that flag when it receives parsed data. Only then does endTransaction(true)
 * count a transaction as valid.
 */
package com.zennofen.dta;

import com.zennofen.importer.CloseableParser;

import java.util.Date;

public class DTAParserEventHandlerAdapter implements DTAParserEventHandler {

    /**
     * Count of valid transactions read
     */
    private int nrTxValid = 0;
    /**
     * Count of transactions found
     */
    private int nrTxFound = 0;

    /**
     * Parser given to this handler
     */
    private DTAParser parser;

    /**
     * This class never clears the flag, so on its own it counts no valid transactions.
     */
    protected boolean waitingForExchange = false;

    @Override
    public void startTransaction() {
        nrTxFound++;
        waitingForExchange = true;
    }

    @Override
    public void endTransaction(boolean valid) {
        if (valid && !waitingForExchange)
            nrTxValid++;
    }

    @Override
    public void abortTransaction() {
        // Undoes the increment from startTransaction but leaves waitingForExchange set.
        nrTxFound--;
    }

    @Override
    public void parsedHeader(final String fileName, Date creationDate, Date executionDate, final String senderName,
            final String additionalSenderName, final String senderBLZ, final String senderAccountNumber,
            final String senderStreet, final String senderCity) {
    }

    @Override
    public void parsedTransaction(Exchange exchange) {
    }

    public int getFoundTransactions() {
        return nrTxFound;
    }

    public int getValidTransactions() {
        return nrTxValid;
    }

    public DTAParser getParser() {
        return parser;
    }

    /**
     * Parsers that are not DTAParser are ignored, and any parser set earlier is kept.
     */
    public void setParser(CloseableParser parser) {
        if (parser instanceof DTAParser) {
            this.parser = (DTAParser) parser;
        }
    }
}

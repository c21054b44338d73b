package com.zennofen.dta;

import java.util.Date;

/**
 * The handlers here expect, for each transaction, startTransaction, then parsedTransaction, then
 * endTransaction. An abortTransaction comes after a start instead.
 */
public interface DTAParserEventHandler {

    /**
     * Called when a transaction is started
     */
    void startTransaction();

    /**
     * Called when a transaction is finished
     * @param valid true, if the transaction is valid (all fields are present)
     */
    void endTransaction(boolean valid);

    /**
     * Called when the header is read
     * @param fileName name of the parsed file
     * @param senderName Name of the sender
     * @param senderBLZ BLZ of the sender
     * @param senderAccountNumber account number of the sender
     */
    void parsedHeader(String fileName, Date creationDate, Date executionDate, final String senderName,
            final String additionalSenderName, final String senderBLZ, final String senderAccountNumber,
            final String senderStreet, final String senderCity);

    /**
     * Called when a complete transaction is parsed
     * @param exchange Parsed data
     */
    void parsedTransaction(Exchange exchange);

    /**
     * Called after the start if this transaction has to be aborted (nothing found)
     */
    void abortTransaction();
}

/*
 * Five comparison keys. Declaration order fixes each constant's ordinal and its compareTo result.
 */
package com.zennofen.domain;

public enum PDFExportComparator {
    Amount,
    Description,
    EndToEndId,
    IBAN,
    Name
}

/*
 * Same keys as PDFExportComparator plus MandateId, placed before Name, which moves Name's ordinal
 * from 4 to 5.
 */
package com.zennofen.domain;

public enum PDFExportComparatorSDD {
    Amount,
    Description,
    EndToEndId,
    IBAN,
    MandateId,
    Name
}

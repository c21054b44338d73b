/*
 * Carries an exported document with its transaction count, control sum, currency and SEPA flag.
 */
package com.zennofen.sepa;

import com.zennofen.domain.Currency;

import java.math.BigDecimal;

public class ExportResult<T> {
    public T document;
    public Integer nbOfTxs;
    public BigDecimal ctrlSum;
    public Currency currency = Currency.EUR;
    public boolean isSepa = true;
}

/*
 * Checks that TableViewerComparator orders an enum property by its displayed text rather than by
 * declaration order, using the country of two own bank accounts.
 */
package com.zennofen.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.OwnBankAccount;

import java.beans.PropertyDescriptor;

import org.junit.jupiter.api.Test;

class TableViewerComparatorTest {

    @Test
    void enumColumnsSortByTheirText() throws Exception {
        OwnBankAccount swiss = new OwnBankAccount();
        swiss.setCountry(CountryCode.CH);
        OwnBankAccount german = new OwnBankAccount();
        german.setCountry(CountryCode.DE);
        // The comparator gets null as its constructor argument and a PropertyDescriptor for
        // "country", so compare reads that property from both beans.
        TableViewerComparator<OwnBankAccount> comparator = new TableViewerComparator<>(null);
        comparator.setDescriptor(new PropertyDescriptor("country", OwnBankAccount.class));
        // "Germany" comes before "Switzerland", although CH is declared before DE.
        assertTrue(comparator.compare(german, swiss) < 0);
    }
}

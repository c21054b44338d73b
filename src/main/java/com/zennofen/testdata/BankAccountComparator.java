/*
 * Orders bank accounts by IBAN in String natural order, which gives mandate generation a
 * repeatable pairing order.
 */
package com.zennofen.testdata;

import com.zennofen.domain.BankAccount;

import java.util.Comparator;

public class BankAccountComparator implements Comparator<BankAccount> {
    @Override
    public int compare(BankAccount o1, BankAccount o2) {
        return o1.getIban().compareTo(o2.getIban());
    }
}

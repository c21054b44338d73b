/*
 * Two kinds of entry, stored by constant name in BankStatementEntry.type.
 */
package com.zennofen.domain;

public enum BankStatementEntryType {
    SCT,
    SDD
}

/*
 * Two grouping modes, GRPD and MIXD, with no behaviour of their own.
 */
package com.zennofen.sepa;

public enum GrpgMode {
    GRPD,
    MIXD;
}

/*
 * Orders batch elements by end-to-end id as strings; a null element or a null id counts as the
 * empty string.
 */
package com.zennofen.sepa;

import com.google.common.collect.Ordering;
import com.zennofen.domain.BatchElement;

public class BatchElementOrdering
        extends Ordering<BatchElement<?>> {
    @Override
    public int compare(final BatchElement<?> left, final BatchElement<?> right) {
        String e1 = null;
        String e2 = null;

        if (left == null && right == null) {
            return 0;
        }

        if (left == null) {
            // Swaps the arguments so the null-right branch below handles them, then negates the
            // result; the both-null case has already returned, so this recurses at most once.
            return -compare(right, left);
        }

        e1 = left.getEndToEndId() != null ? left.getEndToEndId() : "";
        if (right == null) {
            e2 = "";
        } else {
            e2 = right.getEndToEndId() != null ? right.getEndToEndId() : "";
        }

        return e1.compareTo(e2);
    }
}

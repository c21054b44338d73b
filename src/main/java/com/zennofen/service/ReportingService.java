/*
 * Summarises a transaction batch by reconciliation status. Entries are grouped by their status,
 * and each group becomes one stats record holding that status, how many entries it has and the sum
 * of their instructed amounts.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.domain.TransactionBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ReportingService {

    @Inject
    public ReportingService() {
    }

    public class ReconciliationStatusStats {
        public ReconciliationStatus reconciliationStatus;
        public int count;
        public BigDecimal totalAmount;
    }

    public <BatchType extends TransactionBatch<ElementType>, ElementType extends BatchElement<BatchType>> List<ReconciliationStatusStats> getReconciliationStatusStats(BatchType batch) {
        Map<ReconciliationStatus, List<ElementType>> result = batch.getEntries().stream()
                .collect(Collectors.groupingBy(BatchElement::getReconciliationStatus));

        List<ReconciliationStatusStats> statsList = new ArrayList<>(result.keySet().size());

        // Only statuses that occur in the batch produce a row. The row order follows the map's
        // iteration order, which groupingBy does not define.
        for (ReconciliationStatus reconciliationStatus: result.keySet()) {
            ReconciliationStatusStats stats = new ReconciliationStatusStats();

            stats.reconciliationStatus = reconciliationStatus;
            stats.count = result.get(reconciliationStatus).size();
            // Entries with a null amount still count in count but add nothing to the total. For
            // example, amounts 5, null and 2.50 give count 3 and total 7.50, and a group of only
            // null amounts totals zero.
            stats.totalAmount = result.get(reconciliationStatus).stream().filter(e -> e.getInstdAmt() != null).map(BatchElement::getInstdAmt).reduce(BigDecimal.ZERO, (e1, e2) -> e1.add(e2));

            statsList.add(stats);
        }

        return statsList;
    }
}

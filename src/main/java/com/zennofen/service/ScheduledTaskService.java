/*
 * Turns scheduled tasks into payment batches. schedule expands a frequency and repeat count into
 * one PLANNED task per execution date. createBatch later fills each pending task with a fresh
 * direct-debit or credit-transfer batch built from its group and marks the task UNDER_REVIEW.
 * getUpcomingScheduledTaskCount reports tasks against a cutoff one month ahead, and adding
 * transactions is delegated to the injected batch services.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.gui.Messages;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class ScheduledTaskService {

    private final ScheduledTaskDao scheduledTaskDao;
    private final DirectDebitBatchDao directDebitBatchDao;
    private final CreditTransferBatchDao creditTransferBatchDao;
    private final DirectDebitBatchService directDebitBatchService;
    private final CreditTransferBatchService creditTransferBatchService;

    @Inject
    public ScheduledTaskService(ScheduledTaskDao scheduledTaskDao, DirectDebitBatchDao directDebitBatchDao, CreditTransferBatchDao creditTransferBatchDao, DirectDebitBatchService directDebitBatchService, CreditTransferBatchService creditTransferBatchService) {
        this.scheduledTaskDao = scheduledTaskDao;
        this.directDebitBatchDao = directDebitBatchDao;
        this.creditTransferBatchDao = creditTransferBatchDao;
        this.directDebitBatchService = directDebitBatchService;
        this.creditTransferBatchService = creditTransferBatchService;
    }

    /**
     * Preconditions, checked only when assertions are enabled: every task has a type and a group.
     */
    public void createBatch(List<ScheduledTask> scheduledTasks) throws Exception {
        assert 0 == scheduledTasks.stream().filter(task -> task.getScheduledTaskType() == null).count();
        assert 0 == scheduledTasks.stream().filter(task -> task.getGroup() == null).count();

        for (ScheduledTask scheduledTask: scheduledTasks) {
            // Skips finished tasks and tasks already under review with a batch. An UNDER_REVIEW
            // task whose batch was cleared because it stayed empty is built again on the next
            // call.
            if (scheduledTask.getScheduledTaskStatus() == ScheduledTaskStatus.DONE ||
                    (scheduledTask.getScheduledTaskStatus() == ScheduledTaskStatus.UNDER_REVIEW && scheduledTask.getBatch() != null)) {
                continue;
            }

            OwnBankAccount ownBankAccount = scheduledTask.getOwnBankAccount();
            // Both batch kinds are created and persisted before the task type is looked at, so
            // each gets a message id and is stored. The kind that is not used keeps no entries and
            // is removed below.
            DirectDebitBatch ddb = new DirectDebitBatch();
            CreditTransferBatch ctb = new CreditTransferBatch();

            if (null != ownBankAccount) {
                ddb.copyOwnBankAccount(ownBankAccount);
                ctb.copyOwnBankAccount(ownBankAccount);
            }

            directDebitBatchDao.generateBatchMsgId(ddb);
            ddb.setDescription(scheduledTask.getBatchDescription());
            directDebitBatchDao.persist(ddb);
            creditTransferBatchDao.generateBatchMsgId(ctb);
            ctb.setDescription(scheduledTask.getBatchDescription());
            creditTransferBatchDao.persist(ctb);

            // The batch service may set this; its value is not read here.
            AtomicReference<Boolean> limitReached = new AtomicReference<>(false);
            // Carries the task's group, execution date and own account into the batch service,
            // which adds transactions for that group.
            AddGroupTemplate template = new AddGroupTemplate();

            template.setGroup(scheduledTask.getGroup());
            template.setExecutionDate(scheduledTask.getExecutionDate());
            template.setOwnBankAccount(scheduledTask.getOwnBankAccount());

            switch (scheduledTask.getScheduledTaskType()) {
                case DD:
                    scheduledTask.setBatch(ddb);
                    ddb.copyOwnBankAccount(scheduledTask.getOwnBankAccount());
                    directDebitBatchService.addTransactionsForGroupTemplate(ddb, template, limitReached);
                    break;
                case CT:
                    scheduledTask.setBatch(ctb);
                    creditTransferBatchService.addTransactionsForGroupTemplate(ctb, template, limitReached);
                    break;
            }

            // An empty batch is detached from the task before the merge, so the task is saved as
            // UNDER_REVIEW without a batch and is picked up again by a later call.
            if (scheduledTask.getBatch().getEntries().size() == 0) {
                scheduledTask.setBatch(null);
            }

            scheduledTask.setScheduledTaskStatus(ScheduledTaskStatus.UNDER_REVIEW);

            scheduledTaskDao.merge(scheduledTask);

            // drop the batches that received no entries
            if (ddb.getEntries().size() == 0) {
                directDebitBatchDao.removeGeneric(ddb);
            }

            if (ctb.getEntries().size() == 0) {
                creditTransferBatchDao.removeGeneric(ctb);
            }
        }
    }

    /**
     * Maps a frequency to the step between executions. ONCE gets one day, though schedule never
     * steps past the start date for it.
     */
    private Period getPeriodForFrequency(ScheduledTaskFrequency frequency) {
        Period unit = null;

        switch (frequency) {
            case ONCE:  unit = Period.ofDays(1);
                break;
            case WEEKLY: unit = Period.ofWeeks(1);
                break;
            case MONTHLY: unit = Period.ofMonths(1);
                break;
            case QUARTERLY: unit = Period.ofMonths(3);
                break;
            case HALF_YEARLY: unit = Period.ofMonths(6);
                break;
            case YEARLY: unit = Period.ofYears(1);
                break;
        }

        return unit;
    }

    @Transactional(rollbackOn = Exception.class)
    public void schedule(PeerBankAccountGroup group, OwnBankAccount ownBankAccount, ScheduledTaskType scheduledTaskType, ScheduledTaskFrequency frequency, LocalDate startDate, int repeats) {
        assert repeats > 0;
        assert frequency != ScheduledTaskFrequency.ONCE || repeats == 1;

        Period unit = getPeriodForFrequency(frequency);
        LocalDate start = startDate;
        LocalDate end;

        if (frequency == ScheduledTaskFrequency.ONCE) {
            end = start;
        } else {
            // The last execution date is start plus (repeats − 1) steps, so QUARTERLY with 4
            // repeats ends nine months after start.
            end = start.plus(unit.multipliedBy(repeats - 1));
        }

        int offset = 0;

        // Each date is computed as start plus offset steps rather than by adding to the previous
        // date, so monthly steps from the 31st clamp per month without drifting. For QUARTERLY
        // with 4 repeats, offsets 0 to 3 give start, +3, +6 and +9 months, and offset 4 passes end
        // and stops the loop. ONCE runs exactly once because end equals start.
        for (LocalDate scheduleDt = start; !scheduleDt.isAfter(end); scheduleDt = start.plus(unit.multipliedBy(offset))) {
            LocalDate dt = scheduleDt;
            ScheduledTask task = new ScheduledTask();

            String groupName = StringUtils.defaultString(group.getName());
            // Produces text such as groupName (translated frequency 2/4). strip removes the
            // leading space left when the group name is null or empty.
            task.setBatchDescription(StringUtils.strip(groupName + " (" + Messages.getEnumTranslation(frequency) + " " + (offset + 1) + "/" + repeats + ")"));
            task.setExecutionDate(dt);
            task.setGroup(group);
            task.setOwnBankAccount(ownBankAccount);
            task.setScheduledTaskStatus(ScheduledTaskStatus.PLANNED);
            task.setScheduledTaskType(scheduledTaskType);

            scheduledTaskDao.merge(task);

            offset++;
        }
    }

    public Long getUpcomingScheduledTaskCount() {
        Period lookAheadPeriod = Period.ofMonths(1);
        // The cutoff is one month from today's system date; which tasks are counted against it is
        // decided by the DAO query.
        LocalDate future = LocalDate.now().plus(lookAheadPeriod);

        return scheduledTaskDao.getNumberOfUpcomingScheduledTasksWithExecutionDateBefore(future);
    }

}

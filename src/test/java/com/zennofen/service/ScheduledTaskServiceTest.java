/*
 * Boots the whole application in a temporary home directory and seeds a new database with one own
 * account and a group of two peer accounts that carry credit-transfer amounts of 10.00 and 20.00
 * EUR. Each test then calls ScheduledTaskService and reads the results back through the DAOs from
 * the injector. The tests cover creating a series of tasks, validating and removing tasks, turning
 * a task into a draft batch, and counting the tasks that are due soon. The application is stopped
 * after every test, and each test gets a new temporary directory.
 */
package com.zennofen.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.inject.Injector;
import com.zennofen.App;
import com.zennofen.controller.Controller;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.gui.Messages;
import com.zennofen.ui.ErrorMessageHandlerConsole;
import com.zennofen.validation.ScheduledTaskValidator;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scheduled tasks of a group of two members, through the program's own services on a new
 * database.
 */
class ScheduledTaskServiceTest {

    /**
     * JUnit creates a new directory for each test, so every test starts from an empty database.
     */
    @TempDir
    Path home;

    Injector injector;
    ScheduledTaskService service;
    OwnBankAccount oba;
    PeerBankAccountGroup group;

    @BeforeEach
    void boot() throws Exception {
        File dir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        App app = new App(new ErrorMessageHandlerConsole());
        // The application is given its data directory and a preferences file inside it. Every
        // later service and DAO is taken from the injector this creates.
        app.boot(dir, new File(dir, "preferences"));
        injector = app.getInjector();
        service = injector.getInstance(ScheduledTaskService.class);

        OwnBankAccountDao obaDao = injector.getInstance(OwnBankAccountDao.class);
        oba = obaDao.newInstance();
        oba.setIban("NL91ABNA0417164300");
        oba.setName("Own B.V.");
        obaDao.persist(oba);
        group = group("Members");
        PeerBankAccountDao pbaDao = injector.getInstance(PeerBankAccountDao.class);
        // Each pair holds an IBAN and a credit-transfer amount. The amounts become the
        // membership's EUR amounts, and the batch test expects to find them again as the batch
        // entry amounts.
        String[][] members = { { "DE89370400440532013000", "10.00" }, { "NL20INGB0001234567", "20.00" } };
        for (String[] m : members) {
            PeerBankAccount pba = pbaDao.newInstance();
            pba.setIban(m[0]);
            pba.setName("Member");
            pbaDao.persist(pba);
            PeerBankAccountGroupMembership membership = new PeerBankAccountGroupMembership();
            membership.setPeerBankAccount(pba);
            membership.setPeerBankAccountGroup(group);
            membership.setSctAmount(new BigDecimal(m[1]));
            membership.setSctCurrency(Currency.EUR);
            injector.getInstance(PeerBankAccountGroupMembershipDao.class).persist(membership);
        }
    }

    @AfterEach
    void stop() {
        // This stops what boot started, so the next test's boot does not run alongside a live
        // instance.
        injector.getInstance(Initializer.class).stop();
    }

    PeerBankAccountGroup group(String name) {
        PeerBankAccountGroupDao dao = injector.getInstance(PeerBankAccountGroupDao.class);
        PeerBankAccountGroup g = dao.newInstance();
        g.setName(name);
        dao.persist(g);
        return g;
    }

    List<ScheduledTask> tasks() {
        List<ScheduledTask> tasks = injector.getInstance(ScheduledTaskDao.class).findAll();
        // The tests do not rely on the order that findAll returns. Sorting by execution date makes
        // index 0 the earliest task.
        tasks.sort(Comparator.comparing(ScheduledTask::getExecutionDate));
        return tasks;
    }

    @Test
    void monthlySeriesOfThreeGivesThreePlannedTasks() {
        service.schedule(group, oba, ScheduledTaskType.CT, ScheduledTaskFrequency.MONTHLY, LocalDate.of(2024, 1, 31), 3);
        List<ScheduledTask> tasks = tasks();
        // The dates are counted from the start date, not from the previous task. January 31 plus
        // one month is clamped to February 29 in the leap year 2024, but the third date is still
        // March 31, not March 29.
        assertEquals(List.of(LocalDate.of(2024, 1, 31), LocalDate.of(2024, 2, 29), LocalDate.of(2024, 3, 31)),
                tasks.stream().map(ScheduledTask::getExecutionDate).collect(Collectors.toList()));
        // The description is the group name, the frequency, and the task's position in the series
        // out of its length.
        assertEquals("Members (Monthly 2/3)", tasks.get(1).getBatchDescription());
        tasks.forEach(t -> assertEquals(ScheduledTaskStatus.PLANNED, t.getScheduledTaskStatus()));
    }

    @Test
    void validatorFlagsATaskOfAGroupNotForItsTypeAndRemoveDeletesIt() throws Exception {
        group.setUseInCreditTransfer(false);
        // The group is reassigned because merge returns the managed copy. The task is then
        // scheduled for the group as stored with credit transfer turned off.
        group = injector.getInstance(PeerBankAccountGroupDao.class).merge(group);
        service.schedule(group, oba, ScheduledTaskType.CT, ScheduledTaskFrequency.ONCE, LocalDate.of(2024, 1, 31), 1);
        List<ScheduledTask> tasks = tasks();
        assertEquals(Messages.ScheduledTaskTemplateValidator_groupNotCreditTransfer,
                new ScheduledTaskValidator().validate(tasks.get(0)).getMessage());
        // Removing through the generic DAO deletes the task rows themselves, as the empty result
        // of the next query shows.
        injector.getInstance(Controller.class).getGenericDao().removeAll(tasks);
        assertEquals(0, tasks().size());
    }

    @Test
    void createBatchFillsADraftCreditTransferBatchFromTheGroup() throws Exception {
        service.schedule(group, oba, ScheduledTaskType.CT, ScheduledTaskFrequency.MONTHLY, LocalDate.of(2024, 1, 31), 3);
        // Only the first task of the series is passed in, so exactly one batch is expected and the
        // other two tasks are left alone.
        service.createBatch(tasks().subList(0, 1));
        ScheduledTask first = tasks().get(0);
        assertEquals(ScheduledTaskStatus.UNDER_REVIEW, first.getScheduledTaskStatus());
        List<CreditTransferBatch> batches = injector.getInstance(CreditTransferBatchDao.class).findAll();
        assertEquals(1, batches.size());
        assertEquals(batches.get(0).getId(), first.getBatch().getId());
        assertEquals(BatchStatus.DRAFT, batches.get(0).getStatus());
        // The amounts are set to scale 2 so they compare as text regardless of their stored scale.
        // They are sorted because the order of the entries is not relied on.
        assertEquals(List.of("10.00", "20.00"), batches.get(0).getEntries().stream().map(CreditTransferInitiation::getInstdAmt)
                .map(a -> a.setScale(2).toPlainString()).sorted().collect(Collectors.toList()));
        assertEquals(0, injector.getInstance(DirectDebitBatchDao.class).findAll().size());

        // a group without members gives no batch
        service.schedule(group("Empty"), oba, ScheduledTaskType.CT, ScheduledTaskFrequency.ONCE, LocalDate.of(2024, 1, 1), 1);
        // The Empty group's task is due on 2024-01-01, before the series starting 2024-01-31.
        // Sorting by date therefore puts it at index 0, and it is the task passed here.
        service.createBatch(tasks().subList(0, 1));
        assertNull(tasks().get(0).getBatch());
        // The count is still 1, so no batch was added for the group without members.
        assertEquals(1, injector.getInstance(CreditTransferBatchDao.class).findAll().size());
    }

    @Test
    void upcomingCountHasTheTasksDueWithinAMonth() {
        service.schedule(group, oba, ScheduledTaskType.CT, ScheduledTaskFrequency.MONTHLY, LocalDate.now(), 3);
        // Three monthly tasks from today fall on today, one month ahead and two months ahead. Only
        // the first two count as upcoming.
        assertEquals(2L, service.getUpcomingScheduledTaskCount());
    }
}

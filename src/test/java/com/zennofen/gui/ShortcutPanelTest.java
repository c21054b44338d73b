/*
 * Boots the whole application into a temporary data folder inside a data binding realm on the SWT
 * display. It stores an own account, a peer group and two scheduled task series, then inspects the
 * main window. The first series has three monthly tasks starting today, and the shortcut label
 * must show 2 for it. After the scheduled tasks view is shown, a second series with one task a
 * year ahead is stored; showing the view again must list all four tasks, so the view reloads when
 * it comes back to the front. Checked exceptions inside the realm runnable are rethrown unchecked
 * so JUnit reports them.
 */
package com.zennofen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.App;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.service.ScheduledTaskService;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scheduled tasks link is offered (the feature switch says so) with the number of tasks due
 * within a month.
 */
class ShortcutPanelTest {

    @Test
    void scheduledTasksLinkShowsTheUpcomingCount(@TempDir Path home) throws Exception {
        File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
        App app = new App(new ErrorMessageHandlerConsole());
        Display display = Display.getDefault();
        // Realm.runWithDefault makes the display realm the default for the data bindings the
        // window creates, so every widget access happens inside this runnable.
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            try {
                // The preferences file sits inside the application data folder, so the boot writes
                // nothing outside the temporary directory.
                MainWindow ui = (MainWindow) app.boot(appDataDir, new File(appDataDir, "preferences"));
                OwnBankAccountDao obaDao = app.getInjector().getInstance(OwnBankAccountDao.class);
                OwnBankAccount oba = obaDao.newInstance();
                oba.setIban("NL91ABNA0417164300");
                obaDao.persist(oba);
                PeerBankAccountGroupDao groupDao = app.getInjector().getInstance(PeerBankAccountGroupDao.class);
                PeerBankAccountGroup group = groupDao.newInstance();
                group.setName("Members");
                groupDao.persist(group);
                // Three monthly tasks starting today; together with the one task added later they
                // give the four rows checked below.
                app.getInjector().getInstance(ScheduledTaskService.class).schedule(group, oba, ScheduledTaskType.CT,
                        ScheduledTaskFrequency.MONTHLY, LocalDate.now(), 3);
                ui.open();
                // The shortcut panel is taken as the shell's first child, and each of its children
                // is read as a Button so the link texts can be compared directly.
                ShortcutPanel panel = (ShortcutPanel) ui.getShell().getChildren()[0];
                List<String> links = Arrays.stream(panel.getChildren()).map(c -> ((Button) c).getText())
                        .collect(Collectors.toList());
                assertTrue(links.contains("Scheduled tasks (2)"), links::toString);
                assertTrue(ui.showView(MainWindowView.SCHEDULEDTASKS) instanceof ScheduledTaskComposite);
                // a task stored meanwhile is listed when the view comes to the front again
                app.getInjector().getInstance(ScheduledTaskService.class).schedule(group, oba, ScheduledTaskType.CT,
                        ScheduledTaskFrequency.MONTHLY, LocalDate.now().plusYears(1), 1);
                Composite tasks = (Composite) ui.showView(MainWindowView.SCHEDULEDTASKS);
                // Three tasks from the first series plus one from the second: 3 + 1 = 4 rows in
                // the table of the view's first child.
                assertEquals(4, ((DomainObjectTableViewer<?>) tasks.getChildren()[0]).getTableViewer().getTable().getItemCount());
                // Stops the window first and then the Initializer's services, both still inside
                // the realm.
                ui.stop();
                app.getInjector().getInstance(Initializer.class).stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}

/*
 * Shows all scheduled tasks in a table validated by ScheduledTaskValidator, with buttons to create
 * a series, remove the current entry and build batches for the selection. The table loads through
 * the DAO's findAll supplier, so each refresh re-reads the stored tasks after a service call. A
 * series is defined on a template that is edited in a dialog but never persisted. Only once the
 * template validates is it passed to ScheduledTaskService.schedule. Batch creation checks the
 * selection in the UI method, then hands over to a package-private method that takes the
 * regenerate decision as a predicate.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTaskTemplate;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.service.ScheduledTaskService;
import com.zennofen.validation.ScheduledTaskValidator;

import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The scheduled tasks view: the tasks with their validation, a new series from a template, Remove,
 * and the batches of the selected tasks.
 */
public class ScheduledTaskComposite extends Composite {

	protected final Controller controller;
	private final ScheduledTaskService scheduledTaskService;
	/**
	 * One validator instance serves both the table and the check in createBatch, so both apply the
	 * same rules.
	 */
	private final IValidator<ScheduledTask> validator = new ScheduledTaskValidator()::validate;
	private final DomainObjectTableViewer<ScheduledTask> tableViewer;

	public ScheduledTaskComposite(Composite parent, Controller controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		scheduledTaskService = controller.getInjector().getInstance(ScheduledTaskService.class);
		ScheduledTaskDao scheduledTaskDao = controller.getInjector().getInstance(ScheduledTaskDao.class);
		setLayout(new GridLayout(1, false));
		// A supplier rather than a list: refresh reloads the tasks from the DAO.
		tableViewer = new DomainObjectTableViewer<>(this, SWT.NONE, scheduledTaskDao::findAll, ScheduledTask.class,
				controller, validator);
		tableViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableViewer.addDefaultDoubleClickListener();
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new RowLayout());
		addButton(buttons, Messages.MainWindow_btnNew_text, this::newSeries);
		addButton(buttons, Messages.MainWindow_btnRemove_text, this::removeTasks);
		addButton(buttons, Messages.ScheduledTaskComposite_btnCreateBatchForSelection_text, this::createBatch);
	}

	private void addButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	/**
	 * Edits a template (not stored) until it is valid, then schedules its series of tasks.
	 */
	private void newSeries() {
		// The same template object is reopened on each retry, so the user's entries survive a
		// failed validation.
		ScheduledTaskTemplate template = new ScheduledTaskTemplate();
		while (true) {
			DomainObjectEditorDialog<ScheduledTaskTemplate> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE,
					template, controller);
			// The dialog only edits the template; the template is never stored as an entity.
			dialog.setPersistEntity(false);
			if (dialog.open() != Window.OK) {
				return;
			}
			// Validated after the dialog closes; an invalid template shows the status message and
			// the loop reopens the editor.
			IStatus status = new ScheduledTaskValidator().validate(template);
			if (status.isOK()) {
				break;
			}
			MessageDialog.openError(getShell(), Messages.Domain_ScheduledTaskTemplate_text, status.getMessage());
		}
		try {
			// The series is built from six template fields, and the template is dropped
			// afterwards.
			scheduledTaskService.schedule(template.getGroup(), template.getOwnBankAccount(),
					template.getScheduledTaskType(), template.getFrequency(), template.getStartDate(),
					template.getNumberOfRepeats());
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
		}
		// Runs even if scheduling failed.
		tableViewer.refresh();
	}

	private void removeTasks() {
		try {
			tableViewer.deleteCurrentTableEntry();
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
		}
	}

	private void createBatch() {
		List<ScheduledTask> tasks = tableViewer.getSelection();
		// An empty selection only warns.
		if (tasks.isEmpty()) {
			MessageDialog.openWarning(getShell(), Messages.MainWindow_selectItem_title, Messages.MainWindow_selectItem_text);
			return;
		}
		// The loop stops at the first task lacking a group or an own bank account, so only one
		// error shows and no batch is made for any task.
		for (ScheduledTask task : tasks) {
			if (null == task.getGroup()) {
				MessageDialog.openError(getShell(), Messages.ScheduledTaskComposite_groupNotDefined_title,
						Messages.ScheduledTaskComposite_groupNotDefined_text);
				return;
			}
			if (null == task.getOwnBankAccount()) {
				MessageDialog.openError(getShell(), Messages.ScheduledTaskComposite_obaNotDefined_title,
						Messages.ScheduledTaskComposite_obaNotDefined_text);
				return;
			}
		}
		// Runs only after both null checks; a single invalid task blocks the whole selection.
		if (tasks.stream().anyMatch(task -> !validator.validate(task).isOK())) {
			MessageDialog.openError(getShell(), Messages.Domain_ScheduledTask_text,
					Messages.ScheduledTaskComposite_validationError);
			return;
		}
		// The predicate opens one question for each task that reaches it; tasks without a batch
		// are never asked.
		createBatch(tasks, task -> MessageDialog.openQuestion(getShell(),
				Messages.ScheduledTaskComposite_regenerateBatch_title, Messages.ScheduledTaskComposite_regenerateBatch_text));
		// a task whose group has no members gets no batch
		if (tasks.stream().anyMatch(task -> null == task.getBatch())) {
			MessageDialog.openWarning(getShell(), Messages.ScheduledTaskComposite_groupEmpty_title,
					Messages.ScheduledTaskComposite_groupEmpty_text);
		}
	}

	/**
	 * Creates the tasks' batches. A task not yet done that already has a batch gets a new one only
	 * where regenerate says so; its old batch stays, without the task.
	 */
	void createBatch(List<ScheduledTask> tasks, Predicate<ScheduledTask> regenerate) {
		for (ScheduledTask task : tasks) {
			// The && order matters: regenerate, which may open a dialog, is tested last, so it
			// runs only for unfinished tasks that have a batch. Example: a task without a batch
			// goes straight on, a DONE task keeps its batch, and a pending task with a batch is
			// asked.
			if (null != task.getBatch() && ScheduledTaskStatus.DONE != task.getScheduledTaskStatus()
					&& regenerate.test(task)) {
				// A task cleared here reaches the service without a batch.
				task.setBatch(null);
			}
		}
		try {
			// The service gets every task, including those that kept their batch.
			scheduledTaskService.createBatch(tasks);
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
		}
		tableViewer.refresh();
	}
}

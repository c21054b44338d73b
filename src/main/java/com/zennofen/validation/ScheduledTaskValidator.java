/*
 * Checks that a scheduled task's group may be used for the task's kind: DD needs a group enabled
 * for direct debit and CT one enabled for credit transfer, and a mismatch is an error. A task
 * without a group passes, and any other task type throws.
 */
package com.zennofen.validation;

import com.zennofen.domain.IScheduledTask;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class ScheduledTaskValidator implements IValidator<IScheduledTask> {
	private NotEmptyAsError notEmptyAsError = new NotEmptyAsError();

	@Override
	public IStatus validate(IScheduledTask scheduledTask) {
		// Only a null task fails here, since NotEmpty accepts every non-String object.
		IStatus status = notEmptyAsError.validate(scheduledTask);
		if (!status.isOK())
			return status;

		if (scheduledTask.getGroup() == null)
			return ValidationStatus.ok();

		switch (scheduledTask.getScheduledTaskType()) {
		case DD:
			if (!scheduledTask.getGroup().isUseInDirectDebit())
				return ValidationStatus.error(Messages.ScheduledTaskTemplateValidator_groupNotDirectDebit);
			break;
		case CT:
			if (!scheduledTask.getGroup().isUseInCreditTransfer())
				return ValidationStatus.error(Messages.ScheduledTaskTemplateValidator_groupNotCreditTransfer);
			break;
		default:
			throw new RuntimeException("Unknown value for getScheduledTaskType");
		}

		return ValidationStatus.ok();
	}

}

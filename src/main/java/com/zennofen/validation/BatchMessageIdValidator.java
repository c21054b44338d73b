package com.zennofen.validation;

import com.google.inject.Inject;
import com.zennofen.dao.BatchDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.gui.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates that the batch message id is unique for the batch of the model
 *
 * @param <BatchType> type of the batch
 *
 */
public class BatchMessageIdValidator<BatchType extends AbstractModelObject & TransactionBatch<?>> implements IValidator<String>
{
	private final BatchType currentBatch;
	private final BatchDao<BatchType, ?> batchDao;

	@Inject
	public BatchMessageIdValidator(BatchDao<BatchType, ?> batchDao, BatchType currentBatch)
	{
		this.currentBatch = currentBatch;
		this.batchDao = batchDao;
	}

	@Override
	public IStatus validate(String value)
	{
		// A missing id is only a warning, while a duplicate is an error; an empty string is looked
		// up like any other id.
		if (value == null)
			return ValidationStatus.warning(Messages.BatchMessageIdValidator_NotFilledIn);

		String msgId = value;
		// A stored batch with this id counts as a duplicate unless its id equals the edited
		// batch's id.
		BatchType b = batchDao.getByMsgId(msgId);
		if (b == null)
			return ValidationStatus.ok();

		//If db contains batch with this msgId, but it's the batch we're editing, don't show a duplicte warning...
		if (!b.getId().equals(currentBatch.getId()))
			return ValidationStatus.error(Messages.BatchMessageIdValidator_DuplicateMsgId);

		return ValidationStatus.ok();
	}

}

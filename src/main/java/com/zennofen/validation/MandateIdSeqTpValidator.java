/*
 * Warns when a direct debit initiation is recurring (RCUR) against a mandate whose status is still
 * EXPORTED_FRST, and the warning text embeds the labels of two GUI buttons. The mandate is fetched
 * through the injected DAO by the initiation's mandate id on each call. An unknown mandate yields
 * OK. So does a sequence type on the initiation that differs from the one the mandate derives for
 * it, and so does every other combination.
 */
package com.zennofen.validation;

import com.google.inject.Inject;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.gui.Messages;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class MandateIdSeqTpValidator implements IValidator<DirectDebitInitiation> {

	private final DirectDebitMandateDao directDebitMandateDao;

	@Inject
	public MandateIdSeqTpValidator(DirectDebitMandateDao directDebitMandateDao)
	{
		this.directDebitMandateDao = directDebitMandateDao;
	}

	@Override
	public IStatus validate(DirectDebitInitiation tx) {

		final String ref = tx.getMndtId();
		
		DirectDebitMandate mandate = directDebitMandateDao.getByMandateReference(ref);

		if (null == mandate) 
			return ValidationStatus.ok();

		final SequenceType1Code effectiveSeqTp = mandate.getEffectiveSeqTp(tx);

		if (effectiveSeqTp != tx.getEffectiveSeqTp())
			return ValidationStatus.ok();

		if ((effectiveSeqTp == SequenceType1Code.RCUR)
				&& (mandate.getStatus() == DirectDebitMandateStatus.EXPORTED_FRST))
		{
			return ValidationStatus
					.warning(NLS
							.bind(Messages.MandateIdValidator_FrstToRcurNotConfirmed,
									new Object[] {
											Messages.DirectDebitBatchEditor_btnConfirmSeqTpOk,
											Messages.BatchEditor_btnMoreActions }));
		}

		return ValidationStatus.ok();
	}

}

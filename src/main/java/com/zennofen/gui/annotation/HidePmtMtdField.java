/*
 * Shows the payment method field of a credit transfer batch only for the IT export format; any
 * other or missing format hides it.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.CreditTransferBatch;

public class HidePmtMtdField extends HideGenericProperty<CreditTransferBatch> {

	@Override
	protected String getTargetProperty() {
		return "pmtMtd";
	}

	@Override
	protected boolean shouldBeVisible(CreditTransferBatch baseObject) {
		// Switching on a null enum throws NullPointerException, hence this guard.
		if (baseObject.getExportFormat() == null) {
			return false;
		}
		switch(baseObject.getExportFormat()) {
		case IT:
			return true;
		default:
			return false;
		}
	}

	@Override
	protected String getParentId() {
		return "38f1906a-6bca-4ffe-9077-7e305f2bbec9";
	}
}

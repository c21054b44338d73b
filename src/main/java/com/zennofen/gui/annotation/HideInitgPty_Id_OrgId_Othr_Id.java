/*
 * Shows the initiating party other-id field and label only when the batch value is non-blank;
 * null, empty or whitespace hides them.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.Batch;

import org.apache.commons.lang3.StringUtils;

public class HideInitgPty_Id_OrgId_Othr_Id extends HideGenericProperty<Batch<?,?>> {

	@Override
	protected String getTargetProperty() {
		return "initgPty_Id_OrgId_Othr_Id";
	}

	@Override
	protected boolean shouldBeVisible(Batch<?, ?> baseObject) {
		return StringUtils.isNotBlank(baseObject.getInitgPty_Id_OrgId_Othr_Id());
	}

	@Override
	protected String getParentId() {
		// Data key marking the ancestor composite to repack.
		return "38f1906a-6bca-4ffe-9077-7e305f2bbec9";
	}
	
}

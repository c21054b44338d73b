/*
 * A group with a localized debtor label and width 500. Its tab name is the shared creditor
 * tab-name message.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class DebtorInCtiGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_DebtorInCtiGroup_text ;
	}

	@Override
	public int getWidth() {
		return 500;
	}

	@Override
	public String getTabName() {
		return Messages.GuiGroup_CreditorGroup_tabName_text;
	}
}

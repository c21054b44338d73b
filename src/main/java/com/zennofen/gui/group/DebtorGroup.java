/*
 * A group with a localized debtor label and width 500. Its tab name is the creditor tab-name
 * message, the same one the creditor groups use.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class DebtorGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_DebtorGroup_text ;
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

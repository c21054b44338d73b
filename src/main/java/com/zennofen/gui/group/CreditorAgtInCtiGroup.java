/*
 * A group with a localized creditor agent label and width 500. Unlike the base, it returns a tab
 * name, using the same tab message as CreditorGroup.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class CreditorAgtInCtiGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_CreditorAgtInCtiGroup_text ;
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

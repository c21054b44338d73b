/*
 * A creditor group with a localized label and a tab name. Its width of 500 is exposed as a public
 * constant, so other code can read it without an instance.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class CreditorGroup extends AbstractGuiGroup {

	public static final int WIDTH = 500;

	@Override
	public String getName() {
		return Messages.GuiGroup_CreditorGroup_text ;
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public String getTabName() {
		return Messages.GuiGroup_CreditorGroup_tabName_text;
	}
}

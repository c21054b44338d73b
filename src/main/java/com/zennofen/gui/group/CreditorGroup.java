package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class CreditorGroup extends AbstractGuiGroup {

	/**
	 * getWidth returns a literal rather than WIDTH, so keep both equal.
	 */
	public static final int WIDTH = 500;

	@Override
	public String getName() {
		return Messages.GuiGroup_CreditorGroup_text ;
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

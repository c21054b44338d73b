/*
 * A group with a localized own-account settings label, widened from 300 to 500.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class OwnBankAccountSettingsGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_OwnBankAccountSettingsGroup_text;
	}

	@Override
	public int getWidth() {
		return 500;
	}
}

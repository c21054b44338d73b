/*
 * A group with a localized address label, widened from the base 300 to 400.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class AddressGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_AddressGroup_text ;
	}

	@Override
	public int getWidth() {
		return 400;
	}
}

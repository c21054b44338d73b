/*
 * A group with a localized batch label; its width of 300 matches the base default.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class BatchInfoGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_BatchInfoGroup_text ;
	}

	@Override
	public int getWidth() {
		return 300;
	}
}

/*
 * A group with a localized transaction label and width 500. Its column span override returns 1,
 * the same as the base.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class TransactionGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_TransactionGroup_text ;
	}

	@Override
	public int getColSpan() {
		return 1 ;
	}

	@Override
	public int getWidth() {
		return 500;
	}
}

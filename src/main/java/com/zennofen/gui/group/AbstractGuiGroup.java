/*
 * Base for layout groups, giving width 300, column span 1 and a null tab name; subclasses override
 * only what differs.
 */
package com.zennofen.gui.group;

public abstract class AbstractGuiGroup implements GuiGroup {

	@Override
	public int getWidth() {
		return 300;
	}

	@Override
	public int getColSpan() {
		return 1;
	}

	@Override
	public String getTabName() {
		return null;
	}
}

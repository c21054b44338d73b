/*
 * The layout group contract: display name, width, column span, and a tab name that the base class
 * leaves null.
 */
package com.zennofen.gui.group;

public interface GuiGroup {

	public abstract String getName();
	public abstract int getWidth();
	public abstract int getColSpan();
	public abstract String getTabName();
}

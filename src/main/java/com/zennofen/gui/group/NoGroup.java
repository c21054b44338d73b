/*
 * A group with an empty-string name that keeps all base layout defaults.
 */
package com.zennofen.gui.group;

public class NoGroup extends AbstractGuiGroup {

	@Override
	public String getName() {
		return "" ;
	}
}

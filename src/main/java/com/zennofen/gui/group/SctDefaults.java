/*
 * A group with a localized label that keeps the base width 300, span 1 and null tab.
 */
package com.zennofen.gui.group;

import com.zennofen.gui.Messages;

public class SctDefaults extends AbstractGuiGroup {

	@Override
	public String getName() {
		return Messages.GuiGroup_SctDefaults_text;
	}
}

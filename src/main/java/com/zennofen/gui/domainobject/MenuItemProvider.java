/*
 * Declares a callback that builds a menu item under the given menu for a viewer cell.
 */
package com.zennofen.gui.domainobject;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public interface MenuItemProvider {

	MenuItem getMenuItem(Menu parent, ViewerCell cell);
}

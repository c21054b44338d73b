package com.zennofen.gui.domainobject;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The functional interface to construct the correct dialogs based on the input.
 * @param <T> The type of Object
 */

public interface DialogProvider<T extends AbstractModelObject> {

	/**
	 * Gets the correct dialog for the given element.
	 * @param parent The parent shell
	 * @param element The element
	 * @param controller The controller
	 * @return The dialog
	 */
	Dialog getDialog(Shell parent, T element, Controller controller);

}

package com.zennofen.gui.domainobject;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.AutoPackingDialog;
import com.zennofen.gui.Messages;
import com.zennofen.listprovider.DomainObjectListProvider;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog can be used to display a {@link DomainObjectTableViewer} for the given
 * {@link DomainObjectListProvider} in a dialog. The dialog can be used as single or multiple
 * selection window.
 */
public class DomainObjectSelectionDialog<T extends AbstractModelObject> extends Dialog {
	// ************************************************************************

	// Basic components
	private final Controller controller;
	private final DomainObjectListProvider<T> listProvider;
	private final Class<T> clazz;

	// SWT Controls
	private DomainObjectTableViewer<T> objViewer;

	// DataBinding components
	private WritableValue<T> selectedElement;

	// Data of multiple selection
	private List<T> selectedElements;

	private final boolean singleSelection;

	// ************************************************************************

	public DomainObjectSelectionDialog(Shell parentShell, Controller controller,
			DomainObjectListProvider<T> listProvider, Class<T> clazz) {
		// Always single selection. The shell style is set only on this path; the five-argument
		// constructor keeps Dialog's default style.
		this(parentShell, controller, listProvider, clazz, true);

		// Define Dialog Style (Exit Button, Maximize, Resize, Primary Modal)
		setShellStyle(SWT.CLOSE | SWT.MAX | SWT.RESIZE | SWT.PRIMARY_MODAL);
	}

	public DomainObjectSelectionDialog(Shell parentShell, Controller controller,
			DomainObjectListProvider<T> listProvider, Class<T> clazz, boolean singleSelection) {
		super(parentShell);

		this.controller = controller;
		this.listProvider = listProvider;
		this.clazz = clazz;

		// DataBinding
		this.selectedElement = new WritableValue<>();
		// No preselection until setSelectedElement is called before opening.
		selectedElement.setValue(null);

		this.singleSelection = singleSelection;
	}

	/**
	 * Create contents of the dialog.
	 *
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);

		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		container.setLayoutData(AutoPackingDialog.getDefaultGridData());

		objViewer = new DomainObjectTableViewer<>(container, SWT.NONE, listProvider, clazz, controller, null,
				singleSelection);

		return container;
	}

	/**
	 * Create contents of the button bar.
	 *
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// A double-click confirms like OK and closes with that return code.
		objViewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent arg0) {
				setReturnCode(IDialogConstants.OK_ID);
				close();
			}
		});

		getShell().setText(Messages.Lookup_title_text + ": " + Messages.getTranslation(clazz, null));
		getShell().setData("org.eclipse.swtbot.widget.key", DomainObjectSelectionDialog.class.getCanonicalName());

		// JFace builds the dialog area before the button bar, so objViewer exists at this point.
		initDataBindings();
	}

	/**
	 * Returns the selected element in the {@link DomainObjectSelectionDialog}, or null if no
	 * element is selected.
	 *
	 * @return
	 */
	public T getSelectedElement() {
		return selectedElement.getValue();
	}

	/**
	 * Binds the selected element to the selection of the table viewer.
	 *
	 * @return the binding context
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();

		// The viewer gets the preselected value before binding, because binding first copies the
		// viewer's value into selectedElement. Without this the preselection would be overwritten.
		final T value = selectedElement.getValue();
		if (value != null) {
			objViewer.getTableViewer().setSelection(new StructuredSelection(value));
			objViewer.getTableViewer().reveal(value);
		}

		// Get the selected elements from the Object provider when disposing. This is used in case of
		// multiple selection
		objViewer.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				// Captured while the viewer is being disposed, since it cannot be queried after
				// the dialog closes. Before that, getSelectedElements returns null.
				selectedElements = objViewer.getSelection();
			}
		});

		// From here on selectedElement follows the viewer's single selection, and it stays
		// readable after close.
		bindingContext.bindValue(selectedElement, objViewer.getObservableValue());
		return bindingContext;
	}

	/**
	 * Sets the specified element as selected in the {@link #objViewer}.
	 *
	 * @param value
	 *            The element to be selected
	 */
	public void setSelectedElement(T value) {
		this.selectedElement.setValue(value);
	}

	/**
	 * Returns the selected elements in the {@link DomainObjectSelectionDialog}, or null if no
	 * element is selected.
	 *
	 * @return
	 */
	public List<T> getSelectedElements() {
		return selectedElements;
	}
}

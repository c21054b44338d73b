/*
 * Lookup is an SWT control that shows and edits one domain object reference, held in a
 * WritableValue that is the single source of truth. A lookup button opens a
 * DomainObjectSelectionDialog and writes the chosen object into that value; a delete button writes
 * null. Change listeners on the value then enable or disable the delete button and refresh a
 * validator-driven warning or error decoration, while a data binding copies the object's
 * lookupDescription into the label. Read-only instances build only the label, fill-in instances
 * skip the delete, decoration and label binding, and callers observe or set the value through the
 * public accessors.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.DomainObjectSelectionDialog;
import com.zennofen.icons.Icons;
import com.zennofen.listprovider.DomainObjectListProvider;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A Lookup is a Composite consisting of a Label displaying the selected object and two Buttons:
 * <ul>
 *   <li>BTNLOOKUP: Opens a selection dialog
 *   <li>BTNDELETE: Deletes current Object
 * </ul>
 * <p>
 * For UI tests the lookup button can be given a SWTBot widget key via setButtonData.
 * </p>
 */
public final class Lookup<T extends AbstractModelObject> extends Composite
{
    /**
     * Optional; when null no validation runs and the decoration never shows.
     */
    private final IValidator<T> validator;

    /**
     * model member - holds the selected object.
     */
    private WritableValue<T> writableValue = new WritableValue();
    private CLabel lblString;
    private Button btnLookup;
    private Button btnDelete;
    private Composite btnComposite;

    private FieldDecoration fieldDecorationWarning;
    private FieldDecoration fieldDecorationError;
    /**
     * Created only for editable, non-fill-in lookups, together with the two FieldDecoration fields
     * above; updateControlDecoration returns early in the other modes before touching it.
     */
    private ControlDecoration controlDecoration;
    private boolean isFillinLookup;


    /**
     * Editable, non-fill-in lookup with the find icon on the button and no validator.
     */
    public Lookup(Composite parent, int style, Controller controller,
                  DomainObjectListProvider<T> listProvider, Class<T> clazz)
    {
        this(parent, style, controller, listProvider, clazz, false, null, false, null);
    }

    /**
     * Like the basic constructor, but the lookup button shows lookupLabel as text instead of the
     * find icon.
     */
    public Lookup(Composite parent, int style, Controller controller,
                  DomainObjectListProvider<T> listProvider, Class<T> clazz, String lookupLabel)
    {
        this(parent, style, controller, listProvider, clazz, false, lookupLabel, false, null);
    }

    /**
     * Lays out a two-column grid: the label in column one and a composite holding the two buttons
     * in column two. In read-only mode the method returns before any button exists, so btnLookup
     * and btnDelete stay null; the public button methods below check for this.
     */
    public Lookup(Composite parent, int style, Controller controller,
                  DomainObjectListProvider<T> listProvider, Class<T> clazz, boolean isFillinLookup, String lookupLabel, boolean readOnly, IValidator<T> validator)
    {
        super(parent, style);
        this.validator = validator;

        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);
        int labelStyle = SWT.BORDER;
        // Fill-in lookups draw the label without a border.
        if (isFillinLookup)
        {
            labelStyle = SWT.NONE;
        }
        lblString = new CLabel(this, labelStyle);
        lblString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        lblString.setText("");
        if (readOnly)
        {
            // With no button column, the label spans both grid columns.
            lblString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            // A read-only fill-in lookup gets no binding, so its label keeps the empty text set
            // above.
            if (!isFillinLookup)
            {
                initDataBindings();
            }
            return;
        }

        btnComposite = new Composite(this, SWT.NONE);
        btnComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
        btnComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

        btnLookup = new Button(btnComposite, SWT.NONE);
        btnLookup.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent selectionEvent)
            {
                // A fresh dialog is built on every click, with the current value preselected so
                // the user starts from it.
                DomainObjectSelectionDialog<T> selection = new DomainObjectSelectionDialog<T>(
                        Lookup.this.getShell(),
                        controller, listProvider, clazz);

                T preselected = writableValue.getValue();
                selection.setSelectedElement(preselected);

                // Cancelling the dialog leaves the value untouched.
                if (selection.open() == Dialog.OK)
                {
                    // Reset first so that a change event fires even if the same object is selected again.
                    Lookup.this.writableValue.setValue(null);
                    Lookup.this.writableValue.setValue(selection.getSelectedElement());
                }
            }
        });
        if (lookupLabel == null)
        {
            btnLookup.setImage(Icons.edit_find16);
        }
        else
        {
            btnLookup.setText(lookupLabel);
            // With a text button the label stops grabbing spare width and sits left-aligned, so
            // the button stays next to it rather than at the far edge.
            lblString.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        }

        btnDelete = new Button(btnComposite, SWT.NONE);
        btnDelete.setImage(Icons.cross16);

        this.isFillinLookup = isFillinLookup;

        // Fill-in lookups get no delete behaviour, no decoration and no label binding, so only the
        // change listeners added by callers react to the value.
        if (this.isFillinLookup)
        {
            btnDelete.setVisible(false);
        }
        else
        {
            btnDelete.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent selectionEvent)
                {
                    Lookup.this.writableValue.setValue(null);
                }
            });

            // One-shot listener: on the first paint it disables the delete button if no object is
            // selected yet, then removes itself so later paints do nothing.
            btnDelete.addPaintListener(new PaintListener()
            {
                @Override
                public void paintControl(PaintEvent paintEvent)
                {
                    if (null == Lookup.this.writableValue.getValue())
                    {
                        GuiUtils.setEnabledRecursive(Lookup.this.btnDelete, false, null);
                    }
                    Lookup.this.btnDelete.removePaintListener(this);
                }
            });

            controlDecoration = new ControlDecoration(lblString, SWT.LEFT | SWT.TOP);
            controlDecoration.setDescriptionText("");
            controlDecoration.hide();
            fieldDecorationWarning = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
            fieldDecorationError = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
            controlDecoration.setImage(fieldDecorationWarning.getImage());
            // Delete is enabled exactly when an object is selected; every change, including the
            // null written before a dialog result, revalidates the decoration.
            writableValue.addChangeListener(changeEvent -> {
                if (writableValue.getValue() != null)
                {
                    GuiUtils.setEnabledRecursive(btnDelete, true, null);
                }
                else
                {
                    GuiUtils.setEnabledRecursive(btnDelete, false, null);
                }
                updateControlDecoration();
            });
            // Sets the label and decoration for the initial value, which is null unless set later.
            initDataBindings();
            updateControlDecoration();
        }
    }

    /**
     * Asks the validator about the current value; OK hides the decoration. A WARNING shows the
     * warning icon, and any other non-OK severity (INFO, ERROR, CANCEL) shows the error icon. The
     * status message becomes the hover text, so an ERROR status with message "Required" shows the
     * error icon with that text.
     */
    private void updateControlDecoration()
    {
        if (isFillinLookup)
        {
            return;
        }
        if (null == validator)
        {
            return;
        }
        IStatus status = validator.validate(writableValue.getValue());
        if (status.isOK())
        {
            controlDecoration.hide();
        }
        else
        {
            if (status.getSeverity() == IStatus.WARNING)
            {
                controlDecoration.setImage(fieldDecorationWarning.getImage());
            }
            else
            {
                controlDecoration.setImage(fieldDecorationError.getImage());
            }
            controlDecoration.setDescriptionText(status.getMessage());
            controlDecoration.show();
        }
    }

    @Override
    protected void checkSubclass()
    {
        // Allow subclassing of this SWT widget.
    }

    public T getSelectedObject()
    {
        return writableValue.getValue();
    }

    public void setSelectedObject(T selectedObject)
    {
        writableValue.setValue(selectedObject);
    }

    /**
     * Returns the live model value, so external bindings and listeners see every change made
     * through the buttons or setSelectedObject.
     */
    public IObservableValue<T> getObservableValue()
    {
        return writableValue;
    }

    /**
     * Binds the label text to the lookupDescription bean property of whatever object the value
     * currently holds; the detail observable re-targets when the value is replaced. The context is
     * returned but not kept by this class.
     */
    protected DataBindingContext initDataBindings()
    {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue<String> observeTextLblStringObserveWidget = WidgetProperties.text().observe(lblString);
        IObservableValue<String> writableValueClassnameObserveDetailValue =
                BeanProperties.<AbstractModelObject, String>value(AbstractModelObject.class, "lookupDescription", String.class).observeDetail(writableValue);
        bindingContext.bindValue(observeTextLblStringObserveWidget, writableValueClassnameObserveDetailValue, null, null);
        return bindingContext;
    }

    public void addChangeListener(IChangeListener listener)
    {
        this.writableValue.addChangeListener(listener);
    }

    /**
     * Does nothing on read-only lookups, where no delete button exists.
     */
    public void setDeleteVisible(boolean visible)
    {
        if (btnDelete != null)
        {
            btnDelete.setVisible(visible);
        }
    }

    /**
     * Added listeners run in addition to the built-in one that clears the value, and only on
     * editable, non-fill-in lookups, since fill-in delete buttons are hidden.
     */
    public void addDeleteListener(SelectionListener listener)
    {
        if (btnDelete != null)
        {
            btnDelete.addSelectionListener(listener);
        }
    }

    /**
     * Does nothing on read-only lookups, where no lookup button exists.
     */
    public void setButtonData(String value)
    {
        if (null != btnLookup)
        {
            btnLookup.setData("org.eclipse.swtbot.widget.key", value);
        }
    }
}

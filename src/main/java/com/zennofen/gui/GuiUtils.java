package com.zennofen.gui;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.CellUpdate;
import com.zennofen.gui.domainobject.DomainObjectEditor;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;

import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Static helpers for the GUI: recursive enabling, hover hints, the menu shortcut mask, and
 * edit/remove button state driven by table selection.
 */
public class GuiUtils
{
    /**
     * Enables or disables a control and all its children no matter how deeply they are nested
     * in other containers (excluding controls whose class is in "excludedClasses").
     *
     * @param ctrl
     * @param enabled
     * @param excludedClasses
     */
    public static void setEnabledRecursive(Control ctrl, boolean enabled, Set<Class<? extends Control>> excludedClasses)
    {
        // Exclusion matches the exact runtime class, so subclasses of an excluded class are still
        // changed. A null set excludes nothing.
        if (null != excludedClasses)
        {
            if (excludedClasses.contains(ctrl.getClass()))
            {
                return;
            }
        }

        // Don't touch an already disposed control.
        if (ctrl.isDisposed())
        {
            return;
        }

        // Recursion stops here, so the editor alone decides what happens to its children.
        if (ctrl instanceof DomainObjectEditor<?>)
        {
            DomainObjectEditor<?> editor = (DomainObjectEditor<?>) ctrl;
            editor.setEnabled(enabled);
            return;
        }

        // Children are changed even when the container itself is left alone below.
        if (ctrl instanceof Composite)
        {
            Composite c = (Composite) ctrl;
            for (Control child : c.getChildren())
            {
                setEnabledRecursive(child, enabled, excludedClasses);
            }
        }

        // Text fields are made read-only rather than disabled, so their content can still be
        // selected.
        if (ctrl instanceof Text)
        {
            ((Text) ctrl).setEditable(enabled);
        }
        else if (!(ctrl instanceof Group)
                && !(ctrl instanceof TabFolder)
                && !(ctrl.getClass().equals(Composite.class))
        )
        {
            // Group, TabFolder and instances of exactly Composite keep their own enabled state and
            // only their children change. Subclasses of Composite are switched like any other
            // control.
            ctrl.setEnabled(enabled);
        }
    }


    /**
     * Exclusion set for setEnabledRecursive that leaves labels untouched. It is shared, so adding
     * to it affects every caller.
     */
    public static final Set<Class<? extends Control>> LABELS = new HashSet<>();

    static
    {
        LABELS.add(Label.class);
        LABELS.add(CLabel.class);
    }

    /**
     * Adds a hint (tooltip) to a control.
     * Use this for example to add explanations to labels.
     *
     * @param group    = composite containing control, used to compute the display location of the hint.
     * @param control
     * @param bg
     * @param p
     */
    public static <T extends AbstractModelObject> void addHintToGroup(Composite group, Control control, BeanGui<T> bg, DomainObjectProperties<T> p)
    {
        // Title and message come from the BeanGui for property p. A null or empty hint adds
        // nothing.
        addHint(group, control, bg.getText(p), bg.getHint(p));
    }

    /**
     * A null or empty message adds no hint. A null title falls back to a Button's text, and
     * otherwise to an empty title. getLocation is relative to the control's parent, so group
     * should be that parent for the hint to be placed correctly.
     */
    public static void addHint(Composite group, Control control, String hintTitle, String hintMessage)
    {
        if ((null == hintMessage) || hintMessage.equals(""))
        {
            return;
        }
        if (null == hintTitle)
        {
            if (control instanceof Button)
            {
                hintTitle = ((Button) control).getText();
            }
            else
            {
                hintTitle = "";
            }
        }

        // On GTK the hint is an undecorated, non-focusable shell owned by the control's shell. It
        // is shown on mouse enter and hidden on exit. Other platforms use a balloon ToolTip.
        if (SWT.getPlatform().equals("gtk"))
        {
            // Create a Shell that will contain the ToolTip.
            Shell tipShell = new Shell(control.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
            // Get the display
            Display display = control.getDisplay();

            // Create a custom ToolTip background color
            Color tipBackground = display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
            tipShell.setBackground(tipBackground);

            // Create the layout.
            GridLayout layout = new GridLayout();
            layout.marginWidth = 2;
            tipShell.setLayout(layout);

            // Create the title label that will display our title.
            Label title = new Label(tipShell, SWT.NONE);
            title.setText(hintTitle);
            title.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            title.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
            // Set title to bold
            Font titleFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
            title.setFont(titleFont);

            // Create the content label that will display our hint as a message
            Label message = new Label(tipShell, SWT.WRAP);
            message.setText(hintMessage);
            message.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            message.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
            // A fixed width of 300 pixels with SWT.WRAP makes long messages wrap instead of
            // widening the shell.
            message.setLayoutData(new GridData(300, SWT.DEFAULT));

            // Pack and leave invisible
            tipShell.pack();
            // The shell is packed only once, here. Its size is reused later to keep it on screen.
            tipShell.setVisible(false);

            Listener listener = new Listener()
            {
                @Override
                public void handleEvent(Event event)
                {
                    Control actionWidget = (Control) event.widget;

                    switch (event.type)
                    {
                        case SWT.MouseEnter:
                        {
                            // Place the hint at the bottom right corner of the control.
                            Point location = group.toDisplay(actionWidget.getLocation());
                            // Example: a control at display (100, 50), sized 80x20, with border 1
                            // puts the tip at (178, 68).
                            Point tipLocation = new Point(location.x + actionWidget.getSize().x - 2 * actionWidget.getBorderWidth(),
                                    location.y + actionWidget.getSize().y - 2 * actionWidget.getBorderWidth());

                            // Make sure the ToolTip doesn't go off the screen
                            Rectangle bounds = display.getClientArea();
                            // Only the right edge is corrected. Example: tip x 1800, width 200,
                            // client width 1920 gives off = 80, so x becomes 1720.
                            int off = (tipLocation.x + tipShell.getSize().x) - bounds.width;
                            if (off > 0)
                            {
                                tipLocation.x -= off;
                            }
                            // Set location of the tipShell
                            tipShell.setLocation(tipLocation);
                            // Show the shell
                            tipShell.setVisible(true);
                        }
                        break;

                        case SWT.MouseExit:  // Mouse exit
                        {
                            tipShell.setVisible(false);
                        }
                        break;
                        default:
                    }

                }
            };
            // Assign listeners
            control.addListener(SWT.MouseEnter, listener);
            control.addListener(SWT.MouseExit, listener);

            // The tip shell belongs to the control's shell, not to the control. It is disposed
            // here so it does not outlive the control.
            control.addDisposeListener(new DisposeListener()
            {
                @Override
                public void widgetDisposed(DisposeEvent disposeEvent)
                {
                    title.dispose();
                    message.dispose();
                    tipShell.dispose();
                }
            });
        }
        else
        {
            final ToolTip tip = new ToolTip(control.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
            tip.setText(hintTitle);
            tip.setMessage(hintMessage);
            control.addListener(SWT.MouseEnter, new Listener()
            {
                @Override
                public void handleEvent(Event event)
                {
                    Control actionWidget = (Control) event.widget;

                    Point loc = group.toDisplay(actionWidget.getLocation());
                    Point tipLocation = loc;

                    // With auto-hide off, the tip stays up until the exit listener hides it.
                    tip.setAutoHide(false);
                    tip.setVisible(true);
                }
            });
            control.addListener(SWT.MouseExit, new Listener()
            {
                @Override
                public void handleEvent(Event event)
                {
                    tip.setVisible(false);
                }
            });
        }
    }

    /**
     * Renders the value of the given property of the object, or an empty string if it can't be read.
     *
     * @param object
     * @param pd
     * @return
     */
    public static String getLocalizedString(Object object, PropertyDescriptor pd)
    {
        try
        {
            // Any failure gives "": a missing read method, an access error, or an exception thrown
            // by the getter.
            return CellUpdate.render(pd.getReadMethod().invoke(object));

        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Cocoa: SWT.COMMAND, 0x400000 = 4194304.
     * Others: SWT.CONTROL, 0x40000 = 262144.
     */
    private static Integer shortcutMask = null;

    /**
     * The mask is chosen once, on first use. The result is true when every bit of the mask is set;
     * other modifiers may be held as well, e.g. Ctrl+Shift passes where the mask is SWT.CONTROL.
     */
    public static boolean stateMaskContainsMenuShortcut(int stateMask)
    {
        if (null == shortcutMask)
        {
            if (SWT.getPlatform().equals("cocoa"))
            {
                shortcutMask = SWT.COMMAND;  // OSX
            }
            else
            {
                shortcutMask = SWT.CONTROL;
            }
        }
        return (stateMask & shortcutMask) == shortcutMask;
    }


    /**
     * Update button state (enabled or disabled) from the table selection:
     * no item selected disables edit and remove button,
     * one item selected enables edit and remove button,
     * more than one item selected disables the edit button and enables the remove button unless onlySingleRemove is set.
     */
    public static <T extends AbstractModelObject> void setButtonState(DomainObjectTableViewer<T> tableViewer,
                                                                      Button btnEdit, Button btnRemove,
                                                                      Consumer<T> singleSelected,
                                                                      Runnable noneSelected,
                                                                      Runnable multiSelected,
                                                                      boolean onlySingleRemove
    )
    {
        // Null buttons and callbacks are skipped, so callers pass only what they have.
        int selectionCount = tableViewer.getTableViewer().getTable().getSelectionCount();
        if (selectionCount > 1)
        {
            // disable edit-btn, enable remove-btn
            if (null != btnEdit)
            {
                btnEdit.setEnabled(false);
            }
            if (null != btnRemove)
            {
                // With onlySingleRemove set, remove is enabled only when exactly one row is
                // selected.
                btnRemove.setEnabled(!onlySingleRemove);
            }
            if (null != multiSelected)
            {
                multiSelected.run();
            }
            return;
        }
        if (selectionCount == 0)
        {
            // disable edit-btn, disable remove-btn
            if (null != btnEdit)
            {
                btnEdit.setEnabled(false);
            }
            if (null != btnRemove)
            {
                btnRemove.setEnabled(false);
            }
            if (null != noneSelected)
            {
                noneSelected.run();
            }
            return;
        }
        if (selectionCount == 1)
        {
            // enable edit-btn, enable remove-btn
            if (null != btnEdit)
            {
                btnEdit.setEnabled(true);
            }
            if (null != btnRemove)
            {
                btnRemove.setEnabled(true);
            }
            if (null != singleSelected)
            {
                // The cast is unchecked and assumes the viewer holds elements of type T.
                T sel = (T) (((IStructuredSelection) tableViewer.getTableViewer().getSelection()).getFirstElement());
                singleSelected.accept(sel);
            }
            return;
        }
    }

    /**
     * Runs callback on key presses, selection changes and viewer refreshes. It also runs once
     * right away, so the buttons match the initial selection.
     */
    public static <T extends AbstractModelObject> void bindButtonStateHandler(DomainObjectTableViewer<T> tableViewer, Runnable callback)
    {
        tableViewer.getTableViewer().getControl().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent keyEvent)
            {
                callback.run();
                super.keyPressed(keyEvent);
            }
        });

        tableViewer.getTableViewer().addSelectionChangedListener(selectionChangedEvent -> {
            callback.run();
        });

        tableViewer.addOnRefreshCallback(callback);

        callback.run();
    }
}

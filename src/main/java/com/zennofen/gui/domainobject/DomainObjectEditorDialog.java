package com.zennofen.gui.domainobject;

import com.google.inject.persist.Transactional;
import com.zennofen.controller.Controller;
import com.zennofen.dao.GenericDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.AutoPackingDialog;
import com.zennofen.gui.Messages;
import com.zennofen.icons.Icons;

import jakarta.persistence.RollbackException;

import java.util.Set;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog can be used to display a {@link DomainObjectEditor} for the given object in a
 * dialog.
 */
public class DomainObjectEditorDialog<T extends AbstractModelObject> extends AutoPackingDialog {

	// ************************************************************************

	// Basic components
	protected T object;
	protected final Controller controller;
	private Set<String> domainObjectEditorReadOnlyProperties;

	// GenericDao for instantly persisting the object
	private final GenericDao<AbstractModelObject> genericDao;

	// SWT Controls
	private Button btnOk;

	private Button btnCancel;

	// The editor
	private DomainObjectEditor<T> editor;

	// DataBinding components
	private final WritableValue<Boolean> enabled;

	// Other fields
	private Composite container;
	private boolean persistEntity = true;
	private boolean useCancelButton = true;
	private boolean useAdvancedButton = false;
	private boolean clickedCancelButton = false;
	private Button btnAdvanced = null;

	private SelectionAdapter cancelSelectionListener;

	private Composite buttonBarAdvanced;

	// ************************************************************************

	/**
	 * Dialog to edit one Domain Object ({@link AbstractModelObject}).
	 *
	 * @param parentShell
	 * @param style
	 * @param obj
	 *            Domain Object to be edited.
	 * @param controller
	 */
	public DomainObjectEditorDialog(Shell parentShell, int style, T obj, Controller controller) {
		this(parentShell, style, obj, controller, null);
	}

	public DomainObjectEditorDialog(Shell parentShell, int style, T obj, Controller controller,
			Set<String> domainObjectEditorReadOnlyProperties) {
		super(parentShell);

		this.object = obj;
		this.controller = controller;
		this.domainObjectEditorReadOnlyProperties = domainObjectEditorReadOnlyProperties;
		this.genericDao = controller.getGenericDao();
		this.enabled = new WritableValue<>();
		enabled.setValue(true);

		// Define Dialog Style (Close, Title, Maximize, Resize, Primary Modal)
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.MAX | SWT.PRIMARY_MODAL);
	}

	/**
	 * Closing the shell while a Cancel button exists takes the cancel path instead: the entity is
	 * reloaded, the flag is set, and the listener's own nested close() does the real close.
	 */
	@Override
	public boolean close() {
		if (useCancelButton && !clickedCancelButton) {
			cancelSelectionListener.widgetSelected(null);
			// By this point the shell is already closed by the nested call, so false only tells
			// this caller that this invocation did not close it.
			return false;
		}
		return super.close();
	}

	public T getObject() {
		return object;
	}

	/**
	 * Refreshes the Domain model object from the editor by calling
	 * {@link DomainObjectEditor#getObject()}.
	 */
	public void refresh() {
		editor.refresh();
		// The editor may hand back another instance, so the field is replaced rather than kept.
		object = editor.getObject();
	}

	/**
	 * Create contents of the dialog.
	 *
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		final ScrolledComposite scrolled = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.H_SCROLL);

		// The inherited dialog area is parented to the scroller, so everything the editor adds
		// scrolls.
		container = (Composite) super.createDialogArea(scrolled);

		// Instantiate and add the DomainObjectEditor
		editor = new DomainObjectEditor<>(container, SWT.NONE, object, controller, enabled,
				domainObjectEditorReadOnlyProperties);

		// Define layouts
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout());
		scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolled.setLayout(new GridLayout());

		// set up the scrolled composite
		scrolled.setExpandVertical(true);
		scrolled.setExpandHorizontal(true);
		scrolled.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// Container keeps its preferred size; once the viewport is smaller than this or
				// the minimum height, scroll bars appear instead of squeezing the fields.
				final Point size = container.computeSize(-1, -1);
				container.setSize(size);
				scrolled.setMinHeight(getInitialDialogAreaSize().y);

			}
		});

		getShell().setLayout(new GridLayout(1, false));
		getShell().setImages(new Image[] { Icons.zennofen_icon16, Icons.zennofen_icon32 });
		getShell().setText(Messages.getTranslation(object.getClass(), null));
		// Key that SWTBot uses to find this shell in UI tests.
		getShell().setData("org.eclipse.swtbot.widget.key",
				DomainObjectEditorDialog.class.getCanonicalName());

		// the shell may not shrink below its initial size
		getShell().setMinimumSize(getInitialSize());
		scrolled.setContent(container);
		scrolled.setVisible(true);

		return container;
	}

	/**
	 * Enables the OK button only if the {@link DomainObjectEditor} is valid.
	 */
	private void setButtonState() {
		// Check if the button is already disposed
		if (btnOk.isDisposed()) {
			return;
		}

		if (editor.isValid()) {
			btnOk.setEnabled(true);
		} else {
			btnOk.setEnabled(false);
		}
	}

	/**
	 * Create contents of the button bar.
	 *
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The JFace button bar starts with zero columns and needs one per direct child, and
		// buttonComposite is the only one added here.
		GridLayout parentLayout = (GridLayout) parent.getLayout();
		parentLayout.numColumns += 1;
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// new composite for the ok and cancel
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(2, false));
		buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// composite for the advanced button
		buttonBarAdvanced = new Composite(buttonComposite, SWT.NONE);
		buttonBarAdvanced.setLayout(new RowLayout());
		buttonBarAdvanced.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		if (useAdvancedButton) {
			btnAdvanced = new Button(buttonBarAdvanced, SWT.NONE);
			btnAdvanced.setText(Messages.BtnAdvanced_text);
		}

		// new composite for OK and Cancel
		Composite btnOther = new Composite(buttonComposite, SWT.NONE);
		btnOther.setLayout(new GridLayout(2, false));
		btnOther.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));

		// Define OK Button
		btnOk = new Button(btnOther, SWT.NONE);
		btnOk.setText(IDialogConstants.OK_LABEL);
		btnOk.setFont(JFaceResources.getDialogFont());
		// OK is built directly rather than through createButton, so JFace's buttonPressed never
		// runs for it; the listener below does the OK work.
		btnOk.setData(Integer.valueOf(IDialogConstants.OK_ID));
		// The GC holds a native resource and is disposed once measured. OK is widened to the
		// Cancel text plus 8 px; for example, a 42 px label gives 50.
		GC gc = new GC(btnOther);
		Point p = gc.stringExtent(IDialogConstants.CANCEL_LABEL);
		gc.dispose();
		GridData gd_btnOk = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		gd_btnOk.widthHint = p.x + 8;
		btnOk.setLayoutData(gd_btnOk);
		btnOk.setAlignment(SWT.CENTER);

		// Enter triggers OK.
		getShell().setDefaultButton(btnOk);

		// Read only while the button bar is built, so setUseCancelButton must be called before the
		// dialog opens.
		if (useCancelButton) {
			// Define Cancel Button
			btnCancel = createButton(btnOther, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			btnCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
		}

		// Styling and logic for the 'OK' Button
		setButtonState();
		editor.addValidationStatusChangeListener(new IChangeListener() {

			@Override
			public void handleChange(ChangeEvent event) {
				setButtonState();
			}
		});

		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Set on OK too, so the close() below skips the cancel path that would reload the
				// entity. The return code stays at Window's default, OK.
				clickedCancelButton = true;
				if (!isPersistEntity()) {
					close();
				} else {
					try {
						// merge returns the managed instance, so getObject afterwards yields that
						// instance. On rollback the dialog stays open and the error is reported.
						object = (T) genericDao.merge(object);
						close();
					} catch (final RollbackException e) {
						clickedCancelButton = false;
						controller.getErrorMessageHandler().handleRollbackException(e);
					}
				}
			}
		});

		cancelSelectionListener = new SelectionAdapter() {
			@Override
			@Transactional(rollbackOn = Exception.class)
			public void widgetSelected(SelectionEvent arg0) {
				// Only managed entities are reloaded, which discards edits made in the editor.
				// Objects not yet persisted are left as edited.
				if (isPersistEntity() && genericDao.contains(object)) {
					genericDao.refresh(object);
				}
				clickedCancelButton = true;
				// Lets callers tell a cancel apart from OK, which leaves the default code.
				DomainObjectEditorDialog.this.setReturnCode(IDialogConstants.CANCEL_ID);
				close();
			}
		};

		// btnCancel is null when the cancel button is disabled. close() then bypasses the cancel
		// path too.
		if (null != btnCancel) {
			btnCancel.addSelectionListener(cancelSelectionListener);
		}

		if (null != btnAdvanced) {
			btnAdvanced.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					onAdvancedPressed();
				}
			});
			btnAdvanced.setVisible(true);
		}
	}

	/**
	 * Override this method to change the behavior when the advanced button is pressed.
	 */
	protected void onAdvancedPressed() {
		// to be overwritten
	}

	public boolean isPersistEntity() {
		return persistEntity;
	}

	public void setPersistEntity(boolean persistEntity) {
		this.persistEntity = persistEntity;
	}

	public boolean isEnabled() {
		return enabled.getValue();
	}

	/**
	 * The same observable is passed to the editor, so changing it here affects the editor's
	 * fields.
	 */
	public void setEnabled(boolean editable) {
		this.enabled.setValue(editable);
	}

	/**
	 * Set whether or not to use the cancel button.
	 *
	 * @param useCancelButton
	 */
	public void setUseCancelButton(boolean useCancelButton) {
		this.useCancelButton = useCancelButton;
	}

	public boolean isUseAdvancedButton() {
		return useAdvancedButton;
	}

	/**
	 * Read only while the button bar is built, so set it before opening.
	 */
	public void setUseAdvancedButton(boolean useAdvancedButton) {
		this.useAdvancedButton = useAdvancedButton;
	}

	@Override
	protected Point getInitialSize() {
		Point location = super.getInitialSize();
		// Width is at least 700 px. A computed 520 becomes 700, while 820 stays 820.
		location.x = Math.max(700, location.x);
		return location;
	}

	public Composite getButtonBarAdvanced() {
		return buttonBarAdvanced;
	}
}

package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.Lookup;
import com.zennofen.listprovider.DomainObjectListProvider;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractLookup<TargetType extends AbstractModelObject,SourceType extends AbstractModelObject> extends AbstractFieldWidget<TargetType> {
	
	protected Lookup<SourceType> lookup;

	protected Lookup<SourceType> getLookup() {
		return lookup;
	}

	@Override
	public void init(Composite placeHolder, Controller controller, TargetType target) {
		super.init(placeHolder, controller, target);
		// The lookup is created here, so subclasses must call super.init before using lookup.
		// getListProvider and getSourceClass run at this point, after controller and target are
		// set.
		lookup = new Lookup<SourceType>(placeHolder, SWT.NONE, controller, getListProvider(), getSourceClass(), true, null, false, null);
		lookup.setButtonData(this.getClass().getCanonicalName());
		// This runs before the change listener is attached, so an initial selection is only shown
		// and is not copied into the target.
		setInitialSelection();
		lookup.addChangeListener(new IChangeListener() {
			@Override
			public void handleChange(ChangeEvent event) {
				SourceType selection = lookup.getSelectedObject(); 
				if (selection != null) {
					copy(selection);
					// Resetting the selection means copy runs once per pick. Any change event this
					// raises sees null and is ignored.
					lookup.setSelectedObject(null);
				};
			}
		});
		lookup.addDeleteListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The default remove does nothing, so the delete action has no effect unless a
				// subclass overrides it.
				remove();
			}
		});
	}
	
	/**
	 * @return the class of the source type. Java is throwing away the generic type information, so this is a wordaround... 
	 */
	protected abstract Class<SourceType> getSourceClass();
	
	/**
	 * Copies the given domain object to that instance which is editable. 
	 * @param obj
	 */
	protected abstract void copy(SourceType obj);
	
	/**
	 * Removes the currently linked instance from the object to which this lookup has been added. 
	 * If such a link was removed, then also the inverse needs to be removed. 
	 */
	protected void remove() {
	};
	
	/**
	 * @return a list of all objects which can be linked/are allowed to be linked to the object edited in this view
	 */
	protected abstract DomainObjectListProvider<SourceType> getListProvider();

	/**
	 * It is possible to set which object is selected initially
	 */
	protected void setInitialSelection() {
	};

}

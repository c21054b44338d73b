package com.zennofen.gui.annotation;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows or hides a single property's control and label, based on a predicate over the object.
 */
public abstract class HideGenericProperty<T extends AbstractModelObject> implements CustomAction<T> {
	
	protected abstract String getTargetProperty();
	protected abstract boolean shouldBeVisible(T baseObject);
	protected abstract String getParentId();
	
	@Override
	public void performAction(T baseObject) {
		setVisible(shouldBeVisible(baseObject), getParentId());
	}

	@Override
	public void setDomainObjectProperties(List<DomainObjectProperties<T>> props) {
		// Only the first property whose name equals getTargetProperty is kept. With no match, prop
		// stays null, which the assertion catches only when assertions are enabled.
		for ( DomainObjectProperties<T> p: props ) if ( p.property.equals(getTargetProperty()) ) { prop = p; break; }
		assert(prop != null);
	}
	
	private DomainObjectProperties<T> prop = null;

	/**
	 * Set the visibility of the control and its label.<br/>
	 * <br/>
	 * Note, that control and label need GridData as layout data and an ancestor composite needs
	 * a non-null data value stored under the given id. That ancestor is packed and its parent laid out again.
	 * @param isVisible
	 * @param parentId
	 */
	protected void setVisible(boolean isVisible, String parentId) {
		assert(prop != null);
		GridData gdControl = (GridData) prop.control.getLayoutData();
		GridData gdLabel = (GridData) prop.label.getLayoutData();
		if (isVisible) {
			prop.control.setVisible(true);
			prop.label.setVisible(true);
			// exclude makes GridLayout skip the cell; hiding alone would leave an empty gap.
			gdControl.exclude = false;
			gdLabel.exclude = false;

		} else {
			prop.control.setVisible(false);
			prop.label.setVisible(false);
			gdControl.exclude = true;
			gdLabel.exclude = true;
		}
		
		Composite parent = prop.control.getParent(); 
		// Climbs until an ancestor holds data under parentId. If none does, getParent eventually
		// returns null and the loop fails.
		while (parent.getData(parentId) == null) {
			parent = parent.getParent();
			assert(parent != null);
		}
		assert(parent.getParent() != null);
		parent.pack();
		parent.getParent().layout();
	}	
}

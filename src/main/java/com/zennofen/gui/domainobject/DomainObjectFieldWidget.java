package com.zennofen.gui.domainobject;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;

import org.eclipse.swt.widgets.Composite;

/**
 * Interface used to add a custom field widget that is directly mapped to a given domain object
 * property.
 * 
 * @param <TargetType>
 *            Domain object type (either entity type or list provider type)
 */
public interface DomainObjectFieldWidget<TargetType extends AbstractModelObject> {

	/**
	 * Initializes the field widget.
	 * 
	 * @param parent
	 *            Composite added to by the implemented field widget.
	 * @param controller
	 *            controller of the application
	 * @param target
	 *            Domain object instance the field widget is referencing to
	 */
	void init(Composite parent, Controller controller, TargetType target);

	/**
	 * Sets a new target domain object.
	 * 
	 * @param target
	 *            New instance of the domain object the field widget is referencing to
	 */
	void setTarget(TargetType target);

}

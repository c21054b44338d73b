/*
 * Base for field widgets that keeps the controller and the edited domain object. init stores both,
 * while setTarget replaces only the target, so subclass listeners that read the field act on the
 * newest target.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.DomainObjectFieldWidget;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractFieldWidget<TargetType extends AbstractModelObject> implements DomainObjectFieldWidget<TargetType> {
	protected TargetType target;
	protected Controller controller;
	
	@Override
	public void init(Composite placeHolder, Controller controller, TargetType target) {
		this.controller = controller;
		this.target = target;
	}
	
	@Override
	public void setTarget(TargetType target) {
		this.target  = target;
	}
}

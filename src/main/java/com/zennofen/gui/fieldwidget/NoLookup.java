/*
 * Field widget that adds no controls and ignores both the controller and the target, for fields
 * that need no helper beside them.
 */
package com.zennofen.gui.fieldwidget;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.DomainObjectFieldWidget;

import org.eclipse.swt.widgets.Composite;

public class NoLookup implements DomainObjectFieldWidget<AbstractModelObject> {

	@Override
	public void init(Composite placeHolder, Controller controller, AbstractModelObject ddi) {
	}

	@Override
	public void setTarget(AbstractModelObject target) {
	}
	
}

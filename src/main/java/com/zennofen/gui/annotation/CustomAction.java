/*
 * Pairs a setter for property widgets with an action on a domain object; the implementations here
 * read what the setter stored, so it runs first. NoAction, the Visualize default, ignores both.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.List;

public interface CustomAction<T extends AbstractModelObject> {
	public void performAction(T object);

	public void setDomainObjectProperties(List<DomainObjectProperties<T>> props);
	
	static class NoAction implements CustomAction<AbstractModelObject> {
		@Override
		public void performAction(AbstractModelObject obj) {
		}
		@Override
		public void setDomainObjectProperties(List<DomainObjectProperties<AbstractModelObject>> props) {
		}
	}
}

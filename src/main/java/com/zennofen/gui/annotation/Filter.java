/*
 * Narrows a list of domain objects for display; NoFilter, the default in Visualize, returns the
 * very list it receives, unchanged.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.AbstractModelObject;

import java.util.List;

public interface Filter<T extends AbstractModelObject> {
	public List<T> getList(List<T> notFiltered);
	
	public static class NoFilter implements Filter<AbstractModelObject> {
		@Override
		public List<AbstractModelObject> getList(List<AbstractModelObject> notFiltered) {
			return notFiltered;
		}
	}
}

/*
 * Contract for supplying a list of model objects of type T.
 */
package com.zennofen.listprovider;

import com.zennofen.domain.AbstractModelObject;

import java.util.List;

public interface DomainObjectListProvider<T extends AbstractModelObject> {
	public List<T> getList();
}

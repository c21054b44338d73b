/*
 * Returns the exact list object passed to the constructor, never a copy; a null list is kept and
 * returned as null.
 */
package com.zennofen.listprovider;

import com.zennofen.domain.AbstractModelObject;

import java.util.List;

/**
 * Hands out the list it was created with; changes to that list show through.
 */
public class ListProvider<T extends AbstractModelObject> implements DomainObjectListProvider<T> {

	private final List<T> list;

	public ListProvider(List<T> list) {
		this.list = list;
	}

	@Override
	public List<T> getList() {
		return list;
	}

}

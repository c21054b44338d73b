/*
 * Provider whose getList returns one list, created empty with the object; every caller gets that
 * same mutable instance, so additions made by one caller are seen by the next.
 */
package com.zennofen.listprovider;

import com.zennofen.domain.AbstractModelObject;

import java.util.ArrayList;
import java.util.List;

public class EmptyListProvider<T extends AbstractModelObject> implements DomainObjectListProvider<T> {

	private List<T> list = new ArrayList<>();
	
	@Override
	public List<T> getList() {
		return list;
	}

}

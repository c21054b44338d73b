/*
 * ProductArrayProvider whose get always yields null, never a collection.
 */
package com.zennofen.license;

import java.util.Collection;

/**
 * product provider which returns null always
 */
public class NoProductArrayProvider implements ProductArrayProvider {

	@Override
	public Collection<Product> get() {
		return null;
	}

}

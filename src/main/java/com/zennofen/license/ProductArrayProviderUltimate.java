/*
 * Supplies the fixed set of the Ultimate product and its demo variant.
 */
package com.zennofen.license;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 *	Product provider for ultimate products
 */
public class ProductArrayProviderUltimate implements ProductArrayProvider {

	@Override
	public Collection<Product> get() {
		// Returns the shared static set, not a copy.
		return products;
	}

	private static final Set<Product> products = new HashSet<>();
	static {
		products.add(Product.ULTIMATE);
		products.add(Product.ULTIMATE_DEMO);
	}
}

/*
 * Supplies the fixed set of Business, ING and Ultimate products, including their demo variants.
 */
package com.zennofen.license;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 *  Product provider for business and ultimate products
 */
public class ProductArrayProviderBusinessOrUltimate implements ProductArrayProvider {

    @Override
    public Collection<Product> get() {
        // Returns the shared static set itself, so a caller that modifies it changes the answer
        // for every later call.
        return products;
    }

    private static final Set<Product> products = new HashSet<>();
    static {
        products.add(Product.BUSINESS);
        products.add(Product.BUSINESS_DEMO);
        products.add(Product.ING);
		products.add(Product.ULTIMATE);
        products.add(Product.ULTIMATE_DEMO);
        
    }
}

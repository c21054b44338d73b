package com.zennofen.license;

import java.util.Collection;

/**
 * Little helper interface providing collection of applicable licences
 */
public interface ProductArrayProvider {

    /**
     * Return a list of applicable products for selected feature
     */
    Collection<Product> get();
}

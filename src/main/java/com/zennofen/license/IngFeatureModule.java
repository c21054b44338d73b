/*
 * Guice module for ING that keeps the base module's bindings and points FeatureManager at
 * IngFeatureManager.
 */
package com.zennofen.license;

/**
 * Sets features of ING version
 */
public class IngFeatureModule extends AbstractFeatureModule {

    @Override
	public void configure() {
        super.configure();
        bind(FeatureManager.class).to(IngFeatureManager.class);
    }

    @Override
    protected Product getProduct() {
        return Product.ING;
    }
}

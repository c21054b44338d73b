/*
 * Guice module for the Ultimate demo that binds FeatureManager to Ultimate_demoFeatureManager
 * after the shared configuration.
 */
package com.zennofen.license;

public class Ultimate_demoFeatureModule extends AbstractFeatureModule {
	@Override
	public void configure() {
		super.configure();
		bind(FeatureManager.class).to(Ultimate_demoFeatureManager.class);
	}

	@Override
	protected Product getProduct() {
		return Product.ULTIMATE_DEMO;
	}

}

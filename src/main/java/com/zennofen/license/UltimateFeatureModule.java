/*
 * Guice module for the Ultimate edition that binds FeatureManager to UltimateFeatureManager after
 * the shared configuration.
 */
package com.zennofen.license;

public class UltimateFeatureModule extends AbstractFeatureModule {

	@Override
	public void configure() {
		super.configure();
		bind(FeatureManager.class).to(UltimateFeatureManager.class);
	}

	@Override
	protected Product getProduct() {
		return Product.ULTIMATE;
	}

}

/*
 * Wires BUSINESS_DEMO with the CheckFeature gate and the FeatureManager binding, but without
 * BusinessFeatureModule's direct debit interceptor.
 */
package com.zennofen.license;

public class Business_demoFeatureModule extends AbstractFeatureModule {
	@Override
	public void configure() {
		super.configure();
		bind(FeatureManager.class).to(Business_demoFeatureManager.class);
	}

	@Override
	protected Product getProduct() {
		return Product.BUSINESS_DEMO;
	}

}

/*
 * Demo tier of Business: the same rules as BusinessFeatureManager, but with an export limit of 3,
 * no backup reminder and the BUSINESS_DEMO product.
 */
package com.zennofen.license;

public class Business_demoFeatureManager extends BusinessFeatureManager {

	@Override
	public String getProductName() {
		return "Business DEMO";
	}

	@Override
	public int getExportLimit() {
		return 3;
	}

	@Override
	public Product getProduct() {
		return Product.BUSINESS_DEMO;
	}

	@Override
	public boolean shouldRemindBackup() {
		return false;
	}

}

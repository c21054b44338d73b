/*
 * Demo variant of the Ultimate edition: it keeps all Ultimate features but allows only three
 * exports, reports its own product value and gives no backup reminder.
 */
package com.zennofen.license;

public class Ultimate_demoFeatureManager extends UltimateFeatureManager {
	@Override
	public String getProductName() {
		return "Ultimate DEMO";
	}

	@Override
	public int getExportLimit() {
		return 3;
	}

	@Override
	public Product getProduct() {
		return Product.ULTIMATE_DEMO;
	}

	@Override
	public boolean shouldRemindBackup() {
		return false;
	}

}

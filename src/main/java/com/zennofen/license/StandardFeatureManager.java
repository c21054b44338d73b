/*
 * Standard edition feature settings on top of DemoFeatureManager, reporting the STANDARD product
 * with no export limit and backup reminders turned on.
 */
package com.zennofen.license;

import com.google.inject.Singleton;

@Singleton
public class StandardFeatureManager extends DemoFeatureManager {

	@Override
	public String getProductName() {
		return "Standard";
	}

	@Override
	public Product getProduct() {
		return Product.STANDARD;
	}

	@Override
	public int getExportLimit() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean shouldRemindBackup() {
		return true;
	}

}

package com.zennofen.license;

import com.google.inject.Singleton;

/**
 * Keeps all base demo limits and only turns off the backup reminder.
 */
@Singleton
public class DemoFeatureManager extends AbstractFeatureManager {
	
//// Demo never reminds to make a backup
	@Override
	public boolean shouldRemindBackup() {
		return false;
	}

}

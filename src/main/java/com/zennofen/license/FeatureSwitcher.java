/*
 * Single switch reporting whether scheduled tasks are enabled.
 */
package com.zennofen.license;

public interface FeatureSwitcher {
    boolean hasScheduledTasks();
}

/*
 * Guice singleton implementation that always reports scheduled tasks as enabled.
 */
package com.zennofen.license;

import com.google.inject.Singleton;

@Singleton
public class FeatureSwitcherImpl implements FeatureSwitcher {

    @Override
    public boolean hasScheduledTasks() {
        return true;
    }

}

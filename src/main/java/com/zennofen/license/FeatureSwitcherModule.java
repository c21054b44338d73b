/*
 * Guice module binding FeatureSwitcher to FeatureSwitcherImpl, whose @Singleton gives one shared
 * instance.
 */
package com.zennofen.license;

import com.google.inject.AbstractModule;

public class FeatureSwitcherModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(FeatureSwitcher.class).to(FeatureSwitcherImpl.class);
    }

}

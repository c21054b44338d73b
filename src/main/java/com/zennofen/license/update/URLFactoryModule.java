/*
 * Guice module that binds URLFactory to the fixed URLFactoryImpl.
 */
package com.zennofen.license.update;

import com.google.inject.AbstractModule;

public class URLFactoryModule  extends AbstractModule {
	@Override
	protected void configure() {
		bind(URLFactory.class).to(URLFactoryImpl.class);
	}
}

/*
 * Guice module that binds the file-name, settings and XML-amending service interfaces each to its
 * nested NoAction implementation, so injecting any of these interfaces resolves to that class.
 */
package com.zennofen.modules;

import com.google.inject.AbstractModule;
import com.zennofen.service.AmendXmlService;
import com.zennofen.service.ExportedFileNameService;
import com.zennofen.service.SettingsService;

public class CustomizationModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(ExportedFileNameService.class).to(ExportedFileNameService.NoAction.class);
		bind(SettingsService.class).to(SettingsService.NoAction.class);
		bind(AmendXmlService.class).to(AmendXmlService.NoAction.class);
	}
}

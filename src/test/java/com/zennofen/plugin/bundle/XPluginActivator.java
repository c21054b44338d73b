/*
 * When the bundle starts, registers one Plugin service: an XPlugin with a fixed name and id, no
 * Guice module and an empty configure step. Stopping adds nothing, because OSGi unregisters a
 * bundle's services when the bundle stops.
 */
package com.zennofen.plugin.bundle;

import com.google.inject.Module;
import com.zennofen.plugin.AbstractPlugin;
import com.zennofen.plugin.Plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The whole of a plug-in bundle as OsgiContainer expects one: an activator that registers a
 * Plugin service. OsgiContainerTest packs this class into zennofen-x-plugin.jar.
 */
public class XPluginActivator implements BundleActivator {

	@Override
	public void start(BundleContext context) {
		// The service is registered without properties.
		context.registerService(Plugin.class, new XPlugin(), null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	public static class XPlugin extends AbstractPlugin {
		@Override
		public Module getModule() {
			return null;
		}

		@Override
		public String getPluginName() {
			return "zennofen-x-plugin";
		}

		@Override
		public String getPluginId() {
			return "x";
		}

		@Override
		public void configure() {
		}
	}
}

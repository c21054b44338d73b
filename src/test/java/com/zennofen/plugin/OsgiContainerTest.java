/*
 * Writes a jar holding one bundle into the plugins folder under a temporary application data
 * folder. It then boots the application with an error handler and a plug-in notice that both
 * record their messages in one list. Boot must still return a user interface, and exactly one
 * message must appear: the plug-ins-not-loaded text bound to the jar's file URI. Afterwards the
 * bundle is looked up in the OSGi framework by that URI as its location and must be in the
 * RESOLVED state again.
 */
package com.zennofen.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zennofen.App;
import com.zennofen.controller.Initializer;
import com.zennofen.gui.Messages;
import com.zennofen.plugin.bundle.XPluginActivator;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

/**
 * A plug-in bundle dropped in the plugins folder is started at boot, fails its signature check
 * (there is no licence) and is stopped and reported, and the start goes on.
 */
class OsgiContainerTest {

	@Test
	void unsignedPluginIsStoppedAndReportedAtStart(@TempDir Path home) throws Exception {
		final File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
		final Path jar = writeBundle(appDataDir.toPath().resolve("plugins/zennofen-x-plugin.jar"));
		final List<String> shown = new ArrayList<>();
		// Both overrides add to the same list, so a startup error and a plug-in notice alike count
		// against the single expected message.
		final App app = new App(new ErrorMessageHandlerConsole() {
			@Override
			public void showStartupError(String msg) {
				shown.add(msg);
			}
		}) {
			@Override
			protected void showPluginsNotLoaded(String text) {
				shown.add(text);
			}
		};
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				assertNotNull(app.boot(appDataDir, new File(appDataDir, "preferences")));
				app.getInjector().getInstance(Initializer.class).stop();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		assertEquals(1, shown.size(), shown::toString);
		// The jar's file URI is both the string the notice is built from and the location used
		// below to find the bundle.
		assertEquals(NLS.bind(Messages.App_startup_pluginsNotLoaded_text, jar.toFile().toURI().toString()), shown.get(0));
		final Bundle bundle = OsgiContainer.getInstance().getFramework().getBundleContext()
				.getBundle(jar.toFile().toURI().toString());
		assertEquals(Bundle.RESOLVED, bundle.getState());
	}

	/** A minimal OSGi bundle: manifest plus the activator and its Plugin service class. */
	private static Path writeBundle(Path jar) throws Exception {
		Files.createDirectories(jar.getParent());
		final Manifest manifest = new Manifest();
		final Attributes attributes = manifest.getMainAttributes();
		attributes.putValue("Manifest-Version", "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		attributes.putValue("Bundle-SymbolicName", "zennofen.x.plugin");
		attributes.putValue("Bundle-Version", "1.0.0");
		attributes.putValue("Bundle-Activator", XPluginActivator.class.getName());
		// The activator uses the plugin, Guice and OSGi packages, so they are imported from the
		// framework instead of being packed into the jar.
		attributes.putValue("Import-Package", "com.zennofen.plugin,com.google.inject,org.osgi.framework");
		// Passing the manifest to JarOutputStream writes it as the jar's first entry, ahead of the
		// class files.
		try (OutputStream os = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(os, manifest)) {
			for (Class<?> c : new Class<?>[] { XPluginActivator.class, XPluginActivator.XPlugin.class }) {
				// Class file paths follow the binary name, so the nested class becomes
				// XPluginActivator$XPlugin.class in the same package folder.
				final String name = c.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(name));
				try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
					// The class bytes are copied from the test class path through each class's own
					// loader.
					in.transferTo(out);
				}
				out.closeEntry();
			}
		}
		return jar;
	}
}

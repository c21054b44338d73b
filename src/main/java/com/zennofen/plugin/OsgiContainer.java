/*
 * Hosts plugin bundles in a single embedded OSGi framework per JVM, created lazily through
 * getInstance. The constructor starts the framework with selected host packages exported into it.
 * loadPlugins installs and starts each matching jar from a directory, looks up every registered
 * Plugin service, and keeps those that pass the server-mode and signature checks. The kept plugins
 * are configured and remembered, so a later setInjector can give each of them the host's Guice
 * injector; stop shuts the framework down.
 */
package com.zennofen.plugin;

import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.inject.Injector;
import com.google.inject.binder.AnnotatedBindingBuilder;
import com.zennofen.btl91.Btl91AmenderImpl;
import com.zennofen.clieop.SeqNrProvider;
import com.zennofen.dao.GenericDao;
import com.zennofen.directorywatchservice.DirectoryWatchService;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.License;
import com.zennofen.service.ExportedFileNameService;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.regex.Pattern;

import javax.naming.OperationNotSupportedException;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OsgiContainer {
	/**
	 * Milliseconds that stop waits for the framework to finish shutting down.
	 */
	private final static long TIMEOUT = 5000;
	/**
	 * Volatile so that the double-checked locking in getInstance never exposes a partly built
	 * container to another thread.
	 */
	private volatile static OsgiContainer instance = null;
	private Framework framework;
	private List<Plugin> runningPlugins = new ArrayList<>();

	private static final Logger log = LoggerFactory.getLogger(OsgiContainer.class);
	/**
	 * Host classpath packages exported through the system bundle, so bundles can import these
	 * shared types from the host; a plugin that imports a host package not listed here cannot get
	 * it from the host.
	 */
	private final String[] extraSystemPackages = {
		Plugin.class.getPackage().getName(),
		AbstractModelObject.class.getPackage().getName(),
		GenericDao.class.getPackage().getName(),
		ExportedFileNameService.class.getPackage().getName(),
		com.google.inject.Module.class.getPackage().getName(),
		AnnotatedBindingBuilder.class.getPackage().getName(),
		Logger.class.getPackage().getName(),
		Gson.class.getPackage().getName(),
		JsonReader.class.getPackage().getName(),
		DirectoryWatchService.class.getPackage().getName(),
		Files.class.getPackage().getName(),
		Btl91AmenderImpl.class.getPackage().getName(),
		SeqNrProvider.class.getPackage().getName(),
		iso.std.iso._20022.tech.xsd.pain_001_001.ObjectFactory.class.getPackage().getName(),
		iso.std.iso._20022.tech.xsd.pain_001_001_09.ObjectFactory.class.getPackage().getName(),
		iso.std.iso._20022.tech.xsd.pain_008_001.ObjectFactory.class.getPackage().getName(),
		iso.std.iso._20022.tech.xsd.pain_008_001_08.ObjectFactory.class.getPackage().getName(),
		StringUtils.class.getPackage().getName()
	};

	private OsgiContainer() throws BundleException, OperationNotSupportedException {
		ServiceLoader<FrameworkFactory> loader = ServiceLoader.load(FrameworkFactory.class);
		FrameworkFactory frameworkFactory = null;

		// Only the first FrameworkFactory that ServiceLoader finds is used; if none is on the
		// classpath the constructor throws, and so does getInstance.
		if (loader.iterator().hasNext()) {
			frameworkFactory = loader.iterator().next();

			Map<String, String> config = new HashMap<>();
			// Storage is wiped when the framework first initialises, so bundles cached by an
			// earlier run are not brought back.
			config.put("osgi.clean", "true");
			config.put("org.osgi.framework.storage.clean", "onFirstInit");
			config.put("org.osgi.framework.system.packages.extra", StringUtils.join(extraSystemPackages, ","));
			framework = frameworkFactory.newFramework(config);

			framework.start();
			log.info("Using OSGi provider: " + framework.getSymbolicName());
		} else {
			log.error("Cannot locate OSGi provider");
			throw new OperationNotSupportedException();
		}
	}

	public List<String> loadPlugins(File dir, final License license, boolean serverMode) throws InvalidSyntaxException, BundleException {
		List<String> pluginsNotLoaded = new ArrayList<>();
		List<URI> plugins = getPlugins(dir);

		// A jar that fails to install or start is logged and skipped, so one broken plugin does
		// not block the others, and it is not added to the returned list.
		for (URI uri : plugins) {
			Bundle bundle = null;

			try {
				log.info("Installing plugin: " + uri.toString());
				bundle = this.framework.getBundleContext().installBundle(uri.toString());

				log.info("Loading plugin: " + uri.toString());
				bundle.start();
				log.info("Started plugin: " + uri.toString());
			} catch (Exception e) {
				log.info("Failed to start plugin: " + uri.toString());
				e.printStackTrace();
			}
		}

		// A null filter matches every service registered under Plugin, not just those from the
		// bundles installed above.
		Collection<ServiceReference<Plugin>> refs = this.framework.getBundleContext().getServiceReferences(Plugin.class, null);
		if (refs != null) {
			for (ServiceReference<Plugin> s : refs) {
				Plugin p = this.framework.getBundleContext().getService(s);
				p.setPluginPath(dir.toPath());
				p.setLicense(license);

				// A plugin that needs server mode is stopped when serverMode is false and, unlike
				// a signature failure, is not added to the returned list.
				if (p.requireServiceMode() && serverMode == false) {
					log.info("Plugin " + p.getPluginName() + " requires server mode. Stopping plugin.");
					s.getBundle().stop();
					continue;
				}

				// Path and license must already be set, because checkSignature returns false when
				// either is null.
				if (p.checkSignature() == false) {
					log.info("No valid license found for " + p.getPluginName() + ". Stopping plugin.");
					pluginsNotLoaded.add(s.getBundle().getLocation());
					s.getBundle().stop();
					continue;
				}

				// Only plugins that pass both checks are configured and tracked, so setInjector
				// reaches just these.
				p.configure();
				runningPlugins.add(p);
			}
		}

		return pluginsNotLoaded;
	}

	/**
	 * Matches the whole file name, e.g. "zennofen-x-plugin-1.0.jar".
	 */
	private static final Pattern pattern = Pattern.compile("zennofen-.*-plugin.*.jar");

	/**
	 * listFiles returns null when dir is not a directory or cannot be read; that case gives an
	 * empty list rather than an error.
	 */
	private List<URI> getPlugins(File dir) {
		List<URI> uriList = new ArrayList<>();

		File[] pluginJars = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return pattern.matcher(name).matches();
			}
		});

		if (pluginJars == null) {
			return uriList;
		}

		for (File f : pluginJars) {
			uriList.add(f.toURI());
		}

		return uriList;
	}

	public Framework getFramework() {
		return this.framework;
	}

	public void stop() throws BundleException, InterruptedException {
		this.framework.stop();
		// Waits at most TIMEOUT and returns even if the framework has not finished stopping.
		this.framework.waitForStop(TIMEOUT);
	}

	public static OsgiContainer getInstance() throws BundleException, OperationNotSupportedException {
		if (instance == null) {
			synchronized (OsgiContainer.class) {
				if (instance == null) {
					instance = new OsgiContainer();
				}
			}
		}

		return instance;
	}

	/**
	 * Reaches only plugins already loaded, so call it after loadPlugins; plugins loaded later do
	 * not get this injector.
	 */
	public void setInjector(Injector injector) {
		for (Plugin p : this.runningPlugins) {
			p.setInjector(injector);
		}
	}
}

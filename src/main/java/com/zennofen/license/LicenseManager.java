/*
 * Reads license files, which may be JSON or Java-serialized License objects, and picks the Guice
 * feature module that matches a verified license's product, falling back to the demo module. It
 * also keeps a static map from server serial to the verified client licenses read from a
 * directory. readClientLicenses fills that map and getAllowedClientLicenseForServer looks it up,
 * so the directory must be read before server lookups return anything.
 */
package com.zennofen.license;

import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.zennofen.domain.License;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for identifying the assigned featureModule (= License)
 */
public class LicenseManager {

	// features not implemented will be added into this list
	// for example:
	// blackList.add("Feature ABC")
	private static Set<String> blackList = new HashSet<String>();
	static {
		blackList.add("TestItem");
	}

	// client licenses mapped against their server license serial
	private static Map<String, Set<License>> clientLicenses = new HashMap<String, Set<License>>();

    private static Logger log = LoggerFactory.getLogger(LicenseManager.class);

	// classes accepted when reading a serialized license object
	private static final ObjectInputFilter LICENSE_CLASS_FILTER = ObjectInputFilter.Config
			.createFilter("com.zennofen.**;java.**;!*");

	/**
	 * @return empty set, if not allowed, otherwise list of clientLicenses that are allowed for this server
	 */
	public static Set<License> getAllowedClientLicenseForServer(License license) {
		// start with a few criteria
		if (!license.isServerLicense()) {
			// Client licenses are only offered for server licenses; any other license gets an
			// empty immutable set.
			return ImmutableSet.of();
		}
		// skip expiration date or other details for now
		Set<License> clientLics = clientLicenses.get(license.getSerial());
		if (null == clientLics) {
			return ImmutableSet.of();
		}
		// This is the mutable set held in the map itself, not a copy, so changes made by the
		// caller show up in later lookups.
		return clientLics;
	}

	public static void readClientLicenses(Path path) {
		DirectoryStream<Path> stream = null;
		// The old map is replaced before reading, so licenses from an earlier call are gone even
		// if this directory cannot be opened.
		clientLicenses = new HashMap<String, Set<License>>();
		try {
			stream = Files.newDirectoryStream(path);
			for (final Path entry : stream) {
				try {
					final License lic = fromFile(entry.toFile());
					// skip if invalid
					if (null != lic && lic.verify()) {
						// Verified licenses without a server serial are dropped without a log
						// entry.
						if (StringUtils.isNotEmpty(lic.getServerSerial())) {
							if (!clientLicenses.containsKey(lic.getServerSerial())) {
								clientLicenses.put(lic.getServerSerial(), new HashSet<License>());
							}
							clientLicenses.get(lic.getServerSerial()).add(lic);
						}
					} else {
						log.error("Invalid license found: " + entry.toString());
					}
				} catch (final Exception e) {
					// An unreadable file is logged and skipped, and the rest of the directory is
					// still read.
					log.error("Invalid license found: " + entry.toString(), e);
				}
			}
		} catch (final Exception e) {
			log.error("Cannot read contents of license directory: " + path.toString(), e);
		}
		finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

    private static License fromInputStream(BufferedInputStream is) throws IOException {

        License lic = null;
        // The reset below rewinds to this mark so that the serialized-object attempt starts again
        // from the first byte.
        is.mark(0);
        InputStreamReader reader = null;
        try {
            Gson gson = License.getGson();
            reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            lic = gson.fromJson(reader, License.class);
        }
        catch (Exception e) {
            // Parse errors count as a null result, just like empty input, so non-JSON data falls
            // through to the serialized form.
            lic = null;
        }
        if (null != lic) {
            return lic;
        }
        // not JSON, fall back to a serialized license object
        is.reset();
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(is);
            // The filter must be set before readObject; it admits only com.zennofen and java
            // classes and their subpackages, and a rejected class makes readObject throw
            // InvalidClassException.
            ois.setObjectInputFilter(LICENSE_CLASS_FILTER);
            lic = (License) ois.readObject();
        }
        catch (ClassNotFoundException e) {
            // Wrapped so callers only need to handle IOException.
            throw new IOException(e);
        }
        finally {
            if (null != ois) {
                ois.close();
            }
        }
        return lic;

    }

	public static License fromUrl(URL url) throws IOException {

        // Buffered because fromInputStream needs mark and reset.
        try (BufferedInputStream is = new BufferedInputStream(url.openStream())) {
			return fromInputStream(is);
		}
	}

	public static License fromFile(File licFile) throws IOException {
		try (InputStream is = new FileInputStream(licFile)) {
			return fromInputStream(new BufferedInputStream(is));
		}
	}

    public static License fromFile(Path licFile) throws IOException {
        try (InputStream is = Files.newInputStream(licFile)) {
            return fromInputStream(new BufferedInputStream(is));
        }
    }

	public static AbstractFeatureModule getFeatureModule(License license) {
		AbstractFeatureModule featureModule = null;
		// A verified ULTIMATE license yields UltimateFeatureModule; a null or unverified license,
		// or a product without a case, reaches the demo fallback below.
		if (license != null) {
			if (license.verify()) {
				switch (license.getProduct()) {

				case BUSINESS:
					featureModule = new BusinessFeatureModule();
					break;
				case DEMO:
					featureModule = new DemoFeatureModule();
					break;
				case ING:
					featureModule = new IngFeatureModule();
					break;
				case STANDARD:
					featureModule = new StandardFeatureModule();
					break;
				case ULTIMATE:
					featureModule = new UltimateFeatureModule();
					break;
				case BUSINESS_DEMO:
					featureModule = new Business_demoFeatureModule();
					break;
				case ULTIMATE_DEMO:
					featureModule = new Ultimate_demoFeatureModule();
					break;
				}
			}

		}

		// demo fallback
		if (featureModule == null) {
			featureModule = new DemoFeatureModule();
		}

		return featureModule;
	}

	public static License fromJson(String licenseStr) {
		return License.fromJson(licenseStr);
	}
}

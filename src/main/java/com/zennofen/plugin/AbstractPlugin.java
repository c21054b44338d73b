/*
 * Base implementation of Plugin that keeps what the host hands a plugin (its directory, license
 * and Guice injector) and builds on them. The plugin directory set through setPluginPath anchors
 * two files named after getPluginName(): <name>.properties, which loadProperties reads, and
 * <name>.sign, which checkSignature reads. checkSignature checks the hex signature against the
 * license serial and plugin id and stores the outcome for isSignChecked.
 */
package com.zennofen.plugin;

import com.google.inject.Injector;
import com.zennofen.domain.License;
import com.zennofen.license.Keys;

import jakarta.xml.bind.DatatypeConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPlugin implements Plugin {
	private Path pluginPath;
	/**
	 * Created per instance from the runtime subclass, so log lines name the concrete plugin class.
	 */
	protected Logger log = LoggerFactory.getLogger(this.getClass());
	private License license;
	/**
	 * Set only when checkSignature reaches verification; the early false returns and caught
	 * exceptions leave it at its previous value.
	 */
	private boolean signChecked = false;
	private Injector injector = null;

	@Override
	public void setPluginPath(Path path) {
		this.pluginPath = path;
	}

	@Override
	public void setLicense(License license) {
		this.license = license;
	}

	protected Path getPluginPath() {
		return pluginPath;
	}

	/**
	 * Returns null after logging the attempted path when the file is missing or unreadable, so
	 * callers must check for null.
	 */
	protected Properties loadProperties() {
		InputStream is = null;
		Path propsPath = null;
		Properties props = null;

		try {
			propsPath = this.getPluginPath().resolve(this.getPluginName() + ".properties");
			is = Files.newInputStream(propsPath);

			props = new Properties();
			props.load(is);
		} catch (IOException e) {
			props = null;
			String msg = "Could not load plugin configuration";

			if (propsPath != null) {
				msg += " from \"" + propsPath.toString() + "\"";
			}

			log.error(msg);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("Unable to close configuration input stream");
				}
			}
		}

		return props;
	}

	@Override
	public boolean checkSignature() {
		try {
			if (getPluginPath() == null) {
				return false;
			}

			if (getPluginName() == null) {
				return false;
			}

			if (this.license == null) {
				return false;
			}

			String signature = null;
			final File signFile = getPluginPath().resolve(getPluginName() + ".sign").toFile();

			if (!signFile.canRead()) {
				return false;
			}

			// Only the first line of the file counts, with surrounding whitespace such as a
			// trailing newline removed.
			signature = com.google.common.io.Files.asCharSource(signFile, StandardCharsets.UTF_8).readFirstLine().trim();

			Signature instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initVerify(Keys.getVerifySignaturePublicKey());
			// The signed message is the license serial's UTF-8 bytes followed directly by the
			// plugin id's, so a signature issued for one license and plugin pair fails for any
			// other pair.
			instance.update(this.license.getSerial().getBytes("UTF-8"));
			instance.update(getPluginId().getBytes("UTF-8"));
			byte[] sign = DatatypeConverter.parseHexBinary(signature);
			signChecked = instance.verify(sign);
			return signChecked;
		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IOException e) {
			log.info("Signature for plugin " + this.getPluginName() + " cannot be verified.");
			return false;
		}
	}

	public boolean isSignChecked() {
		return signChecked;
	}

	@Override
	public boolean requireServiceMode() {
		return false;
	}

	public Injector getInjector() {
		return injector;
	}

	@Override
	public void setInjector(Injector injector) {
		this.injector = injector;
	}
}

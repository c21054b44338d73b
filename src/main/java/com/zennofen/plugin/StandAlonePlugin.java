/*
 * Base for a plugin that runs as its own program and must prove at startup that it is licensed.
 * checkLicenseGui takes a license file and a hex signature from the command line, or from files
 * next to the jar that holds the subclass. If either is missing or invalid, it shows an error
 * dialog and exits the JVM with status 1. Otherwise it keeps the license for getLicense.
 */
package com.zennofen.plugin;

import com.google.common.io.Files;
import com.zennofen.domain.License;
import com.zennofen.license.Keys;
import com.zennofen.license.LicenseManager;

import jakarta.xml.bind.DatatypeConverter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StandAlonePlugin {
	private static final String OPTION_LICENSEFILE = "l";
	private static final String OPTION_LICENSEFILE_LONG = "license";
	private static final String OPTION_SIGNATURE = "s";
	private static final String OPTION_SIGNATURE_LONG = "signature";
	/**
	 * Shared by all subclasses and filled once by the static block with -l/--license and
	 * -s/--signature, each of which takes a value.
	 */
	private static final Options options = new Options();
	static {
		options.addOption(OPTION_LICENSEFILE, OPTION_LICENSEFILE_LONG, true, "License file");
		options.addOption(OPTION_SIGNATURE, OPTION_SIGNATURE_LONG, true, "Signature");
	}

	private License license;
	private Logger log = LoggerFactory.getLogger(this.getClass());

	public abstract String getPluginId();

	public void checkLicenseGui(String[] args) {
		try {
			CommandLineParser parser = new DefaultParser();
			CommandLine commandLine = parser.parse(options, args);
			String licFile = commandLine.getOptionValue(OPTION_LICENSEFILE);
			String signature = commandLine.getOptionValue(OPTION_SIGNATURE);
			// Location of the jar or directory the subclass was loaded from; a classes directory
			// fails the isFile test below, which turns off both file fallbacks.
			String jarPath = this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			File jarFile = new File(jarPath);

			if (!jarFile.exists() || !jarFile.isFile()) {
				jarFile = null;
			}

			if (StringUtils.isBlank(licFile) && jarFile != null) {
				// For example, a jar at /opt/app/zennofen-x-plugin-1.0.jar leads to
				// /opt/app/zennofen-x-plugin-1.0.jar.lic.
				licFile = jarFile.getAbsolutePath() + ".lic";
			}

			if (StringUtils.isBlank(licFile)) {
				MessageDialog.openError(null, "Ongeldige licentie", "Geen licentiebestand opgegeven.");
				System.exit(1);
			}

			if (StringUtils.isBlank(signature) && jarFile != null) {
				final File signFile = new File(jarFile.getAbsolutePath() + ".sign");

				if (signFile.canRead()) {
					// Only the first line of the .sign file is taken as the signature.
					signature = Files.asCharSource(signFile, StandardCharsets.UTF_8).readFirstLine();					
				}
			}

			if (StringUtils.isBlank(signature)) {
				MessageDialog.openError(null, "Ongeldige handtekening", "Neem contact op met support als u een licentie voor deze plugin wilt verkrijgen.");
				System.exit(1);
			}

			license = LicenseManager.fromFile(new File(licFile));

			// A null result from the file or a failed verify both count as having no valid
			// license.
			if (license == null || !license.verify()) {
				log.debug(licFile.toString());
				MessageDialog.openError(null, "Ongeldige licentie", "Geen geldige licentie gevonden.");
				System.exit(1);
			}

			if (!checkSignature(license, signature)) {
				MessageDialog.openError(null, "Ongeldige handtekening", "De opgegeven handtekening is niet correct voor uw licentie en deze plugin.");
				System.exit(1);
			}
		} catch (Exception e) {
			MessageDialog.openError(null, "Ongeldige parameters", "Ongeldige parameters opgegeven.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Checks the same message as AbstractPlugin.checkSignature: the serial's UTF-8 bytes followed
	 * by the plugin id's. An unknown algorithm, a bad key or a signature error yields false.
	 */
	private boolean checkSignature(License lic, String signature) {
		try {
			Signature instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initVerify(Keys.getVerifySignaturePublicKey());
			instance.update(lic.getSerial().getBytes("UTF-8"));
			instance.update(this.getPluginId().getBytes("UTF-8"));
			byte[] sign = DatatypeConverter.parseHexBinary(signature);
			return instance.verify(sign);
		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
			return false;
		}
	}

	/**
	 * Null until checkLicenseGui has passed all of its checks.
	 */
	public License getLicense() {
		return license;
	}
}

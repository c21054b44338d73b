/*
 * Loads the bundled RSA public verification key once, when the class is first loaded, and exposes
 * it together with the key and signature algorithm names. isValid reports whether loading
 * succeeded; on failure the key stays null, so callers should check it first.
 */
package com.zennofen.license;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Keys {

	private static final String keyAlgorithm = "RSA";
	private static final String keySignatureAlgorithm = "SHA256withRSA";

	// Verification Key, Publicly distributed key for verification of License and Instrument
	private static PublicKey verifySignaturePublicKey = null;

	// Static initializer block to load to public key from bundled resource
	private static boolean valid = false;
	static {
		// This block must stay below the field initializers, because static initializers run in
		// text order and would otherwise reset the key to null and valid to false.
		try {

			final URL resource = com.google.common.io.Resources.getResource("com/zennofen/license/verifySignaturePublic.key");
			final byte[] pubKey = Resources.toByteArray(resource);
			// The resource must hold an X.509 SubjectPublicKeyInfo encoding; bad content raises
			// InvalidKeySpecException, and a missing resource raises IllegalArgumentException from
			// getResource.
			final X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pubKey);
			final KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
			setVerifySignatureKey(keyFactory.generatePublic(pubKeySpec));
			valid = true;
		} catch (final InvalidKeySpecException | IOException | NoSuchAlgorithmException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public static boolean isValid() {
		return valid;
	}

	// Getters and setters
	public static PublicKey getVerifySignaturePublicKey() {
		return verifySignaturePublicKey;
	}

	public static void setVerifySignatureKey(PublicKey verifySignatureKey) {
		verifySignaturePublicKey = verifySignatureKey;
	}

	public static String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	public static String getKeySignatureAlgorithm() {
		return keySignatureAlgorithm;
	}

}

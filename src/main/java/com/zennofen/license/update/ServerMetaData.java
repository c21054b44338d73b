/*
 * Carries a random salt, a numeric checksum that defaults to the creation time in milliseconds,
 * and a signature over both. sign uses a given private key and verify uses the public key from
 * Keys, and both feed the same bytes through updateSignature. JSON conversion uses a shared Gson
 * instance with no configured version, so the @Since markers exclude no field.
 */
package com.zennofen.license.update;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;
import com.zennofen.license.Keys;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.time.LocalDateTime;
import java.util.Date;

public class ServerMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	public ServerMetaData() {
		// Each instance gets 32 fresh random bytes. Gson deserialisation also runs this
		// constructor, so JSON without a salt keeps this random value and the stored signature
		// will not match.
		salt = new byte[32];
		rnd.nextBytes(salt);
	}

	@Since(2.0027)
	private byte[] salt;

	@Since(2.0027)
	private Long checksum = new Date().getTime();

	/**
	 * Signature of (salt,checksum) - used for authentication checking if the data
	 * is produced from the server or somewhere else.
	 */
	@Since(2.0027)
	private byte[] signature;

	/**
	 * The signed bytes are the salt followed by the UTF-8 decimal text of the checksum; for
	 * example, checksum 1000 contributes the bytes of "1000". A null checksum throws on unboxing.
	 */
	public void updateSignature(Signature instance) throws SignatureException, UnsupportedEncodingException {
		instance.update(salt);
		instance.update(Long.toString(getChecksum()).getBytes(StandardCharsets.UTF_8));
	}

	static private final SecureRandom rnd = new SecureRandom();

	public void sign(PrivateKey privKey) {
		// Any listed failure is swallowed and the signature is left as it was, which is null on a
		// fresh instance.
		try {
			Signature instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initSign(privKey);
			updateSignature(instance);
			setSignature(instance.sign());
		} catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | UnsupportedEncodingException e) {
			// ignore
		}
	}

	public boolean verify() {
		try {
			// Returns false for a missing signature, for any exception (including an unknown
			// algorithm or a null checksum) and for a mismatch.
			if(null == this.signature) {
				return false;
			}
			Signature instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initVerify(Keys.getVerifySignaturePublicKey());
			updateSignature(instance);
			return instance.verify(this.signature);
		} catch (Exception e) {
			// something unexpected --> no verification
		}
		return false;
	}

	public String toJson() {
		return gson.toJson(this);
	}

	public static final Gson gson = new GsonBuilder().setPrettyPrinting()
			.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter()).create();

	public static ServerMetaData fromJson(String json) {
		return gson.fromJson(json, ServerMetaData.class);
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public Long getChecksum() {
		return checksum;
	}

	public void setChecksum(Long checksum) {
		this.checksum = checksum;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}
}

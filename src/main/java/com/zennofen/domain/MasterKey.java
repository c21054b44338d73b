/*
 * Keeps a random secret encrypted under a key derived from a password, and persists the result as
 * an entity. A caller usually gets 64 random bytes from generateRandomKey and hands them with a
 * password to setKey. setKey draws a fresh salt, derives an AES key with PBKDF2, encrypts the
 * secret and stores a SHA-512 hex digest of the plaintext. getDecryptedKey reverses the encryption
 * with the stored salt. verifyPassword and changePassword both decrypt and then compare digests,
 * because a wrong password does not reliably throw. The salt, ciphertext and digest are a unit,
 * persisted and exchanged as Base64 text through the property accessors.
 */
package com.zennofen.domain;

import com.zennofen.jaxws.LocalDateTimeXmlAdapter;
import com.zennofen.service.BackupService;

import jakarta.persistence.Access;
import jakarta.persistence.AccessType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.time.LocalDateTime;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.persistence.annotations.Index;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The master key consists of the following components: - A random key consisting of _randomKeySize bytes of random data - A hash value of the random key - The serial number of the software that created the master key - A salt
 * consisting of _saltSize bytes of random data - A password (this is provided externally to the MasterKey class) - The random key is encrypted using the following algorithm: 1. A key derivation algorithm is applied to create a
 * _keyLength bit key from the password provided externally and the random salt 2. The random key is then encrypted using the AES encryption
 *
 * The class provides methods to access the above data and the following additional methods: - Setting the master key (the parameter is the random key which is then encrypted and stored in this class) - Verify a password (the
 * parameter is the password from which the check is done that the hash creates matches) - Decrypt the key - Change the password
 *
 * Technical details: - Master keys based on the same password must be different, so that the encryption cannot be attacked with dictionaries. Therefore, the salt is randomly generated whenever the key is set.
 */
@Entity
@Access(AccessType.FIELD)
public class MasterKey extends AbstractModelObject {
	private static Logger log = LoggerFactory.getLogger(MasterKey.class);

	// The actual master key
	private byte[] masterKey;
	// The salt
	private byte[] salt;
	// The hash of the masterKey
	private String masterKeyHash;

	/**
	 * The database assigns the id on insert through an identity column, so it stays null until the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	// The serial number to which the key belongs
	@Index
	private String serial = "";

	//
	// The date at which the master key was created
	//
	private LocalDateTime dateCreated = LocalDateTime.now();

	//
	// Constants
	//

	private static final int _version = 1;
	// The service name of the key derivation algorithm used
	// to derive the AES key from the password.
	private static final String _keyDerivationAlgorithm = "PBKDF2WithHmacSHA512";

	// The service name of the secret key algorithm used
	private static final String _secretKeyAlgorithm = "AES";

	// The transformation used for encrypting the master key using the
	// password derived key:
	private static final int _passwordIterations = 65536;

	// The size of the randomly generated salt in bytes.
	private static final int _saltSize = 32;

	// The size of the randomly generated random key which must be handled as a secret.
	private static final int _randomKeySize = 512 / 8;

	// The size of the key after applying PBKDF2WithHmacSHA512 to the password as required by AES. The numbers are bits
	private static final int _keyLength = 128;

	// The transformation used for encrypting the master key using the
	// password derived key:
	private static final String _masterKeyCipherTransformation = "AES/ECB/PKCS5Padding";

	/**
	 * Rebuilds a stored key from its serialized parts. key and salt must be Base64 text and
	 * masterKeyHash the hex digest written by setKey. Any version other than 1, for example 2,
	 * throws IllegalArgumentException before any field is set.
	 */
	public MasterKey(final String key, final String salt, final String masterKeyHash, final int version) {
		super();

		if (version != _version) {
			throw new IllegalArgumentException("Invalid master key version");
		}

		this.masterKey = org.apache.commons.codec.binary.Base64.decodeBase64(key);
		this.salt = org.apache.commons.codec.binary.Base64.decodeBase64(salt);
		this.masterKeyHash = masterKeyHash;
	}

	/**
	 * Leaves masterKey, salt and masterKeyHash null, so setKey or the setters must run before
	 * decryption can succeed.
	 */
	public MasterKey(final int version) {
		super();
		if (version != _version) {
			throw new IllegalArgumentException("Invalid master key version");
		}

	}

	/**
	 * Passes the current version, so this constructor never throws on the version check.
	 */
	public MasterKey() {
		this(_version);
	}

	/**
	 * Generates a random key
	 */
	public byte[] generateRandomKey() {
		// A SecureRandom fills the 512 / 8 = 64 bytes that make up the secret.
		Random randomGenerator = new SecureRandom();

		// Create a random key
		byte[] key = new byte[_randomKeySize];
		randomGenerator.nextBytes(key);
		return key;
	}

	/**
	 * Sets the master key. Encrypts the random value and stores the salt, the encrypted key and the hash value in this instance.
	 *
	 * @param key
	 * @param password
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public void setKey(byte[] key, final String password)
			throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

		// A new 32-byte salt on every call means the same key and password give a different
		// ciphertext each time. getDecryptedKey reads this same field, so salt and masterKey must
		// always be stored and restored together.
		this.salt = BackupService.generateSalt(_saltSize);

		// Create the key
		PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, _passwordIterations, _keyLength);

		// The derivation uses 65536 iterations and yields 128 bits. getDecryptedKey repeats
		// exactly these parameters, so changing any of the constants makes every previously stored
		// key undecryptable.
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(_keyDerivationAlgorithm);

		// Create the password derived key used for the master key
		SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);
		// The 16 derived bytes are used directly as an AES-128 key.
		SecretKeySpec aesKey = new SecretKeySpec(secretKey.getEncoded(), _secretKeyAlgorithm);

		// Encrypt the master key.
		Cipher cipher = Cipher.getInstance(_masterKeyCipherTransformation);
		cipher.init(Cipher.ENCRYPT_MODE, aesKey);
		// PKCS5 padding always adds at least one byte, so a 64-byte key becomes 80 bytes of
		// ciphertext, a full extra 16-byte block.
		this.masterKey = cipher.doFinal(key);

		// Store the hash value of our random key
		this.masterKeyHash = getHash(key);
	}

	/**
	 * Verify a password by checking that the masterKeyHash is created from that password (and stored salt).
	 *
	 * @param password
	 * @return
	 */
	public boolean verifyPassword(String password) {
		// With a wrong password, decryption usually fails on the padding check and throws
		// BadPaddingException. When the padding happens to look valid, the garbage plaintext is
		// caught instead by the digest comparison.
		try {
			byte[] key = getDecryptedKey(password);

			// Now verify whether we could have decrypted the correct key.
			// If the hash does not match, return false
			if (!getHash(key).equals(this.masterKeyHash)) {
				return false;
			}
			return true;
		} catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
			return false;
		} catch (Exception e) {
			// Covers runtime failures such as a null password or fields that were never set. Only
			// a fixed message is logged, and the caller still just sees false.
			log.error("An unexpected exception occurred in verifyPassword");
			return false;
		}
	}

	/**
	 * Get the decrypted random key from this master key.
	 *
	 * @param password
	 * @return
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] getDecryptedKey(final String password) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

		// recreate the key for decoding
		PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, _passwordIterations, _keyLength);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(_keyDerivationAlgorithm);

		// Create the password derived Key for decoding the master key
		SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);
		SecretKeySpec aesKey = new SecretKeySpec(secretKey.getEncoded(), _secretKeyAlgorithm);

		// Decrypt the master key and return it.
		Cipher cipher = Cipher.getInstance(_masterKeyCipherTransformation);
		cipher.init(Cipher.DECRYPT_MODE, aesKey);

		// Returns the plaintext secret without checking it against masterKeyHash, so callers that
		// need certainty must compare digests as verifyPassword does.
		return cipher.doFinal(this.masterKey);
	}

	/**
	 * Changes the password used to encode the masterKey
	 *
	 * @param oldPassword
	 * @param newPassword
	 * @return true if the password could be changed, otherwise false
	 */
	public boolean changePassword(String oldPassword, String newPassword) {
		// Re-encrypts the same random secret under newPassword. Because the secret is unchanged,
		// masterKeyHash stays the same while salt and ciphertext are replaced. Unlike
		// verifyPassword, runtime exceptions are not caught here and propagate to the caller.
		try {
			byte[] key = getDecryptedKey(oldPassword);

			if (!getHash(key).equals(this.masterKeyHash)) {
				return false;
			}

			setKey(key, newPassword);
			return true;
		} catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
			return false;
		}
	}

	/**
	 * Generates a SHA-512 hash for the input
	 *
	 * @param data
	 * @return
	 */
	private String getHash(byte[] data) {
		// Produces 128 lowercase hex characters for the 64-byte SHA-512 digest; masterKeyHash
		// holds this text.
		return DigestUtils.sha512Hex(data);
	}

	/**
	 * Property access lets the persistence provider read the ciphertext as Base64 text here and
	 * write it back through setMasterKey.
	 */
	@Access(AccessType.PROPERTY)
	public String getMasterKey() {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(masterKey);
	}

	public void setMasterKey(final String masterKey) {
		this.masterKey = org.apache.commons.codec.binary.Base64.decodeBase64(masterKey);
	}

	@Access(AccessType.PROPERTY)
	public String getSalt() {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(salt);
	}

	public void setSalt(final String salt) {
		this.salt = org.apache.commons.codec.binary.Base64.decodeBase64(salt);
	}

	/**
	 * Returns the class constant, because no version is stored per instance.
	 */
	public int getVersion() {
		return _version;
	}

	public String getMasterKeyHash() {
		return masterKeyHash;
	}

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Reports the old and new value through firePropertyChange so listeners see the change;
	 * setSerial and setDateCreated follow the same pattern.
	 */
	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		this.firePropertyChange("id", oldId, id);
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		String oldSerial = this.serial;
		this.serial = serial;
		this.firePropertyChange("serial", oldSerial, serial);
	}

	/**
	 * Uses LocalDateTimeXmlAdapter for the LocalDateTime value during XML binding.
	 */
	@XmlJavaTypeAdapter(value = LocalDateTimeXmlAdapter.class)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		LocalDateTime oldDateCreated = this.dateCreated;
		this.dateCreated = dateCreated;
		this.firePropertyChange("dateCreated", oldDateCreated, dateCreated);
	}

	/**
	 * Uses the Gson instance shared through License, so fromJson reads exactly what this writes.
	 */
	public String toJson() {
		return License.getGson().toJson(this);

	}

	public static MasterKey fromJson(String json) {
		return License.getGson().fromJson(json, MasterKey.class);
	}

}

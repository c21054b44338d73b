package com.zennofen.database;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.derby.authentication.UserAuthenticator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements a custom authenticator for derby server. Its role is to get the login and password properly
 * from the ZENNOFEN-Server properties file and save passwords as salted SHA-512 hash.
 */
public class ZennofenServerDerbyAuthenticator implements UserAuthenticator {

	/**
	 * A map where username and password hash are stored to validate credentials when needed
	 */
	private Map<String, String> users = null;

	/**
	 * The username is the rest of the key; for example, "derby.user.admin" gives "admin".
	 */
	public static final String DERBY_USER_PREFIX = "derby.user.";
	/**
	 * 6 random bytes encode to 8 Base64 characters with no padding. The salt never contains '$',
	 * so splitting at the first '$' separates it.
	 */
	private static final int saltLen = 6;
	private static final String separator = "$";

	/**
	 * Counts only entries from the derby properties file, not the users file or direct createUser
	 * calls.
	 */
	private int usersLoadedFromDerbyProperties = 0;

	public static class UserAlreadyExistsException extends Exception {

		private static final long serialVersionUID = 7466473107853881688L;
		private String username;

		public UserAlreadyExistsException(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

	}

	@Inject
	public ZennofenServerDerbyAuthenticator() {
		users = new HashMap<String, String>();
	}

	@Override
	public boolean authenticateUser(String userName, String userPassword, String databaseName, Properties info)
			throws SQLException {
		if (null == users) {
			throw new RuntimeException("Authenticator not initialized");
		}
		final Logger log = LoggerFactory.getLogger(this.getClass());
		// An unknown user and a wrong password both return false with the same log line.
		String passwordHash = this.users.get(userName);
		if (null != passwordHash && verifyPassword(passwordHash, userPassword)) {
			log.info("Authentication succeeded for user: " + userName);
			return true;
		}
		log.info("Authentication failed for user: " + userName);
		return false;
	}

	/**
	 * Takes a plaintext password and stores its salted hash. A duplicate name throws and keeps the
	 * existing entry.
	 */
	public void createUser(String username, String password) throws UserAlreadyExistsException {
		if (null == users) {
			throw new RuntimeException("Authenticator not initialized");
		}
		if (users.containsKey(username)) {
			throw new UserAlreadyExistsException(username);
		}
		users.put(username, hashPassword(password));
	}

	/**
	 * Load user passwords from derby.properties file to use them for authentication
	 *
	 * @param derbyProperties
	 *            the file to load the userstore properties from
	 * @throws IOException
	 *             could not load properties file
	 * @throws UserAlreadyExistsException
	 *             if user exist in config file and in a manual file.
	 */
	public void loadDerbyPropertiesFile(File derbyProperties) throws IOException, UserAlreadyExistsException {
		if (null == users) {
			throw new RuntimeException("Authenticator not initialized");
		}
		Properties derbyProps = new Properties();
		try (InputStream is = new FileInputStream(derbyProperties)) {
			derbyProps.load(is);
		}
		// Each "derby.user." value is a plaintext password hashed at load; other keys are ignored.
		// On a duplicate, users added before it remain and stay counted.
		for (Entry<Object, Object> propInfo : derbyProps.entrySet()) {
			String key = (String) propInfo.getKey();
			if (key.startsWith(DERBY_USER_PREFIX)) {
				String username = key.substring(StringUtils.length(DERBY_USER_PREFIX));
				String password = (String) propInfo.getValue();
				createUser(username, password);
				this.usersLoadedFromDerbyProperties += 1;
			}
		}
	}

	/**
	 * Load user passwords from file to use them for authentication
	 *
	 * @param usersFile
	 * @throws IOException
	 * @throws UserAlreadyExistsException
	 */
	public void loadUsersFile(File usersFile) throws IOException, UserAlreadyExistsException {
		if (null == users) {
			throw new RuntimeException("Authenticator not initialized");
		}
		Properties userProps = new Properties();
		try (InputStream is = new FileInputStream(usersFile)) {
			userProps.load(is);
		}
		// Values are taken as already hashed "salt$hash" and stored as is. Entries loaded before a
		// duplicate remain.
		for (Entry<Object, Object> userInfo : userProps.entrySet()) {
			String username = (String) userInfo.getKey();
			String passwordHash = (String) userInfo.getValue();
			if (users.containsKey(username)) {
				// if user exist in config file and in a manual file,
				// we'll will not override anything, we throw an exception
				throw new UserAlreadyExistsException(username);
			} else {
				// password is already hashed.
				users.put(username, passwordHash);
			}
		}
	}

	private static boolean verifyPassword(String hash, String password) {
		if (null == hash || null == password) {
			return false;
		}
		// Splits at the first separator only; the hash part holds no '$'.
		String[] splitted = StringUtils.split(hash, separator, 2);
		String salt = splitted[0];
		String passwordHash = splitted[1];
		// Recomputes the digest from the stored salt and compares the hex strings.
		return StringUtils.equals(DigestUtils.sha512Hex(salt + password), passwordHash);
	}

	/**
	 * Returns number of users loaded from derby properties file
	 */
	public int getUsersLoadedFromDerbyProperties() {
		return usersLoadedFromDerbyProperties;
	}

	/**
	 * Hashes the password with SHA-512 together with a random, Base64-encoded salt.
	 * 
	 * @param password
	 * @return string in the form 'salt$hash_result'
	 */
	public static String hashPassword(String password) {
		// create a salt to hash password
		SecureRandom random = new SecureRandom();
		// A new salt is drawn on every call, so the same password gives different results. The
		// form is an 8-character salt, "$", then 128 hex digits.
		byte bytes[] = new byte[saltLen];
		random.nextBytes(bytes);
		// encode it using base64
		String salt = Base64.encodeBase64String(bytes);
		// hash salt+password
		return salt + separator + DigestUtils.sha512Hex(salt + password);
	}

}

package com.zennofen.database;

import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Properties;

import org.apache.derby.authentication.UserAuthenticator;

public class DerbyAuthenticator implements UserAuthenticator {

	/**
	 * Static so that instances made through the no-arg constructor see the delegate set by the
	 * injected constructor. Injection must happen first, or the no-arg constructor throws.
	 */
	private static UserAuthenticator userAuthenticator;

	public DerbyAuthenticator() {
		if (null == userAuthenticator) {
			// either derby will use our custom authentication when we inject a userAuthenticator via Guice,
			// or we will throw an exception that prevents the server/system from starting.
			throw new IllegalArgumentException("Authenticator not initialized");
		}
	}

	@Inject
	public DerbyAuthenticator(final UserAuthenticator userAuthenticator) {
		// Replaces the shared delegate for all instances.
		DerbyAuthenticator.userAuthenticator = userAuthenticator;
	}

	@Override
	public boolean authenticateUser(String userName, String userPassword, String databaseName, Properties info) throws SQLException {
		return userAuthenticator.authenticateUser(userName, userPassword, databaseName, info);
	}

}

/*
 * Thrown when the database model version is missing, mismatched or newer.
 */
package com.zennofen.database;

import java.sql.SQLException;

public class UnsupportedModelVersionException extends SQLException {

	private static final long serialVersionUID = 1L;

}

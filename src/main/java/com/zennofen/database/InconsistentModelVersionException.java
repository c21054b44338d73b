/*
 * Thrown when the stored model version and Flyway migration history disagree.
 */
package com.zennofen.database;

import java.sql.SQLException;

public class InconsistentModelVersionException extends SQLException {

	private static final long serialVersionUID = 1L;

}

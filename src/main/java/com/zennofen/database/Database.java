package com.zennofen.database;

import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.domain.Snapshot;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.derby.client.am.SqlException;

/**
 * Abstraction over a concrete database. Implementations supply the driver, connection string, data
 * source, backup, restore and migration location.
 */
public interface Database {

	public abstract String getJdbcDriver();

	/**
	 * Sets the filename of the database. The actual implementation depends on the type of database used.
	 * 
	 * @param dbName
	 */
	abstract void setDbName(final String dbName);

	abstract void setUser(final String user);

	abstract String getUser();

	abstract void setPassword(String password);

	abstract String getPassword();

	abstract boolean isAuthenticationError(Exception e);

	/**
	 * Returns the DatabaseSource
	 * 
	 * @return DatabaseSource
	 */
	abstract DataSource getDataSource() throws SqlException;

	/**
	 * Returns a new connection to the database
	 * 
	 * @return Connection
	 * @throws SQLException
	 */
	abstract Connection getConnection() throws SQLException;

	abstract JpaPersistModule getJpaPersistModule();

	/**
	 * Only compares versions and never migrates. Throws when the version cannot be read or differs
	 * from the reference.
	 */
	abstract void checkDatabase() throws UnsupportedModelVersionException;

	abstract void checkDatabase(Long refModelVersion) throws UnsupportedModelVersionException;

	abstract boolean checkAndMigrateDatabase() throws SQLException, SqlException;

	abstract boolean checkAndMigrateDatabase(Long refModelVersion) throws SQLException, SqlException;

	abstract Path getDefaultBackupPath();

	abstract void backup() throws SQLException;

	abstract void backup(Path backupDir, Snapshot snap) throws SQLException;

	/**
	 * Check if database needs upgrade (e.g. to newer version of derby)
	 * 
	 * @return boolean
	 * @throws SQLException
	 */
	abstract boolean needsDatabaseUpgrade() throws SQLException;

	abstract void upgradeDatabase() throws SQLException;

	abstract boolean restore(Snapshot restoreObj, String restoreLocation);

	/**
	 * Used both for DriverManager connections and as the JPA jdbc url property.
	 */
	abstract String getJdbcConnString();

	/**
	 * Passed to Flyway as the migration location.
	 */
	@SuppressWarnings("SameReturnValue")
	abstract String getMigrationClassPath();

	/**
	 * Get the database time. It is assumed that the database is always running on UTC time.
	 * 
	 * @return database time as Date
	 * @throws SQLException
	 */
	abstract Date getDatabaseTime() throws SQLException;
}

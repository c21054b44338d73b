/*
 * Base class for database back ends that keeps connection settings, builds the Guice JPA
 * persistence module from them, and checks or migrates the schema model version.
 * getJpaPersistModule must run before either check, because getModelVersion builds its injector
 * from the stored module and throws otherwise. checkAndMigrateDatabase reads the stored version,
 * refuses newer models, backs up, lets the subclass upgrade the engine, aligns the Flyway history,
 * migrates and re-reads the version. Subclasses supply the JDBC string, data source, backup,
 * upgrade and legacy history preparation.
 */
package com.zennofen.database;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.google.inject.persist.jpa.JpaPersistOptions;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.domain.ModelVersion;

import jakarta.persistence.EntityManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.derby.client.am.SqlException;
import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.MigrationInfo;
import org.flywaydb.core.api.configuration.FluentConfiguration;
import org.flywaydb.core.api.output.MigrateResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDatabase implements Database {
	private static final String PERSISTENCE_UNIT = "persistenceUnit";
	public static final String SCHEMA_NAME = "ZENNOFEN";

	/** Logging */
	protected Logger log = LoggerFactory.getLogger(getClass());

	/** Database location */
	private String dbName = null;
	/** Database user */
	private String user = null;
	/** Database user password */
	private String password = null;

	/**
	 * Replaced by every getJpaPersistModule call; getModelVersion creates its injector from the
	 * latest one.
	 */
	private JpaPersistModule persistModule = null;

	private String schemaName = SCHEMA_NAME;
	private String persistenceUnit = PERSISTENCE_UNIT;

	@Override
	public void setDbName(final String dbName) {
		this.dbName = dbName;
	}

	@Override
	public void setUser(final String user) {
		this.user = user;
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public abstract String getJdbcConnString();

	public String getDbName() {
		return this.dbName;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Opens a new DriverManager connection on each call, passing the stored user and password
		// as they are.
		return DriverManager.getConnection(getJdbcConnString(), user, password);
	}

	@Override
	public JpaPersistModule getJpaPersistModule() {
		return getJpaPersistModule(null);
	}

	/**
	 * The caller's Properties object is changed in place and attached to the module; null gets a
	 * new empty one. User and password keys are only added when set, so any already in props stay.
	 */
	public JpaPersistModule getJpaPersistModule(Properties props) {
		if (props == null) {
			props = new Properties();
		}
		props.put("jakarta.persistence.jdbc.url", getJdbcConnString());
		if (getUser() != null) {
			props.put("jakarta.persistence.jdbc.user", getUser());
		}
		if (getPassword() != null) {
			props.put("jakarta.persistence.jdbc.password", getPassword());
		}

		// Build the options
		final JpaPersistOptions options = JpaPersistOptions.builder().setAutoBeginWorkOnEntityManagerCreation(true)
				.build();
		persistModule = new JpaPersistModule(getPersistenceUnit(), options);
		persistModule.properties(props);
		return persistModule;
	}

	@Override
	public void checkDatabase() throws UnsupportedModelVersionException {
		checkDatabase(ModelVersion.CURRENT_VERSION);
	}

	@Override
	public void checkDatabase(final Long refModelVersion) throws UnsupportedModelVersionException {
		// Any failure while reading the version, such as no database or no module built yet,
		// becomes UnsupportedModelVersionException. An empty version table passes, since
		// getModelVersion then inserts refModelVersion.
		Long modelVersion = 0L;
		try {
			modelVersion = getModelVersion(refModelVersion);
		} catch (Exception e) {
			log.error("No database has been found.", e);
			throw new UnsupportedModelVersionException();
		}
		// Requires exact equality: stored 4 with reference 5 throws here, where
		// checkAndMigrateDatabase would migrate.
		if (!refModelVersion.equals(modelVersion)) {
			log.error("The database has version " + modelVersion + ". This client expected version " + refModelVersion);
			throw new UnsupportedModelVersionException();
		}
	}

	@Override
	public boolean checkAndMigrateDatabase() throws SQLException, SqlException {
		return checkAndMigrateDatabase(ModelVersion.CURRENT_VERSION);
	}

	@Override
	public boolean checkAndMigrateDatabase(final Long refModelVersion) throws SQLException, SqlException {

		Long modelVersion = 0L;
		int numberOfAppliedMigrations = 0;
		try {
			modelVersion = getModelVersion(refModelVersion);
		} catch (Exception e) {
			// The failure leaves modelVersion at 0, which the steps below treat as a new empty
			// database.
			log.info("No database has been found. A new instance will be generated.");
		}

		// A database from a newer client, e.g. stored 7 with reference 5, is never touched.
		if (refModelVersion < modelVersion) {
			log.error(
					"The database has version " + modelVersion + " which is only supported by newer versions of ZENNOFEN");
			throw new UnsupportedModelVersionException();
		}

		final boolean needsMigration;
		if (refModelVersion.equals(modelVersion)) {
			log.info("Database version up to date");
			needsMigration = false;
		} else {
			needsMigration = true;
		}

		final boolean needsDbUpgrade = needsDatabaseUpgrade();

		// Backs up only when an existing database would change; a new database (version 0) that
		// only needs migration skips the backup.
		if (needsDbUpgrade || (needsMigration && 0L != modelVersion.longValue())) {
			// Backup database before any migrations
			backup();
		}
		// The engine upgrade runs even when the model is current, and always before Flyway.
		if (needsDbUpgrade) {
			upgradeDatabase();
		}

		if (!needsMigration) {
			return false;
		}

		Flyway flyway;

		// Checksums of already applied migrations are not validated during migrate.
		final FluentConfiguration flywayConfig = Flyway.configure().dataSource(getDataSource())
				.schemas(getSchemaName()).locations(getMigrationClassPath()).validateOnMigrate(false);

		// A version 1 database gets a Flyway baseline at 1, so only migrations above 1 are
		// applied.
		if (1 == modelVersion) {
			// Model 1 is the own baseline model => we only need to re-baseline the flyway
			// schema history
			flywayConfig.baselineVersion("1");
			flyway = flywayConfig.load();
			flyway.baseline();
		} else if (modelVersion != 0) {
			// Database exists beyond model 1 => we need to copy any legacy schema history to
			// baseline the database
			ensureFlywaySchemaHistoryTableAvailable();
			flyway = flywayConfig.load();
			// The history's current version must match the stored model; stored 4 with history 4
			// passes, history 3 or no history throws.
			final MigrationInfo info = flyway.info().current();
			if (info == null) {
				// No baseline found => inconsistent database
				throw new InconsistentModelVersionException();
			}
			if (!info.getVersion().toString().equals(modelVersion.toString())) {
				// baseline != stored model => inconsistent model
				throw new InconsistentModelVersionException();
			}
		} else {
			// New empty database
			flyway = flywayConfig.load();
		}

		final MigrateResult migrateResult = flyway.migrate();
		numberOfAppliedMigrations = migrateResult.migrationsExecuted;

		// Re-read after migrating; unless the migrations leave the version row at refModelVersion,
		// this throws.
		modelVersion = getModelVersion(refModelVersion);

		if (!refModelVersion.equals(modelVersion)) {
			log.error("Database should have version " + refModelVersion + " after migration, but version "
					+ modelVersion + " has been found");
			throw new InconsistentModelVersionException();
		}

		// True only if Flyway executed at least one migration; a baseline with nothing to apply
		// returns false.
		return numberOfAppliedMigrations > 0;
	}

	/**
	 * Called the first time a database containing initial migrations is used
	 * 
	 * @throws SQLException
	 */
	protected abstract void ensureFlywaySchemaHistoryTableAvailable() throws SQLException;

	/**
	 * Get the model version from the database.
	 * 
	 * @throws RuntimeException
	 */
	protected Long getModelVersion(Long refModelVersion) {
		if (persistModule == null) {
			throw new IllegalArgumentException("JpaPersistModule has not been initialized");
		}
		// A new injector per call; clearing the EntityManager and evicting the shared cache makes
		// the version come from the database, not from an entity cached before a migration.
		final Injector injector = Guice.createInjector(persistModule);
		final Initializer initializer = injector.getInstance(Initializer.class);
		final EntityManager em = injector.getInstance(EntityManager.class);
		em.clear();
		em.getEntityManagerFactory().getCache().evictAll();
		final ModelVersionDao dao = injector.getInstance(ModelVersionDao.class);
		ModelVersion mv = dao.getModelVersion();
		if (null != mv) {
			return mv.getVersion();
		}
		// first run, need to insert the version
		mv = dao.newInstance();
		mv.setId(1L);
		mv.setVersion(refModelVersion);
		dao.persist(mv);
		// The Initializer is stopped only on this insert path.
		initializer.stop();
		return mv.getVersion();
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getPersistenceUnit() {
		return persistenceUnit;
	}

	public void setPersistenceUnit(String persistenceUnit) {
		this.persistenceUnit = persistenceUnit;
	}
}

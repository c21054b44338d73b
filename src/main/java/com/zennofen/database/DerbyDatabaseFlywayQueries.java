/*
 * Derby statements kept as public static strings. The insert reads from the legacy table and
 * writes into the new one, so it needs the create to have run and must run before the drop.
 */
package com.zennofen.database;

/**
 * SQL that moves a legacy "schema_version" history into "flyway_schema_history". Table names are
 * fixed to schema ZENNOFEN.
 */
public class DerbyDatabaseFlywayQueries {
	/**
	 * Looks up the Derby system catalog by table name alone, not by schema, so a count above zero
	 * means a legacy table named schema_version exists in any schema.
	 */
	public static String countForSchemaVersionTable = "SELECT COUNT(*) FROM \"SYS\".\"SYSTABLES\" WHERE TABLENAME = 'schema_version'\n";
	/**
	 * Same columns, names and order that insertExistingHistory copies one to one from the legacy
	 * table.
	 */
	public static String createFlywaySchemaHistory = "CREATE TABLE \"ZENNOFEN\".\"flyway_schema_history\" (\n"
			+ "    \"installed_rank\" INT NOT NULL,\n" + "    \"version\" VARCHAR(50),\n"
			+ "    \"description\" VARCHAR(200) NOT NULL,\n" + "    \"type\" VARCHAR(20) NOT NULL,\n"
			+ "    \"script\" VARCHAR(1000) NOT NULL,\n" + "    \"checksum\" INT,\n"
			+ "    \"installed_by\" VARCHAR(100) NOT NULL,\n"
			+ "    \"installed_on\" TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,\n"
			+ "    \"execution_time\" INT NOT NULL,\n" + "    \"success\" BOOLEAN NOT NULL\n" + ")";

	/**
	 * Makes installed_rank unique, so legacy rows that repeat a rank make the copy fail.
	 */
	public static String addFlywaySchemaHistoryPrimaryKey = "ALTER TABLE \"ZENNOFEN\".\"flyway_schema_history\"\n"
			+ "  ADD CONSTRAINT \"flyway_schema_history_pk\"\n" + "  PRIMARY KEY (\"installed_rank\")\n";
	public static String createFlywaySchemaHistoryIndexSuccess = "CREATE INDEX \"ZENNOFEN\".\"flyway_schema_history_s_idx\"\n"
			+ "  ON \"ZENNOFEN\".\"flyway_schema_history\"(\"success\")\n";
	public static String insertExistingHistory = "INSERT INTO \"ZENNOFEN\".\"flyway_schema_history\" (\n"
			+ "    \"installed_rank\",\n" + "    \"version\",\n" + "    \"description\",\n" + "    \"type\",\n"
			+ "    \"script\",\n" + "    \"checksum\",\n" + "    \"installed_by\",\n" + "    \"installed_on\",\n"
			+ "    \"execution_time\",\n" + "    \"success\"\n" + ") SELECT\n" + "    \"installed_rank\",\n"
			+ "    \"version\",\n" + "    \"description\",\n" + "    \"type\",\n" + "    \"script\",\n"
			+ "    \"checksum\",\n" + "    \"installed_by\",\n" + "    \"installed_on\",\n"
			+ "    \"execution_time\",\n" + "    \"success\"\n" + "  FROM \"ZENNOFEN\".\"schema_version\"\n";

	/**
	 * Only safe to run after the copy, as it removes the rows' source.
	 */
	public static String dropOldSchemaVersionTable = "DROP TABLE \"ZENNOFEN\".\"schema_version\"\n";
}

/*
 * Drops four named constraints from the two tables that link credit-transfer and direct-debit
 * batches to exported SEPA XML files, then sets the model version to 39. Each statement runs on
 * its own, so a failing one is logged and the rest still run.
 */
package db.migration.derby;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V39__DropConstraints extends BaseJavaMigration {
    static final Logger log = LoggerFactory.getLogger(V39__DropConstraints.class);

    /**
     * Swallows any SQLException after logging the query as a warning, so a constraint that is
     * already gone does not abort the migration.
     */
    protected void tryExecuteUpdate(Statement stmt, String query) {
        try {
            stmt.executeUpdate(query);
        } catch (SQLException sqlException) {
            log.warn("Cannot execute query: " + query);
        }
    }

    public void migrate(Context context) throws Exception {
        Connection connection = context.getConnection();
        try (Statement stmt = connection.createStatement()) {
            tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"CREDITTRANSFERBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"CRDCRDTTRNSFRBTCHD\"");
            tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"CREDITTRANSFERBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"CRDTTRNSFXPRTDFLSD\"");

            tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"DIRECTDEBITBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"DRCTDBDRCTDBTBTCHD\"");
            tryExecuteUpdate(stmt, "ALTER TABLE \"ZENNOFEN\".\"DIRECTDEBITBATCH_EXPORTEDSEPAXMLFILE\" DROP CONSTRAINT \"DRCTDBTBTXPRTDFLSD\"");

            // The version update goes through the same helper, so if it fails the migration still
            // completes with only a warning.
            tryExecuteUpdate(stmt, "UPDATE \"ZENNOFEN\".\"MODELVERSION\" SET VERSION = 39 WHERE ID = 1");
        }
    }
}

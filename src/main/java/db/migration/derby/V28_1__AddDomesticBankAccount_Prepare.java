/*
 * Removes the constraints behind any index on ACCOUNTNUMBER in OWNBANKACCOUNT and PEERBANKACCOUNT.
 * For each index column reported by the JDBC metadata, it maps the index name to the constraint
 * that owns it through the Derby system tables, then drops that constraint.
 */
package db.migration.derby;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;

public class V28_1__AddDomesticBankAccount_Prepare extends BaseJavaMigration {
    
    /**
     * Drops every constraint backing an index that covers ACCOUNTNUMBER on the given ZENNOFEN table.
     * There is one metadata row per index column, so a multi-column index that includes
     * ACCOUNTNUMBER also matches.
     */
    private void removeUniqueConstraintFromAccountNumber(Connection connection, String tableName) throws Exception {
        try(Statement stmt = connection.createStatement()) {
            // Passing false for unique lists every index, not only unique ones, and false for
            // approximate asks for exact data.
            ResultSet rs = connection.getMetaData().getIndexInfo(null, "ZENNOFEN", tableName, false, false);
            while(rs.next()) {
                String columnName = rs.getString("COLUMN_NAME");
                String indexName = rs.getString("INDEX_NAME");
                
                // Metadata rows without an index name, such as table statistics, have nothing to
                // map and are skipped.
                if (null == indexName) continue;
                
                if ("ACCOUNTNUMBER".equals(columnName)) {
                    // find the name of the constraint backing this index
                    String sqlFindRealIndex = "select c.constraintname from sys.sysconstraints c JOIN sys.systables t ON t.tableid = c.tableid JOIN sys.syskeys k ON k.constraintid = c.constraintid JOIN sys.sysconglomerates cg ON cg.conglomerateid = k.conglomerateid WHERE cg.conglomeratename = '"+indexName+"'";
                    
                    // Derby names a constraint's backing conglomerate differently from the
                    // constraint, so the conglomerate name is looked up in SYSCONGLOMERATES and
                    // joined through SYSKEYS to SYSCONSTRAINTS.
                    ResultSet rs2 = stmt.executeQuery(sqlFindRealIndex);
                        
                    // An index that no key constraint backs returns no row here and is left in
                    // place.
                    if (rs2.next()) {
                        indexName = rs2.getString(1);
                        String sql = "ALTER TABLE \"ZENNOFEN\".\""+tableName+"\" DROP CONSTRAINT \""+indexName+"\"";
                        stmt.execute(sql);
                    }
                }
            }
            rs.close();
        }
    }

    public void migrate(Context context) throws Exception {
        Connection connection = context.getConnection();
        
        removeUniqueConstraintFromAccountNumber(connection, "OWNBANKACCOUNT");
        removeUniqueConstraintFromAccountNumber(connection, "PEERBANKACCOUNT");
    }
}

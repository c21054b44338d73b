/*
 * Fills the new domestic-account columns of OWNBANKACCOUNT and PEERBANKACCOUNT, then sets the
 * model version to 29. For each account row it derives DBA_COUNTRY from the IBAN prefix and gives
 * accounts with a blank account number a fresh random DBA_SALT. The updates are collected first
 * and run once the scan is closed.
 */
package db.migration.derby;

import com.zennofen.domain.CountryCode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V29__AddDomesticBankAccount_Salt extends BaseJavaMigration {
    static final Logger log = LoggerFactory.getLogger(V29__AddDomesticBankAccount_Salt.class);

    protected void migrateBankAccounts(Connection connection, String table) throws Exception {
        try(Statement stmt = connection.createStatement()) {
            List<String> updateSaltQueries = new ArrayList<String>();
            String query = "SELECT ID, IBAN, ACCOUNTNUMBER FROM \"ZENNOFEN\".\""+table+"\"";
            ResultSet rs = stmt.executeQuery(query);
            while(rs.next()){
                Long id = rs.getLong("ID");
                String accountNr = rs.getString("ACCOUNTNUMBER");
                // JDBC matches column labels case-insensitively, so "iban" reads the IBAN column.
                String iban = rs.getString("iban");
                
                String country = null;
                CountryCode cc = null;
                try {
                    // The first two IBAN characters must name a CountryCode constant; a null IBAN
                    // or an unknown prefix makes valueOf throw, and the catch leaves cc null so no
                    // country update is queued.
                    cc = CountryCode.valueOf(StringUtils.left(iban, 2));
                    country = "'"+cc.name()+"'";
                } catch(Exception e) {
                    country = "NULL";
                }
                
                // A blank account number, whether empty or whitespace-only, is set to NULL and its
                // row gets its own UUID as salt; rows that have a number keep their salt column
                // untouched.
                if(StringUtils.isBlank(accountNr)) {
                    String updateSaltQuery = "UPDATE \"ZENNOFEN\".\""+table+"\" SET ACCOUNTNUMBER=NULL, DBA_SALT='"+UUID.randomUUID().toString()+"' WHERE ID="+id;
                    updateSaltQueries.add(updateSaltQuery);
                }
                
                // A single row can queue up to two updates, one for the salt and one for the
                // country.
                if (null != country && null != cc) {
                    String updateSaltQuery = "UPDATE \"ZENNOFEN\".\""+table+"\" SET DBA_COUNTRY='"+cc.name()+"' WHERE ID="+id;
                    updateSaltQueries.add(updateSaltQuery);
                }
            }
            rs.close();

            // run all update queries
            for(String q: updateSaltQueries){
                stmt.executeUpdate(q);
            }
        }        
    }

    public void migrate(Context context) throws Exception {
        Connection connection = context.getConnection();
        
        migrateBankAccounts(connection, "OWNBANKACCOUNT");
        migrateBankAccounts(connection, "PEERBANKACCOUNT");

        try(Statement stmt = connection.createStatement()) {
            // increase version number
            stmt.executeUpdate("UPDATE \"ZENNOFEN\".\"MODELVERSION\" SET VERSION = 29 WHERE ID = 1");
        }
    }
}

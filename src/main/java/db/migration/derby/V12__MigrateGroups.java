/*
 * Converts the old join table linking peer bank accounts to groups into rows of
 * PEERBANKACCOUNTGROUPMEMBERSHIP, drawing new ids from the SEQ_GEN counter in the SEQUENCE table.
 * It reads the counter, builds one INSERT per join row, runs the inserts after the read loop ends,
 * writes the advanced counter back and sets the model version to 12.
 */
package db.migration.derby;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V12__MigrateGroups extends BaseJavaMigration {
    static final Logger log = LoggerFactory.getLogger(V12__MigrateGroups.class);

    public void migrate(Context context) throws Exception {
        Connection connection = context.getConnection();
        try(Statement stmt = connection.createStatement()) {

            // get last used sequence number
            String seqQuery = "SELECT SEQ_NAME,SEQ_COUNT FROM \"ZENNOFEN\".\"SEQUENCE\" WHERE SEQ_NAME='SEQ_GEN'";
            ResultSet seqSet = stmt.executeQuery(seqQuery);
            // Assumes the SEQ_GEN row exists; with no row, reading SEQ_COUNT throws and the
            // migration fails.
            seqSet.next();
            Long seq = seqSet.getLong("SEQ_COUNT");
            seqSet.close();
            log.debug("Last issued sequence number: "+seq);

            // iterate through all entries in PeerBankAccountGroup_PeerBankAccount and create
            // one entry in PeerBankAccountGroupMembership for each of them
            List<String> memberShipQueries = new ArrayList<String>();
            String query = "SELECT MEMBERS_ID,GROUPS_ID FROM \"ZENNOFEN\".\"PEERBANKACCOUNTGROUP_PEERBANKACCOUNT\"";
            ResultSet rs = stmt.executeQuery(query);
            while(rs.next()){
                Long issuedSeq = seq;
                // The counter is raised before it is used as the id, so with SEQ_COUNT 50 and two
                // join rows the inserts get ids 51 and 52, and 52 is stored back.
                seq++;
                long pbaId = rs.getLong("MEMBERS_ID");
                long groupId = rs.getLong("GROUPS_ID");
                // New memberships start with EUR for both currencies and with null amounts and
                // descriptions.
                String newMembershipQuery = "INSERT INTO \"ZENNOFEN\".\"PEERBANKACCOUNTGROUPMEMBERSHIP\" (ID,SCTAMOUNT,SCTCURRENCY,SCTDESCRIPTION,SDDAMOUNT,SDDCURRENCY,SDDDESCRIPTION,PEERBANKACCOUNT_ID,PEERBANKACCOUNTGROUP_ID) VALUES ("+seq+",null,'EUR',null,null,'EUR',null,"+pbaId+","+groupId+")";
                memberShipQueries.add(newMembershipQuery);
            }
            rs.close();

            // run all membership queries
            for(String q: memberShipQueries){
                stmt.executeUpdate(q);
            }

            // update sequence number in database
            String updateSeqCountQuery = "UPDATE \"ZENNOFEN\".\"SEQUENCE\" SET SEQ_COUNT="+seq+" WHERE SEQ_NAME='SEQ_GEN'";
            log.debug("Update sequence number: "+updateSeqCountQuery);
            stmt.executeUpdate(updateSeqCountQuery);

            // increase version number
            stmt.executeUpdate("UPDATE \"ZENNOFEN\".\"MODELVERSION\" SET VERSION = 12 WHERE ID = 1");
        }
    }
}

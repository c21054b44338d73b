/*
 * Runs an Apache Derby database for the persistence layer, either embedded or through the network
 * client, depending on whether a server host is set. It builds JDBC URLs and data sources,
 * upgrades the engine's on-disk format, converts an older Flyway history table, and backs up and
 * restores the data. A backup runs Derby's online backup into a temporary directory, overwrites
 * the license serial in that copy and checks its tables. If the check fails, it also exports each
 * listed table to CSV files, which are then encrypted. The directory tree and an info.json are
 * zipped. A restore unpacks an archive into a sibling "staging" directory and writes the serial
 * and snapshot status into it; moveStaging later swaps a staged database in place of the live one.
 */
package com.zennofen.database;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.persist.jpa.JpaPersistModule;
import com.zennofen.domain.ModelVersion;
import com.zennofen.domain.Snapshot;
import com.zennofen.domain.SnapshotStatus;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;
import com.zennofen.license.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Key;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.derby.client.am.SqlException;
import org.apache.derby.jdbc.ClientDataSource;
import org.apache.derby.jdbc.EmbeddedDataSource;

/**
 * Almost every behaviour branches on serverHost: when it is null, the driver, URL shape and
 * DataSource type are the embedded ones, and the connect-mode attributes apply.
 */
public class DerbyDatabase extends AbstractDatabase {

    /**
     * Null selects embedded mode; any non-null value switches URLs and data sources to the network
     * client on serverHost:port.
     */
    private String serverHost = null;
    /**
     * Read only in client mode, by the URL builder and getDataSource; the two-argument constructor
     * overrides it only when given a non-null port.
     */
    private int port = 1527;
    /**
     * Passed verbatim into the client URL as ";ssl=" and into ClientDataSource; it is ignored in
     * embedded mode.
     */
    private String ssl = null;
    /**
     * When true, the URL builder inserts the "memory:" subprotocol directly after the driver
     * prefix.
     */
    private boolean inMemoryDb = false;

    /**
     * needsDatabaseUpgrade compares this by plain string equality, so any other stored version,
     * older or newer, reports that an upgrade is needed.
     */
    public static final String DATA_DICTIONARY_VERSION = "10.15";

    /**
     * Directory name resolved next to the database directory; restore unpacks into it and
     * moveStaging reads from it, so both must agree on this name.
     */
    private final static String STAGINGDIRECTORY = "staging";

    /**
     * Default credentials are set through the superclass setters; the host/port constructor chains
     * here, so every instance starts with them.
     */
    public DerbyDatabase() {
        this.setUser("zennofen");
        this.setPassword("zennofen");
    }

    public String getServerHost() { return serverHost; }

    /**
     * Calls this() first so credentials are set; a null port keeps the default port field value.
     */
    public DerbyDatabase(String host, Integer port) {
        this();
        this.serverHost = host;
        if (port != null)
            this.port = port;
    }

    @Override
    public JpaPersistModule getJpaPersistModule(Properties props) {
        // A null argument is replaced so the driver entry can always be added; a caller's
        // Properties object is modified in place.
        if (props == null)
            props = new Properties();
        // The driver class follows the same rule as the URL: embedded without a host, client with
        // one.
        if (serverHost == null)
            props.put("jakarta.persistence.jdbc.driver", "org.apache.derby.jdbc.EmbeddedDriver");
        else
            props.put("jakarta.persistence.jdbc.driver", "org.apache.derby.jdbc.ClientDriver");

        return super.getJpaPersistModule(props);
    }

    @Override
    public String getJdbcDriver() {
        // Only the prefix; getJdbcConnString appends the memory, host and database parts after it.
        return "jdbc:derby:";
    }

    @Override
    public boolean isAuthenticationError(Exception ex) {
        // Only a non-transient connection exception whose SQLState is 08004 counts; every other
        // exception type or state returns false.
        if (ex instanceof SQLNonTransientConnectionException) {
            SQLNonTransientConnectionException sqlEx = (SQLNonTransientConnectionException)ex;
            if ("08004".equals(sqlEx.getSQLState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the database could not start because another program has it open (XSDB6, reported
     * as the next exception of the failed start).
     */
    public boolean isAlreadyRunningError(Exception ex) {
        if (ex instanceof SQLException) {
            // The loop walks the chain through getNextException, so XSDB6 is found even when the
            // top-level exception carries a different state.
            for (SQLException sqlEx = (SQLException)ex; null != sqlEx; sqlEx = sqlEx.getNextException()) {
                if ("XSDB6".equals(sqlEx.getSQLState())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getJdbcConnString() {
        // The public form always uses CREATE, so connecting through it in embedded mode creates
        // the database if it is missing.
        return getJdbcConnString(ConnectMode.CREATE);
    }

    /**
     * Selects the embedded URL attribute; client-mode URLs never carry any of these.
     */
    private enum ConnectMode { CREATE, UPGRADE, SHUTDOWN }

    private String getJdbcConnString(ConnectMode connectMode) {
        String conn = getJdbcDriver();
        if (isInMemoryDb())
            conn += "memory:";
        if (this.serverHost != null)
            conn += "//" + serverHost + ":" + port + "/" ;
        conn += getDbName();
        // The mode attribute is added only in embedded mode; remote URLs get only the optional ssl
        // attribute.
        if (this.serverHost == null) {
            switch (connectMode) {
                case CREATE:
                    conn += ";create=true";
                    break;
                case UPGRADE:
                    conn += ";upgrade=true";
                    break;
                case SHUTDOWN:
                    conn += ";shutdown=true";
                    break;
                default:
                    // Every current enum constant has a case, so this branch is reached only if a
                    // constant is added without a matching case.
                    throw new RuntimeException("Unexpected connectMode "+connectMode);
            }
        } else {
            if (this.ssl != null)
                conn += ";ssl=" + this.ssl;
        }

        return conn;
    }

    @Override
    public String getMigrationClassPath() {
        return "db/migration/derby";
    }

    /**
     * Returns path of default backup directory and creates it if necessary.
     * @return the default backup directory
     */
    @Override
    public Path getDefaultBackupPath() {
        // getDbName is treated as a file system path, and the backup directory is its sibling; a
        // name without a parent component makes getParent return null here.
        Path dbPath = FileSystems.getDefault().getPath(getDbName());
        dbPath = dbPath.getParent().resolve("backup");
        // A failed creation is only logged, so callers may receive a path that does not exist.
        if (!Files.exists(dbPath)) {
            try {
                Files.createDirectory(dbPath);
            } catch (IOException e) {
                log.error("Failed to create default backup directory");
            }
        }
        return dbPath;
    }

    @Override
    public void backup() throws SQLException {
        // Passes null so the overload creates its own Snapshot to record description, URL and
        // status.
        Path dbPath = getDefaultBackupPath();
        backup(dbPath, null);
    }

    /**
     * Writes the header and every row as quoted values, each followed by a comma, with one line
     * per row and a trailing blank line; a SQL NULL is written as the text null through string
     * concatenation. Used only to build the log text of a failed integrity check.
     */
    protected void checkResultSet(ResultSet res, StringBuilder sb) throws SQLException {
        ResultSetMetaData rsmd = res.getMetaData();
        for (int c = 1; c<=rsmd.getColumnCount(); c++) {
            String name = rsmd.getColumnName(c);
            sb.append("\""+name+"\",");
        }
        sb.append(System.lineSeparator());
        while(res.next()) {
            for (int c = 1; c<=rsmd.getColumnCount(); c++) {
                String data = res.getString(c);
                sb.append("\""+data+"\",");
            }
            sb.append(System.lineSeparator());
        }
        sb.append(System.lineSeparator());
    }

    /**
     * Performs a backup of the database. The local URL of the snapshot after the operation
     * is the path name of the created backup.
     *
     * To restore the backup, the backup snapshot must be passed to {@link #restore(Snapshot, String)}.
     * @param dbPath target archive file or directory to create the archive in
     * @param snapshot
     * @throws SQLException
     */
    @Override
    public void backup(Path dbPath, Snapshot snapshot) throws SQLException {
         // Flow: connect, run Derby's online backup into a temporary directory, post-process and
         // check that copy, optionally add encrypted table dumps, zip everything to dbPath, then
         // always shut down and delete the temporary copy.
         CallableStatement cs = null;
         Connection conn = null;
         Path tmpBackupDir = null;
         // A null snapshot is replaced so the status and URL setters below never need null checks.
         if (null == snapshot)
             snapshot = new Snapshot();

         try {
             conn = getConnection();

             SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
             // The name is the current time to milliseconds followed by "_V" and the result of
             // getModelVersion; it becomes both the snapshot description and, for directory
             // targets, the archive file name.
             String backupName = sdf.format(new java.util.Date());
             backupName += "_V"+getModelVersion(ModelVersion.CURRENT_VERSION);

             // An existing directory receives a new file named "<backupName>.ibc"; any other path
             // is used as the archive file itself and is created or overwritten by the ZIP writer.
             if (Files.isDirectory(dbPath)) {
                 dbPath = dbPath.resolve(backupName+".ibc");
             }
             snapshot.setDescription(backupName);

             String backupPath = null;
             try {
                 // Each backup gets its own fresh temporary directory; the later steps expect the
                 // copied database in its "current" subdirectory.
                 tmpBackupDir = Files.createTempDirectory("zennofen-backup-");
                 backupPath = tmpBackupDir.toString();
             } catch (IOException e1) {
                 snapshot.setStatus(SnapshotStatus.FAILED);
                 log.error("Cannot create temporary backup directory");
                 // Returns before the backup runs; the finally block still closes the connection,
                 // and tmpBackupDir is still null, so there is nothing to delete.
                 return;
             }

             try {
                 // This preliminary URL is replaced by the archive path in createZipArchive. A
                 // failure here only marks FAILED and the backup goes on.
                 snapshot.setLocalUrl(dbPath.resolve(backupName).toAbsolutePath().toString());
             } catch(Exception e) {
                 snapshot.setStatus(SnapshotStatus.FAILED);
                 log.error("Cannot resolve full database path", e);
             }

             // use forward slashes in the backup path
             backupPath = backupPath.replace("\\", "/");

             log.info("Backing up current database " + getDbName() + " to " + backupPath);
             // The same forward-slash path is also used by postProcessBackup and checkIntegrity to
             // build their embedded JDBC URLs to the copy.
             cs = conn.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");

             cs.setString(1, backupPath);
             cs.execute();

             log.info("Backup completed");
             // The boolean result is not checked; a failed serial overwrite is only logged inside
             // postProcessBackup.
             postProcessBackup(backupPath);

             // A false result means the check query threw or the copy could not be opened; only
             // then are the table dumps written in addition to the binary copy.
             if (!checkIntegrity(backupPath)) {
                 log.info(
                         "====== Integrity check on backup failed. Start full table dumps."
                 );
                 // Placed inside the temporary directory so createZipArchive picks up the dumps
                 // next to "current".
                 Path recoveryPath = tmpBackupDir.resolve("recover");
                 try {
                     Files.createDirectories(recoveryPath);
                 } catch (IOException e) {
                     snapshot.setStatus(SnapshotStatus.FAILED);
                     log.error("Cannot create backup directory: "+ recoveryPath.toString());
                     return;
                 }

                 // Each table is handled in its own try block, so one failed table is logged and
                 // the loop continues with the next.
                 for (BackupTable table: getBackupTables()) {
                     try {
                         // The five parameters are the SELECT text, the target file, the column
                         // delimiter, the character delimiter and the code set, bound in that
                         // order below.
                         PreparedStatement stmt = conn.prepareStatement("CALL SYSCS_UTIL.SYSCS_EXPORT_QUERY(?,?,?,?,?)");

                         // The temporary files are created and then deleted at once, which keeps
                         // only unique names; the export and the header write create the files
                         // again.
                         Path tmpFile = Files.createTempFile("zennofen-",".csv");
                         Path tmpFileHdr = Files.createTempFile("zennofen-", ".hdr");
                         Files.delete(tmpFile);
                         Files.delete(tmpFileHdr);

                         // read the table's columns, export all of them
                         String sql = "SELECT * FROM "+table.schema+"."+table.table;
                         PreparedStatement stmtHeader=conn.prepareStatement(sql);
                         // Only the column metadata is needed, so at most one row is fetched.
                         stmtHeader.setMaxRows(1);
                         ResultSet res = stmtHeader.executeQuery();
                         ResultSetMetaData md = res.getMetaData();

                         ArrayList<String> columns = new ArrayList<>();

                         for (int i=1; i<=md.getColumnCount(); i++) {
                             columns.add(md.getColumnName(i));
                         }

                         Path tgt = recoveryPath.resolve(table.schema + "."+table.table+".dat");
                         Path tgtHdr = recoveryPath.resolve(table.schema+"."+table.table+".hdr");
                         // Example: columns ID and NAME give "ID,NAME", which is written as the
                         // .hdr line and reused as the select list so the CSV columns match the
                         // header order.
                         String hdr = StringUtils.join(columns, ',');
                         FileUtils.write(tmpFileHdr.toFile(), hdr+System.lineSeparator(), StandardCharsets.UTF_8);

                         sql = "SELECT "+hdr+" FROM " + table.schema + "."+table.table;
                         stmt.setString(1,sql);
                         stmt.setString(2,tmpFile.toString());
                         stmt.setString(3,",");
                         stmt.setString(4,"\"");
                         stmt.setString(5,"UTF-8");

                         stmt.execute();
                         log.info("Backup of table: "+table.toString()+" created successfully");
                         // Both files are encrypted into the recovery directory under
                         // "<schema>.<table>" names, and the plaintext temporary files are deleted
                         // afterwards.
                         CryptoUtils.encrypt(tmpFileHdr, tgtHdr);
                         CryptoUtils.encrypt(tmpFile, tgt);
                         Files.delete(tmpFileHdr);
                         Files.delete(tmpFile);
                     } catch (SQLException e) {
                         log.error("Backup of table: "+table.toString()+" failed", e);
                     } catch (Exception e) {
                         log.error("Backup of table: "+table.toString()+" failed", e);
                     }
                 }
                 log.info("====== Full table dump completed");
             }

             try {
                 // LOCAL is set only after the archive is fully written; an I/O error marks FAILED
                 // without throwing.
                 createZipArchive(dbPath, tmpBackupDir, snapshot);
                 snapshot.setStatus(SnapshotStatus.LOCAL);
             } catch (IOException e) {
                 snapshot.setStatus(SnapshotStatus.FAILED);
                 log.error("Writing ZIP archive failed", e);
             }
         } catch (SQLException e) {
             snapshot.setStatus(SnapshotStatus.FAILED);
             log.error("Backup failed", e);
             throw e;
         } finally {
             // The temporary copy is shut down and deleted before the statement and connection are
             // closed, whatever happened above.
             if (tmpBackupDir != null)
                 deleteTempBackup(tmpBackupDir);
             if (cs != null)
                 cs.close();
             if (conn != null)
                 conn.close();
         }
     }

    /**
     * Shuts down the embedded database at "<tmp>/current" so Derby releases its files, then
     * removes the whole directory tree; deleteQuietly reports no errors.
     */
    private void deleteTempBackup(Path tmpBackupDir) {
        try {
            DriverManager.getConnection("jdbc:derby:" + tmpBackupDir.toString().replace("\\", "/") + "/current;shutdown=true", getUser(), getPassword()).close();
        } catch (SQLException e) {
            // a successful shutdown is signalled by an SQLException
        }
        FileUtils.deleteQuietly(tmpBackupDir.toFile());
    }

    @Override
    public boolean needsDatabaseUpgrade() throws SQLException {
        // Reads the stored version through a CREATE-mode connection, so in embedded mode a missing
        // database is created before the comparison.
        return !DATA_DICTIONARY_VERSION.equals(getDataDictionaryVersion());
    }

    private String getDataDictionaryVersion() throws SQLException {
        try (Connection conn = DriverManager.getConnection(getJdbcConnString(), getUser(), getPassword())) {
            try (Statement stmt = conn.createStatement()) {
                ResultSet result = stmt.executeQuery("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('DataDictionaryVersion')");
                if (!result.next()) {
                    throw new SQLException("Cannot retrieve database version");
                }
                return result.getString(1);
            }
        }
    }

    @Override
    public void upgradeDatabase() throws SQLException {
        // Sequence: shut down, reconnect with upgrade=true, verify the stored version equals
        // DATA_DICTIONARY_VERSION, and shut down again; any step that fails throws SQLException.
        log.info("Upgrading database engine (not schema) from version {} to version {}", getDataDictionaryVersion(), DATA_DICTIONARY_VERSION);
        // Shut down the database; a successful shutdown is signalled by an SQLException
        String connectionStringForShutdown = getJdbcConnString(ConnectMode.SHUTDOWN);
        boolean shutDownOk = false;
        // Any SQLException is taken as a successful shutdown; getting a connection back means the
        // database stayed up.
        try {
            DriverManager.getConnection(connectionStringForShutdown, getUser(), getPassword());
        } catch (SQLException ex) {
            shutDownOk = true;
        }
        if (!shutDownOk) {
            throw new SQLException("Could not shutdown database");
        }

        // The upgrade attribute exists only in embedded URLs; in client mode this connects without
        // it.
        String connectionStringForUpgrade = getJdbcConnString(ConnectMode.UPGRADE);
        try (Connection conn = DriverManager.getConnection(connectionStringForUpgrade, getUser(), getPassword())) {
            try (Statement stmt = conn.createStatement()) {
                ResultSet result = stmt.executeQuery("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('DataDictionaryVersion')");
                if (!result.next()) {
                    throw new SQLException("Cannot retrieve database version");
                }
                String currentVersion = result.getString(1);
                // Reread after connecting in upgrade mode; a mismatch throws even though the
                // connection succeeded.
                if (!DATA_DICTIONARY_VERSION.equals(currentVersion)) {
                    throw new SQLException(String.format("Database version after upgrade: %s, expected %s", currentVersion, DATA_DICTIONARY_VERSION));
                }
                log.info("Database engine version upgraded successfully");
            }
        }

        // Shut down the database again after the upgrade
        shutDownOk = false;
        try {
            DriverManager.getConnection(connectionStringForShutdown, getUser(), getPassword());
        } catch (SQLException ex) {
            shutDownOk = true;
        }
        if (!shutDownOk) {
            throw new SQLException("Could not shutdown database after database upgrade");
        }
    }

    @Override
    protected void ensureFlywaySchemaHistoryTableAvailable() throws SQLException {
        // Uses the CREATE-mode URL, so in embedded mode the database is created if it does not
        // exist yet.
        String connectionString = getJdbcConnString();
        try (Connection conn = DriverManager.getConnection(connectionString, getUser(), getPassword())) {
            // Auto-commit is off so the create, copy and drop statements are committed or rolled
            // back together.
            conn.setAutoCommit(false);
            try(Statement stmt = conn.createStatement()) {
                ResultSet oldTableCountResult = stmt.executeQuery(DerbyDatabaseFlywayQueries.countForSchemaVersionTable);
                // The count query is expected to return one row; its first column holds the count.
                oldTableCountResult.next();         // Use first row to retrieve count
                long tableCount = oldTableCountResult.getLong(1);
                // Only a count of exactly 1 triggers the conversion; any other count rolls back
                // and returns without changes.
                if (tableCount != 1) {
                    conn.rollback();
                    return;
                }
                log.info("Upgrading flyway history scheme table");
                stmt.execute(DerbyDatabaseFlywayQueries.createFlywaySchemaHistory);
                stmt.execute(DerbyDatabaseFlywayQueries.addFlywaySchemaHistoryPrimaryKey);
                stmt.execute(DerbyDatabaseFlywayQueries.createFlywaySchemaHistoryIndexSuccess);
                stmt.execute(DerbyDatabaseFlywayQueries.insertExistingHistory);
                stmt.execute(DerbyDatabaseFlywayQueries.dropOldSchemaVersionTable);
                conn.commit();
            } catch (SQLException ex) {
                conn.rollback();
                throw ex;
            }
        }
    }

    /**
     * Restores an ZENNOFEN database archive as a staging archive. Existing files
     * in the staging directory are overwritten.
     *
     * @param snapshot the snapshot of the backup archive to restore
     * @param serial the serial to write into the restored database
     * @return true, if the archive has been staged and post-processed, otherwise false
     */
    @Override
    public boolean restore(Snapshot snapshot, String serial) {

        // Returns false without logging when the archive file is missing; unpack and
        // post-processing errors are logged and also return false.
        boolean result;

        Path inputFile = Paths.get(snapshot.getLocalUrl());
        if (!Files.exists(inputFile)) {
            result = false;
        }
        else {
            try {
                Path stagingPath = FileSystems.getDefault().getPath(getDbName());
                // Staging is a sibling of the database directory, for example "/d/db" stages into
                // "/d/staging".
                stagingPath = stagingPath.getParent().resolve(STAGINGDIRECTORY);
                // Entries keep their relative paths, so a backup archive produces
                // "staging/current/..." and overwrites files with the same names.
                unpackZipArchive(inputFile, stagingPath);

                // postProcessRestore appends "/current" to this path, matching the directory
                // layout that createZipArchive writes.
                result = postProcessRestore(snapshot, stagingPath.toString(), serial);
            } catch (IOException e) {
                log.error("Cannot unpack backup", e);
                result = false;
            } catch (SQLException e) {
                log.error("Cannot perform postprocessing on backup", e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Serialized to info.json in every archive; both fields are filled when an instance is
     * created.
     */
    public static class DatabaseBackupInfo {
        public String zennofenVersion = VersionInfo.getVersion();
        public Long modelVersion = ModelVersion.CURRENT_VERSION;
    }

    /**
     * Entry names are relative to archiveRelBase, for example "<tmp>/current/seg0/x.dat" becomes
     * "current/seg0/x.dat"; on Windows they contain backslashes, which unpackZipArchive converts.
     */
    private void createZipArchive(Path archivePath, Path archiveRelBase,
                             Snapshot snapshot) throws IOException {

        try {
            // Replaces the earlier URL so the snapshot points at the archive file; a failure here
            // is only logged.
            snapshot.setLocalUrl(archivePath.toAbsolutePath().toString());
        } catch(Exception e) {
            log.error("Cannot resolve path to backup zip file "+archivePath.toString(), e);
        }
        try(ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(archivePath))) {
            out.setLevel(Deflater.BEST_COMPRESSION);

            // List all files from Derby DB current dir
            Collection<File> files = FileUtils.listFiles(archiveRelBase.resolve("current").toFile(), null, true);

            // List all files from Derby DB recover dir
            Path recoverPath = archiveRelBase.resolve("recover");
            // The recover directory exists only when the integrity check failed and table dumps
            // were written.
            if (Files.exists(recoverPath)) {                
                files.addAll(FileUtils.listFiles(recoverPath.toFile(), null, true));
            }

            byte[] bytes = new byte[4096];
            for(File f: files) {
                String path = archiveRelBase.relativize(Paths.get(f.getPath())).toString();
                out.putNextEntry(new ZipEntry(path));

                try (FileInputStream fis = new FileInputStream(f)) {
                    int length;

                    // read returns -1 at end of stream; a zero-length read writes nothing and the
                    // loop goes on.
                    while((length = fis.read(bytes)) >= 0) {
                        out.write(bytes, 0, length);
                    }
                }
                out.closeEntry();
            }
            // The info.json entry is placed under the temporary directory's own name, for example
            // "zennofen-backup-123/info.json", not under "current".
            out.putNextEntry(new ZipEntry(archiveRelBase.getFileName().resolve("info.json").toString()));

            DatabaseBackupInfo info = new DatabaseBackupInfo();
            Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter()).create();
            String infoStr = gson.toJson(info);
            byte[] b = infoStr.getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
            out.closeEntry();
        }
    }

    private void unpackZipArchive(Path archivePath, Path stagingPath) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(archivePath.toFile()));
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
            // Only the directory part of the entry name is used here; the file name is taken
            // separately when the file is written.
            String path = FilenameUtils.getPath(entry.getName());
            // convert windows to unix paths
            path = path.replace('\\','/');
            // Example: an entry "../x/f" resolves outside stagingPath after normalize, so the
            // check below rejects it and the unpack stops with an IOException.
            Path subDir = stagingPath.resolve(path);
            // reject entries that would be written outside the staging directory
            if (!subDir.normalize().startsWith(stagingPath.normalize())) {
                zis.close();
                throw new IOException("Invalid zip entry " + entry.getName());
            }
            Files.createDirectories(stagingPath.resolve(path));
            // Directory entries only create directories; file entries overwrite any existing file
            // of the same name.
            if (!entry.isDirectory()) {
                FileOutputStream out = new FileOutputStream(subDir.resolve(FilenameUtils.getName(entry.getName())).toFile());
                byte[] buffer = new byte[2048];
                int size;
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, size);
                }

                out.close();
            }
        }
        zis.close();
    }

    /**
     * Opens the backup copy through an embedded URL at "<dbPath>/current" with the live
     * credentials, then updates SERIAL in every LICENSE row of the copy only.
     */
    protected boolean postProcessBackup(String dbPath) throws SQLException {
        // remove the serial from the backup

        String dbBackupConnStr = "jdbc:derby:"+dbPath+"/current";

        try (Connection backupConn = DriverManager.getConnection(dbBackupConnStr, getUser(), getPassword())) {
            try (PreparedStatement stmt = backupConn.prepareStatement("UPDATE ZENNOFEN.LICENSE SET SERIAL=?")) {
                try {
                    stmt.setString(1, "");
                    stmt.execute();
                } catch (SQLException e) {
                    throw e;
                }
            }
        } catch (SQLException e) {
            // Any SQL error, including a failed connection to the copy, is logged and reported as
            // false instead of being thrown.
            log.error("Backup postprocessing failed", e);
            return false;
        }

        return true;
    }

    /**
     * Works on the staged copy at "<dbPath>/current": it first writes the given serial into every
     * LICENSE row, then updates the snapshot row whose UUID matches.
     */
    protected boolean postProcessRestore(Snapshot restoredSnapshot, String dbPath, String serial) throws SQLException {
        // write the given serial into the restored database and mark the snapshot as restored

        String dbBackupConnStr = "jdbc:derby:"+dbPath+"/current";

        try (Connection backupConn = DriverManager.getConnection(dbBackupConnStr, getUser(), getPassword())) {
            try (PreparedStatement stmt = backupConn.prepareStatement("UPDATE ZENNOFEN.LICENSE SET SERIAL=?")) {
                try {
                    stmt.setString(1, serial);
                    stmt.execute();
                } catch (SQLException e) {
                    throw e;
                }
            }

            // A null snapshot skips the snapshot update; if no row has the UUID, the update
            // changes nothing and raises no error.
            if (null != restoredSnapshot) {
                try (PreparedStatement stmt = backupConn.prepareStatement("UPDATE ZENNOFEN.SNAPSHOT SET STATUS=?, DESCRIPTION=?, LOCALURL=?, MD5=? WHERE UUID=?")) {
                    try {
                        // Stores the restored state along with the description, URL and checksum
                        // of the snapshot being restored, not the values held in the archived row.
                        stmt.setString(1, SnapshotStatus.RESTORED.name());
                        stmt.setString(2, restoredSnapshot.getDescription());
                        stmt.setString(3, restoredSnapshot.getLocalUrl());
                        stmt.setString(4, restoredSnapshot.getMd5());
                        stmt.setString(5, restoredSnapshot.getUuid());

                        stmt.execute();
                    } catch (SQLException e) {
                        throw e;
                    }
                }
            }
        } catch (SQLException e) {
            // Any SQL error is logged and returns false. The serial update may already be applied
            // if the snapshot update fails, because auto-commit is not turned off here.
            log.error("Backup postprocessing failed", e);
            return false;
        }

        return true;
    }

    /**
     * Runs SYSCS_CHECK_TABLE on every table of the copy at "<dbPath>/current" and returns true
     * only if the whole result set can be read without an SQLException.
     */
    protected boolean checkIntegrity(String dbPath) throws SQLException {
        String dbBackupConnStr = "jdbc:derby:"+dbPath+"/current";

        StringBuilder queryResult = new StringBuilder();

        try (Connection backupConn = DriverManager.getConnection(dbBackupConnStr, getUser(), getPassword())) {
            try (CallableStatement checkIntegrityStmt = backupConn.prepareCall("SELECT schemaname, tablename, SYSCS_UTIL.SYSCS_CHECK_TABLE(schemaname, tablename) AS verified " +
                    " FROM sys.sysschemas s, sys.systables t WHERE s.schemaid = t.schemaid ORDER BY tablename")) {
                try (ResultSet res = checkIntegrityStmt.executeQuery()) {
                    // Rows are consumed while they are being checked, so a table error surfaces
                    // during iteration, and the rows collected so far are logged.
                    checkResultSet(res, queryResult);
                } catch (SQLException e) {
                    log.error("Verification of backup failed. Verification results: "+System.lineSeparator()+queryResult.toString());
                    throw e;
                }
            }
        } catch (SQLException e) {
            // Connection failures and check failures both return false, which makes backup write
            // the table dumps.
            log.error("Backup failed", e);
            return false;
        }

        return true;
    }

    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    @Override
    public DataSource getDataSource() throws SqlException {
        if (serverHost != null) {
            ClientDataSource ds = new ClientDataSource();
            ds.setServerName(serverHost);
            ds.setPortNumber(port);
            ds.setDatabaseName(getDbName());
            ds.setUser(getUser());
            ds.setPassword(getPassword());
            ds.setSsl(ssl);
            return ds;
        } else {
            EmbeddedDataSource ds = new EmbeddedDataSource();
            ds.setDatabaseName(getDbName());
            ds.setUser(getUser());
            ds.setPassword(getPassword());
            return ds;
        }
    }

    @Override
    public Date getDatabaseTime() throws SQLException {
        Date date = null;
        try (Connection conn = getConnection()) {
            try (Statement stmt = conn.createStatement()) {
                ResultSet result = stmt.executeQuery("VALUES CURRENT_TIMESTAMP");
                if (result.next()) {
                    date = new Date(result.getTimestamp(1).getTime());
                }
            }
        }
        return date;
    }

    public int getServerPort() {
        return port;
    }

    public void setServerPort(int port) {
        this.port = port;
    }

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    public boolean isInMemoryDb() {
        return inMemoryDb;
    }

    public void setInMemoryDb(boolean inMemoryDb) {
        this.inMemoryDb = inMemoryDb;
    }

    /**
     * A single static list shared by all instances and returned as-is by getBackupTables, so any
     * change by a caller affects every later backup.
     */
    private static List<BackupTable> rawTableNames = new ArrayList<>();

    // List of all tables required for a full backup.
    static {
        rawTableNames.add(new BackupTable("ZENNOFEN","APPLICATIONSETTINGS"));
        rawTableNames.add(new BackupTable("ZENNOFEN","BANKSTATEMENTENTRY"));
        rawTableNames.add(new BackupTable("ZENNOFEN","BATCH_EXPORTEDSEPAXMLFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","CREDITTRANSFERBATCH"));
        rawTableNames.add(new BackupTable("ZENNOFEN","CREDITTRANSFERBATCH_EXPORTEDSEPAXMLFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","CREDITTRANSFERINITIATION"));
        rawTableNames.add(new BackupTable("ZENNOFEN","CREDITTRANSFERINITIATIONIMPORTPROFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITBATCH"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITBATCH_EXPORTEDSEPAXMLFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITCONTRACT"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITINITIATION"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITINITIATIONIMPORTPROFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITMANDATE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","DIRECTDEBITMANDATEIMPORTPROFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","EXPORTEDFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","EXPORTEDSEPAXMLFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","LICENSE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","MESSAGE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","MODELVERSION"));
        rawTableNames.add(new BackupTable("ZENNOFEN","OWNBANKACCOUNT"));
        rawTableNames.add(new BackupTable("ZENNOFEN","OWNBANKACCOUNTIMPORTPROFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","PEERBANKACCOUNT"));
        rawTableNames.add(new BackupTable("ZENNOFEN","PEERBANKACCOUNTGROUP"));
        rawTableNames.add(new BackupTable("ZENNOFEN","PEERBANKACCOUNTGROUPMEMBERSHIP"));
        rawTableNames.add(new BackupTable("ZENNOFEN","PEERBANKACCOUNTIMPORTPROFILE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","REMOTECLIENT"));
        rawTableNames.add(new BackupTable("ZENNOFEN","SCHEDULEDTASK"));
        rawTableNames.add(new BackupTable("ZENNOFEN","SEQUENCE"));
        rawTableNames.add(new BackupTable("ZENNOFEN","SNAPSHOT"));
        rawTableNames.add(new BackupTable("ZENNOFEN","flyway_schema_history"));
        rawTableNames.add(new BackupTable("SYS","SYSALIASES"));
        rawTableNames.add(new BackupTable("SYS","SYSCHECKS"));
        rawTableNames.add(new BackupTable("SYS","SYSCOLPERMS"));
        rawTableNames.add(new BackupTable("SYS","SYSCOLUMNS"));
        rawTableNames.add(new BackupTable("SYS","SYSCONGLOMERATES"));
        rawTableNames.add(new BackupTable("SYS","SYSCONSTRAINTS"));
        rawTableNames.add(new BackupTable("SYS","SYSDEPENDS"));
        rawTableNames.add(new BackupTable("SYS","SYSFILES"));
        rawTableNames.add(new BackupTable("SYS","SYSFOREIGNKEYS"));
        rawTableNames.add(new BackupTable("SYS","SYSKEYS"));
        rawTableNames.add(new BackupTable("SYS","SYSPERMS"));
        rawTableNames.add(new BackupTable("SYS","SYSROLES"));
        rawTableNames.add(new BackupTable("SYS","SYSROUTINEPERMS"));
        rawTableNames.add(new BackupTable("SYS","SYSSCHEMAS"));
        rawTableNames.add(new BackupTable("SYS","SYSSEQUENCES"));
        rawTableNames.add(new BackupTable("SYS","SYSSTATEMENTS"));
        rawTableNames.add(new BackupTable("SYS","SYSSTATISTICS"));
        rawTableNames.add(new BackupTable("SYS","SYSTABLEPERMS"));
        rawTableNames.add(new BackupTable("SYS","SYSTABLES"));
        rawTableNames.add(new BackupTable("SYS","SYSTRIGGERS"));
        rawTableNames.add(new BackupTable("SYS","SYSUSERS"));
        rawTableNames.add(new BackupTable("SYS","SYSVIEWS"));
        rawTableNames.add(new BackupTable("SYSIBM","SYSDUMMY1"));
    }


    protected static List<BackupTable> getBackupTables() {
        return rawTableNames;
    }

    /**
     * Identifies a table by schema and table name; equals and hashCode both use only these two
     * strings.
     */
    protected static class BackupTable implements Comparable<BackupTable> {
        protected String schema;
        protected String table;

        public BackupTable(String schema, String table) {
            this.schema = schema;
            this.table = table;
        }

        @Override
        public String toString() {
            return schema+"."+table;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BackupTable))
                return false;
            BackupTable bt = (BackupTable)o;
            if (bt.schema.equals(this.schema) && bt.table.equals(this.table))
                return true;
            return false;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal schema and table strings give equal sums.
            return schema.hashCode()+table.hashCode();
        }

        @Override
        public int compareTo(BackupTable o) {
            if (this.equals(o))
                return 0;
            return 1;
        }
    }

    /**
     * Encrypts and decrypts whole files with the JCE "AES" transformation, leaving mode and
     * padding to the provider default; the same fixed key is used for both directions.
     */
    public static class CryptoUtils {

        private static final String key = "REPLACE_WITH_KEY";
        private static final String ALGORITHM = "AES";
        private static final String TRANSFORMATION = "AES";

        public static void encrypt(Path inputFile, Path outputFile)
                throws Exception {

            try {
                try (InputStream in = Files.newInputStream(inputFile)) {
                    // The output stream opened here is closed by doCrypto when it closes the
                    // CipherOutputStream, which also writes the final cipher block.
                    doCrypto(Cipher.ENCRYPT_MODE, key, in, Files.newOutputStream(outputFile));
                }
            } catch (Exception e) {
                throw e;
            }
        }

        public static void decrypt(Path inputFile, Path outputFile) throws Exception {
            try {
                try (InputStream in = Files.newInputStream(inputFile)) {
                    doCrypto(Cipher.DECRYPT_MODE, key, in, Files.newOutputStream(outputFile));
                }
            } catch (Exception e) {
                throw e;
            }
        }

        private static void doCrypto(int cipherMode, String key,
                                     InputStream inputStream, OutputStream outputStream) throws Exception {
            try {
                // The key bytes come from the platform default charset; their length must be a
                // valid AES key size, otherwise init throws and the error is wrapped below.
                Key secretKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(cipherMode, secretKey);

                try (OutputStream cos = new CipherOutputStream(outputStream, cipher)) {
                    ByteStreams.copy(inputStream, cos);
                }

            } catch (Exception ex) {
                // Every failure, including a bad key or an I/O error, is rethrown wrapped in a
                // plain Exception with the original as its cause.
                throw new Exception("Error encrypting/decrypting file", ex);
            }
        }
    }

    /**
     * Looks for "<parent>/staging/<db dir name>", for example "/d/staging/db" for "/d/db". If it
     * exists, moves the live database to "/d/backup/staging_<timestamp>" and the staged one into
     * "/d/db". Returns true only when both moves succeed.
     */
    public boolean moveStaging() {
        Path dbPath = FileSystems.getDefault().getPath(getDbName());
        Path stagingPath = dbPath.getParent().resolve(STAGINGDIRECTORY).resolve(FilenameUtils.getName(getDbName()));
        if (Files.exists(stagingPath)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
            String backupName = sdf.format(new java.util.Date());
            Path backupPath = dbPath.getParent().resolve("backup");

            try {
                // An existing backup directory is fine, so only other I/O errors abort the swap.
                Files.createDirectory(backupPath);
            } catch (FileAlreadyExistsException e) {

            } catch (IOException e) {
                log.error("Cannot create backup directory", e);
                return false;
            }

            Path targetBackupPath = backupPath.resolve("staging_" + backupName);
            try {
                // ATOMIC_MOVE throws instead of copying when a rename is not possible, so the live
                // database is never left half copied.
                Files.move(dbPath, targetBackupPath, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                log.error("Cannot move current database to " + targetBackupPath, e);
                return false;
            }
            try {
                Files.move(stagingPath, dbPath, StandardCopyOption.ATOMIC_MOVE);
                return true;
            } catch (IOException e) {
                log.error("Cannot move staging database into place", e);
                try {
                    // Tries to move the original database back into place after the staged move
                    // failed; if that also fails, both paths are logged and false is returned.
                    Files.move(targetBackupPath, dbPath, StandardCopyOption.ATOMIC_MOVE);
                } catch (IOException e2) {
                    log.error("Cannot move database back from " + targetBackupPath, e2);
                }
                return false;
            }
        }
        // No staged database is present, so nothing is moved.
        return false;
    }
}

/*
 * Runs a periodic heartbeat that claims a license for this client in a shared database table and
 * refuses the claim while another client of the same license is still alive. Each run calls
 * validateClient, which clears the persistence context and cache, reads database time and the
 * latest RemoteClient row for clientLicense, and rejects if a different UUID has written within
 * timeout seconds. Otherwise it writes this client's record with the current time. setDatabase and
 * setClientLicense must be called before the first run, because a null database makes every check
 * return false. stopService removes the license's record.
 */
package com.zennofen.license;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.RemoteClientDao;
import com.zennofen.database.Database;
import com.zennofen.domain.License;
import com.zennofen.domain.RemoteClient;
import com.zennofen.service.FixedDelayService;

import jakarta.persistence.EntityManager;

import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the current client to mark as active client in the database
 */
public class HeartbeatService extends FixedDelayService {

    /** every X seconds a heartbeat should occur */
    protected static final int DEFAULT_HEARTBEAT_DELAY = 30;

    /** seconds of inactivity which will declare a client as timed out */
    protected static final int DEFAULT_TIMEOUT = 60 * 2;

    private License clientLicense;

    private Logger log = LoggerFactory.getLogger(getClass());

    private Database db;

    private RemoteClientDao dao;

    private final Provider<EntityManager> emProvider;

    /**
     * This process's own record: its UUID tells this client apart from others, and its id is
     * overwritten with the stored row's id on each successful check.
     */
    private RemoteClient client;

    private int timeout = DEFAULT_TIMEOUT;

    public License getClientLicense() {
        return clientLicense;
    }

    @Inject
    public HeartbeatService(RemoteClientDao dao, Provider<EntityManager> emProvider) {
        this.dao = dao;
        this.emProvider = emProvider;
        this.client = new RemoteClient();

        setDelay(DEFAULT_HEARTBEAT_DELAY);
    }

    public void setClientLicense(License clientLicense) {
        this.clientLicense = clientLicense;
    }

    /**
     * Retrieves latest RemoteClient record from db and sets current timestamp for it
     *
     * @return If another client with the same license is already logged in returns false.
     *         otherwise true
     */
    public boolean validateClient() {
        // clear the persistence context to get up to date data for UUID and Timestamp
        emProvider.get().clear();
        ((EntityManager) emProvider.get()).getEntityManagerFactory().getCache().evictAll();

        // get current time from database
        LocalDateTime now = null;
        try {
            // Database time is used instead of the local clock so that all clients measure age
            // against one clock, whatever their own clocks say.
            now = LocalDateTime.ofInstant(db.getDatabaseTime().toInstant(), ZoneId.systemDefault());
        }
        catch (SQLException e) {
            log.error("SQL Exception", e);
            return false;
        }
        catch (Exception e) {
            log.error("Unexpected exception", e);
            return false;
        }

        // get most recent client for same license
        RemoteClient remoteClient = dao.getRemoteClientFromLicense(clientLicense);

        // if another client is active and timestamp has not timed out yet: client is not valid
        if (null != remoteClient && remoteClient.getUUID() != null && !remoteClient.getUUID().equals(client.getUUID())) {
            // Whole seconds since the other client last wrote; with timeout 120, a stamp 90 s old
            // gives 90 < 120 and this client is refused, while a stamp 130 s old lets it take
            // over.
            long difference = Duration.between(remoteClient.getTimestamp(), now).getSeconds();

            if (difference < timeout) {
                return false;
            }
        }

        // if a record has been found, copy the id in case of overwrites
        if (null != remoteClient) {
            client.setId(remoteClient.getId());
        }

        // store the most recent record back in the database
        dao.updateRemoteClient(client, now, clientLicense);
        // client is valid
        return true;
    }

    @Override
    public void stopService() {
        super.stopService();
        if (null != clientLicense) {
            dao.removeRemoteClient(clientLicense);
        }
    }

    @Override
    public void run() {
        // The boolean result is discarded; a refused check only means this client's record is not
        // written on that tick.
        validateClient();
    }

    public void setClient(RemoteClient client) {
        this.client = client;

    }

    public void setDao(RemoteClientDao dao) {
        this.dao = dao;
    }

    public void setDatabase(Database db) {
        this.db = db;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


}

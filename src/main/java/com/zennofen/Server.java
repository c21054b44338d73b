/*
 * Runs the Derby network server that client instances of the program connect to. main fills one
 * ZennofenServerDerbyAuthenticator from the database folder's derby.properties and from the users
 * file. It hands that authenticator to DerbyAuthenticator through a one-off Guice injector, then
 * sets Derby's system properties and starts the listener on the loopback address. The main thread
 * then waits forever, so the server runs until the process is ended.
 */
package com.zennofen;

import com.google.inject.Guice;
import com.zennofen.database.DerbyAuthenticator;
import com.zennofen.database.ZennofenServerDerbyAuthenticator;
import com.zennofen.startup.Directories;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;

import org.apache.derby.authentication.UserAuthenticator;
import org.apache.derby.drda.NetworkServerControl;

/**
 * The database server for several clients: the Derby network server on this machine's loopback
 * address, serving the database of the program's data folder ({@code <app data dir>/database/current},
 * made and migrated by starting the program there once). Every login is checked by
 * {@link DerbyAuthenticator} against the users of {@code derby.properties} in the database folder
 * ({@code derby.user.NAME=PASSWORD}) and of the users file ({@code NAME=SALT$SHA512HEX(SALT+PASSWORD)}).
 * Settings: {@code -Dzennofen.server.port} (default 1527), {@code -Dzennofen.server.users} (default
 * {@code <app data dir>/database/users.properties}).
 */
public class Server {
    public static final String PORT_PROPERTY = "zennofen.server.port";
    public static final String USERS_PROPERTY = "zennofen.server.users";

    public static void main(String[] args) throws Exception {
        final File databaseDir = new File(Directories.getDefaultAppDataDir(), "database");
        // A -Dzennofen.server.users path replaces the default file entirely.
        final File usersFile = new File(System.getProperty(USERS_PROPERTY, new File(databaseDir, "users.properties").getPath()));
        final ZennofenServerDerbyAuthenticator users = new ZennofenServerDerbyAuthenticator();
        final File derbyProperties = new File(databaseDir, "derby.properties");
        // Either file may be missing and is then skipped; users from both files end up in the same
        // authenticator.
        if (derbyProperties.isFile()) {
            users.loadDerbyPropertiesFile(derbyProperties);
        }
        if (usersFile.isFile()) {
            users.loadUsersFile(usersFile);
        }
        // Derby makes its own DerbyAuthenticator, which fails unless the injected one set the delegate first.
        Guice.createInjector(binder -> binder.bind(UserAuthenticator.class).toInstance(users))
                .getInstance(DerbyAuthenticator.class);
        // Set before NetworkServerControl boots Derby, which reads them at boot; derby.system.home
        // makes the database name "current" resolve inside the database folder.
        System.setProperty("derby.system.home", databaseDir.getPath());
        System.setProperty("derby.connection.requireAuthentication", "true");
        System.setProperty("derby.authentication.provider", DerbyAuthenticator.class.getName());
        // The port defaults to 1527; the PrintWriter autoflushes the server's console log to
        // standard output.
        new NetworkServerControl(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_PROPERTY, 1527))
                .start(new PrintWriter(System.out, true));
        // Joining the current thread never returns, which keeps main alive while the server's own
        // threads serve the clients.
        Thread.currentThread().join();
    }
}

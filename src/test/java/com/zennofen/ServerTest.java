/*
 * Creates and migrates an embedded database in the server's folder, then shuts it down so the
 * server process can open it. It writes a users file holding the hash of the right password and
 * picks a free loopback port. It starts Server in a separate JVM whose home points at the server
 * folder, then waits until the server answers pings. Two clients are then booted through the host
 * and port system properties. The wrong password yields no injector, one login error and exit code
 * 5; the right one persists an account. After the server process has ended, the row is read
 * straight from the database files.
 */
package com.zennofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.controller.Initializer;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.database.ZennofenServerDerbyAuthenticator;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.gui.Messages;
import com.zennofen.ui.ErrorMessageHandlerConsole;
import com.zennofen.ui.ZennoFenUi;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.derby.drda.NetworkServerControl;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database server started as the README says (its own process, loopback address, a users
 * file), and the program started as its client: the right password opens the server's data, a
 * wrong one is reported as such.
 */
class ServerTest {

	@Test
	void clientLogsInWithTheRightPasswordAndIsToldOfAWrongOne(@TempDir Path home) throws Exception {
		final File serverData = home.resolve("server/ZENNOFENSoftware/zennofen").toFile();
		// This object serves only to create, migrate and later read the server's database in this
		// JVM, with the same user name and password that both JDBC URLs below use.
		final DerbyDatabase local = new DerbyDatabase();
		local.setDbName(new File(serverData, "database/current").getPath());
		local.getJpaPersistModule();
		local.checkAndMigrateDatabase();
		try {
			// Derby signals a successful shutdown of a single database by throwing, hence the
			// empty catch.
			DriverManager.getConnection("jdbc:derby:" + local.getDbName() + ";shutdown=true", "zennofen", "zennofen");
		} catch (SQLException expected) {
			// 08006: database shut down, so that the server can open it
		}
		// The server checks logins against this file: user zennofen with the hash of "secret".
		Files.writeString(new File(serverData, "database/users.properties").toPath(),
				"zennofen=" + ZennofenServerDerbyAuthenticator.hashPassword("secret") + "\n");
		final int port;
		// Port 0 lets the system pick a free port; the socket is closed before the server binds
		// it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// The child JVM gets the test's class path, a home that contains the prepared folder, and
		// the chosen port. Its output goes to server.log.
		final Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home.resolve("server"),
				"-D" + Server.PORT_PROPERTY + "=" + port, Server.class.getName())
				.redirectErrorStream(true).redirectOutput(home.resolve("server.log").toFile()).start();
		// Both clients read the server address from these properties; they are cleared in finally.
		System.setProperty(App.SERVER_HOST_PROPERTY, "127.0.0.1");
		System.setProperty(Server.PORT_PROPERTY, Integer.toString(port));
		try {
			final NetworkServerControl ping = new NetworkServerControl(InetAddress.getLoopbackAddress(), port);
			// Pings up to 150 times, 200 ms apart, about 30 seconds in all. The loop never fails
			// on its own: if the server never answers, the assertions below fail instead.
			for (int i = 0; !pings(ping) && i < 150; i++) {
				Thread.sleep(200);
			}

			final List<String> shown = new ArrayList<>();
			final App wrong = client(home, "wrong", shown);
			// A rejected login ends boot before an injector exists.
			assertNull(wrong.getInjector());
			assertEquals(List.of(Messages.App_startup_serverConnectionErrorLoginIncorrect), shown);
			// The same list collects messages for both clients, so a size of 1 below means the
			// right login added none.
			assertEquals(5, wrong.getExitCode());

			final App right = client(home, "secret", shown);
			assertEquals(1, shown.size(), shown::toString);
			final OwnBankAccountDao ownBankAccountDao = right.getInjector().getInstance(OwnBankAccountDao.class);
			final OwnBankAccount account = ownBankAccountDao.newInstance();
			account.setIban("NL91ABNA0417164300");
			account.setName("ACME BV");
			ownBankAccountDao.persist(account);
			assertNotNull(ownBankAccountDao.getByIban("NL91ABNA0417164300"));
			right.getInjector().getInstance(Initializer.class).stop();
		} finally {
			System.clearProperty(App.SERVER_HOST_PROPERTY);
			System.clearProperty(Server.PORT_PROPERTY);
			// waitFor after destroy ensures the server process has ended before the database files
			// are opened directly.
			server.destroy();
			server.waitFor();
		}
		// the account was written into the server's database
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + local.getDbName(), "zennofen", "zennofen");
				PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM ZENNOFEN.OWNBANKACCOUNT WHERE IBAN = ?")) {
			statement.setString(1, "NL91ABNA0417164300");
			final ResultSet result = statement.executeQuery();
			// Exactly one row with this IBAN, written by the client through the server.
			assertTrue(result.next() && result.getInt(1) == 1);
		} finally {
			try {
				// This closes the database opened directly above, and again the shutdown throws
				// when it succeeds.
				DriverManager.getConnection("jdbc:derby:" + local.getDbName() + ";shutdown=true", "zennofen", "zennofen");
			} catch (SQLException expected) {
				// 08006
			}
		}
	}

	/** The program started in client mode; the login dialog's answer is the given password. */
	private static App client(Path home, String password, List<String> shown) {
		// The subclass replaces the login dialog: askLogin stores the given password on the
		// database and returns true as if OK had been pressed.
		final App app = new App(new ErrorMessageHandlerConsole() {
			@Override
			public void showStartupError(String msg) {
				shown.add(msg);
			}
		}) {
			@Override
			protected boolean askLogin(DerbyDatabase db) {
				db.setPassword(password);
				return true;
			}
		};
		final File appDataDir = home.resolve("client/ZENNOFENSoftware/zennofen").toFile();
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				final ZennoFenUi ui = app.boot(appDataDir, new File(appDataDir, "preferences"));
				// boot returns a UI only for the right password and null for any other.
				assertEquals(password.equals("secret"), null != ui);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return app;
	}

	/**
	 * Any exception from ping counts as not yet reachable.
	 */
	private static boolean pings(NetworkServerControl server) {
		try {
			server.ping();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

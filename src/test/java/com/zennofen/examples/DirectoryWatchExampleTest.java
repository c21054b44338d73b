/*
 * Boots the whole program on a temporary home, stores one own account and one counterparty, starts
 * the folder converters on a "watch" folder and drops three files into its "in" subfolder. It
 * polls until "in" is empty or a minute has passed. Then the services are always shut down and
 * awaited, and the initializer stopped, before any check runs. The checks read the resulting files
 * in "done", "error" and "out".
 */
package com.zennofen.examples;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;
import com.zennofen.App;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.directorywatchservice.DirectoryWatchService;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.ui.ErrorMessageHandlerConsole;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The folder converters started as the example does, on the program's injector: a ClieOp03 file
 * becomes a pain.001 file, a pain.001 file becomes a BTL91 file (German creditor) and a ClieOp03
 * file (Dutch creditor), and a file that is no payment file lands in the error folder.
 */
class DirectoryWatchExampleTest {

	@Test
	void droppedFilesAreConvertedAndABadFileGoesToTheErrorFolder(@TempDir Path home) throws Exception {
		final File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
		final App app = new App(new ErrorMessageHandlerConsole());
		// The boot runs with the display's realm as the default realm. A checked exception is
		// wrapped because the lambda cannot throw it, so it still fails the test.
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				assertNotNull(app.boot(appDataDir, new File(appDataDir, "preferences")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		final Injector injector = app.getInjector();
		// Both accounts are persisted before the services start, so they are already in the
		// database when the first dropped file is read.
		final OwnBankAccountDao ownBankAccountDao = injector.getInstance(OwnBankAccountDao.class);
		final OwnBankAccount own = ownBankAccountDao.newInstance();
		own.setIban("NL91ABNA0417164300");
		own.setName("ACME BV");
		own.setDefaultSctFormat(SctFormat.ABNAMRO_ACCESSONLINE);
		own.setStreet("Dorpsstraat 1");
		own.setPostalCode("1234 AB");
		own.setCity("Amsterdam");
		own.setCountry(CountryCode.NL);
		ownBankAccountDao.persist(own);
		final PeerBankAccountDao peerBankAccountDao = injector.getInstance(PeerBankAccountDao.class);
		final PeerBankAccount peer = peerBankAccountDao.newInstance();
		peer.setIban("NL69INGB0123456789");
		peer.setName("J Jansen");
		peerBankAccountDao.persist(peer);

		final Path folder = home.resolve("watch");
		// The returned list is exactly what the finally block shuts down, so every started service
		// is stopped.
		final List<DirectoryWatchService> services = DirectoryWatchExample.start(injector, folder, null, null);
		try {
			copy("salaris.clieop", folder.resolve("in/salaris.clieop"));
			copy("payments.xml", folder.resolve("in/payments.xml"));
			Files.writeString(folder.resolve("in/bad.xml"), "no payments here");
			// The deadline is 60 000 ms from now, checked every 200 ms, so there are about 300
			// polls at most. A timeout is not a failure by itself; the assertions below fail
			// instead.
			final long end = System.currentTimeMillis() + 60_000;
			// A file leaves "in" whether it was converted (moved to done) or refused (moved to
			// error), so an empty folder means every file was handled.
			while (folder.resolve("in").toFile().list().length > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
		} finally {
			// All services are asked to stop before any is awaited, so they wind down together
			// rather than one after another. Being in finally, this also runs when a copy fails.
			services.forEach(DirectoryWatchService::shutdown);
			for (DirectoryWatchService service : services) {
				service.awaitTermination();
			}
			// The initializer stops only after no service is still converting.
			injector.getInstance(Initializer.class).stop();
		}

		assertTrue(Files.exists(folder.resolve("error/bad.xml")));
		assertTrue(Files.exists(folder.resolve("done/salaris.clieop")) && Files.exists(folder.resolve("done/payments.xml")));
		final String sepa = Files.readString(folder.resolve("out/salaris.clieop.xml"));
		assertTrue(sepa.contains("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03"), sepa);
		assertTrue(sepa.contains("<IBAN>NL69INGB0123456789</IBAN>") && sepa.contains("123.45"), sepa);
		final String btl91 = Files.readString(folder.resolve("out/payments.xml.btl91"), StandardCharsets.US_ASCII);
		// Each payment goes to the format its creditor's country selects. The German IBAN must be
		// in the BTL91 file, and the Dutch account number must be absent from it.
		assertTrue(btl91.contains("DE89370400440532013000") && !btl91.contains("0123456789"), btl91);
		final String clieop = Files.readString(folder.resolve("out/payments.xml.clieop"), StandardCharsets.US_ASCII);
		assertTrue(clieop.startsWith("0001A") && clieop.contains("0123456789"), clieop);
	}

	/**
	 * The resource is looked up relative to this class's package. Files.copy refuses an existing
	 * target, so each name is dropped once per run.
	 */
	private static void copy(String resource, Path target) throws Exception {
		try (InputStream in = DirectoryWatchExampleTest.class.getResourceAsStream(resource)) {
			Files.copy(in, target);
		}
	}
}

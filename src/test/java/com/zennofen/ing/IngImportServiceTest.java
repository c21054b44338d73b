/*
 * Runs IngImportService.importRecords against a fresh Derby database with the demo feature module,
 * feeding it two address records of which one cannot be stored. The import must report failure,
 * hand back the bad record in the notImported list and keep the good one. A later, unrelated merge
 * then causes another commit. After it, the good account must have exactly one group membership,
 * so a record retried alone is stored once and no more.
 */
package com.zennofen.ing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.database.DatabaseModule;
import com.zennofen.database.DerbyDatabase;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.license.DemoFeatureModule;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IngImportServiceTest {

	static {
		// keep derby.log out of the project folder (unless the build already chose a place)
		if (System.getProperty("derby.stream.error.file") == null) {
			System.setProperty("derby.stream.error.file", "target/derby.log");
		}
	}

	/**
	 * Builds an address record with the given name and IBAN; the address type and group name are
	 * the same for every record in this test.
	 */
	private static AddressRecord record(String name, String iban) {
		AddressRecord record = new AddressRecord();
		record.setNaam(name);
		record.setIban(iban);
		record.setAdressoort("B");
		record.setAdresgroepnaam("Leveranciers");
		return record;
	}

	/**
	 * When a batch fails, each record is retried alone and imported once (the fallback imported it
	 * a second time, outside the transaction, stored by the next commit).
	 */
	@Test
	void fallbackImportsEachRecordOnce(@TempDir Path dir) throws Exception {
		DerbyDatabase db = new DerbyDatabase();
		db.setDbName(dir.resolve("current").toString());
		Injector injector = Guice.createInjector(db.getJpaPersistModule(), new DatabaseModule(db), new DemoFeatureModule());
		db.checkAndMigrateDatabase();
		Initializer initializer = injector.getInstance(Initializer.class);
		try {
			List<AddressRecord> notImported = new ArrayList<>();
			// the first IBAN is longer than its column, so the batch of both fails
			assertFalse(injector.getInstance(IngImportService.class).importRecords(
					List.of(record("Bad", "NL91ABNA0417164300NL91ABNA0417164300"), record("Good", "DE89370400440532013000")),
					null, notImported, new IngImportService.Monitor() {
						@Override
						public void worked(int nPeerBankAccounts) {
						}

						@Override
						public boolean isCanceled() {
							return false;
						}
					}));
			// Only the record with the overlong IBAN is reported back; the progress count is not
			// checked.
			assertEquals("Bad", notImported.get(0).getNaam());
			PeerBankAccountGroupDao groupDao = injector.getInstance(PeerBankAccountGroupDao.class);
			PeerBankAccountGroup other = groupDao.newInstance();
			other.setName("Other");
			// This merge ends in a commit of its own, and the membership count is read after it,
			// so anything still pending from the import would be counted too.
			groupDao.merge(other); // a later commit
			// Exactly one membership for the good IBAN: one from the record retried alone, and
			// none added by the later commit.
			assertEquals(1, injector.getInstance(PeerBankAccountGroupMembershipDao.class)
					.getMemberships(injector.getInstance(PeerBankAccountDao.class).getByIban("DE89370400440532013000")).size());
		} finally {
			initializer.stop();
		}
	}
}

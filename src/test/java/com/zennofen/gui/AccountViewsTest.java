/*
 * Boots the real program once on a temporary home and drives its views and services directly, one
 * test per job, all on the SWT display thread inside a data-binding realm. The shared state is the
 * booted app, its controller, a parent shell, and one own account "oba" with a direct debit
 * contract. Every test reads and writes the same database, so each uses its own IBANs and group
 * names. Dialogs opened by a view call are answered by helpers armed just before that call.
 * "forget" drops the persistence context and cache so checks read stored rows rather than objects
 * in memory.
 */
package com.zennofen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.App;
import com.zennofen.controller.Controller;
import com.zennofen.controller.Initializer;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.BackupReminderFrequency;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateImportProfile;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.ImportProfile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccountImportProfile;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskType;
import com.zennofen.domain.ScheduledTask_;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.Snapshot;
import com.zennofen.gui.domainobject.DomainObjectEditor;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.importer.CsvImporter;
import com.zennofen.importer.ImportFileType;
import com.zennofen.importer.PeerBankAccountFileTypeDetector;
import com.zennofen.ing.AddressRecord;
import com.zennofen.service.OwnBankAccountService;
import com.zennofen.service.OwnBankAccountService.RemoveOwnBankAccountsResult;
import com.zennofen.service.ScheduledTaskService;
import com.zennofen.ui.ErrorMessageHandlerConsole;
import com.zennofen.validation.MandateIdSeqTpValidator;
import com.zennofen.views.OwnBankAccountAdvancedView;
import com.zennofen.views.OwnBankAccountCUCView;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.RollbackException;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the own accounts, address book, groups, contracts and mandates views, of the batch
 * views' More actions (and the CUC prompt of the credit transfer view and the settings form), on
 * the real program booted as Demo on a temporary home (one own account with a direct debit contract).
 */
class AccountViewsTest {

	static {
		// keep derby.log out of the project folder (unless the build already chose a place)
		if (System.getProperty("derby.stream.error.file") == null) {
			// The path is relative to the working directory in which the tests run.
			System.setProperty("derby.stream.error.file", "target/derby.log");
		}
	}

	@TempDir
	static Path home;

	/**
	 * The app, controller, parent shell and own account are set once by boot and used by every
	 * test.
	 */
	private static App app;
	private static Controller controller;
	private static Shell shell;
	private static OwnBankAccount oba;
	/** The removals that the error message handler was told the database refused. */
	private static final List<Exception> refused = new ArrayList<>();

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so test bodies need no try blocks.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs the job with the display's realm as default. Any exception comes back wrapped in a
	 * RuntimeException, with the original as its cause, so the test fails with it.
	 */
	private static void ui(Job job) {
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				job.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@BeforeAll
	static void boot() {
		ui(() -> {
			File appDataDir = home.resolve("ZENNOFENSoftware/zennofen").toFile();
			// Only the handler for a refused creditor-ID removal is overridden: it records the
			// exception instead of reporting it, so tests can count refusals. Every other message
			// still goes to the console.
			app = new App(new ErrorMessageHandlerConsole() {
				@Override
				public void handleRollbackException_RemoveCreditorID(RollbackException e) {
					refused.add(e);
				}
			});
			assertNotNull(app.boot(appDataDir, new File(appDataDir, "preferences")));
			controller = app.getInjector().getInstance(Controller.class);
			// Parent for every view built by the tests; pressOk searches only this shell's child
			// shells.
			shell = new Shell(Display.getDefault());
			DirectDebitContract contract = controller.getDirectDebitContractDao().newInstance();
			contract.setCreditorId("DE98ZZZ09999999999");
			contract.setName("Own B.V.");
			oba = controller.getOwnBankAccountDao().newInstance();
			oba.setIban("NL02ABNA0123456789");
			oba.setName("Own B.V.");
			oba.setDirectDebitContract(contract);
			// merge returns the managed copy, and that copy replaces "oba" so later lookups use
			// its stored IBAN and contract.
			oba = controller.getOwnBankAccountDao().merge(oba);
		});
	}

	@AfterAll
	static void stop() {
		shell.dispose();
		app.getInjector().getInstance(Initializer.class).stop();
	}

	private static Path file(String name, String text) throws Exception {
		// Writes the text as UTF-8, replacing any file of that name, and returns the path.
		return Files.writeString(home.resolve(name), text);
	}

	/**
	 * Finds a button by its label among the view's button bar children. Every child is cast to
	 * Button. A missing label raises an AssertionError naming it.
	 */
	private static boolean enabled(DomainObjectListComposite<?> view, String text) {
		for (Control c : view.buttons.getChildren()) {
			if (text.equals(((Button) c).getText())) {
				return c.isEnabled();
			}
		}
		throw new AssertionError(text);
	}

	/** Presses the default button (OK) of the next dialog that opens over the shell. */
	private static void pressOk() {
		// It must be armed before the call that opens the dialog: the dialog's own event loop runs
		// the timer. Each run presses the first child shell with a default button, or reschedules
		// itself after 50 ms. It keeps polling for as long as no such shell appears.
		Display.getDefault().timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell s : shell.getShells()) {
					if (null != s.getDefaultButton()) {
						s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				Display.getDefault().timerExec(50, this);
			}
		});
	}

	/** Re-reads from the database, as after a restart. */
	private static void forget() {
		// clear detaches every managed entity; evictAll then empties the shared cache. Together
		// they force the next read to come from the database.
		controller.getEntityManager().clear();
		controller.getEntityManager().getEntityManagerFactory().getCache().evictAll();
	}

	@Test
	void ownAccountsDemoLimitAdvancedSettingsAndImportGate() {
		ui(() -> {
			OwnBankAccounts view = new OwnBankAccounts(shell, controller);
			// Demo: the one account exists, a second is refused; import/export are off
			assertFalse(view.canAddAccount());
			assertFalse(enabled(view, Messages.BankAccounts_btnImport_text));
			assertFalse(enabled(view, Messages.BankAccounts_btnExport_text));

			// the editor's Advanced and Limits dialogs write into the account that OK merges
			OwnBankAccount account = controller.getOwnBankAccountDao().getByIban(oba.getIban());
			// The advanced view writes straight into the account object. The generic merge then
			// stores the value, and the reread after forget proves it was stored.
			new OwnBankAccountAdvancedView(account).setInitgPty_Id_OrgId_Othr_Id("ABC123");
			// The limit of 5 is set on the account's own limits object, so the same merge stores
			// it too.
			account.getTransactionLimits().setCtMaxNrTransactionsPerBatch(5);
			controller.getGenericDao().merge(account);
			forget();
			account = controller.getOwnBankAccountDao().getByIban(oba.getIban());
			assertEquals("ABC123", new OwnBankAccountAdvancedView(account).getInitgPty_Id_OrgId_Othr_Id());
			assertEquals(5, account.getTransactionLimits().getCtMaxNrTransactionsPerBatch());
			view.dispose();
		});
	}

	@Test
	void ownAccountWithScheduledTaskIsRemovedOnlyWithItsTasks() {
		ui(() -> {
			// A second own account with a scheduled task on a new group. The group is not merged
			// on its own; it reaches the database with the task.
			OwnBankAccount second = controller.getOwnBankAccountDao().newInstance();
			second.setIban("NL18RABO0123459876");
			second = controller.getOwnBankAccountDao().merge(second);
			PeerBankAccountGroup group = controller.getPeerBankAccountGroupDao().newInstance();
			group.setName("Tasks");
			ScheduledTask task = new ScheduledTask();
			task.setExecutionDate(LocalDate.now());
			task.setGroup(group);
			task.setOwnBankAccount(second);
			controller.getGenericDao().merge(task);

			OwnBankAccountService service = controller.getInjector().getInstance(OwnBankAccountService.class);
			// Passing false refuses the removal while the account has tasks, and leaves it in
			// place. Passing true removes it together with its tasks, after which the IBAN finds
			// nothing.
			assertEquals(RemoveOwnBankAccountsResult.HAS_SCHEDULED_TASKS, service.removeOwnBankAccounts(List.of(second), false));
			assertNotNull(controller.getOwnBankAccountDao().getByIban("NL18RABO0123459876"));
			assertEquals(RemoveOwnBankAccountsResult.OK, service.removeOwnBankAccounts(
					List.of(controller.getOwnBankAccountDao().getByIban("NL18RABO0123459876")), true));
			assertNull(controller.getOwnBankAccountDao().getByIban("NL18RABO0123459876"));
		});
	}

	@Test
	void scheduledTaskBatchIsMadeAgainOnlyWhenAsked() {
		ui(() -> {
			PeerBankAccountGroup group = controller.getPeerBankAccountGroupDao().merge(group("Rent"));
			PeerBankAccountGroupMembership membership = controller.getPeerBankAccountGroupMembershipDao().newInstance();
			membership.setPeerBankAccount(peer("DE02120300000000202051"));
			membership.setPeerBankAccountGroup(group);
			controller.getPeerBankAccountGroupMembershipDao().persist(membership);
			controller.getInjector().getInstance(ScheduledTaskService.class).schedule(group,
					controller.getOwnBankAccountDao().getByIban(oba.getIban()), ScheduledTaskType.CT,
					ScheduledTaskFrequency.ONCE, LocalDate.now(), 1);
			ScheduledTaskDao taskDao = controller.getInjector().getInstance(ScheduledTaskDao.class);
			List<ScheduledTask> tasks = taskDao.findByProperty(ScheduledTask_.group, group);
			ScheduledTaskComposite view = new ScheduledTaskComposite(shell, controller);
			// The predicate stands in for the user's answer to whether a batch should be made
			// again. The first call makes the task's first batch.
			view.createBatch(tasks, task -> true);
			Long first = tasks.get(0).getBatch().getId();

			// No keeps the task's batch; Yes gives it a new one and the first stays in its view
			view.createBatch(tasks, task -> false);
			assertEquals(first, tasks.get(0).getBatch().getId());
			view.createBatch(tasks, task -> true);
			// Rows are reread from the database so the comparison sees the stored batch id, not
			// the list in memory.
			forget();
			assertNotEquals(first, taskDao.findByProperty(ScheduledTask_.group, group).get(0).getBatch().getId());
			// The first batch is not deleted when the task gets a new one.
			assertNotNull(controller.getCreditTransferBatchDao().find(first));
			view.dispose();
		});
	}

	@Test
	void backupReminderAtStartFollowsTheSettingsPeriod() {
		ui(() -> {
			MainWindow mainWindow = controller.getInjector().getInstance(MainWindow.class);
			// no backup yet
			assertTrue(mainWindow.isBackupDue(false));
			Snapshot snapshot = new Snapshot();
			// The snapshot is two days old. With the monthly default it is not due without the
			// flag, but it is due with isBackupDue(true).
			snapshot.setDateCreated(LocalDateTime.now().minusDays(2));
			controller.getInjector().getInstance(SnapshotDao.class).persist(snapshot);
			// monthly by default
			assertFalse(mainWindow.isBackupDue(false));
			assertTrue(mainWindow.isBackupDue(true));
			ApplicationSettings settings = controller.getApplicationSettingsDao().getApplicationSettings();
			// With a daily period, a two-day-old snapshot is due again.
			settings.setBackupReminderFrequency(BackupReminderFrequency.DAILY);
			settings = controller.getApplicationSettingsDao().merge(settings);
			assertTrue(mainWindow.isBackupDue(false));
			// due, yet Demo asks nothing at start: a question opened here is closed and named
			List<String> asked = new ArrayList<>();
			// Queued before remindBackup. If remindBackup opens a modal dialog, that dialog's loop
			// runs this and closes the dialog, recording its title. Otherwise the drain loop below
			// runs it and finds nothing.
			Display.getDefault().asyncExec(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (s.isVisible() && s != shell) {
						asked.add(s.getText());
						s.close();
					}
				}
			});
			mainWindow.remindBackup();
			// Dispatches until the event queue is empty, so the queued check has surely run.
			while (Display.getDefault().readAndDispatch()) {
			}
			assertEquals(List.of(), asked);
			settings.setBackupReminderFrequency(BackupReminderFrequency.NEVER);
			controller.getApplicationSettingsDao().merge(settings);
			// With NEVER the same old snapshot is not due.
			assertFalse(mainWindow.isBackupDue(false));
		});
	}

	@Test
	void addressBookCsvThroughProfileAndIngFile() {
		ui(() -> {
			PeerBankAccounts view = new PeerBankAccounts(shell, controller);
			PeerBankAccountImportProfile profile = new PeerBankAccountImportProfile();
			ImportProfile.setIdentityMapping(profile, new BeanGui<>(controller.getFeatureManager()));
			// The third row's IBAN is lower case with spaces. It is stored upper case without
			// spaces, as the lookup by "FR1420041010050500013M02606" shows.
			Path csv = file("peers.csv", "IBAN;Name;City\nGB29NWBK60161331926819;Alpha Ltd;London\n"
					+ "BE68539007547034;Gamma NV;Gent\nfr14 2004 1010 0505 0001 3m02 606;Beta SA;Paris\n");
			assertEquals(3, view.importAccounts(new CsvImporter<>(csv.toFile(), profile, PeerBankAccount.class), profile,
					true, true, false));
			assertEquals("Beta SA", controller.getPeerBankAccountDao().getByIban("FR1420041010050500013M02606").getName());
			// a row without an IBAN and without a country is imported too
			Path noIban = file("no-iban.csv", "IBAN;Name;City\n;Delta Inc;New York\n");
			// The row has neither an IBAN nor a country, and it still counts as one import.
			assertEquals(1, view.importAccounts(new CsvImporter<>(noIban.toFile(), profile, PeerBankAccount.class), profile,
					true, true, false));

			// the ING address book: an "I" row gets a mandate under the chosen contract
			Path ing = file("ing.txt", "NAAM|TEGENREKENING|NAAM_BIJ_ING|BEDRAG|BETALINGSKENMERK|MEDEDELING|ADRES_SOORT|ADRESGROEPNAAM|IBAN|BIC\n"
					+ "J Jansen|417164300|JANSEN J|12.50|REF-1|Contributie|I|Leden|NL91ABNA0417164300|ABNANL2A\n");
			// Only the header line is read. The detector tells the ING address book apart from
			// other layouts by these column names.
			List<String> header = PeerBankAccountImportProfileDialog.readHeader(ing.toFile());
			assertEquals(ImportFileType.ING_ADDRESS_BOOK,
					new PeerBankAccountFileTypeDetector().getFileTypeForHeader(header.toArray(new String[0])));
			List<AddressRecord> notImported = new ArrayList<>();
			// One record is imported; records that are not imported would be added to notImported.
			assertEquals(1, view.importIng(ing.toFile(), oba.getDirectDebitContract(), notImported));
			PeerBankAccount jansen = controller.getPeerBankAccountDao().getByIban("NL91ABNA0417164300");
			PeerBankAccountGroupMembership membership = controller.getPeerBankAccountGroupMembershipDao().getMemberships(jansen).get(0);
			// The group is the row's ADRESGROEPNAAM with " (incasso)" appended.
			assertEquals("Leden (incasso)", membership.getPeerBankAccountGroup().getName());
			// slip: the SDD reference was stored under the SCT field
			assertEquals("REF-1", membership.getSddRmtInfStrd());
			// The new mandate takes its creditor ID from the contract passed to importIng.
			assertEquals("DE98ZZZ09999999999", jansen.getMandates().iterator().next().getCreditorId());
			view.dispose();
		});
	}

	@Test
	void ibanConversionFileAndHistoryRebuild() {
		ui(() -> {
			PeerBankAccounts view = new PeerBankAccounts(shell, controller);
			PeerBankAccount pba = controller.getPeerBankAccountDao().newInstance();
			pba.setName("Dutch");
			// This peer has only a Dutch account number. The conversion file maps it by that
			// number to an IBAN and a BIC.
			pba.setAccountNumber("123456789");
			pba.setDba_country(CountryCode.NL);
			pba = controller.getPeerBankAccountDao().merge(pba);
			Path result = file("ibanbic.csv", "123456789,NL44RABO0123456789,RABONL2U\n");
			// One account was updated, after which it is found under its new IBAN.
			assertEquals(1, view.importFromIbanBicService(result.toFile(), false));
			pba = controller.getPeerBankAccountDao().getByIban("NL44RABO0123456789");
			assertEquals("RABONL2U", pba.getBic());

			// an exported credit transfer to the account joins its history
			CreditTransferBatch batch = controller.getCreditTransferBatchDao().newInstance();
			batch.copyOwnBankAccount(oba);
			// The status is set directly instead of exporting. The history rebuild picks the batch
			// up by that status and the creditor IBAN.
			batch.setStatus(BatchStatus.EXPORTED);
			CreditTransferInitiation cti = controller.getCreditTransferInitiationDao().newInstance();
			cti.setCdtrAcct_Id_IBAN("NL44RABO0123456789");
			cti.setInstdAmt(new BigDecimal("5.00"));
			cti.setBatch(batch);
			controller.getCreditTransferBatchDao().persist(batch);
			// The progress callback does nothing; the rebuild's count is checked after a reread.
			controller.getPeerBankAccountService().rebuildHistory(List.of(pba), n -> { });
			forget();
			assertEquals(1, controller.getPeerBankAccountDao().getByIban("NL44RABO0123456789").getCreditTransferTransactions().size());
			view.dispose();
		});
	}

	@Test
	void confirmedFirstCollectionClearsTheWarningAndGoesOnWithRcur() {
		ui(() -> {
			DirectDebitBatchEditor view = new DirectDebitBatchEditor(shell, controller);
			PeerBankAccount debtor = peer("ES9121000418450200051332");
			DirectDebitMandate mandate = new DirectDebitMandate();
			mandate.setDebtor(debtor);
			mandate.setDirectDebitContract(oba.getDirectDebitContract());
			mandate.setMandateReference("M-FRST");
			mandate.setSignatureDate(LocalDate.now().minusMonths(1));
			mandate.setSeqTp(SequenceType1Code.FRST);
			mandate.setMandateType(MandateType.CORE);
			mandate.setStatus(DirectDebitMandateStatus.ACTIVE);
			// The merged mandate is added to the debtor's in-memory list, so the debtor object
			// used below already knows it.
			debtor.getMandates().add(controller.getDirectDebitMandateDao().merge(mandate));
			DirectDebitInitiation first = collection(debtor);
			// Exporting the first collection leaves the FRST mandate exported but not yet
			// confirmed.
			controller.getDirectDebitBatchService().exportDirectDebitBatch(first.getBatch(), true);

			// the next collection of the exported, unconfirmed mandate is warned about until confirmed
			DirectDebitInitiation next = collection(debtor);
			MandateIdSeqTpValidator validator = controller.getInjector().getInstance(MandateIdSeqTpValidator.class);
			assertEquals(IStatus.WARNING, validator.validate(next).getSeverity());
			// Confirming marks the mandate RECONCILED_FRST. After that the validator is satisfied
			// and the next export writes RCUR rather than FRST.
			view.confirmFirstCollection(List.of(next));
			assertEquals(DirectDebitMandateStatus.RECONCILED_FRST,
					controller.getDirectDebitMandateDao().getByMandateReference("M-FRST").getStatus());
			assertTrue(validator.validate(next).isOK());
			controller.getDirectDebitBatchService().exportDirectDebitBatch(next.getBatch(), true);
			// The XML is read back from the file stored on the exported batch.
			String xml = new String(next.getBatch().getExportedFiles().iterator().next().getContent(), StandardCharsets.UTF_8);
			assertTrue(xml.contains("<SeqTp>RCUR</SeqTp>"), xml);
			view.dispose();
		});
	}

	/** A new batch of the own account with one collection from the debtor, filled in as the view does. */
	private static DirectDebitInitiation collection(PeerBankAccount debtor) {
		DirectDebitBatch batch = controller.getDirectDebitBatchDao().newInstance();
		batch.copyOwnBankAccount(controller.getOwnBankAccountDao().getByIban(oba.getIban()));
		batch.setMissingValues();
		batch.setExportFormat(SddFormat.NL);
		// first collections go out as FRST
		batch.setUseSeqTpFrst(true);
		DirectDebitInitiation ddi = controller.getDirectDebitInitiationDao().newInstance();
		controller.getDirectDebitInitiationDao().setDefaults(ddi);
		ddi.setDbtrAcct_Id_IBAN(debtor.getIban());
		ddi.setInstdAmt(new BigDecimal("9.00"));
		ddi.setBatch(batch);
		ddi.setMissingValues();
		ddi.createEndToEndId();
		// Filled in after the defaults, the missing values and the end-to-end id have been set on
		// the entry.
		controller.getDirectDebitBatchService().fillInElement(ddi);
		return controller.getDirectDebitBatchDao().merge(batch).getEntries().iterator().next();
	}

	@Test
	void batchCounterpartiesJoinAddressBookAndGroup() {
		ui(() -> {
			CreditTransferBatchEditor view = new CreditTransferBatchEditor(shell, controller);
			CreditTransferBatch batch = controller.getCreditTransferBatchDao().newInstance();
			batch.copyOwnBankAccount(oba);
			CreditTransferInitiation cti = controller.getCreditTransferInitiationDao().newInstance();
			cti.setCdtrAcct_Id_IBAN("BE71096123456769");
			cti.setCdtr_Nm("Payee NV");
			cti.setInstdAmt(new BigDecimal("3.00"));
			cti.setBatch(batch);
			batch = controller.getCreditTransferBatchDao().merge(batch);
			// The creditor of the batch entry is added to the address book under its IBAN, with
			// its name.
			controller.getPeerBankAccountService().importAccountsFromBatch(batch);
			assertEquals("Payee NV", controller.getPeerBankAccountDao().getByIban("BE71096123456769").getName());
			PeerBankAccountGroup group = controller.getPeerBankAccountGroupDao().merge(group("Payees"));
			assertEquals(1, view.addToGroup(batch, group));
			// The second call adds nothing because the counterparty is already a member.
			assertEquals(0, view.addToGroup(batch, group));
			PeerBankAccountGroupMembership membership = controller.getPeerBankAccountGroupMembershipDao().getMemberships(group).get(0);
			assertEquals("BE71096123456769", membership.getPeerBankAccount().getIban());
			// compareTo ignores scale, so 3.00 matches whatever scale the stored amount has.
			assertEquals(0, new BigDecimal("3.00").compareTo(membership.getSctAmount()));
			view.dispose();
		});
	}

	@Test
	void groupMembersTotalsAndMove() {
		ui(() -> {
			PeerBankAccountGroupsComposite view = new PeerBankAccountGroupsComposite(shell, controller);
			PeerBankAccountGroup first = controller.getPeerBankAccountGroupDao().merge(group("First"));
			PeerBankAccountGroup second = controller.getPeerBankAccountGroupDao().merge(group("Second"));
			PeerBankAccountGroupMembership a = view.addMember(first, peer("DE89370400440532013000"));
			PeerBankAccountGroupMembership b = view.addMember(first, peer("AT611904300234573201"));
			a.setSddAmount(new BigDecimal("10.00"));
			b.setSddAmount(new BigDecimal("2.50"));
			List<PeerBankAccountGroupMembership> members = controller.getPeerBankAccountGroupMembershipDao().getMemberships(first);
			assertEquals(2, members.size());
			// The debit total sums the SDD amounts of both members in EUR: 10.00 + 2.50 = 12.50.
			assertEquals(0, new BigDecimal("12.50").compareTo(controller.getPeerBankAccountService()
					.getTotalAmountsForGroup(members).getDbtAmounts().get(Currency.EUR)));

			// After the move "first" keeps one member, and "second" holds b's account.
			controller.getPeerBankAccountService().moveMembershipsToGroup(second, b);
			assertEquals(1, controller.getPeerBankAccountGroupMembershipDao().getMemberships(first).size());
			assertEquals(b.getPeerBankAccount(), controller.getPeerBankAccountGroupMembershipDao().getMemberships(second).get(0).getPeerBankAccount());
			view.dispose();
		});
	}

	@Test
	void removedGroupLeavesTheMembersPanel() {
		ui(() -> {
			PeerBankAccountGroupsComposite view = new PeerBankAccountGroupsComposite(shell, controller);
			PeerBankAccountGroup gone = controller.getPeerBankAccountGroupDao().merge(group("Gone"));
			view.addMember(gone, peer("LU280019400644750000"));
			view.getTableViewer().refresh();
			view.getTableViewer().getTableViewer().setSelection(new StructuredSelection(gone));
			// The members panel is the view's third child. Its first child is the table viewer, so
			// these indices follow the view's layout order.
			Table members = ((DomainObjectTableViewer<?>) ((Composite) view.getChildren()[2]).getChildren()[0])
					.getTableViewer().getTable();
			assertEquals(1, members.getItemCount());
			// Armed before removeEntries, whose confirmation dialog it answers with the default
			// button.
			pressDefaultButtonOfNextDialog(null);
			view.removeEntries();
			// With the selected group removed, the members table shows nothing.
			assertEquals(0, members.getItemCount());
			view.dispose();
		});
	}

	@Test
	void groupThatScheduledTasksUseIsNotRemovedAfterARestart() {
		ui(() -> {
			PeerBankAccountGroupsComposite view = new PeerBankAccountGroupsComposite(shell, controller);
			PeerBankAccountGroup used = controller.getPeerBankAccountGroupDao().merge(group("Used"));
			controller.getInjector().getInstance(ScheduledTaskService.class).schedule(used,
					controller.getOwnBankAccountDao().getByIban(oba.getIban()), ScheduledTaskType.CT,
					ScheduledTaskFrequency.ONCE, LocalDate.now(), 1);
			// The group selected next is a fresh copy from the database, as after a restart.
			forget();
			view.getTableViewer().refresh();
			view.getTableViewer().getTableViewer()
					.setSelection(new StructuredSelection(controller.getPeerBankAccountGroupDao().find(used.getId())));
			pressDefaultButtonOfNextDialog(null);
			// Both answerers are armed before removeEntries, which blocks while a dialog is open.
			// One answers at the next dispatch; the other polls until a dialog with a default
			// button appears.
			pressOk();
			view.removeEntries();
			forget();
			// The group survives, still used by its one scheduled task.
			assertNotNull(controller.getPeerBankAccountGroupDao().find(used.getId()));
			assertEquals(1L, controller.getInjector().getInstance(ScheduledTaskDao.class)
					.getCountByProperty(ScheduledTask_.group, controller.getPeerBankAccountGroupDao().find(used.getId())));
			view.dispose();
		});
	}

	@Test
	void cucAskedAtExportGoesIntoTheBatch() {
		ui(() -> {
			OwnBankAccount italian = controller.getOwnBankAccountDao().newInstance();
			italian.setIban("IT60X0542811101000000123456");
			italian = controller.getOwnBankAccountDao().merge(italian);
			// "older" is made before the CUC is known. It is checked after the prompt to show that
			// it takes the value without a second question.
			CreditTransferBatch older = controller.getCreditTransferBatchDao().newInstance();
			older.copyOwnBankAccount(italian);
			older.setExportFormat(SctFormat.IT);
			CreditTransferBatch batch = controller.getCreditTransferBatchDao().newInstance();
			batch.copyOwnBankAccount(italian);
			batch.setExportFormat(SctFormat.IT);
			CreditTransferBatchEditor view = new CreditTransferBatchEditor(shell, controller);
			pressDefaultButtonOfNextDialog(null);
			// Queued second, this answerer types the CUC into the editor dialog's object before
			// pressing OK. The first answerer presses the dialog it finds unchanged.
			pressDefaultButtonOfNextDialog(cuc -> ((OwnBankAccountCUCView) cuc).setInitgPty_Id_OrgId_Othr_Id("1234567X"));
			// true means the export may go on after the prompts.
			assertTrue(view.prepareExport(batch));
			// the exporter reads the batch's copy; one made before the CUC takes it without a question
			assertEquals("1234567X", batch.getInitgPty_Id_OrgId_Othr_Id());
			assertTrue(view.prepareExport(older));
			assertEquals("1234567X", older.getInitgPty_Id_OrgId_Othr_Id());
			view.dispose();
		});
	}

	@Test
	void settingsEditLeftWithoutSaveIsDropped() {
		ui(() -> {
			SettingsComposite view = new SettingsComposite(shell, controller,
					controller.getInjector().getInstance(GuiPreferencesManager.class));
			// the tick in the form, then another view comes to the front and something else is stored
			controller.getApplicationSettingsDao().getApplicationSettings().setAlwaysAllowCOR1(true);
			view.setVisible(false);
			controller.getOwnBankAccountDao().merge(controller.getOwnBankAccountDao().getByIban(oba.getIban()));
			forget();
			assertFalse(controller.getApplicationSettingsDao().getApplicationSettings().isAlwaysAllowCOR1());
			view.dispose();
		});
	}

	@Test
	void settingsAfterARefusedRemovalDropAnEditAndSaveWhatTheFormShows() {
		ui(() -> {
			SettingsComposite view = new SettingsComposite(shell, controller,
					controller.getInjector().getInstance(GuiPreferencesManager.class));
			@SuppressWarnings("unchecked")
			DomainObjectEditor<ApplicationSettings> form = (DomainObjectEditor<ApplicationSettings>) view.getChildren()[0];
			// the refused removal rolls back, which detaches the settings of the form
			refused.clear();
			DirectDebitContractsComposite contracts = new DirectDebitContractsComposite(shell, controller);
			// Row 0 is the one contract, and the own account still uses it, so its removal is
			// refused.
			contracts.getTableViewer().getTableViewer().getTable().select(0);
			pressOk();
			contracts.removeEntries();
			contracts.dispose();
			// Exactly one refusal was reported through the overridden handler.
			assertEquals(1, refused.size());
			for (boolean allow : new boolean[] { true, false }) {
				form.getObject().setAlwaysAllowCOR1(allow);
				pressOk();
				// The third child receives the Selection event that saves the form. pressOk
				// answers the dialog that saving opens, and the reread checks each of the two
				// values.
				view.getChildren()[2].notifyListeners(SWT.Selection, new Event());
				forget();
				assertEquals(allow, controller.getApplicationSettingsDao().getApplicationSettings().isAlwaysAllowCOR1());
			}
			// An unsaved edit followed by hiding the view: the form's object goes back to the last
			// saved value, false.
			form.getObject().setAlwaysAllowCOR1(true);
			view.setVisible(false);
			assertFalse(form.getObject().isAlwaysAllowCOR1());
			view.dispose();
		});
	}

	/**
	 * Answers the next dialog with its default button, as a user pressing Enter; an edit, where
	 * given, is first made to the object of the editor dialog, as a user typing into it.
	 */
	private static void pressDefaultButtonOfNextDialog(Consumer<Object> edit) {
		// asyncExec runs this at the next dispatch, which happens inside the modal loop of the
		// dialog the next call opens. It runs only once, so a dialog that is not yet visible then
		// is not answered. Every visible JFace dialog found is pressed. An edit assumes the dialog
		// is a DomainObjectEditorDialog.
		Display display = Display.getDefault();
		display.asyncExec(() -> {
			for (Shell s : display.getShells()) {
				if (s.getData() instanceof Dialog dialog && s.isVisible()) {
					if (null != edit) {
						edit.accept(((DomainObjectEditorDialog<?>) dialog).getObject());
					}
					s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	/**
	 * The group is only created in memory; callers merge it.
	 */
	private static PeerBankAccountGroup group(String name) {
		PeerBankAccountGroup group = controller.getPeerBankAccountGroupDao().newInstance();
		group.setName(name);
		return group;
	}

	/**
	 * The peer is stored and the managed copy returned.
	 */
	private static PeerBankAccount peer(String iban) {
		PeerBankAccount pba = controller.getPeerBankAccountDao().newInstance();
		pba.setIban(iban);
		return controller.getPeerBankAccountDao().merge(pba);
	}

	@Test
	void contractsDemoLimit() {
		ui(() -> {
			DirectDebitContractsComposite view = new DirectDebitContractsComposite(shell, controller);
			// The Demo limit is one contract, and boot already stored one, so adding is refused.
			assertEquals(1, controller.getFeatureManager().getDirectDebitContractLimit());
			assertFalse(view.canAddContract());
			view.dispose();
		});
	}

	@Test
	void contractInUseIsNotRemoved() {
		ui(() -> {
			DirectDebitContractsComposite view = new DirectDebitContractsComposite(shell, controller);
			view.getTableViewer().getTableViewer().getTable().select(0);
			refused.clear();
			pressOk();
			view.removeEntries();
			// The refusal is counted once, and after a reread the own account's contract still has
			// its creditor ID.
			assertEquals(1, refused.size());
			forget();
			assertEquals("DE98ZZZ09999999999", controller.getOwnBankAccountDao().getByIban(oba.getIban())
					.getDirectDebitContract().getCreditorId());
			view.dispose();
		});
	}

	@Test
	void mandatesImportRemoveAndGenerate() {
		ui(() -> {
			MandateEditor view = new MandateEditor(shell, controller);
			peer("FR7630006000011234567890189");
			DirectDebitMandateImportProfile profile = new DirectDebitMandateImportProfile();
			ImportProfile.setIdentityMapping(profile, new BeanGui<>(controller.getFeatureManager()));
			profile.setDecimalSeparator(".");
			// The second row's IBAN does not belong to any stored peer, so only the first row is
			// imported. That row's spaced IBAN matches the peer stored above.
			Path csv = file("mandates.csv", "Creditor ID;Debtor IBAN;Mandate ID;Signature date;Default amount\n"
					+ "DE98ZZZ09999999999;FR76 3000 6000 0112 3456 7890 189;M-1;01-03-2024;25.00\n"
					+ "DE98ZZZ09999999999;XX00UNKNOWN;M-2;01-03-2024;25.00\n");
			assertEquals(1, view.importMandates(new CsvImporter<>(csv.toFile(), profile, DirectDebitMandate.class), profile));
			DirectDebitMandate mandate = controller.getDirectDebitMandateDao().getByMandateReference("M-1");
			assertEquals("DE98ZZZ09999999999", mandate.getCreditorId());
			assertEquals("FR7630006000011234567890189", mandate.getDebtorIban());
			// The signature date column is read day first, then month.
			assertEquals(LocalDate.of(2024, 3, 1), mandate.getSignatureDate());

			controller.getSepaMandateService().deleteMandates(List.of(mandate));
			assertNull(controller.getDirectDebitMandateDao().getByMandateReference("M-1"));

			// a transaction without a mandate gets one generated and its id copied in
			DirectDebitBatch batch = controller.getDirectDebitBatchDao().newInstance();
			batch.copyOwnBankAccount(controller.getOwnBankAccountDao().getByIban(oba.getIban()));
			DirectDebitInitiation ddi = controller.getDirectDebitInitiationDao().newInstance();
			ddi.setDbtrAcct_Id_IBAN("FR7630006000011234567890189");
			ddi.setInstdAmt(new BigDecimal("7.00"));
			ddi.setBatch(batch);
			batch = controller.getDirectDebitBatchDao().merge(batch);
			// The entry had no mandate id; afterwards it carries a generated id, whose mandate
			// holds the debtor's IBAN.
			assertFalse(view.generateMandates(batch));
			String mndtId = batch.getEntries().iterator().next().getMndtId();
			assertNotNull(mndtId);
			assertEquals("FR7630006000011234567890189", controller.getDirectDebitMandateDao().getByMandateReference(mndtId).getDebtorIban());
			view.dispose();
		});
	}
}

/*
 * Starts the program the same way App does and, once the injector exists, attaches three folder
 * watchers that convert payment files while the main window is open. main calls App.boot directly
 * instead of App.run, so that it can start the watchers between boot and ui.start and shut them
 * down before the UI and the persistence service stop. start creates the in, done, error and out
 * folders, builds each converter, and lets the injector fill its fields. It then schedules one
 * DirectoryWatchService per file pattern on the same in folder.
 */
package com.zennofen.examples;

import com.google.inject.Injector;
import com.zennofen.App;
import com.zennofen.btl91.Btl91SeqNrProvider;
import com.zennofen.clieop.ClieopSeqNrProvider;
import com.zennofen.controller.Initializer;
import com.zennofen.directorywatchservice.ClieopToSepa;
import com.zennofen.directorywatchservice.CsvToSepa;
import com.zennofen.directorywatchservice.DirectoryWatchService;
import com.zennofen.directorywatchservice.SctToClieopAndBtl91;
import com.zennofen.gui.ErrorMessageHandlerGui;
import com.zennofen.startup.Directories;
import com.zennofen.ui.ZennoFenUi;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;

/**
 * What a plug-in does with the folder converters: with the program's injector it starts a
 * DirectoryWatchService per converter on the folder "in" below the given folder. A ClieOp03 file
 * (*.clieop) and a CSV file read through an import profile (*.csv) come out as pain.001 files, a
 * pain.001 file (*.xml) as BTL91 (creditors outside the Netherlands) and ClieOp03 (Dutch creditors)
 * files; all in "out". Converted input goes to "done", input that cannot be converted to "error".
 * <p>
 * Run with the program: {@code mvn -B -q compile exec:java
 * -Dmain.class=com.zennofen.examples.DirectoryWatchExample -Dexec.args="FOLDER [PROFILE IBAN]"}
 * (PROFILE: the name of a credit transfer import profile, IBAN: the own bank account of the CSV
 * payments). The converters run while the main window is open.
 */
public class DirectoryWatchExample {

	public static void main(String[] args) {
		final Display display = new Display();
		final App app = new App(new ErrorMessageHandlerGui());
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				final File appDataDir = Directories.getDefaultAppDataDir();
				// boot returns null after telling the user, and the process then exits with the
				// code that boot set.
				final ZennoFenUi ui = app.boot(appDataDir, Directories.getPreferencesDir(appDataDir));
				if (null == ui) {
					return;
				}
				// PROFILE and IBAN are both used only when a third argument exists. With two
				// arguments the second is ignored; with one, both values are null.
				final List<DirectoryWatchService> services = start(app.getInjector(), Paths.get(args[0]),
						args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
				try {
					ui.start();
				} finally {
					// The watchers stop first, so no conversion runs while the UI and the
					// persistence service shut down.
					services.forEach(DirectoryWatchService::shutdown);
					ui.stop();
					app.getInjector().getInstance(Initializer.class).stop();
				}
			} catch (Exception e) {
				// Checked exceptions are wrapped because the realm takes a Runnable.
				throw new RuntimeException(e);
			}
		});
		display.dispose();
		System.exit(app.getExitCode());
	}

	/**
	 * Creates the folders, builds the three converters and starts watching "in" every two seconds.
	 */
	public static List<DirectoryWatchService> start(Injector injector, Path folder, String importProfileName,
			String ownIban) throws IOException {
		// createDirectories returns the path and succeeds when the folder already exists, so later
		// runs reuse the same folders.
		final Path in = Files.createDirectories(folder.resolve("in"));
		final Path done = Files.createDirectories(folder.resolve("done"));
		final Path error = Files.createDirectories(folder.resolve("error"));
		final Path out = Files.createDirectories(folder.resolve("out"));

		final ClieopToSepa clieopToSepa = new ClieopToSepa(done, error, out, true);
		// The converters are made with new, so their injected fields are filled explicitly through
		// injectMembers.
		injector.injectMembers(clieopToSepa);
		final CsvToSepa csvToSepa = new CsvToSepa(CsvToSepa.ImporterType.CSV, importProfileName, ownIban, done, error,
				out, false, false, false, false, false);
		injector.injectMembers(csvToSepa);
		// Both kinds of output go to out. The two lambdas build the output names from the input
		// name and a suffix; for example, name "pay" and suffix "-1" give "pay-1.btl91". Sequence
		// numbers are kept in JSON files beside the four folders.
		final SctToClieopAndBtl91 sctToClieopAndBtl91 = new SctToClieopAndBtl91(done, error, out, out,
				(name, suffix) -> name + suffix + ".btl91", (name, suffix) -> name + suffix + ".clieop", null,
				new ClieopSeqNrProvider(folder.resolve("clieop-seqnr.json")),
				new Btl91SeqNrProvider(folder.resolve("btl91-seqnr.json")));

		// All three services watch the same in folder, and their globs decide which one picks up a
		// file.
		final List<DirectoryWatchService> services = List.of(
				new DirectoryWatchService(in, matching("*.clieop"), clieopToSepa),
				new DirectoryWatchService(in, matching("*.csv"), csvToSepa),
				new DirectoryWatchService(in, matching("*.xml"), sctToClieopAndBtl91));
		for (DirectoryWatchService service : services) {
			// Initial delay 0, then a scan every 2 seconds.
			service.start(0, 2, TimeUnit.SECONDS);
		}
		return services;
	}

	private static DirectoryStream.Filter<Path> matching(String glob) {
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + glob);
		// Matches only the file name, not the full path, so "*.xml" matches in any folder.
		return path -> matcher.matches(path.getFileName());
	}
}

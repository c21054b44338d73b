/*
 * Holds an editable list of import profiles of one kind, starting from those the DAO finds, and
 * always keeps at least one. When the list would be empty, it creates an unsaved profile with an
 * identity column mapping. The constructor, the combo and the New and Remove buttons all pass a
 * profile to show, which makes it current and fills the text fields and the column editor from it.
 * OK copies the text fields back, refuses a name that another stored profile has, merges the
 * profile and records the file options in public fields for the caller. Static helpers choose the
 * file, read its header for profile matching and pick an Excel or CSV importer or exporter by
 * extension.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.ImportProfileDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.exporter.CsvExporter;
import com.zennofen.exporter.ExcelExporter;
import com.zennofen.exporter.Exporter;
import com.zennofen.gui.domainobject.DomainObjectEditor;
import com.zennofen.importer.CsvImporter;
import com.zennofen.importer.ExcelImporter;
import com.zennofen.importer.Importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Chooses, edits and saves the import profile of an import or export (address book, own bank
 * accounts, mandates): its name, separators, date format and the column names of the file, and for
 * bank accounts how existing entries are treated. OK saves the profile.
 */
public class PeerBankAccountImportProfileDialog<P extends ImportProfile> extends AutoPackingDialog {

	private final Controller controller;
	private final ImportProfileDao<P> dao;
	private final Supplier<P> newProfile;
	private final String title;
	/**
	 * When true, the radio buttons and check box for existing bank accounts are built and read on
	 * OK; when false they stay null and the public option fields keep false.
	 */
	private final boolean withOptions;
	/**
	 * Stored profiles plus any new unsaved ones; their indices match the combo items, which show
	 * rebuilds in this order.
	 */
	private final List<P> profiles;
	/**
	 * The profile shown in the fields and returned by getProfile; replaced by the merged instance
	 * on OK.
	 */
	private P profile;
	private Combo combo;
	private Text name;
	private Text separator;
	private Text decimalSeparator;
	private Text dateFormat;
	private Text worksheet;
	private DomainObjectEditor<P> editor;
	private Button updateExisting;
	private Button updateExistingWithEmpty;
	private Button allowUniqueIdUpdate;

	// the choices, set by OK
	public boolean update;
	public boolean preventEmptyImport;
	public boolean allowUniqueId;
	/**
	 * Worksheet name from its field, null when blank; only the Excel importer takes it.
	 */
	public String sheetName;

	/**
	 * @param initial profile selected first (e.g. the best match for the file's header), may be null
	 * @param withOptions show the options for existing bank accounts
	 */
	public PeerBankAccountImportProfileDialog(Shell parentShell, Controller controller, ImportProfileDao<P> dao,
			Supplier<P> newProfile, P initial, String title, boolean withOptions) {
		super(parentShell);
		this.controller = controller;
		this.dao = dao;
		this.newProfile = newProfile;
		this.title = title;
		this.withOptions = withOptions;
		// A copy, so New and Remove change only this dialog's list.
		profiles = new ArrayList<>(dao.findAll());
		profile = initial;
		if (profiles.isEmpty()) {
			profiles.add(createProfile());
		}
		// An initial profile that is null or not among the loaded ones falls back to the first.
		if (null == profile || !profiles.contains(profile)) {
			profile = profiles.get(0);
		}
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	public P getProfile() {
		return profile;
	}

	private P createProfile() {
		P p = newProfile.get();
		// A new profile starts from the identity mapping and the default name; it is stored only
		// when OK merges it.
		ImportProfile.setIdentityMapping(p, new BeanGui<>(controller.getFeatureManager()));
		p.setImportProfileName(Messages.ImportProfileViewer_newProfile);
		return p;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(title);
		Composite area = (Composite) super.createDialogArea(parent);
		Group group = new Group(area, SWT.NONE);
		group.setText(Messages.ImportProfileViewer_importProfile);
		group.setLayout(new GridLayout(4, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new Label(group, SWT.NONE).setText(Messages.ImportProfileViewer_searchProfile);
		combo = new Combo(group, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The selection index is the profile's index in profiles, since show fills the combo in
		// the same order.
		combo.addListener(SWT.Selection, e -> show(profiles.get(combo.getSelectionIndex())));
		Button btnNew = new Button(group, SWT.PUSH);
		btnNew.setText(Messages.ImportProfileViewer_new);
		btnNew.addListener(SWT.Selection, e -> {
			profiles.add(createProfile());
			// New profiles are appended, so the last index is the one just added.
			show(profiles.get(profiles.size() - 1));
		});
		Button btnRemove = new Button(group, SWT.PUSH);
		btnRemove.setText(Messages.ImportProfileViewer_remove);
		btnRemove.addListener(SWT.Selection, e -> removeProfile());
		name = text(group, Messages.ImportProfileViewer_name);
		separator = text(group, Messages.ImportProfileViewer_separator_text);
		decimalSeparator = text(group, Messages.ImportProfileViewer_decimalSeparator_text);
		dateFormat = text(group, Messages.ImportProfileViewer_dateFormat_text);
		Label examples = new Label(group, SWT.NONE);
		examples.setText(Messages.ImportProfileViewer_dateExamples);
		examples.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		worksheet = text(group, Messages.ImportProfileViewer_worksheet_text);

		Group columns = new Group(area, SWT.NONE);
		columns.setText(Messages.ImportProfileViewer_columnTranslations);
		columns.setLayout(new GridLayout());
		columns.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ScrolledComposite scrolled = new ScrolledComposite(columns, SWT.V_SCROLL);
		GridData scrolledData = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrolledData.heightHint = 300;
		scrolled.setLayoutData(scrolledData);
		editor = new DomainObjectEditor<>(scrolled, SWT.NONE, profile, controller, null);
		scrolled.setContent(editor);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		// The minimum size is the editor's natural size, so the vertical scroll bar appears when
		// the editor is taller than the 300 pixel hint.
		scrolled.setMinSize(editor.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		if (withOptions) {
			Group options = new Group(area, SWT.NONE);
			options.setLayout(new GridLayout());
			new Button(options, SWT.RADIO).setText(Messages.PeerBankAccountImportProfileDialog_CreateNewOnly_text);
			updateExisting = new Button(options, SWT.RADIO);
			updateExisting.setText(Messages.PeerBankAccountImportProfileDialog_UpdateExisting_text);
			// Updating existing entries is preselected; the first radio, creating new entries
			// only, needs no field because OK reads only the other two.
			updateExisting.setSelection(true);
			updateExistingWithEmpty = new Button(options, SWT.RADIO);
			updateExistingWithEmpty.setText(Messages.PeerBankAccountImportProfileDialog_UpdateExistingWithEmpty_text);
			allowUniqueIdUpdate = new Button(options, SWT.CHECK);
			allowUniqueIdUpdate.setText(Messages.PeerBankAccountImportProfileDialog_AllowUniqueIdUpdate_text);
		}
		// Runs only after all widgets exist, since show writes to every one of them.
		show(profile);
		return area;
	}

	private static Text text(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private void show(P p) {
		profile = p;
		// Items are rebuilt on every call so new, removed or renamed profiles appear; a null name
		// shows as an empty item.
		combo.setItems(profiles.stream().map(e -> StringUtils.defaultString(e.getImportProfileName())).toArray(String[]::new));
		combo.select(profiles.indexOf(p));
		name.setText(StringUtils.defaultString(p.getImportProfileName()));
		separator.setText(StringUtils.defaultString(p.getSeparator()));
		decimalSeparator.setText(StringUtils.defaultString(p.getDecimalSeparator()));
		dateFormat.setText(StringUtils.defaultString(p.getDateFormat()));
		editor.setObject(p);
	}

	private void removeProfile() {
		if (!MessageDialog.openConfirm(getShell(), Messages.ImportProfileViewer_confirmRemove_title,
				Messages.ImportProfileViewer_confirmRemove_text)) {
			return;
		}
		try {
			// A profile without an id was never stored and is only dropped from the list.
			if (null != profile.getId()) {
				dao.removeAll(List.of(profile));
			}
			profiles.remove(profile);
			// Removing the last profile adds a fresh unsaved one, so show always has something to
			// display.
			if (profiles.isEmpty()) {
				profiles.add(createProfile());
			}
			show(profiles.get(0));
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
		}
	}

	@Override
	protected void okPressed() {
		profile.setImportProfileName(name.getText());
		profile.setSeparator(separator.getText());
		profile.setDecimalSeparator(decimalSeparator.getText());
		profile.setDateFormat(dateFormat.getText());
		// A stored profile with the same name but another id blocks OK and keeps the dialog open;
		// the profile itself found by its name passes, while an unsaved profile, whose id is null,
		// is blocked by any stored profile of that name.
		P byName = dao.getByByName(name.getText());
		if (null != byName && !byName.getId().equals(profile.getId())) {
			MessageDialog.openWarning(getShell(), Messages.ImportProfileViewer_profileExists_title,
					Messages.ImportProfileViewer_profileExists_text);
			return;
		}
		try {
			// merge returns the stored instance, which replaces profile so the caller gets it; on
			// failure the error is reported and the dialog stays open.
			profile = dao.merge(profile);
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
			return;
		}
		sheetName = StringUtils.trimToNull(worksheet.getText());
		if (withOptions) {
			// Create new only gives update false and preventEmptyImport true; Update existing
			// gives true and true; Update with empty values gives true and false.
			update = updateExisting.getSelection() || updateExistingWithEmpty.getSelection();
			preventEmptyImport = !updateExistingWithEmpty.getSelection();
			allowUniqueId = allowUniqueIdUpdate.getSelection();
		}
		super.okPressed();
	}

	/**
	 * Asks for a file to import (open) or to export to (save); null when cancelled.
	 */
	public static File chooseFile(Shell shell, boolean save, String... extensions) {
		FileDialog dialog = new FileDialog(shell, save ? SWT.SAVE : SWT.OPEN);
		dialog.setText(save ? Messages.ExportProfileDialog_choseFile : Messages.ImportProfileDialog_choseFile);
		// One filter combines all extensions, for example "*.csv;*.txt;*.xls;*.xlsx"; the second
		// shows every file.
		dialog.setFilterExtensions(new String[] { String.join(";", extensions), "*.*" });
		dialog.setFilterNames(new String[] { Messages.ImportProfileDialog_allFiletypes, "*.*" });
		// On save the dialog asks before overwriting an existing file.
		dialog.setOverwrite(save);
		String path = dialog.open();
		return null == path ? null : new File(path);
	}

	private static boolean isExcel(File file) {
		// Lower-cased first, so "Data.XLSX" and "a.xls" count as Excel while "a.xlsm" or "a.csv"
		// do not.
		return file.getName().toLowerCase().matches(".*\\.xlsx?");
	}

	/**
	 * The column names of the file's first line (CSV: split at any of ; , | and tab) or of the
	 * first row of its first sheet (Excel).
	 */
	public static List<String> readHeader(File file) throws IOException {
		List<String> header = new ArrayList<>();
		if (isExcel(file)) {
			// Opens the workbook read-only with no password and closes it once the header row is
			// read.
			try (Workbook wb = WorkbookFactory.create(file, null, true)) {
				// Takes the first existing row of the first sheet; no row at all gives an empty
				// header.
				Row row = wb.getSheetAt(0).getRow(wb.getSheetAt(0).getFirstRowNum());
				if (null != row) {
					// Cells are formatted as they are displayed and trimmed, so a numeric heading
					// comes back as its shown text.
					row.forEach(cell -> header.add(new DataFormatter().formatCellValue(cell).trim()));
				}
			}
		} else {
			try (BufferedReader reader = new BufferedReader(CsvImporter.getReader(file.toURI().toURL(), null))) {
				// An empty file gives "" and so a header with one empty name.
				String line = StringUtils.defaultString(reader.readLine());
				// Any of the four separators splits, and surrounding spaces and quotes are
				// stripped: the line "Name";IBAN , BIC gives Name, IBAN and BIC.
				Arrays.stream(line.split("[;,|\t]")).map(s -> StringUtils.strip(s, " \"")).forEach(header::add);
			}
		}
		return header;
	}

	/**
	 * An Excel or CSV importer for the file, by its extension.
	 */
	public static <T extends AbstractModelObject> Importer<T> createImporter(File file, ImportProfile profile,
			String sheetName, Class<T> clazz) throws Exception {
		if (isExcel(file)) {
			return new ExcelImporter<>(file, profile, sheetName, clazz);
		}
		// Every name not ending in .xls or .xlsx, including .txt, is read as CSV, and the sheet
		// name goes unused.
		return new CsvImporter<>(file, profile, clazz);
	}

	/**
	 * An Excel (.xls) or CSV exporter for the file, by its extension.
	 */
	public static <T extends AbstractModelObject> Exporter<T> createExporter(File file, ImportProfile profile,
			Class<T> clazz) throws IOException {
		if (isExcel(file)) {
			// The same test as for import, so a .xlsx name also gets the Excel exporter.
			return ExcelExporter.getInstance(file, profile, clazz);
		}
		return CsvExporter.getInstance(file, profile, clazz);
	}
}

/*
 * Backs the backups view with the generic list composite: the inherited new and remove buttons
 * create and delete a local backup, and four added buttons restore, upload, import the online list
 * and change the backup password. Each action reads the table selection and asks for confirmation
 * or a password through modal dialogs. It then calls BackupService, turns each failure into an
 * error dialog, and refreshes the table whether or not the call worked. Online actions first check
 * the stored license. The entered password reaches the service through setPassword before the
 * calls that need it: before the remote master key in restore, and before encrypt and upload in
 * upload.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.domain.License;
import com.zennofen.domain.MasterKey;
import com.zennofen.domain.Snapshot;
import com.zennofen.domain.SnapshotStatus;
import com.zennofen.service.BackupService;

import java.io.FileNotFoundException;
import java.security.GeneralSecurityException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The backups view: local backups are created, restored (applied at the next start) and removed;
 * upload, the online list and the backup password only where the license has online backup.
 */
public class SnapshotComposite extends DomainObjectListComposite<Snapshot> {
	/**
	 * Only failures that fall into the generic catch blocks are logged; expected cases such as a
	 * missing file, a failed decryption or a wrong password only get a dialog.
	 */
	private static final Logger log = LoggerFactory.getLogger(SnapshotComposite.class);

	/**
	 * Looked up once from the controller's injector in the constructor and shared by every action
	 * below.
	 */
	private final BackupService backupService;

	public SnapshotComposite(Composite parent, Controller controller, SnapshotDao snapshotDao) {
		// The list given to the parent is read once here; the actions afterwards only call
		// tableViewer.refresh().
		super(parent, controller, Snapshot.class, snapshotDao, snapshotDao.getAll());
		backupService = controller.getInjector().getInstance(BackupService.class);
		((Button) buttons.getChildren()[0]).setText(Messages.SnapshotComposite_btnCreate_text);
		// The added buttons follow the inherited ones. The line above relabels the first child of
		// the button bar, which the constructor takes to be the inherited new-entry button that
		// newEntry() serves.
		addButton(Messages.SnapshotComposite_btnRestore_text, this::restore);
		addButton(Messages.SnapshotComposite_btnUpload_text, this::upload);
		addButton(Messages.SnapshotComposite_btnImportList_text, this::importList);
		addButton(Messages.SnapshotComposite_btnChangePassword_text, this::changePassword);
	}

	/**
	 * Creates a local backup of the database.
	 */
	@Override
	protected void newEntry() {
		// The backup runs on the UI thread under a busy cursor. The exception is caught inside the
		// runnable so the indicator ends normally and the refresh below still runs.
		BusyIndicator.showWhile(getDisplay(), () -> {
			try {
				backupService.createBackup(null);
			} catch (Exception e) {
				// Errors go to the controller's default handler rather than to a dialog of this
				// view.
				controller.getErrorMessageHandler().handleDefault(e);
			}
		});
		tableViewer.refresh();
	}

	@Override
	protected void removeEntries() {
		// Only the single selected backup is handled. With nothing selected, or the confirmation
		// declined, the method returns before touching the service.
		Snapshot snapshot = tableViewer.getSelectedElement();
		if (null == snapshot || !MessageDialog.openConfirm(getShell(), Messages.SnapshotComposite_deleteConfirm_title,
				Messages.SnapshotComposite_deleteConfirm_text)) {
			return;
		}
		try {
			// A failed delete is logged and reported, and the table is refreshed either way, so it
			// shows whatever the service left behind.
			backupService.deleteSnapshot(snapshot);
		} catch (Exception e) {
			log.error("Cannot remove backup", e);
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_deleteFailed_title,
					Messages.SnapshotComposite_deleteFailed_text);
		}
		tableViewer.refresh();
	}

	/**
	 * Stages the backup; the database takes it over at the next start.
	 */
	private void restore() {
		Snapshot snapshot = tableViewer.getSelectedElement();
		if (null == snapshot || !MessageDialog.openConfirm(getShell(), Messages.SnapshotComposite_restoreConfirm_title,
				Messages.SnapshotComposite_restoreConfirm_text)) {
			return;
		}
		// Stays null for a backup found on disk, so restore receives a key only when the backup
		// has to come from the online store.
		MasterKey masterKey = null;
		if (!backupService.snapshotIsLocallyAvailable(snapshot)) {
			// only an online backup can still be fetched
			if (!isOnlineBackupAllowed(controller)) {
				MessageDialog.openError(getShell(), Messages.SnapshotComposite_backupNotFound_title,
						Messages.SnapshotComposite_backupNotFound_text);
				return;
			}
			// The prompt reuses the current-password label; a null answer means the dialog was
			// cancelled and nothing is staged.
			String password = askPassword(getShell(), Messages.SnapshotComposite_btnRestore_text,
					Messages.ChangePasswordDialog_currentPassword_text);
			if (null == password) {
				return;
			}
			// The password must be on the service before the remote master key is requested on the
			// next line.
			backupService.setPassword(password);
			try {
				// Any failure while fetching the key ends the restore here with a communication
				// error, before restore is ever called.
				masterKey = backupService.getRemoteMasterKey();
			} catch (Exception e) {
				log.error("Cannot get master key", e);
				MessageDialog.openError(getShell(), Messages.SnapshotComposite_masterKeyCommunicationProblem_title,
						Messages.SnapshotComposite_masterKeyCommunicationProblem_text);
				return;
			}
		}
		try {
			// restore reports success as a boolean. True shows the completed message, false the
			// generic failure, and exceptions are sorted by the catch blocks below.
			if (backupService.restore(snapshot, masterKey, null)) {
				MessageDialog.openInformation(getShell(), Messages.SnapshotComposite_restoreCompleted_title,
						Messages.SnapshotComposite_restoreCompleted_text);
			} else {
				MessageDialog.openError(getShell(), Messages.SnapshotComposite_restoreFailed_title,
						Messages.SnapshotComposite_restoreFailed_text);
			}
		} catch (FileNotFoundException e) {
			// The catch order matters: the specific exceptions come before Exception, so a missing
			// backup file and a decryption problem get their own messages and are not logged.
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_restoreFileNotFound_title,
					Messages.SnapshotComposite_restoreFileNotFound_text);
		} catch (GeneralSecurityException | BackupService.NoMasterKeyException e) {
			// A security failure during decryption and a missing master key both show the same
			// decrypt-failed message.
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_restoreDecryptFailed_title,
					Messages.SnapshotComposite_restoreDecryptFailed_text);
		} catch (Exception e) {
			log.error("Cannot restore backup", e);
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_restoreFailed_title,
					Messages.SnapshotComposite_restoreFailed_text);
		}
		tableViewer.refresh();
	}

	/**
	 * Encrypts the backup with the master key and uploads it.
	 */
	private void upload() {
		// The license check comes first. Without online backup the user gets the not-supported
		// dialog even with nothing selected; with the license but no selection the method returns
		// silently.
		Snapshot snapshot = tableViewer.getSelectedElement();
		if (!checkOnlineBackupAllowed() || null == snapshot) {
			return;
		}
		// An already uploaded backup stops here, before any password is asked.
		if (SnapshotStatus.UPLOADED == snapshot.getStatus()) {
			MessageDialog.openInformation(getShell(), Messages.SnapshotComposite_backupUploadAlreadyUploaded_title,
					Messages.SnapshotComposite_backupUploadAlreadyUploaded_text);
			return;
		}
		String password = askPassword(getShell(), Messages.SnapshotComposite_btnUpload_text,
				Messages.ChangePasswordDialog_currentPassword_text);
		if (null == password) {
			return;
		}
		try {
			// A null key means no master key exists online yet; otherwise the entered password
			// must match the existing key.
			MasterKey masterKey = backupService.getRemoteMasterKey();
			if (null == masterKey) {
				// the first online backup sets the password
				masterKey = backupService.changeOrSetMasterKeyPassword("", password);
			} else if (!masterKey.verifyPassword(password)) {
				// A wrong password stops the upload before anything is encrypted or sent.
				MessageDialog.openError(getShell(), Messages.SnapshotComposite_invalidPassword_title,
						Messages.SnapshotComposite_invalidPassword_text);
				return;
			}
			// Set only after the password was accepted or used to create the key, so encrypt and
			// upload run with a checked password.
			backupService.setPassword(password);
			backupService.encrypt(snapshot, masterKey);
			backupService.upload(snapshot, null);
			// The snapshot is merged after the upload so that what encrypt and upload changed on
			// it is stored. The DAO is fetched from the injector, not kept from the constructor.
			controller.getInjector().getInstance(SnapshotDao.class).merge(snapshot);
			MessageDialog.openInformation(getShell(), Messages.SnapshotComposite_backupUploadCompleted_title,
					Messages.SnapshotComposite_backupUploadCompleted_text);
		} catch (Exception e) {
			log.error("Cannot upload backup", e);
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_backupUploadFailed_title,
					Messages.SnapshotComposite_backupUploadFailed_text);
		}
		tableViewer.refresh();
	}

	/**
	 * Needs online backup. A failed import is logged and reported, and the table is refreshed in
	 * both cases.
	 */
	private void importList() {
		if (!checkOnlineBackupAllowed()) {
			return;
		}
		try {
			backupService.importSnapshotList();
		} catch (Exception e) {
			log.error("Cannot get online backups", e);
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_importFailed_title,
					Messages.SnapshotComposite_importFailed_text);
		}
		tableViewer.refresh();
	}

	/**
	 * Changes the password of the master key; the first time it sets it.
	 */
	private void changePassword() {
		if (!checkOnlineBackupAllowed()) {
			return;
		}
		// The three prompts are chained. Cancelling one skips the rest and leaves confirmPassword
		// null; for example, cancel at the new password and newPassword is null, so
		// confirmPassword is null and the method returns at the check below.
		String oldPassword = askPassword(getShell(), Messages.ChangePasswordDialog_title,
				Messages.ChangePasswordDialog_currentPassword_text);
		String newPassword = null == oldPassword ? null
				: askPassword(getShell(), Messages.ChangePasswordDialog_title, Messages.ChangePasswordDialog_newPassword_text);
		String confirmPassword = null == newPassword ? null
				: askPassword(getShell(), Messages.ChangePasswordDialog_title, Messages.ChangePasswordDialog_confirmNewPassword_text);
		if (null == confirmPassword) {
			return;
		}
		// By this point newPassword cannot be null, so this only rejects an empty entry. The old
		// password may be empty.
		if (StringUtils.isEmpty(newPassword)) {
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_emptyPasswordForbidden_title,
					Messages.SnapshotComposite_emptyPasswordForbidden_text);
			return;
		}
		// The mismatch is checked only after the empty check, so an empty new password always gets
		// the empty-password message.
		if (!newPassword.equals(confirmPassword)) {
			MessageDialog.openError(getShell(), Messages.ChangePasswordDialog_newPasswordMismatch_title,
					Messages.ChangePasswordDialog_newPasswordMismatch_text);
			return;
		}
		try {
			// A wrong old password arrives as InvalidMasterKeyPasswordException and is shown
			// without logging; every other failure is logged.
			backupService.changeOrSetMasterKeyPassword(oldPassword, newPassword);
			MessageDialog.openInformation(getShell(), Messages.SnapshotComposite_changePasswordSuccess_title,
					Messages.SnapshotComposite_changePasswordSuccess_text);
		} catch (BackupService.InvalidMasterKeyPasswordException e) {
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_invalidPassword_title,
					Messages.SnapshotComposite_invalidPassword_text);
		} catch (Exception e) {
			log.error("Cannot change master key password", e);
			MessageDialog.openError(getShell(), Messages.SnapshotComposite_changePasswordFailed_title,
					Messages.SnapshotComposite_changePasswordFailed_text);
		}
	}

	/**
	 * Online backup needs a valid license that includes it.
	 */
	static boolean isOnlineBackupAllowed(Controller controller) {
		// Returns false when there is no stored license, when it fails verify(), or when
		// BackupService finds online backup missing from it. It is static and takes the controller
		// so it can run without an instance.
		License license = controller.getLicenseDao().getLicense();
		return null != license && license.verify() && BackupService.isOnlineBackupAllowed(license);
	}

	/**
	 * Shows the not-supported dialog on false, so callers only need to return.
	 */
	private boolean checkOnlineBackupAllowed() {
		if (isOnlineBackupAllowed(controller)) {
			return true;
		}
		MessageDialog.openInformation(getShell(), Messages.BackupNotSupportedDialog_title,
				Messages.BackupNotSupportedDialog_text);
		return false;
	}

	/**
	 * @return the password entered, or null when cancelled
	 */
	static String askPassword(Shell shell, String title, String label) {
		// Starts empty with no validator; the subclass adds SWT.PASSWORD to the default text style
		// so the entry is masked.
		InputDialog dialog = new InputDialog(shell, title, label, "", null) {
			@Override
			protected int getInputTextStyle() {
				return super.getInputTextStyle() | SWT.PASSWORD;
			}
		};
		// OK with an empty field returns an empty string, not null; callers treat only null as
		// cancelled.
		return Window.OK == dialog.open() ? dialog.getValue() : null;
	}
}

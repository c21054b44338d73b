/*
 * Encrypts, decrypts, uploads, downloads and restores database backup snapshots, and manages the
 * master key held by the remote backup service. Each snapshot's AES key is derived with PBKDF2
 * from the master key's decrypted bytes, unlocked with the password held in this instance. A
 * SHA-512 hex hash of that derived key is stored on the snapshot so a later key can be checked
 * before decrypting. encrypt writes a ".enc" file beside the plain backup and records salt, IV,
 * key parameters and a Base64 MD5 of the ciphertext; upload and restore move that ciphertext
 * through URLs from the remote service, and restore verifies the MD5 and decrypts before handing
 * the plain file to the database. setPassword must come before any key derivation, and the master
 * key hash stamped on a snapshot is whatever the latest derivation left in shared state.
 */
package com.zennofen.service;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.hash.HashingOutputStream;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.SnapshotDao;
import com.zennofen.database.Database;
import com.zennofen.domain.ApplicationSettings;
import com.zennofen.domain.License;
import com.zennofen.domain.MasterKey;
import com.zennofen.domain.Snapshot;
import com.zennofen.domain.SnapshotStatus;
import com.zennofen.gui.Messages;
import com.zennofen.license.VersionInfo;
import com.zennofen.license.update.MetaData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupService {
		
	private static Logger log = LoggerFactory.getLogger(BackupService.class);
	
	/**
	 * Parameters encrypt writes onto each new snapshot; decrypt reads them back from the snapshot,
	 * so changing them affects only snapshots encrypted afterwards.
	 */
	private static final String _keyAlgorithm = "PBKDF2WithHmacSHA512";
	private static final String _secretKeyAlgorithm = "AES";
	private static final String _cipherTransformation = "AES/CBC/PKCS5Padding";
	/**
	 * Salt length in bytes; the salt is stored Base64-encoded on the snapshot.
	 */
	private static final int _saltSize = 32;
	private static final int _pswdIterations = 65536;
	/**
	 * Derived key length in bits: 128 gives a 16-byte AES key, and the stored hash covers those 16
	 * bytes.
	 */
	private static final int _keyLength = 128;

	/**
	 * Unlocks the master key inside getSecretKey; it is empty until setPassword is called and is
	 * shared by every call on this instance.
	 */
	private String password = "";
	/**
	 * Overwritten by each key derivation with the master key's hash and copied onto the snapshot
	 * by encrypt; null before the first derivation.
	 */
	private String masterKeyHash = null;
	
	private final Database database;
	private final Provider<RemoteBackupService> remoteBackupServiceProvider;
	private final LicenseDao licenseDao;
	private final ApplicationSettingsDao applicationSettingsDao;
	private final SnapshotDao snapshotDao;
	 
	/**
	 * Thrown when a key is to be derived but the master key is null.
	 */
	public static class NoMasterKeyException extends Exception { 	private static final long serialVersionUID = 2477947538058226445L; };
	/**
	 * Thrown by changeOrSetMasterKeyPassword when the stored master key rejects the old password.
	 */
	public static class InvalidMasterKeyPasswordException extends Exception { private static final long serialVersionUID = -8894443783514502291L; };
		
	/**
	 * Leaves every collaborator null; encrypt, decrypt and the password checks use none of them,
	 * while backup, upload, restore and master key handling need them.
	 */
	public BackupService() {
		database = null;
		licenseDao = null;
		applicationSettingsDao = null;
		remoteBackupServiceProvider = null;
		snapshotDao = null;
	}
	
	@Inject
	public BackupService(Database database, LicenseDao licenseDao, ApplicationSettingsDao applicationSettingsDao, Provider<RemoteBackupService> remoteBackupServiceProvider, SnapshotDao snapshotDao) {
		this.database = database;
		this.licenseDao = licenseDao;
		this.applicationSettingsDao = applicationSettingsDao;
		this.remoteBackupServiceProvider = remoteBackupServiceProvider;
		this.snapshotDao = snapshotDao;
	}
	
	/**
	 * Gives 128 lowercase hex characters; this is the value compared with the snapshot's stored
	 * key hash.
	 */
	private String getKeyHash(byte key[]) {
		return DigestUtils.sha512Hex(key);
	}
	
	/**
	 * StringUtils.equals treats a null stored hash as unequal to any computed hash, so a snapshot
	 * never encrypted fails this check for every key.
	 */
	public boolean isPasswordValid(Snapshot snapshot, SecretKey secretKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
		String keyHash = getKeyHash(secretKey.getEncoded());
		if (!StringUtils.equals(keyHash, snapshot.getKeyHash())) {
			return false;
		}
		else {
			return true;
		}
	}
		
	/**
	 * Re-derives with the snapshot's own salt, iterations, algorithm and length, so a match means
	 * the current password unlocks the same master key bytes used at encryption.
	 */
	public boolean isPasswordValid(Snapshot snapshot, MasterKey masterKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoMasterKeyException {
		SecretKey secretKey = getSecretKey(snapshot, masterKey);
		return isPasswordValid(snapshot, secretKey);
	}
		
	/**
	 * Each call draws a fresh salt, so encrypting the same file again yields a new key, key hash
	 * and ciphertext and replaces the earlier ".enc" file; a missing plain file raises
	 * FileNotFoundException.
	 */
	public boolean encrypt(Snapshot snapshot, MasterKey masterKey) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidParameterSpecException, IOException, IllegalBlockSizeException, BadPaddingException, NoMasterKeyException {
		Path inputFile = Paths.get(snapshot.getLocalUrl());
		if (!Files.exists(inputFile))
			throw new FileNotFoundException();
		Path outDir = inputFile.getParent();
		// Example: a backup at /b/x.ibc is written to /b/x.ibc.enc in the same directory.
		Path outputFile = outDir.resolve(inputFile.getFileName() + ".enc");
		
		//Calculate key and its hash
		byte saltBytes[] = generateSalt(_saltSize);
		byte[] ivBytes = null;
		// The salt goes through Base64 and back inside getSecretKey, the same encoding stored on
		// the snapshot, so decrypt derives from identical bytes.
		SecretKey secretKey = getSecretKey(masterKey, _keyAlgorithm, Base64.encodeBase64String(saltBytes), _pswdIterations, _keyLength);
		String keyHash = getKeyHash(secretKey.getEncoded());

		//Init cipher
		SecretKeySpec secret = new SecretKeySpec(secretKey.getEncoded(), _secretKeyAlgorithm);
		Cipher cipher = Cipher.getInstance(_cipherTransformation);
	    // No IV is passed, so the cipher generates a random one, read back below through
	    // getParameters.
	    cipher.init(Cipher.ENCRYPT_MODE, secret);
		
	    //Encrypt and calc MD5
		HashCode md5 = null;
		// The MD5 covers the bytes written to disk, that is the ciphertext, which is what
		// isValidEncryptedBackup and the transfer client check later.
		try (InputStream is = Files.newInputStream(inputFile); 
			HashingOutputStream hos = new HashingOutputStream(hashingMd5Wrapper(), Files.newOutputStream(outputFile))) {
			
			// The inner block closes the cipher stream first, flushing the final padded block
			// through the hashing stream; reading the hash before that close would leave out that
			// block.
			try(OutputStream cos = new CipherOutputStream(hos, cipher)) {
				AlgorithmParameters params = cipher.getParameters();
				ivBytes = params.getParameterSpec(IvParameterSpec.class).getIV();
				ByteStreams.copy(is, cos);	
			}
			md5 = hos.hash();
		}
		
		//Update snapshot
		snapshot.setKeySalt(Base64.encodeBase64String(saltBytes));
		// AES/CBC uses a 16-byte IV; decrypt needs this exact value.
		snapshot.setIv(Base64.encodeBase64String(ivBytes));
		snapshot.setKeyHash(keyHash);
		
		snapshot.setKeyAlgorithm(_keyAlgorithm);
		snapshot.setKeyIterations(_pswdIterations);
		snapshot.setEncryptionAlgorithm(_secretKeyAlgorithm);
		snapshot.setCipherTransformation(_cipherTransformation);
		snapshot.setKeyLength(_keyLength);
		snapshot.setLocalUrlEncrypted(outputFile.toAbsolutePath().toString());
		
		// A 16-byte MD5 digest becomes 24 Base64 characters.
		snapshot.setMd5(Base64.encodeBase64String(md5.asBytes()));
		// Holds the hash set by the getSecretKey call at the top of this method.
		snapshot.setMasterKeyHash(masterKeyHash);
		return true;
	}
		
	/**
	 * Returns false rather than throwing when the ciphertext is missing or the derived key's hash
	 * does not match; restore checks the resulting local file instead of this value.
	 */
	public boolean decrypt(Snapshot snapshot, MasterKey masterKey) throws GeneralSecurityException, NoMasterKeyException, IOException {
		Path inputFile = Paths.get(snapshot.getLocalUrlEncrypted());
		if (!Files.exists(inputFile))
			return false;
		Path outDir = inputFile.getParent();
		// Example: /b/x.ibc.enc decrypts to /b/x.ibc.enc.dec, which then becomes the snapshot's
		// local URL.
		Path outputFile = outDir.resolve(inputFile.getFileName() + ".dec");
		
		SecretKey secretKey = getSecretKey(snapshot, masterKey);
		if (!isPasswordValid(snapshot, secretKey))
			return false;
		
		// Algorithm, transformation and IV come from the snapshot rather than the constants, so
		// decryption follows whatever settings encrypt recorded.
		SecretKeySpec secret = new SecretKeySpec(secretKey.getEncoded(), snapshot.getEncryptionAlgorithm());
		Cipher cipher = Cipher.getInstance(snapshot.getCipherTransformation());
		cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(Base64.decodeBase64(snapshot.getIv())));
		
		try (InputStream cis = new CipherInputStream(Files.newInputStream(inputFile), cipher); OutputStream os = Files.newOutputStream(outputFile)) {
			ByteStreams.copy(cis, os);
		}
		// The local URL moves to the decrypted file only after the full copy completes.
		snapshot.setLocalUrl(outputFile.toAbsolutePath().toString());
		return true;
	}

	/**
	 * Derivation runs as PBKDF2 over the master key bytes used as a password, then records the
	 * master key hash in shared state for encrypt.
	 */
	private SecretKey getSecretKey(MasterKey masterKey, String keyAlgorithm, String keySalt, int iterations, int keyLength) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoMasterKeyException {
		if (null == masterKey)
			throw new NoMasterKeyException();
		
		byte keyArray[] = masterKey.getDecryptedKey(password);
		
		// PBEKeySpec takes chars, so each byte maps to one char in 0-255; masking keeps byte -1 as
		// char 255 instead of sign-extending it to 65535.
		char charKeyArray[] = new char[keyArray.length];
		for (int i = 0; i < keyArray.length; i++)
			charKeyArray[i] = (char) (keyArray[i] & 0xFF);
		
		SecretKeyFactory factory = SecretKeyFactory.getInstance(keyAlgorithm);
		PBEKeySpec spec = new PBEKeySpec(charKeyArray, Base64.decodeBase64(keySalt), iterations, keyLength);
		SecretKey secretKey = factory.generateSecret(spec);
		// Side effect: every derivation, including a mere password check, replaces the hash
		// encrypt will stamp.
		masterKeyHash = masterKey.getMasterKeyHash();
		
		return secretKey;
	}
	
	private SecretKey getSecretKey(Snapshot snapshot, MasterKey masterKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoMasterKeyException {
		return getSecretKey(masterKey, snapshot.getKeyAlgorithm(), snapshot.getKeySalt(), snapshot.getKeyIterations(), snapshot.getKeyLength());
	}
	
	/**
	 * A length of zero returns an empty array.
	 */
	public static byte[] generateSalt(final int len) {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[len];
        random.nextBytes(bytes);
        return bytes;
    }
	
	public String getPassword() {
		return password;
	}
	
	/**
	 * Must be set before encrypt, decrypt or a password check so the master key can be unlocked.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * The snapshot is persisted before database.backup fills it, and the finally block merges it
	 * even when the backup throws; callers should use the returned merged instance.
	 */
	public Snapshot createBackup(Path backupPath) throws SQLException {
		Snapshot snapshot = new Snapshot();
		
		// Example: with no path given, a snapshot whose uuid is u is written as u.ibc under the
		// default backup directory.
		if (null == backupPath)
			backupPath = database.getDefaultBackupPath().resolve(snapshot.getUuid() + ".ibc");  
		
		try {
			snapshotDao.persist(snapshot);	
			database.backup(backupPath, snapshot);	
		}
		finally {
			snapshot = snapshotDao.merge(snapshot);
		}
		
		return snapshot;
	}

	/**
	 * Order: register the snapshot record, request an upload URL, stream the encrypted file with
	 * its MD5 and size, then mark it UPLOADED and send the record again. It reads the ".enc" path,
	 * so encrypt must have run first; the status changes only on this object, not in the local
	 * database.
	 */
	public void upload(Snapshot snapshot, IProgressMonitor monitor) throws IOException {
		MetaData md = getMetaData();
		
		String licStr = licenseDao.getLicense().toJson();
		RemoteBackupService remoteBackupService = remoteBackupServiceProvider.get();

		if (!remoteBackupService.registerSnapshot(licStr, md.toJson(), snapshot.toJson())){
			log.error("Cannot register snapshot");
			throw new IOException("Cannot register snapshot");
		}
			
		String metaData = md.toJson(); 
		// The returned string is used as the upload URL; an unparsable one becomes a
		// RuntimeException below.
		String result = remoteBackupService.initiateUpload(licStr, metaData, snapshot.getUuid());
		
		SnapshotTransferClientS3 uploader = new SnapshotTransferClientS3();
		
		
		Path inPath = Paths.get(snapshot.getLocalUrlEncrypted());
		try (InputStream in = Files.newInputStream(inPath);) {
			URL url = new URI(result).toURL();
			// The monitor is restarted with 10000 units so progress can be scaled per chunk.
			if (null != monitor) {
				monitor.done();
				monitor.beginTask(Messages.MainWindow_waitAMoment, 10000);
			}
			
			snapshot.setStatus(SnapshotStatus.UPLOADING);
			// Progress adds floor(chunk * 10000 / size) per chunk; e.g. an 8192-byte chunk of a
			// 1,000,000-byte file adds 81 units.
			uploader.put(in, url, snapshot.getMd5(), Files.size(inPath), new CopyStreamAdapter() {
				public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
					if (null != monitor)
						monitor.worked((int)Math.floor(bytesTransferred * 10000.0 / streamSize));
				}
			});
			// Reached only when put returns without throwing.
			snapshot.setStatus(SnapshotStatus.UPLOADED);
			remoteBackupService.updateSnapshot(licStr, metaData, snapshot.toJson());
		}
		catch (URISyntaxException ex) {
			log.error("Invalid URL retrieved from remote backup service");
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Database id and application version accompany every remote call made by this service.
	 */
	public MetaData getMetaData() {
		ApplicationSettings settings = applicationSettingsDao.getApplicationSettings();
		MetaData md = new MetaData();
		md.dbId = settings.getDbId();
		md.version = VersionInfo.getVersion();
		return md;
	}
	
	/**
	 * False when the ciphertext file is missing, cannot be read, or its Base64 MD5 differs from
	 * the one recorded by encrypt.
	 */
	private boolean isValidEncryptedBackup(Snapshot snapshot) {
		Path inputFile = Paths.get(snapshot.getLocalUrlEncrypted());
		if (!Files.exists(inputFile))
			return false;
		
		final ByteSource input = com.google.common.io.Files.asByteSource(inputFile.toFile());
		try {
			HashCode md5 = input.hash(hashingMd5Wrapper());
			String md5Str = Base64.encodeBase64String(md5.asBytes());
			if (!StringUtils.equals(snapshot.getMd5(), md5Str)) {
				return false;
			}
		}
		catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * With the plain backup present it goes straight to database.restore. Otherwise it uses the
	 * local ciphertext if its MD5 matches, or else fetches the remote record and downloads the
	 * ciphertext, then verifies, decrypts and restores.
	 */
	public boolean restore(Snapshot snapshot, MasterKey masterKey, IProgressMonitor monitor) throws FileNotFoundException, GeneralSecurityException, NoMasterKeyException {
		boolean flag;
		Path inputFile = Paths.get(snapshot.getLocalUrl());
		if (!Files.exists(inputFile)) {
			if (!isValidEncryptedBackup(snapshot)) {
				RemoteBackupService srv = remoteBackupServiceProvider.get();
				String licStr = licenseDao.getLicense().toJson();
				String remoteSnapshot = srv.getSnapshot(licStr, getMetaData().toJson(), snapshot.getUuid());
				Snapshot remoteSnapshotObj = License.getGson().fromJson(remoteSnapshot, Snapshot.class);
				if (null == remoteSnapshotObj)
					throw new FileNotFoundException("Snapshot has not been registered previously");
				
				// Keeping the local id makes the merge update the existing row instead of
				// inserting a new one.
				remoteSnapshotObj.setId(snapshot.getId());
				snapshot = snapshotDao.merge(remoteSnapshotObj);
				String getUrl = srv.getGetUrl(licStr, getMetaData().toJson(), snapshot.getUuid());
				if (StringUtils.isBlank(getUrl))
					throw new FileNotFoundException("GET url cannot be obtained");
				
				SnapshotTransferClientS3 txClient = new SnapshotTransferClientS3();
				try {
					// The download goes to <uuid>.ibc.enc in the default backup directory.
					inputFile = database.getDefaultBackupPath().resolve(snapshot.getUuid() + ".ibc.enc");
					
	    			if (null != monitor) {
	    				monitor.done();
	    				monitor.beginTask("Downloading backup: " + snapshot.getDescription(), 10000);
	    			}
	    			
					// Download failures are only printed; the MD5 check after this block rejects a
					// missing or partial file.
					txClient.get(Files.newOutputStream(inputFile), new URI(getUrl).toURL(), snapshot.getMd5(), new CopyStreamAdapter() {
		    			public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
		    				if (null != monitor)
		    					monitor.worked((int)Math.floor(bytesTransferred * 10000.0 / streamSize));
		    			}
		    		});
					
					snapshot.setLocalUrlEncrypted(inputFile.toAbsolutePath().toString());
					snapshot = snapshotDao.merge(snapshot);
				}
				catch (IOException | URISyntaxException ex) {
					ex.printStackTrace();
				}
			}
			// This check covers both the local and the downloaded ciphertext.
			if (!isValidEncryptedBackup(snapshot))
				throw new FileNotFoundException("Unable to retrieve a valid encrypted backup");
			
			// I/O errors from decryption become FileNotFoundException; security and master key
			// errors pass through unchanged.
			try {
				decrypt(snapshot, masterKey);
			} catch (IOException e) {
				throw new FileNotFoundException();
			} catch (GeneralSecurityException | NoMasterKeyException e) {
				throw e;
			}
			
			// decrypt has pointed the local URL at the ".dec" file.
			inputFile = Paths.get(snapshot.getLocalUrl());
			if (!Files.exists(inputFile))
				throw new FileNotFoundException();

		}
		// Without a license (demo) the serial stays blank, as the backup wrote it.
		License license = licenseDao.getLicense();
		// The database result is returned as is.
		flag = database.restore(snapshot, null == license ? "" : license.getSerial());
		return flag;
	}
	 
	/**
	 * Remote ids are cleared and snapshots are matched by uuid: known ones are overwritten with
	 * remote fields under the local id, unknown ones are inserted. A null parse result leaves the
	 * table unchanged.
	 */
	public void importSnapshotList() throws Exception {
		RemoteBackupService remoteBackupService = remoteBackupServiceProvider.get();
		String licStr = licenseDao.getLicense().toJson();
		MetaData md = getMetaData();
		
		// The TypeLiteral supplies the generic List<Snapshot> type that Gson needs to build the
		// list.
		TypeLiteral<List<Snapshot>> list = new TypeLiteral<List<Snapshot>>() {};
		String snapshots = remoteBackupService.getList(licStr, md.toJson());
		List<Snapshot> result = License.getGsonCompact().fromJson(snapshots, list.getType());
		
		if (null == result)
			return;
		
		for(Snapshot s : result) {
			s.setId(null);
			Snapshot existingSnapshot = snapshotDao.getByUuid(s.getUuid());
			if (null == existingSnapshot) {
				snapshotDao.persist(s);
			}
			else {
				s.setId(existingSnapshot.getId());
				snapshotDao.merge(s);
			}
		}
	}
		
	/**
	 * Returns null when the service returns no master key.
	 */
	public MasterKey getRemoteMasterKey() {
		RemoteBackupService remoteBackupService = remoteBackupServiceProvider.get();
		String licStr = licenseDao.getLicense().toJson();
		MetaData md = getMetaData();

		String masterKeyJson = remoteBackupService.getMasterKey(licStr, md.toJson());
		if (null != masterKeyJson) {
			return MasterKey.fromJson(masterKeyJson);
		}
		return null;
	}
	
	/**
	 * Without a remote key it creates a random key locked by newPassword and ignores oldPassword;
	 * otherwise it rewraps the existing key, throwing when oldPassword is rejected. A failed
	 * upload throws, and the annotation rolls back on any exception.
	 */
	@Transactional(rollbackOn = Exception.class)
	public MasterKey changeOrSetMasterKeyPassword(String oldPassword, String newPassword) throws InvalidMasterKeyPasswordException, Exception {
		applicationSettingsDao.getApplicationSettings();
		RemoteBackupService remoteBackupService = remoteBackupServiceProvider.get();
		String licStr = licenseDao.getLicense().toJson();
		MetaData md = getMetaData();

		MasterKey masterKey = getRemoteMasterKey();
		if (null == masterKey) {
			masterKey = new MasterKey();
			masterKey.setKey(masterKey.generateRandomKey(), newPassword);
		}
			
		else {
			if (!masterKey.changePassword(oldPassword, newPassword))
				throw new InvalidMasterKeyPasswordException();
		}
		
		if (!remoteBackupService.putMasterKey(licStr, md.toJson(), masterKey.toJson()))
			throw new Exception("Could not upload master key");
		
		return masterKey;
	}
	
	/**
	 * Replaces the remote master key with new random bytes; snapshots encrypted under the previous
	 * key then derive different keys, so their key hash checks fail.
	 */
	@Transactional(rollbackOn = Exception.class)
	public MasterKey resetMasterKeyPassword(String newPassword) throws Exception {
		applicationSettingsDao.getApplicationSettings();
		RemoteBackupService remoteBackupService = remoteBackupServiceProvider.get();
		String licStr = licenseDao.getLicense().toJson();
		MetaData md = getMetaData();

		MasterKey masterKey = new MasterKey();
		masterKey.setKey(masterKey.generateRandomKey(), newPassword);
		
		if (!remoteBackupService.putMasterKey(licStr, md.toJson(), masterKey.toJson()))
			throw new Exception("Could not upload master key");
		
		return masterKey;
	}
	
	/**
	 * Returns the service's own success flag.
	 */
	public boolean putRemoteMasterKey(MasterKey masterKey) {
		RemoteBackupService remoteBackupService = remoteBackupServiceProvider.get();
		String licStr = licenseDao.getLicense().toJson();
		MetaData md = getMetaData();

		return remoteBackupService.putMasterKey(licStr, md.toJson(), masterKey.toJson());
	}

	/**
	 * Checks only the plain backup path, not the ".enc" file; a null URL gives false.
	 */
	public boolean snapshotIsLocallyAvailable(Snapshot snapshot) {
		if (null != snapshot.getLocalUrl()) {
			Path inputFile = Paths.get(snapshot.getLocalUrl());
			if (Files.exists(inputFile))
				return true;
		}
		return false;
	}

	/**
	 * Requires the online backup feature and a support end date of today or later; an end date
	 * equal to today still allows it.
	 */
	public static boolean isOnlineBackupAllowed(License license) {
		if (null == license)
			return false;
		if (null != license.getFeatures() && license.getFeatures().isOnlineBackup()) {
			if (null != license.getSupportEndDate() && !license.getSupportEndDate().isBefore(LocalDate.now()))
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Removes every snapshot record whose plain backup file is missing, including those whose only
	 * copy is encrypted or remote.
	 */
	public void cleanupSnapshots() throws Exception {
		List<Snapshot> snapshots = snapshotDao.findAll();
		for (Snapshot snapshot : snapshots) {
			if (!snapshotIsLocallyAvailable(snapshot))
				snapshotDao.removeGeneric(snapshot);
		}
	}
	
	/**
	 * Local deletion errors are ignored so the record is still removed; merging first turns a
	 * detached snapshot into a managed one that removeGeneric can delete.
	 */
	public void deleteSnapshot(Snapshot snapshot) throws Exception {
		License license = licenseDao.getLicense();

		// The remote status becomes DELETED before any local file is touched; only a license
		// with online backup has a remote side to tell.
		snapshot.setStatus(SnapshotStatus.DELETED);
		if (isOnlineBackupAllowed(license)) {
			remoteBackupServiceProvider.get().updateSnapshot(license.toJson(), getMetaData().toJson(), snapshot.toJson());
		}
		
		if (null != snapshot.getLocalUrl()) {
			Path localFile = Paths.get(snapshot.getLocalUrl());
			if (Files.exists(localFile)) {
				try {
					Files.delete(localFile);
				}
				catch (IOException ex) {}
			}
		}
		
		if (null != snapshot.getLocalUrlEncrypted()) {
			Path localFileEncrypted = Paths.get(snapshot.getLocalUrlEncrypted());
			if (Files.exists(localFileEncrypted)) {
				try {
					Files.delete(localFileEncrypted);
				}
				catch (IOException ex) {}
			}
		}
		
		Snapshot mergedSnapshot = snapshotDao.merge(snapshot);
		snapshotDao.removeGeneric(mergedSnapshot);
	}
	
	/**
	 * Encryption and verification both take their MD5 from here, so the two hashes stay
	 * comparable.
	 */
	private HashFunction hashingMd5Wrapper() {
		return Hashing.md5();
	}
}

/*
 * Checks exported files. validate returns the first non-OK status from the inherited checks and
 * otherwise OK. validate_path and validate_sha256 are property-level checks. validate_sha256 reads
 * the saved file as UTF-8, strips out every hash string stored on the ExportedFile, hashes what
 * remains with SHA-256 and compares the result with the stored hex SHA-256 value. The static
 * getDigest turns bytes into a lowercase hex digest for any MessageDigest algorithm name.
 */
package com.zennofen.validation;

import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.HashEncoding;
import com.zennofen.domain.HashType;
import com.zennofen.gui.Messages;

import jakarta.xml.bind.DatatypeConverter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class ExportedFileValidator<T extends ExportedFile> extends Validator<T> {
	private static final String SHA_256 = "SHA-256";

	public ExportedFileValidator(Class<T> clazz) {
		super(clazz);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zennofen.validation.Validator#validate(java.lang.Object)
	 */
	@Override
	public IStatus validate(T value) {
		// superclass validators
		IStatus status = super.validate(value);

		// Any warning or error from the superclass is passed through as is.
		if (!status.isOK()) {
			return status;
		}

		return ValidationStatus.ok();
	}

	/**
	 * Validator at property level.
	 *
	 * @param exportedFile
	 * @return
	 */
	@SuppressWarnings("unused")
	protected IStatus validate_path(ExportedFile exportedFile) {
		URL url = exportedFile.getUrl();
		// A missing URL counts as "not saved" and is reported as an error, not a warning.
		if (url == null)
			return ValidationStatus.error(Messages.ExportedFileValidator_XmlFileNotSaved);

		return ValidationStatus.ok();
	}

	/**
	 * The stored hashes are removed before hashing, so the digest covers only the file content and
	 * not the hash text embedded in it.
	 */
	private byte[] readAndFilterHashes(File file, ExportedFile exportedFile) throws IOException {
		String contents = FileUtils.readFileToString(file, StandardCharsets.UTF_8);

		for (HashType hashType : HashType.values()) {

			// remove the printed hashes and all the line break characters after them
			Map<HashEncoding, String> map = exportedFile.getHashesAsMap(hashType);
			for (Map.Entry<HashEncoding, String> e : map.entrySet()) {
				// Pattern.quote matches the hash text literally, and the trailing CR/LF run goes
				// with it, e.g. "data<hash>\r\nrest" becomes "datarest".
				contents = contents.replaceAll(Pattern.quote(e.getValue()) + "(\\r|\\n)*", "");
			}

		}

		return contents.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Validate exported file with SHA256
	 *
	 * @param exportedFile
	 * @return
	 */
	protected IStatus validate_sha256(ExportedFile exportedFile) {
		// Get full path
		String path = exportedFile.getPath(false);
		// With no path there is nothing on disk to compare, so the check passes.
		if (path == null) {
			// No file yet
			return ValidationStatus.ok();
		}

		File file = new File(path);

		// A missing path or a directory gets the same "cannot read" error as an unreadable file.
		if (!file.isFile()) {
			return ValidationStatus.error(Messages.ExportedFileValidator_CannotReadExportedFile);
		}

		if (!file.canRead()) {
			return ValidationStatus.error(Messages.ExportedFileValidator_CannotReadExportedFile);
		}

		String sha256;
		try {
			sha256 = getDigest(ExportedFileValidator.SHA_256, readAndFilterHashes(file, exportedFile));
			String sha256Stored = exportedFile.getHash(HashType.SHA256, HashEncoding.HEX);
			// The match is exact and case-sensitive against the lowercase hex digest, and an empty
			// digest always counts as changed.
			if (sha256.isEmpty() || !sha256.equals(sha256Stored)) {
				return ValidationStatus.error(Messages.ExportedFileValidator_ExportedFileHasChanged);
			}
		} catch (IOException e) {
			// A read failure gives its own error, distinct from a content mismatch.
			return ValidationStatus.error(Messages.ExportedFileValidator_CannotValidateWithSha256);
		}

		return ValidationStatus.ok();
	}

	/**
	 * Return a digest of the given file
	 *
	 * @param algorithm Can be SHA-256, SHA-512, MD5 etc.
	 * @param bytes     Byte array containing the file contents
	 * @return
	 */
	public static String getDigest(String algorithm, byte[] bytes) {
		// Handle null
		if (bytes == null) {
			// For null bytes callers get "", which validate_sha256 treats as a changed file.
			return "";
		}

		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(bytes);
			// SHA-256 yields 32 bytes, printed as 64 lowercase hex characters.
			return DatatypeConverter.printHexBinary(digest).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name returns message text instead of a digest, so a hash
			// comparison against it will not match.
			return Messages.ExportedFile_AlgorithmNotSupported_text;
		}
	}
}

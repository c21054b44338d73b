/*
 * Writes an exported file's content, optionally followed by its hash, to a hidden temporary file
 * in the target directory. It then moves that file over the target in one step and stores the
 * file's URL through the DAO. Readers of the target path thus see either the old file or the
 * complete new one.
 */
package com.zennofen.sepa;

import com.google.inject.Inject;
import com.zennofen.dao.ExportedFileDao;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.HashEncoding;
import com.zennofen.domain.HashType;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.UUID;

public class SepaFileSaver {

    private final ExportedFileDao exportedFileDao;

    private HashEncoding hashPrintMode = HashEncoding.HEX;

    @Inject
    public SepaFileSaver(final ExportedFileDao exportedFileDao) {
        this.exportedFileDao = exportedFileDao;
    }

    public void saveFile(final File file, final ExportedFile exportedFile,
                         final HashType appendHash) throws IOException {

        final Path path = file.toPath();
        // The temporary file sits in the same directory as the target, which ATOMIC_MOVE needs;
        // the file must have a parent, because getParent returns null otherwise.
        final Path tmpPath = path.getParent().resolve("." + path.getFileName() + UUID.randomUUID().toString());

        // Save file with lock into .temporary file
        try (FileChannel channel = FileChannel.open(tmpPath, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            // With no hash type only the content is written, since the empty hash adds no bytes.
            String hash = "";
            if (null != appendHash) {
                hash = exportedFile.getHash(appendHash, hashPrintMode);
            }

            // The hash bytes go straight after the content, with no separator.
            try (FileLock lock = channel.lock()) {
                channel.write(ByteBuffer.wrap(exportedFile.getContent()));
                channel.write(ByteBuffer.wrap(hash.getBytes(StandardCharsets.UTF_8)));
            } catch (final IOException e) {
                // In case locking is not supported write without lock
                channel.write(ByteBuffer.wrap(exportedFile.getContent()));
                channel.write(ByteBuffer.wrap(hash.getBytes(StandardCharsets.UTF_8)));
            }
        }

        // Rename updated file
        Files.move(tmpPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        // The URL is set and merged only after the move succeeds, so an exception above leaves the
        // DAO untouched.
        exportedFile.setUrl(file.toURI().toURL());
        exportedFileDao.merge(exportedFile);
    }
}

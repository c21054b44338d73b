package com.zennofen.dao;

import com.google.common.io.Files;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.ExportedFile;

import jakarta.persistence.EntityManager;

import java.io.File;
import java.io.IOException;

/**
 * DAO for ExportedFile.
 */
public class ExportedFileDao extends GenericDao<ExportedFile> {

    @Inject
    protected ExportedFileDao(final Provider<EntityManager> em, final TypeLiteral<ExportedFile> tl) {
        super(em, tl);
    }

    /**
     * Create an ExportedFile object from a file by reading and persisting its content.
     *
     * @param file the file
     * @return the new {@link ExportedFile} instance, or null if the file is not a readable file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Transactional(rollbackOn = Exception.class)
    public ExportedFile fromFile(final File file) throws IOException {
        // Null, directories and unreadable files return null without touching the database.
        if (file != null && file.isFile() && file.canRead()) {
            ExportedFile exportedFile = newInstance();
            // The entity is persisted before its fields are set. It is managed by then, so the
            // values set below are still written when the transaction commits.
            em.get().persist(exportedFile);
            exportedFile.setName(file.getName());
            exportedFile.setUrl(file.toURI().toURL());
            // Reads the whole file into memory. An IOException here rolls back the persist above.
            exportedFile.setContent(Files.toByteArray(file));
            // Called after setContent so it sees the file's bytes.
            exportedFile.updateHashes();
            return exportedFile;
        }
        return null;
    }

}

package com.zennofen.directorywatchservice;

/**
 * Interface for mapping an input filename to ouput filename.
 * Used by processing classes to rename error files (or other output files).
 * Input files themselves in the folder being watched are not renamed.
 */
public interface FileNameMapper {
    /**
     * Implementations decide how name and suffix combine. The suffix may be empty.
     */
    String getName(String name, String suffix);
}

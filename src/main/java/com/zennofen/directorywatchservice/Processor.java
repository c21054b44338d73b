package com.zennofen.directorywatchservice;

import java.nio.file.Path;

/**
 * Interface for classes that process files in a transactional manner.
 * This means that a file is either successfully processed in full, or rolled back
 * fully and left untouched in the file system. A transaction consists of these
 * steps:
 *
 * 1) Parse input file
 * 2) Convert input to destination format
 * 3) Write output in destination format to file system
 *
 * After these steps, a file has either been converted to the destination format
 * and moved out of the directory being watched, or rolled back, where a file has
 * been moved to an error directory and output files (if any) have been deleted.
 */
public interface Processor {

  /**
     * Prepare for processing a file.
     */
    void clear();

    /**
     * Process a file by parsing the file, converting it and writing the output.
     */
    void process(Path path);

    /**
     * Commit processing of a file by moving input and output files to the appropriate directories
     * and using FileChannels where necessary.
     */
    void commit();

    /**
     * Rollback processing of a file by truncating and closing FileChannels, deleting any output files, moving input
     * files to the appropriate directory and logging exceptions.
     */
    void rollback();
}

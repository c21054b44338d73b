package com.zennofen.directorywatchservice;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task for scanning a directory, filtering files and executing the processor on each file found.
 */
class ScanDirectoryTask implements Runnable {
  /**
   * Replaced in run by a logger named after the current thread.
   */
  private Logger log = LoggerFactory.getLogger(ScanDirectoryTask.class);

  private final Path path;

  private final Processor processor;

  private final DirectoryStream.Filter<Path> filter;

  private final int logTaskRunningInterval;

  /**
   * Any nanoTime value is at least Long.MIN_VALUE, so the first run always logs.
   */
  private long logAfter = Long.MIN_VALUE;

  ScanDirectoryTask(
      Path path, DirectoryStream.Filter<Path> filter, Processor processor, int logTaskRunningInterval) {
    this.path = path;
    this.filter = filter;
    this.processor = processor;
    this.logTaskRunningInterval = logTaskRunningInterval;
  }

  /**
   * <p>Process each matching file in the path with the processor</p>
   * <p>The task tries to obtain a lock before processing the file (and will skip the file if it cannot be obtained).
   * The lock is released and the channel closed again before the processor is run.</p>
   * <p>When an exception occurs in the processor, processor.rollback() is called. The processor is responsible for
   * writing to, and closing its own FileChannels.</p>
   */
  @Override
  public void run() {
    // Log lines then carry the thread name, such as ScanDirectoryTask-0.
    log = LoggerFactory.getLogger(Thread.currentThread().getName());

    long now = System.nanoTime();

    boolean logStartAndEnd = now >= logAfter;

    if (logStartAndEnd) {
      log.info("ScanDirectoryTask started. Reading from directory: " + path);
    }

    try (DirectoryStream<Path> stream =
        filter != null ? Files.newDirectoryStream(path, filter) : Files.newDirectoryStream(path)) {

      for (Path entry : stream) {
        log.info("Found file: " + entry.toString());

        FileLock lock = null;
        FileChannel channel = null;

        try {
          try {
            // tryLock returns null while another program holds a lock on the file. Such a file is
            // skipped and tried again on a later scan.
            channel = FileChannel.open(entry, StandardOpenOption.APPEND);
            lock = channel.tryLock();
          } catch (Exception e) {
            log.warn("Could not obtain lock for file " + entry.toString());
          }

          if (lock == null) {
            log.warn("Skipping file " + entry.toString());
            continue;
          }

          log.info("Obtained lock for file " + entry.toString());

          // The lock is released before processing because the processor moves the file.
          lock.release();
          channel.close();

          log.info("Released lock for file " + entry.toString());

          processor.clear();
          processor.process(entry);
          processor.commit();
        } catch (Exception ex) {
          log.error("An error occurred", ex);
          // Any exception from clear, process or commit leads to rollback.
          processor.rollback();
        } finally {
          if ((lock != null) && lock.isValid()) {
            lock.release();
            log.info("Released lock for file " + entry.toString());
          }

          if (channel != null) {
            channel.close();
          }
        }
      }

    } catch (Exception e) {
      log.error("Exception occurred:", e);
    }

    if (logStartAndEnd) {
      log.info("ScanDirectoryTask finished for directory: " + path);
      if (logTaskRunningInterval > 0) {
        log.info(
            "Suppressing logging of start/end of ScanDirectoryTask for {} seconds",
            logTaskRunningInterval);
      }
      // An interval of 60 suppresses start and end logging for 60,000,000,000 ns. With 0, the next
      // run logs again.
      logAfter = now + TimeUnit.NANOSECONDS.convert(logTaskRunningInterval, TimeUnit.SECONDS);
    }
  }
}

package com.zennofen.directorywatchservice;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for watching files on a directory.
 * Uses a ScheduledExecutorService to start a ScanDirectoryTask on a fixed interval.
 */
public class DirectoryWatchService {
    /**
     * Creates daemon thread objects for the ScheduledExecutorService.
     * Threads are named after ScanDirectoryTask with a sequence number to make identification easier.
     */
    private static class DwsThreadFactory implements ThreadFactory {
        /**
         * This is static, so the numbers are shared by every factory in the JVM. Thread names stay
         * unique across services: ScanDirectoryTask-0, ScanDirectoryTask-1 and so on.
         */
        private static final AtomicInteger threadNum = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Daemon threads do not keep the JVM alive. A scan in progress can end with the JVM
            // unless shutdown and awaitTermination are called.
            thread.setDaemon(true);
            thread.setName(ScanDirectoryTask.class.getSimpleName() + "-" + threadNum.getAndAdd(1));

            return thread;
        }
    }

    final Path path;
    private final ScheduledExecutorService scheduler;
    private final Processor processor;
    private final DirectoryStream.Filter<Path> filter;
    private final int logTaskRunningInterval;

  /**
     * Constructs a DirectoryWatchService that monitors a path and uses a filter on paths to select files to be processed.
   *
   * @param path the path to watch
   * @param filter the filter to use against path names
   * @param processor the processor instance to be used to process the file found
   * @param logTaskRunningInterval interval of logging of ScanDirectoryTask in seconds. After running once, no
   *     logging will be done until logTaskRunningInterval seconds have passed.
   */
    public DirectoryWatchService(
            Path path, DirectoryStream.Filter<Path> filter, Processor processor, int logTaskRunningInterval) {
    this.path = path;
    this.filter = filter;
    this.processor = processor;
        // With one thread, scans of this directory never overlap, and one Processor instance is
        // used by one thread only.
        this.scheduler = Executors.newScheduledThreadPool(1, new DwsThreadFactory());
    this.logTaskRunningInterval = logTaskRunningInterval;
  }

  /**
     * Constructs a DirectoryWatchService that monitors a path and uses a filter on paths to select files to be processed.
     *
     * @param path the path to watch
     * @param filter the filter to use against path names
     * @param processor the processor instance to be used to process the file found
     */
    public DirectoryWatchService(Path path, DirectoryStream.Filter<Path> filter, Processor processor) {
        // An interval of 0 means every run logs its start and end.
        this(path, filter, processor, 0);
    }

    public void start(long initialDelay, long delay, TimeUnit timeUnit) {
        // Fixed delay: the next scan starts delay after the previous one has finished. A long scan
        // therefore pushes later scans back instead of piling them up.
        scheduler.scheduleWithFixedDelay(
                new ScanDirectoryTask(path, filter, processor, logTaskRunningInterval), initialDelay, delay, timeUnit);
    }

    public void shutdown() {
        scheduler.shutdown();
    }

    public void awaitTermination() throws InterruptedException {
        // Waits at most one minute for a running scan.
        scheduler.awaitTermination(1, TimeUnit.MINUTES);
    }
}

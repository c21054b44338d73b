package com.zennofen.service;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A service that is called periodically after a delay.
 * 
 *
 */
public abstract class FixedDelayService implements Runnable {
    
    protected static final int INITIAL_DELAY = 1;

    private int delay;
    private ScheduledExecutorService scheduler;

    private static class FixedDelayThreadFactory implements ThreadFactory {

        private String serviceName;
        
        public FixedDelayThreadFactory(final String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public Thread newThread(final Runnable r) {
            final Thread t = new Thread(r);
            // As a daemon thread, the scheduler does not keep the JVM running. The thread is named
            // after the concrete class.
            t.setDaemon(true);
            t.setName(serviceName);
            return t;
        }
        
    }
    
    /**
     * Starts the service so, it is called periodically.
     */
    public void startService() {
        scheduler = Executors.newSingleThreadScheduledExecutor(new FixedDelayThreadFactory(getClass().getName()));
        // A fixed delay counts from the end of one run to the start of the next, so runs never
        // overlap. The delay must be positive, otherwise an IllegalArgumentException is thrown. It
        // is read only here.
        scheduler.scheduleWithFixedDelay(this, INITIAL_DELAY, delay, TimeUnit.SECONDS);
    }

    /**
     * Stops periodic calls of the service. Not necessarily immediately.
     */
    public void stopService() {
        if (null != scheduler) {
            // shutdownNow interrupts a running call. Setting the field to null makes a repeated
            // stop do nothing.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }
    
    /**
     * Sets the delay for periodic service calls. If service already started, it must bei stopped and restarted for the new periodic delay to take effect.
     * @param delay delay in seconds
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

}

/*
 * Ties the Guice persistence service to the injector: the singleton starts the service when it is
 * constructed, and stop ends it.
 */
package com.zennofen.controller;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.persist.PersistService;

/**
 * Starts the JPA persistence service when the injector creates it.
 */
@Singleton
public class Initializer {

    private final PersistService service;

    @Inject
    public Initializer(PersistService service) {
        this.service = service;
        // Because the service starts in the constructor, merely requesting the Initializer from an
        // injector begins persistence.
        service.start();
    }

    public void stop() {
        service.stop();
    }
}

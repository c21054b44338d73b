/*
 * Loads the single application-settings row stored under id 1, creating and merging a fresh one
 * when that row is absent.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.ApplicationSettings;

import jakarta.persistence.EntityManager;

public class ApplicationSettingsDao extends GenericDao<ApplicationSettings> {
    @Inject
    public ApplicationSettingsDao(Provider<EntityManager> em, TypeLiteral<ApplicationSettings> tl) {
        super(em, tl);
    }

    public ApplicationSettings getApplicationSettings() {
        return getApplicationSettings(true);
    }

    /**
     * With update true, missing values are filled in and merged back even for an existing row, so
     * the caller gets the instance merge returns rather than the one found; the no-argument
     * overload always takes this path.
     */
    public ApplicationSettings getApplicationSettings(boolean update) {
        ApplicationSettings obj = em.get().find(ApplicationSettings.class, 1L);
        if (obj == null) {
            obj = new ApplicationSettings();
            obj = merge(obj);
        }

        if (update) {
            obj.setMissingValues();
            obj = merge(obj);
        }

        return obj;
    }

}

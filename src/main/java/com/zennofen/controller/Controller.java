/*
 * Holds Guice field-injected references to the application's DAOs and services, plus the injector,
 * the entity-manager provider and the database, and hands each out through a plain getter so
 * callers can reach all of them through one object. The fields are filled by Guice after
 * construction, so an instance created with new instead of through the injector returns null from
 * every injected getter. Two methods do not read injected fields: getDesktop probes AWT desktop
 * support, and the static isInTestMode reads a system property.
 */
package com.zennofen.controller;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.dao.CreditTransferBatchDao;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.CreditTransferInitiationImportProfileDao;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitInitiationImportProfileDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.DirectDebitMandateImportProfileDao;
import com.zennofen.dao.ExportedFileDao;
import com.zennofen.dao.GenericDao;
import com.zennofen.dao.ImportProfileDao;
import com.zennofen.dao.LicenseDao;
import com.zennofen.dao.ModelVersionDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.PeerBankAccountImportProfileDao;
import com.zennofen.database.Database;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.ImportProfile;
import com.zennofen.license.FeatureManager;
import com.zennofen.service.CreditTransferBatchService;
import com.zennofen.service.DirectDebitBatchService;
import com.zennofen.service.ExportedFileNameService;
import com.zennofen.service.PeerBankAccountService;
import com.zennofen.service.SepaMandateService;
import com.zennofen.service.SettingsService;
import com.zennofen.service.UpdateService;
import com.zennofen.testdata.TestData;
import com.zennofen.ui.ErrorMessageHandler;

import jakarta.persistence.EntityManager;

import java.awt.Desktop;

/**
 * Gives access to the guice injected DAOs and services.
 */
public class Controller {
    /**
     * The Guice injector, exposed so callers can request bindings that have no dedicated getter
     * here.
     */
    @Inject
    private Injector injector;

    /**
     * Kept as a Provider rather than an EntityManager so each lookup goes through the provider's
     * scoping instead of pinning one manager at injection time.
     */
    @Inject
    private Provider<EntityManager> entityManager;

    @Inject
    private GenericDao<AbstractModelObject> genericDao;

    @Inject
    private ErrorMessageHandler errorMessageHandler;

    @Inject
    private OwnBankAccountDao ownBankAccountDao;

    @Inject
    private PeerBankAccountDao peerBankAccountDao;

    @Inject
    private DirectDebitInitiationDao directDebitInitiationDao;

    @Inject
    private DirectDebitBatchDao directDebitBatchDao;

    @Inject
    private ImportProfileDao<ImportProfile> importProfileDao;

    @Inject
    private DirectDebitInitiationImportProfileDao directDebitInitiationImportProfileDao;

    @Inject
    private CreditTransferInitiationImportProfileDao creditTransferInitiationImportProfileDao;

    @Inject
    private PeerBankAccountImportProfileDao peerBankAccountImportProfileDao;

    @Inject
    private DirectDebitMandateDao directDebitMandateDao;

    @Inject
    private DirectDebitMandateImportProfileDao directDebitMandateImportProfileDao;

    @Inject
    private DirectDebitContractDao directDebitContractDao;

    @Inject
    private CreditTransferBatchDao creditTransferBatchDao;

    @Inject
    private CreditTransferInitiationDao creditTransferInitiationDao;

    @Inject
    private LicenseDao licenseDao;

    @Inject
    private ModelVersionDao modelVersionDao;

    @Inject
    private SepaMandateService sepaMandateService;

    @Inject
    private PeerBankAccountService peerBankAccountService;

    @Inject
    private TestData testData;

    @Inject
    private FeatureManager featureManager;

    @Inject
    private ExportedFileDao exportedFileDao;

    /**
     * The field name says exporter, but the type is the batch service;
     * getCreditTransferBatchService returns this same instance.
     */
    @Inject
    private CreditTransferBatchService creditTransferBatchExporter;

    /**
     * Returned by getDirectDebitBatchService despite the exporter field name.
     */
    @Inject
    private DirectDebitBatchService directDebitBatchExporter;

    @Inject
    private ExportedFileNameService exportedFileNameService;

    @Inject
    private SettingsService settingsService;

    @Inject
    private PeerBankAccountGroupDao peerBankAccountGroupDao;

    @Inject
    private PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;

    @Inject
    private ApplicationSettingsDao applicationSettingsDao;

    @Inject
    private Database database;

    @Inject
    private UpdateService updateService;

    public Injector getInjector() {
        return injector;
    }

    public Provider<EntityManager> getEntityManagerProvider() {
        return entityManager;
    }

    /**
     * Calls the provider on every invocation rather than caching the result, so two calls may
     * return different managers if the provider's scope allows it.
     */
    public EntityManager getEntityManager() {
        return entityManager.get();
    }

    public ErrorMessageHandler getErrorMessageHandler() {
        return errorMessageHandler;
    }

    public GenericDao<AbstractModelObject> getGenericDao() {
        return genericDao;
    }

    public OwnBankAccountDao getOwnBankAccountDao() {
        return ownBankAccountDao;
    }

    public PeerBankAccountDao getPeerBankAccountDao() {
        return peerBankAccountDao;
    }

    public DirectDebitInitiationDao getDirectDebitInitiationDao() {
        return directDebitInitiationDao;
    }

    public DirectDebitBatchDao getDirectDebitBatchDao() {
        return directDebitBatchDao;
    }

    public TestData getTestData() {
        return testData;
    }

    public DirectDebitInitiationImportProfileDao getDirectDebitInitiationImportProfileDao() {
        return directDebitInitiationImportProfileDao;
    }

    public ImportProfileDao<ImportProfile> getImportProfileDao() {
        return importProfileDao;
    }

    public DirectDebitMandateDao getDirectDebitMandateDao() {
        return directDebitMandateDao;
    }

    public DirectDebitContractDao getDirectDebitContractDao() {
        return directDebitContractDao;
    }

    public SepaMandateService getSepaMandateService() {
        return sepaMandateService;
    }

    public CreditTransferBatchDao getCreditTransferBatchDao() {
        return creditTransferBatchDao;
    }

    public CreditTransferInitiationDao getCreditTransferInitiationDao() {
        return creditTransferInitiationDao;
    }

    public FeatureManager getFeatureManager() {
        return featureManager;
    }

    public CreditTransferInitiationImportProfileDao getCreditTransferInitiationImportProfileDao() {
        return creditTransferInitiationImportProfileDao;
    }

    public LicenseDao getLicenseDao() {
        return licenseDao;
    }

    public ModelVersionDao getModelVersionDao() {
        return modelVersionDao;
    }

    public ExportedFileDao getExportedFileDao() {
        return exportedFileDao;
    }

    /**
     * Returns null on platforms without desktop support, where Desktop.getDesktop would throw
     * instead, so callers must check for null before opening files or links.
     */
    public Desktop getDesktop() {
        if (Desktop.isDesktopSupported()) {
            return Desktop.getDesktop();
        }
        return null;
    }

    public PeerBankAccountService getPeerBankAccountService() {
        return peerBankAccountService;
    }

    public PeerBankAccountImportProfileDao getPeerBankAccountImportProfileDao() {
        return peerBankAccountImportProfileDao;
    }

    public DirectDebitMandateImportProfileDao getDirectDebitMandateImportProfileDao() {
        return directDebitMandateImportProfileDao;
    }

    /**
     * True only when the system property isTest is exactly the string true; a missing property
     * falls back to false, and values such as TRUE or yes also count as false. It is static, so it
     * can be called before any injection has happened.
     */
    public static boolean isInTestMode() {
        return System.getProperty("isTest", "false").equals("true");
    }

    /**
     * Named as a service getter while the backing field is called creditTransferBatchExporter;
     * both refer to the same injected object.
     */
    public CreditTransferBatchService getCreditTransferBatchService() {
        return creditTransferBatchExporter;
    }

    public DirectDebitBatchService getDirectDebitBatchService() {
        return directDebitBatchExporter;
    }

    public ExportedFileNameService getExportedFileNameService() {
        return exportedFileNameService;
    }

    public SettingsService getSettingsService() {
        return settingsService;
    }

    public PeerBankAccountGroupDao getPeerBankAccountGroupDao() {
        return peerBankAccountGroupDao;
    }

    public PeerBankAccountGroupMembershipDao getPeerBankAccountGroupMembershipDao() {
        return peerBankAccountGroupMembershipDao;
    }

    public Database getDatabase() {
        return database;
    }

    public ApplicationSettingsDao getApplicationSettingsDao() {
        return applicationSettingsDao;
    }

    public UpdateService getUpdateService() {
        return updateService;
    }
}

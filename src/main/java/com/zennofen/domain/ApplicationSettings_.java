/*
 * Exposes the persistent attributes of ApplicationSettings to the JPA Criteria and metamodel APIs.
 * The String constants give each attribute's name for string-based queries. The volatile static
 * fields stay null here and are filled by the JPA provider when the persistence unit starts. Each
 * name and type must match the corresponding ApplicationSettings field.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

/** JPA static metamodel for {@link ApplicationSettings}. */
@StaticMetamodel(ApplicationSettings.class)
public class ApplicationSettings_ {

    /**
     * Set by the provider to the entity type; reading it before the persistence unit starts gives
     * null.
     */
    public static volatile EntityType<ApplicationSettings> class_;
    /**
     * Constant names split the field name at each capital, so alwaysAllowCOR1 becomes
     * ALWAYS_ALLOW_C_O_R1; renaming a field in ApplicationSettings requires changing its constant
     * too.
     */
    public static final String ALWAYS_ALLOW_C_O_R1 = "alwaysAllowCOR1";
    public static final String BACKUP_REMINDER_FREQUENCY = "backupReminderFrequency";
    public static final String BTL91_SEQ_STATE = "btl91SeqState";
    public static final String CHECKSUM = "checksum";
    public static final String DB_ID = "dbId";
    public static final String DEFAULT_CT_CHARGE_BEARER = "defaultCtChargeBearer";
    public static final String ID = "id";
    public static final String LAST_UPDATE_CHECK = "lastUpdateCheck";
    public static final String NORMALIZE_ADDRESS_BOOK_ON_STARTUP = "normalizeAddressBookOnStartup";
    public static final String PDF_EXPORT_COMPARATOR_C_T = "pdfExportComparatorCT";
    public static final String PDF_EXPORT_COMPARATOR_S_D_D = "pdfExportComparatorSDD";
    public static final String REBUILD_HISTORY = "rebuildHistory";
    public static final String SHOW_HINTS = "showHints";
    public static final String UI_LANGUAGE = "uiLanguage";
    public static final String UPDATE_FREQUENCY = "updateFrequency";

    /**
     * SingularAttribute declares each attribute with its Java type; primitive fields such as
     * alwaysAllowCOR1 appear boxed, as Boolean.
     */
    public static volatile SingularAttribute<ApplicationSettings, BackupReminderFrequency> backupReminderFrequency;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> alwaysAllowCOR1;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> normalizeAddressBookOnStartup;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> rebuildHistory;
    public static volatile SingularAttribute<ApplicationSettings, Boolean> showHints;
    public static volatile SingularAttribute<ApplicationSettings, Btl91SeqState> btl91SeqState;
    public static volatile SingularAttribute<ApplicationSettings, ChargeBearerType1Code> defaultCtChargeBearer;
    public static volatile SingularAttribute<ApplicationSettings, LocalDateTime> lastUpdateCheck;
    public static volatile SingularAttribute<ApplicationSettings, Long> id;
    public static volatile SingularAttribute<ApplicationSettings, PDFExportComparator> pdfExportComparatorCT;
    public static volatile SingularAttribute<ApplicationSettings, PDFExportComparatorSDD> pdfExportComparatorSDD;
    public static volatile SingularAttribute<ApplicationSettings, String> dbId;
    public static volatile SingularAttribute<ApplicationSettings, UiLanguage> uiLanguage;
    public static volatile SingularAttribute<ApplicationSettings, UpdateFrequency> updateFrequency;
    /**
     * The array type is kept as is, since checksum is mapped as one basic value rather than a
     * collection.
     */
    public static volatile SingularAttribute<ApplicationSettings, byte[]> checksum;

}

/*
 * Stores the application's settings as a single JPA entity: update checks, UI language, hints, PDF
 * export sort order for credit transfers and direct debits, COR1 handling, backup reminders and
 * the default credit-transfer charge bearer. Each setter except setRebuildHistory keeps the old
 * value, assigns the new one, and passes both to the inherited firePropertyChange. Before every
 * insert or update, onSave runs setMissingValues. It fills a blank database id with a random UUID
 * and moves the checksum forward. The checksum is an eight-byte little-endian millisecond
 * timestamp built by encodeChecksum and read back by decodeChecksum.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
public class ApplicationSettings extends AbstractModelObject {

  /**
   * Every new instance starts with key 1, so a settings object persisted without calling setId
   * always targets the row with key 1.
   */
  @Id
  private Long id = 1L;

  private String dbId; // globally unique id for the database

  private LocalDateTime lastUpdateCheck;

  /**
   * EnumType.STRING stores the constant's name, so renaming a constant of this or any other enum
   * column here makes existing rows no longer match.
   */
  @Enumerated(EnumType.STRING)
  private UpdateFrequency updateFrequency = UpdateFrequency.DAILY;

  @Enumerated(EnumType.STRING)
  private UiLanguage uiLanguage;

  /**
   * nullable = false makes the column NOT NULL in a generated schema; the primitive boolean cannot
   * be null on the Java side.
   */
  @Column(nullable = false)
  private boolean showHints = true;

  @Enumerated(EnumType.STRING)
  private PDFExportComparator pdfExportComparatorCT = PDFExportComparator.IBAN;

  @Enumerated(EnumType.STRING)
  private PDFExportComparatorSDD pdfExportComparatorSDD = PDFExportComparatorSDD.IBAN;

  @Column(nullable = false)
  private boolean alwaysAllowCOR1 = false;

  /**
   * Starts non-null, but a loaded row may leave it null, which getBtl91SeqState repairs.
   */
  @Embedded
  private Btl91SeqState btl91SeqState = new Btl91SeqState();

  /**
   * Holds the encodeChecksum form of the latest save time, written by setMissingValues.
   */
  private byte[] checksum;

  private boolean normalizeAddressBookOnStartup;

  @Enumerated(EnumType.STRING)
  private BackupReminderFrequency backupReminderFrequency = BackupReminderFrequency.MONTHLY;

  private boolean rebuildHistory;

  /**
   * SHAR is the default code for new settings, taken from the ISO 20022 pain.001 code list.
   */
  @Enumerated(EnumType.STRING)
  private ChargeBearerType1Code defaultCtChargeBearer = ChargeBearerType1Code.SHAR;

  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    Long oldId = this.id;
    this.id = id;
    firePropertyChange("id", oldId, id);
  }

  public String getDbId() {
    return dbId;
  }

  public void setDbId(String dbId) {
    String oldDbId = this.dbId;
    this.dbId = dbId;
    firePropertyChange("dbId", oldDbId, dbId);
  }

  @Visualize(sortOrder = 50, addNullValue = true)
  public UiLanguage getUiLanguage() {
    return uiLanguage;
  }

  public void setUiLanguage(UiLanguage uiLanguage) {
    UiLanguage oldUiLanguage = this.uiLanguage;
    this.uiLanguage = uiLanguage;
    firePropertyChange("uiLanguage", oldUiLanguage, uiLanguage);
  }

  public LocalDateTime getLastUpdateCheck() {
    return lastUpdateCheck;
  }

  public void setLastUpdateCheck(LocalDateTime lastUpdateCheck) {
    LocalDateTime oldLastUpdateCheck = this.lastUpdateCheck;
    this.lastUpdateCheck = lastUpdateCheck;
    firePropertyChange("lastUpdateCheck", oldLastUpdateCheck, lastUpdateCheck);
  }

  @Visualize(sortOrder = 100)
  public UpdateFrequency getUpdateFrequency() {
    return updateFrequency;
  }

  public void setUpdateFrequency(UpdateFrequency updateFrequency) {
    UpdateFrequency oldUpdateFrequency = this.updateFrequency;
    this.updateFrequency = updateFrequency;
    firePropertyChange("updateFrequency", oldUpdateFrequency, updateFrequency);
  }

  @Visualize(sortOrder = 200)
  public boolean isShowHints() {
    return showHints;
  }

  public void setShowHints(boolean showHints) {
    Boolean oldShowHints = this.showHints;
    this.showHints = showHints;
    firePropertyChange("showHints", oldShowHints, showHints);
  }

  @Visualize(sortOrder = 350)
  public PDFExportComparator getPdfExportComparatorCT() {
    return pdfExportComparatorCT;
  }

  public void setPdfExportComparatorCT(PDFExportComparator pdfExportComparatorCT) {
    PDFExportComparator oldPdfExportComparatorCT = this.pdfExportComparatorCT;
    this.pdfExportComparatorCT = pdfExportComparatorCT;
    firePropertyChange("pdfExportComparatorCT", oldPdfExportComparatorCT, pdfExportComparatorCT);
  }

  @Visualize(sortOrder = 300)
  public PDFExportComparatorSDD getPdfExportComparatorSDD() {
    return pdfExportComparatorSDD;
  }

  public void setPdfExportComparatorSDD(PDFExportComparatorSDD pdfExportComparatorSDD) {
    PDFExportComparatorSDD oldPdfExportComparatorSDD = this.pdfExportComparatorSDD;
    this.pdfExportComparatorSDD = pdfExportComparatorSDD;
    firePropertyChange("pdfExportComparatorSDD", oldPdfExportComparatorSDD, pdfExportComparatorSDD);
  }

  @Visualize(sortOrder = 400)
  public boolean isAlwaysAllowCOR1() {
    return alwaysAllowCOR1;
  }

  public void setAlwaysAllowCOR1(boolean alwaysAllowCOR1) {
    Boolean oldAlwaysAllowCOR1 = this.alwaysAllowCOR1;
    this.alwaysAllowCOR1 = alwaysAllowCOR1;
    firePropertyChange("alwaysAllowCOR1", oldAlwaysAllowCOR1, alwaysAllowCOR1);
  }

  public static Long decodeChecksum(byte[] csum) {

    try {
      // allocate zero-fills, so an array shorter than eight bytes decodes as if padded with
      // high-order zeros: {0x01, 0x02} gives 0x0201 = 513.
      ByteBuffer buffer = ByteBuffer.allocate(8);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.mark();
      // A null array throws NullPointerException, and one longer than eight bytes throws
      // BufferOverflowException; both reach the catch and yield null.
      buffer.put(csum);
      // Returning to the mark at position 0 lets getLong read all eight bytes however many were
      // put.
      buffer.reset();
      return buffer.getLong();
    } catch (Exception e) {
      // missing or invalid checksum data
      return null;
    }
  }

  /**
   * Inverse of decodeChecksum: 1L becomes {1,0,0,0,0,0,0,0}, and decoding that array gives 1
   * again.
   */
  public static byte[] encodeChecksum(long csum) {

    try {
      ByteBuffer buffer = ByteBuffer.allocate(8);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.putLong(csum);
      return buffer.array();
    } catch (Exception e) {
      // should never happen
      return null;
    }
  }

  @Override
  public void setMissingValues() {
    if (StringUtils.isBlank(dbId)) {
      dbId = UUID.randomUUID().toString();
    }
    if (null == checksum) {
      // the checksum holds the latest save time in milliseconds
      checksum = encodeChecksum(new Date().getTime());
    } else {
      // Stored 1000 with the clock at 1500 stores 1500; with the clock at 900 the stored 1000
      // stays, so a clock set back never lowers the value.
      long newCheckSum = new Date().getTime();
      Long curCheckSum = decodeChecksum(checksum);
      // If the stored bytes do not decode, curCheckSum is null and the existing bytes are left
      // untouched rather than overwritten.
      if (null != curCheckSum && newCheckSum > curCheckSum) {
        checksum = encodeChecksum(newCheckSum);
      }
    }
  }

  /**
   * Both callbacks run before the provider writes the row, so every insert and update gets a dbId
   * and a current checksum.
   */
  @PrePersist
  @PreUpdate
  public void onSave() {
    setMissingValues();
  }

  public byte[] getChecksum() {
    return checksum;
  }

  public void setChecksum(byte[] checksum) {
    byte[] oldChecksum = this.checksum;
    this.checksum = checksum;
    firePropertyChange("checksum", oldChecksum, checksum);
  }

  public boolean isNormalizeAddressBookOnStartup() {
    return normalizeAddressBookOnStartup;
  }

  public void setNormalizeAddressBookOnStartup(boolean normalizeAddressBookOnStartup) {
    Boolean oldNormalizeAddressBookOnStartup = this.normalizeAddressBookOnStartup;
    this.normalizeAddressBookOnStartup = normalizeAddressBookOnStartup;
    firePropertyChange(
        "normalizeAddressBookOnStartup",
        oldNormalizeAddressBookOnStartup,
        normalizeAddressBookOnStartup);
  }

  public Btl91SeqState getBtl91SeqState() {
    // Going through the setter fires a change event, and later calls return the same new instance.
    if (null == btl91SeqState) {
      Btl91SeqState state = new Btl91SeqState();
      setBtl91SeqState(state);
    }
    return btl91SeqState;
  }

  public void setBtl91SeqState(Btl91SeqState btl91SeqState) {
    Btl91SeqState oldBtl91SeqState = this.btl91SeqState;
    this.btl91SeqState = btl91SeqState;
    firePropertyChange("btl91SeqState", oldBtl91SeqState, btl91SeqState);
  }

  @Visualize(sortOrder = 500)
  public BackupReminderFrequency getBackupReminderFrequency() {
    return backupReminderFrequency;
  }

  public void setBackupReminderFrequency(BackupReminderFrequency backupReminderFrequency) {
    BackupReminderFrequency oldBackupReminderFrequency = this.backupReminderFrequency;
    this.backupReminderFrequency = backupReminderFrequency;
    firePropertyChange(
        "backupReminderFrequency", oldBackupReminderFrequency, backupReminderFrequency);
  }

  /**
   * A Dutch UI always yields NL. Otherwise the com.zennofen.syscountry property is used when it has
   * exactly two characters, upper-cased; anything else falls back to NL. Only the length is
   * checked, not that they are letters.
   */
  public static String getCountry(UiLanguage lang) {
    // user can force country with a special "hidden" system property.

    String country = "NL";

    if (lang == UiLanguage.nl) {
      return country;
    }

    try {
      // System.getProperty throws SecurityException when a security manager denies access; the
      // catch logs it and the NL default is returned.
      String syscountry = System.getProperty("com.zennofen.syscountry");
      if (null != syscountry && syscountry.length() == 2) {
        // simple two letter country code
        return syscountry.toUpperCase();
      }
    } catch (Exception e) {
      log.error("Failed to find syscountry");
    }
    return country;
  }

  /**
   * Being static, it is assigned during class initialization, before any call to getCountry can
   * run, even though it is declared after that method.
   */
  private static Logger log = LoggerFactory.getLogger(ApplicationSettings.class);

  public boolean isRebuildHistory() {
    return rebuildHistory;
  }

  public void setRebuildHistory(boolean rebuildHistory) {
    this.rebuildHistory = rebuildHistory;
  }

  @Visualize(sortOrder = 550, feature = FeatureIndicator.MultiCurrency.class)
  public ChargeBearerType1Code getDefaultCtChargeBearer() {
    return defaultCtChargeBearer;
  }

  public void setDefaultCtChargeBearer(ChargeBearerType1Code defaultCtChargeBearer) {
    ChargeBearerType1Code oldDefaultCtChargeBearer = this.defaultCtChargeBearer;
    this.defaultCtChargeBearer = defaultCtChargeBearer;
    firePropertyChange("defaultCtChargeBearer", oldDefaultCtChargeBearer, defaultCtChargeBearer);
  }
}

package com.zennofen.domain;

/** How often the user is reminded to make a backup. */
public enum BackupReminderFrequency {
  /**
   * Stored by constant name, so renaming one breaks saved settings.
   */
  DAILY,
  WEEKLY,
  MONTHLY,
  NEVER
}

package com.zennofen.gui;

/**
 * Views that can be shown in the main window.
 */
public enum MainWindowView
{
    BACKUPS, BANKSTATEMENTS, CREDITTRANSFER,
    DIRECTDEBIT,
    DIRECTDEBITCONTRACTS, GROUPS, MANDATES, OWNBANKACCOUNTS, PEERBANKACCOUNTS, SCHEDULEDTASKS, SETTINGS, SUPPORT,
}

/*
 * Holds the GUI's translatable texts as public static String fields, fills them from the
 * properties bundle named by BUNDLE_NAME, and looks texts up by key at run time through
 * reflection. Class initialization runs in source order. First the bundle is loaded into the
 * fields and translators are registered for a few enum classes. Then every {{{Name}}} placeholder
 * inside a field is replaced by the expanded text of the field it names, and the final values are
 * copied into a name-to-text map. Key lookups scan the registered NLS bundle classes in
 * registration order and fall back to the uppercased key. Model-object lookups build Domain_ keys
 * and climb the superclass chain; enum lookups use a registered translator or an Enum_ key. All
 * state is static and shared: the field values, the bundle list, the translator map and the
 * translation map.
 */
package com.zennofen.gui;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CountryCodeIBAN;
import com.zennofen.domain.CountryCodeSEPA;
import com.zennofen.domain.Currency;
import com.zennofen.domain.LicenseTransferStatus;
import com.zennofen.domain.UiLanguage;

import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclassing NLS lets NLS.initializeMessages populate the String fields below by matching each
 * field name to a bundle key. The same class is also the first entry of registeredBundles. Its
 * fields are therefore found before those of any later bundle that declares a field with the same
 * name.
 */
public class Messages extends NLS {
    /**
     * Private, static and final, so getMessageFields never treats the logger as a message. It
     * records translation cycles and keys that no registered bundle declares.
     */
    private static final Logger log = LoggerFactory.getLogger(Messages.class);

    /**
     * Base name handed to NLS.initializeMessages. Although it is a public static String, it is
     * final, so getMessageFields excludes it. It therefore takes no part in placeholder expansion
     * and never appears in the translation map.
     */
    public static final String BUNDLE_NAME = "com.zennofen.gui.messages"; //$NON-NLS-1$

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private Messages() {
    }

    /**
     * From here on, each public static non-final String field is one message, and its field name
     * is its bundle key. After loading, a later static block may rewrite the value by expanding
     * {{{Name}}} placeholders in place. Code can read these values directly, and getTranslation
     * also reads them by name through reflection. Renaming a field must therefore be matched by
     * renaming the bundle key and any key built at run time from a class, property or enum name;
     * the compiler catches only the direct references.
     */
    public static String AboutDialog_contactForm_text;
    public static String AboutDialog_lblCopyright_text;
    public static String AboutDialog_lblEdition_text;
    public static String AboutDialog_lblZennofen_text;
    public static String AboutDialog_lblVersion_text;
    public static String AboutDialog_lblWebsite_text;
    public static String AboutDialog_title_text;
    public static String AboutDialog_url_text;
    public static String AbstractFopExporter_bankAgreement_text;
    public static String AmountValidator_AmountInvalid;
    public static String App_defaultDateFormat;
    public static String App_licenseExpired_text;
    public static String App_startup_alreadyRunning;
    public static String App_startup_clientNotLicensed_text;
    public static String App_startup_dataNotFound;
    public static String App_startup_databaseUpdateFailed;
    public static String App_startup_inconsistentDatabase;
    public static String App_startup_incorrectModel_text;
    public static String App_startup_incorrectModel_title;
    public static String App_startup_invalidConfiguration;
    public static String App_startup_osgi_invalidProvider;
    public static String App_startup_osgi_startupFailed;
    public static String App_startup_outdatedVersion;
    public static String App_startup_pluginsNotLoaded_text;
    public static String App_startup_pluginsNotLoaded_title;
    public static String App_startup_readOnly;
    public static String App_startup_readOnlyDirs;
    public static String App_startup_readOnlyLogs;
    public static String App_startup_serverConnectionError;
    public static String App_startup_serverConnectionErrorLoginIncorrect;
    public static String App_startup_serverConnectionErrorLoginIncorrect_title;
    public static String App_startup_serverConnectionError_title;
    public static String App_startup_unexpectedException;
    public static String App_startup_clientNotAllowed;
    public static String BackupNotSupportedDialog_text;
    public static String BackupNotSupportedDialog_title;
    public static String BankAccounts_btnDelete_text;
    public static String BankAccounts_btnEdit_text;
    public static String BankAccounts_btnExport_text;
    public static String BankAccounts_btnImportMandates_text;
    public static String BankAccounts_btnImport_text;
    public static String BankAccounts_btnNew_text;
    public static String BankStatements_cannotImportCamt053_text;
    public static String BankStatements_cannotImportCamt053_title;
    public static String BankStatements_importResult_text;
    public static String BankStatements_importResult_title;
    public static String BankStatements_lblStartDate_text;
    public static String BankStatements_lblEndDate_text;
    public static String BankStatements_openBatch;
    public static String BankStatements_openMandate;
    public static String BankStatements_openTransaction;
    public static String BankStatements_ownBankAccountMissing_text;
    public static String BankStatements_ownBankAccountMissing_title;
    public static String BankStatements_rescheduleStatistics_text;
    public static String BankStatements_rescheduleStatistics_title;
    public static String BankStatements_stmtExists_text;
    public static String BankStatements_stmtExists_title;
    public static String BankStatementsDialog_title_text;
    public static String BatchDialog_confirmDeleteEmptyBatch_text;
    public static String BatchDialog_confirmDeleteEmptyBatch_title;
    public static String BatchDialog_noTitle;
    public static String BatchEditor_btnAddGroup_text;
    public static String BatchEditor_btnEdit_text;
    public static String BatchEditor_btnExport_text;
    public static String BatchEditor_btnExportBatch_text;
    public static String BatchEditor_btnFillIn_text;
    public static String BatchEditor_btnGroupAdd_text;
    public static String BatchEditor_btnImportInPeerBankAccounts_text;
    public static String BatchEditor_btnMoreActions;
    public static String BatchEditor_btnNew_hint;
    public static String BatchEditor_btnNew_text;
    public static String BatchEditor_btnRemove_text;
    public static String BatchEditor_btnReschedule_text;
    public static String BatchEditor_btnSelectAll_text;
    public static String BatchEditor_btnStats_text;
    public static String BatchEditor_btnUnlock_text;
    public static String BatchEditor_btnUseStrictValidation_text;
    public static String BatchEditor_busyExporting;
    public static String BatchEditor_busyImporting;
    public static String BatchEditor_busySaving;
    public static String BatchEditor_busyUsingAddressbook;
    public static String BatchEditor_confirmAutoComplete_title;
    public static String BatchEditor_confirmDelete_text;
    public static String BatchEditor_confirmDelete_title;
    public static String BatchEditor_confirmTransaction2_text;
    public static String BatchEditor_confirmTransaction_text;
    public static String BatchEditor_confirmTransaction_title;
    public static String BatchEditor_confirmTransactionDelete;
    public static String BatchEditor_confirmUnlock_text;
    public static String BatchEditor_confirmUnlock_title;
    public static String BatchEditor_cucCode_text;
    public static String BatchEditor_cucCode_title;
    public static String BatchEditor_exportDialog_allFileTypes;
    public static String BatchEditor_exportDialog_nonSepaTypes;
    public static String BatchEditor_exportDone_text;
    public static String BatchEditor_exportDone_title;
    public static String BatchEditor_exportFailed_text;
    public static String BatchEditor_exportFailed_title;
    public static String BatchEditor_exportFailedWrite_text;
    public static String BatchEditor_exportIgnoreLimits_text;
    public static String BatchEditor_exportNotImplemented_text;
    public static String BatchEditor_exportNotImplemented_title;
    public static String BatchEditor_grpExpFiles_text;
    public static String BatchEditor_grpTransViewer_text;
    public static String BatchEditor_zennofenBusy;
    public static String BatchEditor_importDuplicates_text;
    public static String BatchEditor_importDuplicates_title;
    public static String BatchEditor_importInGroupFailed_text;
    public static String BatchEditor_importInGroupFailed_title;
    public static String BatchEditor_importInGroupResult_text;
    public static String BatchEditor_importInGroupResult_title;
    public static String BatchEditor_limitExceeded_text;
    public static String BatchEditor_limitExceeded_title;
	public static String BatchEditor_limitBatchAmountExceeded_text;
	public static String BatchEditor_limitBatchNumberExceeded_text;
    public static String BatchEditor_limitReached_text;
    public static String BatchEditor_limitUnknownExceeded_text;
	public static String BatchEditor_limitTransactionAmountExceeded_text;
    public static String BatchEditor_limitReached_title;
    public static String BatchEditor_msgDoubleExport_text;
    public static String BatchEditor_msgDoubleExport_title;
    public static String BatchEditor_nonSepaCtFormat_text;
    public static String BatchEditor_nonSepaCtFormat_title;
    public static String BatchEditor_outputNotWritten_text;
    public static String BatchEditor_outputNotWritten_title;
    public static String BatchEditor_btnReconcileBatch_text;
    public static String BatchEditor_btnReconcileTransaction_text;
    public static String BatchEditor_selectGroup_text;
    public static String BatchEditor_selectGroup_title;
    public static String BatchEditor_selectOutput;
    public static String BatchEditor_selectTransactions_text;
    public static String BatchEditor_selectTransactions_title;
    public static String BatchEditor_selectMultipleTransactions_text;
    public static String BatchEditor_selectMultipleTransactions_title;
    public static String BatchEditor_transactionLimit_text;
    public static String BatchEditor_transactionLimit_title;
    public static String BatchEditor_transactionTab_text;
    public static String BatchMessageIdValidator_DuplicateMsgId;
    public static String BatchMessageIdValidator_NotFilledIn;
    public static String BatchUpdateOperation_UpdateValuesInColumn;
    public static String BicValidator_InvalidBankCode;
    public static String BicValidator_InvalidBranchCode;
    public static String BicValidator_InvalidCountryCode;
    public static String BicValidator_InvalidLength;
    public static String BicValidator_InvalidLocationCode;
    public static String BtnAdd_text;
    public static String BtnAdvanced_text;
    public static String BtnEdit_text;
    public static String BtnRemove_text;
    public static String ChangePasswordDialog_confirmNewPassword_text;
    public static String ChangePasswordDialog_currentPassword_text;
    public static String ChangePasswordDialog_resetMasterKey_text;
    public static String ChangePasswordDialog_resetMasterKeyConfirm_text;
    public static String ChangePasswordDialog_resetMasterKeyConfirm_title;
    public static String ChangePasswordDialog_newPasswordMismatch_text;
    public static String ChangePasswordDialog_newPasswordMismatch_title;
    public static String ChangePasswordDialog_newPassword_text;
    public static String ChangePasswordDialog_passwordLenError_text;
    public static String ChangePasswordDialog_passwordLenError_title;
    public static String ChangePasswordDialog_title;
    public static String CocoaUi_settings_text;
    public static String CocoaUi_settings_title;
    public static String CreditorIdValidator_InvalidCreditorId;
    public static String CreditTransferBatchDialog_title_text;
    public static String CreditTransferBatchEditor_confirmAutoComplete_text;
    public static String CreditTransferInitiationValidator_BicInTxDiffersFromBicInBatch;
    public static String CreditTransferInitiationValidator_BicNotSpecifiedInBatch;
    public static String CreditTransferInitiationValidator_CannotDeriveBic;
    public static String CreditTransferInitiationValidator_CategoryPurposeCodesUnsupported;
    public static String CreditTransferInitiationValidator_CdtrAccountNumberRequiredForCountry;
    public static String CreditTransferInitiationValidator_CdtrCityMissing;
    public static String CreditTransferInitiationValidator_CdtrCountryMissing;
    public static String CreditTransferInitiationValidator_CdtrIbanRequiredForCountry;
    public static String CreditTransferInitiationValidator_ChargeBearerNonSepaMustNotBeSlev;
    public static String CreditTransferInitiationValidator_ChargeBearerNonSepaSharMandatory;
    public static String CreditTransferInitiationValidator_ChargeBearerSepaMustBeSlev;
    public static String CreditTransferInitiationValidator_CurrencyMismatch;
    public static String CreditTransferInitiationValidator_CurrencyUnsupported;
    public static String CreditTransferInitiationValidator_ExecutionDateMissing;
    public static String CreditTransferInitiationValidator_ExecutionDatePast;
    public static String CreditTransferInitiationValidator_NotFilledIn;
    public static String CreditTransferInitiationValidator_ObaBicMismatch;
    public static String CreditTransferInitiationValidator_ObaCityMismatch;
    public static String CreditTransferInitiationValidator_ObaCountryMismatch;
    public static String CreditTransferInitiationValidator_ObaCurrencyNotSet;
    public static String CreditTransferInitiationValidator_ObaExportFormatMismatch;
    public static String CreditTransferInitiationValidator_ObaMissing;
    public static String CreditTransferInitiationValidator_ObaNameMismatch;
    public static String CreditTransferInitiationValidator_ObaPostalCodeMismatch;
    public static String CreditTransferInitiationValidator_ObaStreetMismatch;
    public static String CreditTransferInitiationValidator_ObaUnknown;
    public static String CreditTransferInitiationValidator_PbaAgtCityMismatch;
    public static String CreditTransferInitiationValidator_PbaAgtNameMismatch;
    public static String CreditTransferInitiationValidator_PbaAgtPostalCodeMismatch;
    public static String CreditTransferInitiationValidator_PbaAgtStreetMismatch;
    public static String CreditTransferInitiationValidator_PbaBankCodeMismatch;
    public static String CreditTransferInitiationValidator_PbaBicMismatch;
    public static String CreditTransferInitiationValidator_PbaCityMismatch;
    public static String CreditTransferInitiationValidator_PbaCountryMismatch;
    public static String CreditTransferInitiationValidator_PbaDbaCountryMismatch;
    public static String CreditTransferInitiationValidator_PbaNameMismatch;
    public static String CreditTransferInitiationValidator_PbaPostalCodeMismatch;
    public static String CreditTransferInitiationValidator_PbaStreetMismatch;
    public static String CreditTransferInitiationValidator_PbaUniqueIdMismatch;
    public static String CreditTransferInitiationValidator_PbaUnknown;
    public static String CreditTransferInitiationValidator_ServiceLevelCodeSepaNotAllowedInMultiBank;
    public static String CreditTransferInitiationValidator_ServiceLevelCodeSepaOnlyValidForSepaTx;
    public static String CucValidator_invalidCuc;
    public static String CustomMessageDialog_title;
    public static String DetermineBic_btnFind_text;
    public static String DirectDebitBatchDialog_title_text;
    public static String BatchEditor_btnAutoFillin;
    public static String DirectDebitBatchEditor_btnConfirmSeqTpOk;
    public static String DirectDebitBatchEditor_btnGenerateMandates;
    public static String DirectDebitBatchEditor_cannotGenerateMandates_title;
    public static String DirectDebitBatchEditor_confirmAutoComplete_text;
    public static String DirectDebitBatchEditor_foundExportedFirst_text;
    public static String DirectDebitBatchEditor_foundExportedFirst_title;
    public static String DirectDebitBatchEditor_confirmFixTimeline_text;
    public static String DirectDebitBatchEditor_confirmFixTimeline_title;
    public static String DirectDebitContractPage_bankContract;
    public static String DirectDebitContractPage_description;
    public static String DirectDebitContractPage_descriptionShort;
    public static String DirectDebitContractsComposite_maximumReached_text;
    public static String DirectDebitContractsComposite_maximumReached_title;
    public static String DirectDebitContractsDialog_bankContracts;
    public static String DirectDebitContractsDialog_btnDelete_text;
    public static String DirectDebitContractsDialog_btnEdit_text;
    public static String DirectDebitContractsDialog_btnNewButton_text;
    public static String DirectDebitContractsDialog_grpCreditorIds_text;
    public static String DirectDebitInitiationValidator_BicInTxDiffersFromBicInBatch;
    public static String DirectDebitInitiationValidator_BicNotSpecifiedInBatch;
    public static String DirectDebitInitiationValidator_CannotBeZeroOrNegative;
    public static String DirectDebitInitiationValidator_CannotDeriveBic;
    public static String DirectDebitInitiationValidator_ChooseFNAL;
    public static String DirectDebitInitiationValidator_ChooseFRST;
    public static String DirectDebitInitiationValidator_ChooseOOFF;
    public static String DirectDebitInitiationValidator_ChooseRCUR;
    public static String DirectDebitInitiationValidator_CollectionDateMissing;
    public static String DirectDebitInitiationValidator_Cor1NotSupported;
    public static String DirectDebitInitiationValidator_CreditorCurrencyMustBeEUR;
    public static String DirectDebitInitiationValidator_CurrencyMustBeEUR;
    public static String DirectDebitInitiationValidator_DateMaximumError;
    public static String DirectDebitInitiationValidator_DateMinimumError;
    public static String DirectDebitInitiationValidator_DateMustBeAfter;
    public static String DirectDebitInitiationValidator_DbtrCityMissing;
    public static String DirectDebitInitiationValidator_DbtrCountryMissing;
    public static String DirectDebitInitiationValidator_DoNotUseFRST;
    public static String DirectDebitInitiationValidator_MandateAlreadyUsed;
    public static String DirectDebitInitiationValidator_MandateExpired;
    public static String DirectDebitInitiationValidator_MandateInvalidMultipleOccurence;
    public static String DirectDebitInitiationValidator_MandateNotActive;
    public static String DirectDebitInitiationValidator_MandateRefUnknown;
    public static String DirectDebitInitiationValidator_MandateSignDateInFuture;
    public static String DirectDebitInitiationValidator_MandateSignDateMismatch;
    public static String DirectDebitInitiationValidator_MandateTypeMismatch;
    public static String DirectDebitInitiationValidator_MandateTypeNotSupported;
    public static String DirectDebitInitiationValidator_NoMoreTransactionsExpected;
    public static String DirectDebitInitiationValidator_NotFilledIn;
    public static String DirectDebitInitiationValidator_ObaBicMismatch;
    public static String DirectDebitInitiationValidator_ObaCityMismatch;
    public static String DirectDebitInitiationValidator_ObaCountryMismatch;
    public static String DirectDebitInitiationValidator_ObaCreditorIdMismatch;
    public static String DirectDebitInitiationValidator_ObaCurrencyMismatch;
    public static String DirectDebitInitiationValidator_ObaExportFormatMismatch;
    public static String DirectDebitInitiationValidator_ObaMissing;
    public static String DirectDebitInitiationValidator_ObaNameMismatch;
    public static String DirectDebitInitiationValidator_ObaPostalCodeMismatch;
    public static String DirectDebitInitiationValidator_ObaStreetMismatch;
    public static String DirectDebitInitiationValidator_ObaUnknown;
    public static String DirectDebitInitiationValidator_PbaBicMismatch;
    public static String DirectDebitInitiationValidator_PbaCityMismatch;
    public static String DirectDebitInitiationValidator_PbaCountryMismatch;
    public static String DirectDebitInitiationValidator_PbaNameMismatch;
    public static String DirectDebitInitiationValidator_PbaPostalCodeMismatch;
    public static String DirectDebitInitiationValidator_PbaStreetMismatch;
    public static String DirectDebitInitiationValidator_PbaUniqueIdMismatch;
    public static String DirectDebitInitiationValidator_PbaUnknown;
    public static String DirectDebitInitiationValidator_TypeUnknown;
    public static String DirectDebitMandatesDialog_mandates_text;
    public static String DirectDebitMandatesDialog_btnNewButton_text;
    public static String DirectDebitMandatesDialog_btnEdit_text;
    public static String DirectDebitMandatesDialog_btnDelete_text;
    public static String DomainObjectTableViewer_ConfirmDeleteSingle_text;
    public static String DomainObjectTableViewer_ConfirmDeleteMulti_text;
    public static String DomainObjectTableViewer_ConfirmDelete_title;
    public static String DomainObjectTableViewer_Error_title;
    public static String DomainObjectTableViewer_Interrupted_title;
    public static String DomainObjectTableViewer_SelectSingleItem_text;
    public static String DomainObjectTableViewer_SelectSingleItem_title;
    public static String DomainObjectTableViewer_UseValueInColumn;
    public static String DomainObjectTableViewer_filter;
    /**
     * Keys starting with Domain_ have the form built by getGuiKey: Domain_, the model class's
     * simple name, an optional _property part, then _text. Nothing in this class names them
     * directly. getTranslation(Class, String) finds them by the built string, so a missing or
     * misspelled field here shows up at run time as a superclass's label or an uppercased key, not
     * as a compile error.
     */
    public static String Domain_AddGroupTemplate_amount_text;
    public static String Domain_AddGroupTemplate_currency_text;
    public static String Domain_AddGroupTemplate_executionDate_text;
    public static String Domain_AddGroupTemplate_group_text;
    public static String Domain_AddGroupTemplate_ownBankAccount_text;
    public static String Domain_AddGroupTemplate_rmtInfUstrd_text;
    public static String Domain_AddGroupTemplate_text;
    /**
     * Fields ending in _hint match the keys getHintKey builds. For example, a class with simple
     * name AddSctGroupTemplate and property amount gives Domain_AddSctGroupTemplate_amount_hint.
     * No method in this class climbs the superclass chain for hint keys; that walk exists only for
     * _text keys in getTranslation(Class, String). A hint is therefore found only under the exact
     * class whose key is built.
     */
    public static String Domain_AddSctGroupTemplate_amount_hint;
    public static String Domain_AddSctGroupTemplate_rmtInfUstrd_hint;
    public static String Domain_AddSddGroupTemplate_amount_hint;
    public static String Domain_AddSddGroupTemplate_rmtInfUstrd_hint;
    public static String Domain_ApplicationSettings_alwaysAllowCOR1_text;
    public static String Domain_ApplicationSettings_backupReminderFrequency_text;
    public static String Domain_ApplicationSettings_defaultCtChargeBearer_text;
    public static String Domain_ApplicationSettings_pdfExportComparatorCT_text;
    public static String Domain_ApplicationSettings_pdfExportComparatorSDD_text;
    public static String Domain_ApplicationSettings_showHints_text;
    /**
     * Class-level label. getGuiKey omits the property part when the property is null or empty, so
     * a class whose simple name is ApplicationSettings maps to exactly this key, while its
     * properties map to the Domain_ApplicationSettings_<property>_text fields above.
     */
    public static String Domain_ApplicationSettings_text;
    public static String Domain_ApplicationSettings_uiLanguage_text;
    public static String Domain_ApplicationSettings_updateFrequency_text;
    /**
     * Labels under one class name also serve subclasses. When getTranslation(Class, String) misses
     * the key for a model class, it retries with the superclass's name. A model class that extends
     * the class named here, and has no field of its own for a property, therefore receives the
     * text of the matching field in this group.
     */
    public static String Domain_BankAccount_accountNumber_text;
    public static String Domain_BankAccount_bic_text;
    public static String Domain_BankAccount_city_text;
    public static String Domain_BankAccount_country_text;
    public static String Domain_BankAccount_dba_bankCode_text;
    public static String Domain_BankAccount_dba_branchCode_text;
    public static String Domain_BankAccount_dba_checkCode_text;
    public static String Domain_BankAccount_dba_country_text;
    public static String Domain_BankAccount_email_text;
    public static String Domain_BankAccount_iban_text;
    public static String Domain_BankAccount_name_text;
    public static String Domain_BankAccount_postalCode_text;
    public static String Domain_BankAccount_street_text;
    public static String Domain_BankStatementEntry_amt_text;
    public static String Domain_BankStatementEntry_bookgDt_text;
    public static String Domain_BankStatementEntry_ccy_text;
    public static String Domain_BankStatementEntry_cdtDbtInd_text;
    public static String Domain_BankStatementEntry_endToEndId_text;
    public static String Domain_BankStatementEntry_ownIban_text;
    public static String Domain_BankStatementEntry_mndtId_text;
    public static String Domain_BankStatementEntry_peerAddress_text;
    public static String Domain_BankStatementEntry_peerIbanOrAcct_text;
    public static String Domain_BankStatementEntry_peerName_text;
    public static String Domain_BankStatementEntry_pmtInfId_text;
    public static String Domain_BankStatementEntry_rmtInfUstrd_text;
    public static String Domain_BankStatementEntry_rmtInfStrd_text;
    public static String Domain_BankStatementEntry_rtrInf_Rsn_Cd_text;
    public static String Domain_BankStatementEntry_stmt_Id_text;
    public static String Domain_BankStatementEntry_text;
    public static String Domain_BankStatementEntry_type_text;
    /**
     * Property names are appended verbatim, underscores and case included. Class simple name Batch
     * with property acct_Id_IBAN yields Domain_Batch_acct_Id_IBAN_text. getDeclaredField matches
     * names case-sensitively, so a property string spelled acct_id_iban would miss this field.
     * Only the class-name part is ever changed, by the superclass walk.
     */
    public static String Domain_Batch_acct_Id_IBAN_text;
    public static String Domain_Batch_acct_Ccy_text;
    public static String Domain_Batch_agt_FinInstnId_BIC_text;
    public static String Domain_Batch_btchBookg_text;
    public static String Domain_Batch_city_text;
    public static String Domain_Batch_creDtTm_text;
    public static String Domain_Batch_description_text;
    public static String Domain_Batch_initgPty_Id_OrgId_Othr_Id_text;
    public static String Domain_Batch_msgId_text;
    public static String Domain_Batch_nm_text;
    public static String Domain_Batch_postalCode_text;
    public static String Domain_Batch_pstlAdr_Ctry_text;
    public static String Domain_Batch_status_text;
    public static String Domain_Batch_street_text;
    public static String Domain_Batch_visibility_text;
    public static String Domain_Btl91SeqState_text;
    public static String Domain_CreditTransferBatch_chargeBearer_text;
    public static String Domain_CreditTransferBatch_exportFormat_text;
    public static String Domain_CreditTransferBatch_multiBank_text;
    public static String Domain_CreditTransferBatch_pmtMtd_text;
    public static String Domain_CreditTransferBatch_text;
    /**
     * A separate model class needs its own fields even where its labels look like another class's.
     * The fallback in getTranslation(Class, String) follows class inheritance only, not similar
     * names, so these import-profile keys are found only for a class whose simple name is
     * CreditTransferInitiationImportProfile or for its subclasses.
     */
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAccountNumber_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAcct_Id_IBAN_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAgtCity_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAgtNm_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAgtPostalCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAgtStreet_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrAgt_FinInstnId_BIC_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrCity_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrDba_bankCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrDba_branchCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrDba_checkCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrDba_country_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrPostalCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrStreet_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtrUniqueId_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtr_Nm_text;
    public static String Domain_CreditTransferInitiationImportProfile_cdtr_PstlAdr_Ctry_text;
    public static String Domain_CreditTransferInitiationImportProfile_chrgBr_text;
    public static String Domain_CreditTransferInitiationImportProfile_ctgyPurp_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrAccountNumber_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrAcct_Ccy_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrAcct_Id_IBAN_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrDba_bankCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrDba_branchCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrDba_checkCode_text;
    public static String Domain_CreditTransferInitiationImportProfile_dbtrDba_country_text;
    public static String Domain_CreditTransferInitiationImportProfile_endToEndId_text;
    public static String Domain_CreditTransferInitiationImportProfile_instdAmt_Ccy_text;
    public static String Domain_CreditTransferInitiationImportProfile_instdAmt_text;
    public static String Domain_CreditTransferInitiationImportProfile_reqdExctnDt_text;
    public static String Domain_CreditTransferInitiationImportProfile_rmtInfUstrd_text;
    public static String Domain_CreditTransferInitiationImportProfile_rmtInfStrd_text;
    public static String Domain_CreditTransferInitiationImportProfile_svcLvlCd_text;
    public static String Domain_CreditTransferInitiationImportProfile_text;
    public static String Domain_CreditTransferInitiation_cdtrAccountNumber_text;
    public static String Domain_CreditTransferInitiation_cdtrAcct_Id_IBAN_text;
    public static String Domain_CreditTransferInitiation_cdtrAgt_FinInstnId_BIC_text;
    public static String Domain_CreditTransferInitiation_cdtrAgtCity_text;
    public static String Domain_CreditTransferInitiation_cdtrAgtNm_text;
    public static String Domain_CreditTransferInitiation_cdtrAgtPostalCode_text;
    public static String Domain_CreditTransferInitiation_cdtrAgtStreet_text;
    public static String Domain_CreditTransferInitiation_cdtrCity_text;
    public static String Domain_CreditTransferInitiation_cdtrDba_bankCode_text;
    public static String Domain_CreditTransferInitiation_cdtrDba_branchCode_text;
    public static String Domain_CreditTransferInitiation_cdtrDba_checkCode_text;
    public static String Domain_CreditTransferInitiation_cdtrDba_country_text;
    public static String Domain_CreditTransferInitiation_cdtrPostalCode_text;
    public static String Domain_CreditTransferInitiation_cdtrStreet_text;
    public static String Domain_CreditTransferInitiation_cdtrUniqueId_text;
    public static String Domain_CreditTransferInitiation_cdtr_Nm_text;
    public static String Domain_CreditTransferInitiation_cdtr_PstlAdr_Ctry_text;
    public static String Domain_CreditTransferInitiation_chrgBr_text;
    public static String Domain_CreditTransferInitiation_ctgyPurp_text;
    public static String Domain_CreditTransferInitiation_dbtrAccountNumber_text;
    public static String Domain_CreditTransferInitiation_dbtrAcct_Ccy_text;
    public static String Domain_CreditTransferInitiation_dbtrAcct_Id_IBAN_text;
    public static String Domain_CreditTransferInitiation_dbtrAgt_FinInstnId_BIC_text;
    public static String Domain_CreditTransferInitiation_dbtrCity_text;
    public static String Domain_CreditTransferInitiation_dbtrDba_bankCode_text;
    public static String Domain_CreditTransferInitiation_dbtrDba_branchCode_text;
    public static String Domain_CreditTransferInitiation_dbtrDba_checkCode_text;
    public static String Domain_CreditTransferInitiation_dbtrDba_country_text;
    public static String Domain_CreditTransferInitiation_dbtrPostalCode_text;
    public static String Domain_CreditTransferInitiation_dbtrStreet_text;
    public static String Domain_CreditTransferInitiation_dbtr_Nm_text;
    public static String Domain_CreditTransferInitiation_dbtr_PstlAdr_Ctry_text;
    public static String Domain_CreditTransferInitiation_endToEndId_text;
    public static String Domain_CreditTransferInitiation_instdAmt_Ccy_text;
    public static String Domain_CreditTransferInitiation_instdAmt_text;
    public static String Domain_CreditTransferInitiation_reconciliationStatus_text;
    public static String Domain_CreditTransferInitiation_reqdExctnDt_text;
    public static String Domain_CreditTransferInitiation_rmtInfUstrd_text;
    public static String Domain_CreditTransferInitiation_rmtInfStrd_hint;
    public static String Domain_CreditTransferInitiation_rmtInfStrdTpIssr_text;
    public static String Domain_CreditTransferInitiation_rmtInfStrd_text;
    public static String Domain_CreditTransferInitiation_svcLvlCd_text;
    public static String Domain_CreditTransferInitiation_text;
    public static String Domain_DomesticBankAccount_text;
    public static String Domain_DirectDebitBatch_cdtrSchmeId_Id_text;
    public static String Domain_DirectDebitBatch_exportFormat_text;
    public static String Domain_DirectDebitBatch_text;
    public static String Domain_DirectDebitContract_city_text;
    public static String Domain_DirectDebitContract_country_text;
    public static String Domain_DirectDebitContract_creditorId_text;
    public static String Domain_DirectDebitContract_name_text;
    public static String Domain_DirectDebitContract_postalCode_text;
    public static String Domain_DirectDebitContract_street_text;
    public static String Domain_DirectDebitContract_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrAccountNumber_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrAcct_Ccy_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrAcct_Id_IBAN_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrDba_bankCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrDba_branchCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrDba_checkCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_cdtrDba_country_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrAccountNumber_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrAcct_Id_IBAN_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrAgt_FinInstnId_BIC_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrCity_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrDba_bankCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrDba_branchCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrDba_checkCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrDba_country_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrPostalCode_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrStreet_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtrUniqueId_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtr_Nm_text;
    public static String Domain_DirectDebitInitiationImportProfile_dbtr_PstlAdr_Ctry_hint;
    public static String Domain_DirectDebitInitiationImportProfile_dbtr_PstlAdr_Ctry_text;
    public static String Domain_DirectDebitInitiationImportProfile_dtOfSgntr_text;
    public static String Domain_DirectDebitInitiationImportProfile_endToEndId_text;
    public static String Domain_DirectDebitInitiationImportProfile_instdAmt_text;
    public static String Domain_DirectDebitInitiationImportProfile_lclInstrm_Cd_hint;
    public static String Domain_DirectDebitInitiationImportProfile_lclInstrm_Cd_text;
    public static String Domain_DirectDebitInitiationImportProfile_mndtId_hint;
    public static String Domain_DirectDebitInitiationImportProfile_mndtId_text;
    public static String Domain_DirectDebitInitiationImportProfile_reqdColltnDt_text;
    public static String Domain_DirectDebitInitiationImportProfile_rmtInfStrd_text;
    public static String Domain_DirectDebitInitiationImportProfile_rmtInfUstrd_text;
    public static String Domain_DirectDebitInitiationImportProfile_seqTp_hint;
    public static String Domain_DirectDebitInitiationImportProfile_seqTp_text;
    public static String Domain_DirectDebitInitiationImportProfile_text;
    public static String Domain_DirectDebitInitiation_cdtrAccountNumber_text;
    public static String Domain_DirectDebitInitiation_cdtrAcct_Ccy_text;
    public static String Domain_DirectDebitInitiation_cdtrAcct_Id_IBAN_text;
    public static String Domain_DirectDebitInitiation_cdtrAgt_FinInstnId_BIC_text;
    public static String Domain_DirectDebitInitiation_cdtrCity_text;
    public static String Domain_DirectDebitInitiation_cdtrDba_bankCode_text;
    public static String Domain_DirectDebitInitiation_cdtrDba_branchCode_text;
    public static String Domain_DirectDebitInitiation_cdtrDba_checkCode_text;
    public static String Domain_DirectDebitInitiation_cdtrDba_country_text;
    public static String Domain_DirectDebitInitiation_cdtrPostalCode_text;
    public static String Domain_DirectDebitInitiation_cdtrSchmeId_Id_text;
    public static String Domain_DirectDebitInitiation_cdtrStreet_text;
    public static String Domain_DirectDebitInitiation_cdtr_Nm_text;
    public static String Domain_DirectDebitInitiation_cdtr_PstlAdr_Ctry_text;
    /**
     * Text and hint keys for one property differ only in the suffix. Property dbtrAccountNumber on
     * a class with simple name DirectDebitInitiation gives this _hint key from getHintKey and the
     * _text key on the next line from getGuiKey. Adding a hint for a property means adding a field
     * with the same stem.
     */
    public static String Domain_DirectDebitInitiation_dbtrAccountNumber_hint;
    public static String Domain_DirectDebitInitiation_dbtrAccountNumber_text;
    public static String Domain_DirectDebitInitiation_dbtrAcct_Id_IBAN_hint;
    public static String Domain_DirectDebitInitiation_dbtrAcct_Id_IBAN_text;
    public static String Domain_DirectDebitInitiation_dbtrAgt_FinInstnId_BIC_hint;
    public static String Domain_DirectDebitInitiation_dbtrAgt_FinInstnId_BIC_text;
    public static String Domain_DirectDebitInitiation_dbtrCity_hint;
    public static String Domain_DirectDebitInitiation_dbtrCity_text;
    public static String Domain_DirectDebitInitiation_dbtrDba_bankCode_text;
    public static String Domain_DirectDebitInitiation_dbtrDba_branchCode_text;
    public static String Domain_DirectDebitInitiation_dbtrDba_checkCode_text;
    public static String Domain_DirectDebitInitiation_dbtrDba_country_text;
    public static String Domain_DirectDebitInitiation_dbtrPostalCode_hint;
    public static String Domain_DirectDebitInitiation_dbtrPostalCode_text;
    public static String Domain_DirectDebitInitiation_dbtrStreet_hint;
    public static String Domain_DirectDebitInitiation_dbtrStreet_text;
    public static String Domain_DirectDebitInitiation_dbtrUniqueId_text;
    public static String Domain_DirectDebitInitiation_dbtr_Nm_hint;
    public static String Domain_DirectDebitInitiation_dbtr_Nm_text;
    public static String Domain_DirectDebitInitiation_dbtr_PstlAdr_Ctry_hint;
    public static String Domain_DirectDebitInitiation_dbtr_PstlAdr_Ctry_text;
    public static String Domain_DirectDebitInitiation_dtOfSgntr_hint;
    public static String Domain_DirectDebitInitiation_dtOfSgntr_text;
    public static String Domain_DirectDebitInitiation_endToEndId_hint;
    public static String Domain_DirectDebitInitiation_endToEndId_text;
    public static String Domain_DirectDebitInitiation_instdAmt_Ccy_hint;
    public static String Domain_DirectDebitInitiation_instdAmt_Ccy_text;
    public static String Domain_DirectDebitInitiation_instdAmt_hint;
    public static String Domain_DirectDebitInitiation_instdAmt_text;
    public static String Domain_DirectDebitInitiation_lclInstrm_Cd_hint;
    public static String Domain_DirectDebitInitiation_lclInstrm_Cd_text;
    public static String Domain_DirectDebitInitiation_mndtId_hint;
    public static String Domain_DirectDebitInitiation_mndtId_text;
    public static String Domain_DirectDebitInitiation_reconciliationStatus_text;
    public static String Domain_DirectDebitInitiation_reqdColltnDt_hint;
    public static String Domain_DirectDebitInitiation_reqdColltnDt_text;
    public static String Domain_DirectDebitInitiation_rmtInfStrd_hint;
    public static String Domain_DirectDebitInitiation_rmtInfStrd_text;
    public static String Domain_DirectDebitInitiation_rmtInfStrdTpIssr_text;
    public static String Domain_DirectDebitInitiation_rmtInfUstrd_hint;
    public static String Domain_DirectDebitInitiation_rmtInfUstrd_text;
    public static String Domain_DirectDebitInitiation_seqTp_hint;
    public static String Domain_DirectDebitInitiation_seqTp_text;
    public static String Domain_DirectDebitInitiation_text;
    public static String Domain_DirectDebitMandateImportProfile_creditorId_text;
    public static String Domain_DirectDebitMandateImportProfile_debtorIban_text;
    public static String Domain_DirectDebitMandateImportProfile_defaultAmount_text;
    public static String Domain_DirectDebitMandateImportProfile_defaultDescription_text;
    public static String Domain_DirectDebitMandateImportProfile_defaultRmtInfStrd_text;
    public static String Domain_DirectDebitMandateImportProfile_mandateReference_text;
    public static String Domain_DirectDebitMandateImportProfile_mandateType_text;
    public static String Domain_DirectDebitMandateImportProfile_reason_text;
    public static String Domain_DirectDebitMandateImportProfile_seqTp_text;
    public static String Domain_DirectDebitMandateImportProfile_signatureDate_text;
    public static String Domain_DirectDebitMandateImportProfile_text;
    public static String Domain_DirectDebitMandate_debtor_text;
    public static String Domain_DirectDebitMandate_defaultAmount_text;
    public static String Domain_DirectDebitMandate_defaultCurrency_text;
    public static String Domain_DirectDebitMandate_defaultDescription_text;
    public static String Domain_DirectDebitMandate_directDebitContract_text;
    public static String Domain_DirectDebitMandate_defaultRmtInfStrd_text;
    public static String Domain_DirectDebitMandate_mandateReference_text;
    public static String Domain_DirectDebitMandate_mandateType_text;
    public static String Domain_DirectDebitMandate_reason_text;
    public static String Domain_DirectDebitMandate_seqTp_text;
    public static String Domain_DirectDebitMandate_signatureDate_text;
    public static String Domain_DirectDebitMandate_status_text;
    public static String Domain_DirectDebitMandate_text;
    public static String Domain_DirectDebitMandateView_peerIban_text;
    public static String Domain_DirectDebitMandateView_peerName_text;
    public static String Domain_DirectDebitMandateView_text;
    public static String Domain_ExportedFile_creationDate_text;
    public static String Domain_ExportedFile_md5_text;
    public static String Domain_ExportedFile_name_text;
    public static String Domain_ExportedFile_path_text;
    public static String Domain_ExportedFile_sha1_text;
    public static String Domain_ExportedFile_sha256_text;
    public static String Domain_ExportedFile_text;
    public static String Domain_ExportedSepaXmlFile_ctrlSum_text;
    public static String Domain_ExportedSepaXmlFile_currency_text;
    public static String Domain_ExportedSepaXmlFile_nbOfTxs_text;
    public static String Domain_ExportedSepaXmlFile_text;
    public static String Domain_Features_multiCurrency_text;
    public static String Domain_Features_onlineBackup_text;
    public static String Domain_Features_reconciliation_text;
    public static String Domain_Features_support_text;
    public static String Domain_Features_text;
    public static String Domain_Features_updates_text;
    public static String Domain_GuiPreferencesView_text;
    public static String Domain_GuiPreferencesView_defaultView_text;
    public static String Domain_LicenseTransfer_email_text;
    public static String Domain_LicenseTransfer_name_text;
    public static String Domain_LicenseTransfer_text;
    public static String Domain_License_email_text;
    public static String Domain_License_name_text;
    public static String Domain_License_product_text;
    public static String Domain_License_serial_text;
    public static String Domain_License_serverLicense_text;
    public static String Domain_License_supportEndDate_text;
    public static String Domain_License_text;
    public static String Domain_License_userKey_text;
    public static String Domain_MasterKey_text;
    public static String Domain_Message_text;
    public static String Domain_MessageView_date_text;
    public static String Domain_MessageView_text;
    public static String Domain_MessageView_title_text;
    public static String Domain_ModelVersion_text;
    public static String Domain_OwnBankAccountAdvancedView_appendedHashSct_text;
    public static String Domain_OwnBankAccountAdvancedView_appendedHashSdd_text;
    public static String Domain_OwnBankAccountAdvancedView_clrSysMmbId_MmbId_text;
    public static String Domain_OwnBankAccountAdvancedView_hashEncoding_text;
    public static String Domain_OwnBankAccountAdvancedView_initgPty_Id_OrgId_Othr_Id_text;
    public static String Domain_OwnBankAccountAdvancedView_omitBicInSepaPayments_text;
    public static String Domain_OwnBankAccountAdvancedView_sctPainVersion_text;
    public static String Domain_OwnBankAccountAdvancedView_sddPainVersion_text;
    public static String Domain_OwnBankAccountAdvancedView_text;
    public static String Domain_OwnBankAccountAdvancedView_useSeqTpFrst_text;
    public static String Domain_OwnBankAccountAdvancedView_useStructuredAddressFieldsForOwnAccountSct_text;
    public static String Domain_OwnBankAccountAdvancedView_useStructuredAddressFieldsForOwnAccountSdd_text;
    public static String Domain_OwnBankAccountAdvancedView_useStructuredAddressFieldsForPeerAccountSct_text;
    public static String Domain_OwnBankAccountAdvancedView_useStructuredAddressFieldsForPeerAccountSdd_text;
    public static String Domain_OwnBankAccountCUCView_initgPty_Id_OrgId_Othr_Id_text;
    public static String Domain_OwnBankAccountCUCView_text;
    public static String Domain_OwnBankAccountImportProfile_accountNumber_text;
    public static String Domain_OwnBankAccountImportProfile_bic_text;
    public static String Domain_OwnBankAccountImportProfile_city_text;
    public static String Domain_OwnBankAccountImportProfile_country_text;
    public static String Domain_OwnBankAccountImportProfile_currency_text;
    public static String Domain_OwnBankAccountImportProfile_directDebitContract_text;
    public static String Domain_OwnBankAccountImportProfile_defaultCtChargeBearer_text;
    public static String Domain_OwnBankAccountImportProfile_defaultSctFormat_text;
    public static String Domain_OwnBankAccountImportProfile_defaultSddFormat_text;
    public static String Domain_OwnBankAccountImportProfile_nonSepaCtFormat_text;
    public static String Domain_OwnBankAccountImportProfile_dba_bankCode_text;
    public static String Domain_OwnBankAccountImportProfile_dba_branchCode_text;
    public static String Domain_OwnBankAccountImportProfile_dba_checkCode_text;
    public static String Domain_OwnBankAccountImportProfile_dba_country_text;
    public static String Domain_OwnBankAccountImportProfile_email_text;
    public static String Domain_OwnBankAccountImportProfile_iban_text;
    public static String Domain_OwnBankAccountImportProfile_multiBankSct_text;
    public static String Domain_OwnBankAccountImportProfile_name_text;
    public static String Domain_OwnBankAccountImportProfile_street_text;
    public static String Domain_OwnBankAccountImportProfile_postalCode_text;
    public static String Domain_OwnBankAccountImportProfile_defaultLclInstrm_Cd_text;
    public static String Domain_OwnBankAccountImportProfile_defaultSctBtchBookg_text;
    public static String Domain_OwnBankAccountImportProfile_defaultSddBtchBookg_text;
    public static String Domain_OwnBankAccountImportProfile_defaultSeqTp_text;
    public static String Domain_OwnBankAccountImportProfile_text;
    public static String Domain_OwnBankAccountImportProfile_useStructuredAddressFieldsForOwnAccountSct_text;
    public static String Domain_OwnBankAccountImportProfile_useStructuredAddressFieldsForOwnAccountSdd_text;
    public static String Domain_OwnBankAccountImportProfile_useStructuredAddressFieldsForPeerAccountSct_text;
    public static String Domain_OwnBankAccountImportProfile_useStructuredAddressFieldsForPeerAccountSdd_text;
    public static String Domain_OwnBankAccountNonSepaCtFormatView_nonSepaCtFormat_text;
    public static String Domain_OwnBankAccountNonSepaCtFormatView_text;
    public static String Domain_OwnBankAccount_currency_text;
    public static String Domain_OwnBankAccount_defaultCtChargeBearer_text;
    public static String Domain_OwnBankAccount_defaultLclInstrm_Cd_text;
    public static String Domain_OwnBankAccount_defaultSctBtchBookg_text;
    public static String Domain_OwnBankAccount_defaultSctFormat_text;
    public static String Domain_OwnBankAccount_defaultSddBtchBookg_text;
    public static String Domain_OwnBankAccount_defaultSddFormat_text;
    public static String Domain_OwnBankAccount_defaultSeqTp_text;
    public static String Domain_OwnBankAccount_directDebitContract_text;
    public static String Domain_OwnBankAccount_multiBankSct_text;
    public static String Domain_OwnBankAccount_nonSepaCtFormat_text;
    public static String Domain_OwnBankAccount_text;
    public static String Domain_PaymentGroupInformationModelTemplate_amtTransactions_text;
    public static String Domain_PaymentGroupInformationModelTemplate_executionDate_text;
    public static String Domain_PaymentGroupInformationModelTemplate_IBANOwnAccount_text;
    public static String Domain_PaymentGroupInformationModelTemplate_paymentGroupName_text;
    public static String Domain_PaymentGroupInformationModelTemplate_serviceLevel_text;
    public static String Domain_PaymentGroupInformationModelTemplate_text;
    public static String Domain_PaymentGroupInformationModelTemplate_totalAmounts_text;
    public static String Domain_PeerBankAccountAgtAddressView_text;
    public static String Domain_PeerBankAccountAgtAddressView_agtName_text;
    public static String Domain_PeerBankAccountAgtAddressView_agtStreet_text;
    public static String Domain_PeerBankAccountAgtAddressView_agtPostalCode_text;
    public static String Domain_PeerBankAccountAgtAddressView_agtCity_text;
    public static String Domain_PeerBankAccountGroup_name_text;
    public static String Domain_PeerBankAccountGroup_text;
    public static String Domain_PeerBankAccountGroup_useInCreditTransfer_text;
    public static String Domain_PeerBankAccountGroup_useInDirectDebit_text;
    public static String Domain_PeerBankAccountGroupMembership_directDebitMandate_text;
    public static String Domain_PeerBankAccountGroupMembership_peerBankAccountGroup_text;
    public static String Domain_PeerBankAccountGroupMembership_peerBankAccount_text;
    public static String Domain_PeerBankAccountGroupMembership_sctAmount_text;
    public static String Domain_PeerBankAccountGroupMembership_sctCurrency_text;
    public static String Domain_PeerBankAccountGroupMembership_sctDescription_text;
    public static String Domain_PeerBankAccountGroupMembership_sctRmtInfStrd_text;
    public static String Domain_PeerBankAccountGroupMembership_sddAmount_text;
    public static String Domain_PeerBankAccountGroupMembership_sddCurrency_text;
    public static String Domain_PeerBankAccountGroupMembership_sddDescription_text;
    public static String Domain_PeerBankAccountGroupMembership_sddRmtInfStrd_text;
    public static String Domain_PeerBankAccountGroupMembership_text;
    public static String Domain_PeerBankAccountGroupMembershipPbaView_iban_text;
    public static String Domain_PeerBankAccountGroupMembershipView_directDebitMandate_text;
    public static String Domain_PeerBankAccountGroupMembershipView_name_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sctAmount_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sctCurrency_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sctDescription_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sctRmtInfStrd_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sddAmount_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sddCurrency_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sddDescription_text;
    public static String Domain_PeerBankAccountGroupMembershipView_sddRmtInfStrd_text;
    public static String Domain_PeerBankAccountGroupMembershipView_text;
    public static String Domain_PeerBankAccountImportProfile_accountNumber_text;
    public static String Domain_PeerBankAccountImportProfile_bic_text;
    public static String Domain_PeerBankAccountImportProfile_city_text;
    public static String Domain_PeerBankAccountImportProfile_country_text;
    public static String Domain_PeerBankAccountImportProfile_dba_bankCode_text;
    public static String Domain_PeerBankAccountImportProfile_dba_branchCode_text;
    public static String Domain_PeerBankAccountImportProfile_dba_checkCode_text;
    public static String Domain_PeerBankAccountImportProfile_dba_country_text;
    public static String Domain_PeerBankAccountImportProfile_defaultAmount_text;
    public static String Domain_PeerBankAccountImportProfile_defaultCurrency_text;
    public static String Domain_PeerBankAccountImportProfile_defaultDescription_text;
    public static String Domain_PeerBankAccountImportProfile_defaultRmtInfStrd_text;
    public static String Domain_PeerBankAccountImportProfile_email_text;
    public static String Domain_PeerBankAccountImportProfile_iban_text;
    public static String Domain_PeerBankAccountImportProfile_name_text;
    public static String Domain_PeerBankAccountImportProfile_postalCode_text;
    public static String Domain_PeerBankAccountImportProfile_street_text;
    public static String Domain_PeerBankAccountImportProfile_text;
    public static String Domain_PeerBankAccountImportProfile_uniqueId_text;
    public static String Domain_PeerBankAccount_defaultAmount_text;
    public static String Domain_PeerBankAccount_defaultCurrency_text;
    public static String Domain_PeerBankAccount_defaultDescription_text;
    public static String Domain_PeerBankAccount_defaultRmtInfStrd_text;
    public static String Domain_PeerBankAccount_text;
    public static String Domain_PeerBankAccount_uniqueId_text;
    public static String Domain_RemoteClient_text;
    public static String Domain_ScheduledTaskTemplate_frequency_text;
    public static String Domain_ScheduledTaskTemplate_group_text;
    public static String Domain_ScheduledTaskTemplate_ownBankAccount_text;
    public static String Domain_ScheduledTaskTemplate_numberOfRepeats_text;
    public static String Domain_ScheduledTaskTemplate_scheduledTaskType_text;
    public static String Domain_ScheduledTaskTemplate_startDate_text;
    public static String Domain_ScheduledTaskTemplate_text;
    public static String Domain_ScheduledTask_batchDescription_text;
    public static String Domain_ScheduledTask_batch_text;
    public static String Domain_ScheduledTask_executionDate_text;
    public static String Domain_ScheduledTask_group_text;
    public static String Domain_ScheduledTask_ownBankAccount_text;
    public static String Domain_ScheduledTask_scheduledTaskStatus_text;
    public static String Domain_ScheduledTask_scheduledTaskType_text;
    public static String Domain_ScheduledTask_text;
    public static String Domain_Snapshot_dateCreated_text;
    public static String Domain_Snapshot_description_text;
    public static String Domain_Snapshot_localUrl_text;
    public static String Domain_Snapshot_status_text;
    public static String Domain_Snapshot_text;
    public static String Domain_TransactionHistoryView_amount_text;
    public static String Domain_TransactionHistoryView_currency_text;
    public static String Domain_TransactionHistoryView_description_text;
    public static String Domain_TransactionHistoryView_endToEndId_text;
    public static String Domain_TransactionHistoryView_executionDate_text;
    public static String Domain_TransactionHistoryView_mandateId_text;
    public static String Domain_TransactionHistoryView_ownIban_text;
    public static String Domain_TransactionHistoryView_peerIban_text;
    public static String Domain_TransactionHistoryView_text;
    public static String Domain_TransactionHistoryView_type_text;
    public static String Domain_TransactionLimits_ctMaxAmountPerBatch_text;
    public static String Domain_TransactionLimits_ctMaxAmountPerTransaction_text;
    public static String Domain_TransactionLimits_ctMaxNrTransactionsPerBatch_text;
    public static String Domain_TransactionLimits_sddMaxAmountPerBatch_text;
    public static String Domain_TransactionLimits_sddMaxAmountPerTransaction_text;
    public static String Domain_TransactionLimits_sddMaxNrTransactionsPerBatch_text;
    public static String Domain_TransactionLimits_text;
    public static String Domain_TransactionLimits_useCtFileLimits_text;
    public static String Domain_TransactionLimits_useCtLimits_text;
    public static String Domain_TransactionLimits_useSddFileLimits_text;
    public static String Domain_TransactionLimits_useSddLimits_text;
    /**
     * Keys starting with Enum_ are the ones getEnumTranslation builds for enums that have no
     * registered translator: Enum_, the enum class's simple name, the constant's name(), then
     * _text. For example, a constant DRAFT of an enum whose simple name is BatchStatus resolves to
     * Enum_BatchStatus_DRAFT_text. Renaming an enum class or constant silently breaks this link.
     */
    public static String Enum_BankStatementEntryType_SCT_text;
    public static String Enum_BankStatementEntryType_SDD_text;
    public static String Enum_BackupReminderFrequency_DAILY_text;
    public static String Enum_BackupReminderFrequency_MONTHLY_text;
    public static String Enum_BackupReminderFrequency_NEVER_text;
    public static String Enum_BackupReminderFrequency_WEEKLY_text;
    public static String Enum_BatchStatus_DRAFT_text;
    public static String Enum_BatchStatus_EXPORTED_text;
    public static String Enum_BatchStatus_PARTIALLY_RECONCILED_text;
    public static String Enum_BatchStatus_RECONCILED_text;
    /**
     * Because name() returns the constant exactly as declared, these keys keep the constant's
     * upper-case spelling in the middle. Each constant needs its own field. A constant without one
     * is logged and shown as its uppercased key, for instance
     * ENUM_CATEGORYPURPOSECODE_<NAME>_TEXT.
     */
    public static String Enum_CategoryPurposeCode_ADVA_text;
    public static String Enum_CategoryPurposeCode_BONU_text;
    public static String Enum_CategoryPurposeCode_CASH_text;
    public static String Enum_CategoryPurposeCode_CBLK_text;
    public static String Enum_CategoryPurposeCode_CCRD_text;
    public static String Enum_CategoryPurposeCode_CORT_text;
    public static String Enum_CategoryPurposeCode_DCRD_text;
    public static String Enum_CategoryPurposeCode_DIVI_text;
    public static String Enum_CategoryPurposeCode_DVPM_text;
    public static String Enum_CategoryPurposeCode_EPAY_text;
    public static String Enum_CategoryPurposeCode_FCOL_text;
    public static String Enum_CategoryPurposeCode_GOVT_text;
    public static String Enum_CategoryPurposeCode_HEDG_text;
    public static String Enum_CategoryPurposeCode_ICCP_text;
    public static String Enum_CategoryPurposeCode_IDCP_text;
    public static String Enum_CategoryPurposeCode_INTC_text;
    public static String Enum_CategoryPurposeCode_INTE_text;
    public static String Enum_CategoryPurposeCode_LOAN_text;
    public static String Enum_CategoryPurposeCode_MP2B_text;
    public static String Enum_CategoryPurposeCode_MP2P_text;
    public static String Enum_CategoryPurposeCode_OTHR_text;
    public static String Enum_CategoryPurposeCode_PENS_text;
    public static String Enum_CategoryPurposeCode_RPRE_text;
    public static String Enum_CategoryPurposeCode_RRCT_text;
    public static String Enum_CategoryPurposeCode_RVPM_text;
    public static String Enum_CategoryPurposeCode_SALA_text;
    public static String Enum_CategoryPurposeCode_SECU_text;
    public static String Enum_CategoryPurposeCode_SSBE_text;
    public static String Enum_CategoryPurposeCode_SUPP_text;
    public static String Enum_CategoryPurposeCode_TAXS_text;
    public static String Enum_CategoryPurposeCode_TRAD_text;
    public static String Enum_CategoryPurposeCode_TREA_text;
    public static String Enum_CategoryPurposeCode_VATX_text;
    public static String Enum_CategoryPurposeCode_WHLD_text;
    public static String Enum_ChargeBearerType1Code_CRED_text;
    public static String Enum_ChargeBearerType1Code_DEBT_text;
    public static String Enum_ChargeBearerType1Code_SHAR_text;
    public static String Enum_ChargeBearerType1Code_SLEV_text;
    public static String Enum_CreditDebitCode_CRDT_text;
    public static String Enum_CreditDebitCode_DBIT_text;
    public static String Enum_DirectDebitMandateStatus_ACTIVE_text;
    public static String Enum_DirectDebitMandateStatus_EXPORTED_FRST_text;
    public static String Enum_DirectDebitMandateStatus_OOFF_USED_text;
    public static String Enum_DirectDebitMandateStatus_INACTIVE_text;
    public static String Enum_DirectDebitMandateStatus_RECONCILED_FRST_text;
    public static String Enum_EmptyEnum_NONE_text;
    public static String Enum_HashEncoding_HEX_text;
    public static String Enum_HashEncoding_BASE64_text;
    public static String Enum_HashType_MD5_text;
    public static String Enum_HashType_SHA1_text;
    public static String Enum_HashType_SHA256_text;
    public static String Enum_MainWindowView_CREDITTRANSFER_text;
    public static String Enum_MainWindowView_DIRECTDEBIT_text;
    public static String Enum_MandateType_B2B_text;
    public static String Enum_MandateType_CORE_text;
    public static String Enum_MandateType_COR1_text;
    public static String Enum_MandateType_RVR_text;
    public static String Enum_NonSepaCtFormat_BTL91_text;
    public static String Enum_NonSepaCtFormat_CT_XML_text;
    public static String Enum_PDFExportComparatorSDD_Amount_text;
    public static String Enum_PDFExportComparatorSDD_Description_text;
    public static String Enum_PDFExportComparatorSDD_EndToEndId_text;
    public static String Enum_PDFExportComparatorSDD_IBAN_text;
    public static String Enum_PDFExportComparatorSDD_MandateId_text;
    public static String Enum_PDFExportComparatorSDD_Name_text;
    public static String Enum_PDFExportComparator_Amount_text;
    public static String Enum_PDFExportComparator_Description_text;
    public static String Enum_PDFExportComparator_EndToEndId_text;
    public static String Enum_PDFExportComparator_IBAN_text;
    public static String Enum_PDFExportComparator_Name_text;
    public static String Enum_Product_BUSINESS_DEMO_text;
    public static String Enum_Product_BUSINESS_text;
    public static String Enum_Product_ING_text;
    public static String Enum_Product_DEMO_text;
    public static String Enum_Product_STANDARD_text;
    public static String Enum_Product_ULTIMATE_DEMO_text;
    public static String Enum_Product_ULTIMATE_text;
    public static String Enum_ReconciliationStatus_ERROR_text;
    public static String Enum_ReconciliationStatus_NONE_text;
    public static String Enum_ReconciliationStatus_OK_text;
    public static String Enum_ReconciliationStatus_REVERSED_text;
    public static String Enum_ReconciliationStatus_REVERSED_OK_text;
    public static String Enum_ReconciliationStatus_RESCHEDULED_text;
    public static String Enum_ScheduledTaskStatus_PLANNED_text;
    public static String Enum_ScheduledTaskStatus_UNDER_REVIEW_text;
    public static String Enum_ScheduledTaskStatus_DONE_text;
    public static String Enum_ScheduledTaskType_CT_text;
    public static String Enum_ScheduledTaskType_DD_text;
    public static String Enum_SctFormat_ABNAMRO_ACCESSONLINE_text;
    public static String Enum_SctFormat_BNG_text;
    public static String Enum_SctFormat_EQUENS_CPS_text;
    public static String Enum_SctFormat_CITI_text;
    public static String Enum_SctFormat_CH_text;
    public static String Enum_SctFormat_DK_text;
    public static String Enum_SctFormat_FI_text;
    public static String Enum_SctFormat_GB_text;
    public static String Enum_SctFormat_IT_text;
    public static String Enum_SctFormat_ING_AT_text;
    public static String Enum_SctFormat_ING_BE_text;
    public static String Enum_SctFormat_ING_DE_text;
    public static String Enum_SctFormat_ING_DE_001_text;
    public static String Enum_SctFormat_ING_ES_text;
    public static String Enum_SctFormat_ING_FR_text;
    public static String Enum_SctFormat_ING_IBP_text;
    public static String Enum_SctFormat_ING_IE_text;
    public static String Enum_SctFormat_ING_LU_text;
    public static String Enum_SctFormat_ING_MINGZ_text;
    public static String Enum_SctFormat_ING_PT_text;
    public static String Enum_SctFormat_NL_text;
    public static String Enum_SctFormat_RABO_RIB_PRO_text;
    public static String Enum_SctFormat_RABO_text;
    public static String Enum_SctPainVersion_PAIN_001_001_03_text;
    public static String Enum_SctPainVersion_PAIN_001_001_09_text;
    public static String Enum_SddFormat_ABNAMRO_ACCESSONLINE_text;
    public static String Enum_SddFormat_BNG_text;
    public static String Enum_SddFormat_CITI_text;
    public static String Enum_SddFormat_DK_text;
    public static String Enum_SddFormat_EQUENS_CPS_text;
    public static String Enum_SddFormat_FI_text;
    public static String Enum_SddFormat_GB_text;
    public static String Enum_SddFormat_IE_text;
    public static String Enum_SddFormat_IT_text;
    public static String Enum_SddFormat_ING_AT_text;
    public static String Enum_SddFormat_ING_BE_text;
    public static String Enum_SddFormat_ING_DE_text;
    public static String Enum_SddFormat_ING_DE_001_text;
    public static String Enum_SddFormat_ING_DE_003_text;
    public static String Enum_SddFormat_ING_ES_text;
    public static String Enum_SddFormat_ING_FR_text;
    public static String Enum_SddFormat_ING_IBP_text;
    public static String Enum_SddFormat_ING_LU_text;
    public static String Enum_SddFormat_ING_MINGZ_text;
    public static String Enum_SddFormat_ING_PT_text;
    public static String Enum_SddFormat_NL_text;
    public static String Enum_SddFormat_RABO_text;
    public static String Enum_ScheduledTaskFrequency_WEEKLY_text;
    public static String Enum_ScheduledTaskFrequency_MONTHLY_text;
    public static String Enum_ScheduledTaskFrequency_ONCE_text;
    public static String Enum_ScheduledTaskFrequency_QUARTERLY_text;
    public static String Enum_ScheduledTaskFrequency_HALF_YEARLY_text;
    public static String Enum_ScheduledTaskFrequency_YEARLY_text;
    public static String Enum_SddPainVersion_PAIN_008_001_02_text;
    public static String Enum_SddPainVersion_PAIN_008_001_08_text;
    public static String Enum_SequenceType1Code_FNAL_text;
    public static String Enum_SequenceType1Code_FRST_text;
    public static String Enum_SequenceType1Code_OOFF_text;
    public static String Enum_SequenceType1Code_RCUR_text;
    public static String Enum_ServiceLevelCode_NURG_text;
    public static String Enum_ServiceLevelCode_SDVA_text;
    public static String Enum_ServiceLevelCode_SEPA_text;
    public static String Enum_ServiceLevelCode_URGP_text;
    public static String Enum_SnapshotStatus_DELETED_text;
    public static String Enum_SnapshotStatus_FAILED_text;
    public static String Enum_SnapshotStatus_LOCAL_text;
    public static String Enum_SnapshotStatus_RESTORED_text;
    public static String Enum_SnapshotStatus_UPLOADING_text;
    public static String Enum_SnapshotStatus_UPLOADED_text;
    public static String Enum_StructuredRemittanceInformationTypeIssuer_BBA_text;
    public static String Enum_StructuredRemittanceInformationTypeIssuer_CUR_text;
    public static String Enum_StructuredRemittanceInformationTypeIssuer_ISO_text;
    public static String Enum_UpdateFrequency_DAILY_text;
    public static String Enum_UpdateFrequency_WEEKLY_text;
    public static String Enum_UpdateFrequency_MONTHLY_text;
    public static String Enum_UpdateFrequency_NEVER_text;
    public static String Enum_Visibility_ARCHIVED_text;
    public static String Enum_Visibility_VISIBLE_text;
    public static String ErrorMessageHandlerGui_cannotStart;
    public static String ErrorMessageHandlerGui_dataSaveError_text;
    public static String ErrorMessageHandlerGui_dataSaveError_title;
    public static String ErrorMessageHandlerGui_databaseProblem_text;
    public static String ErrorMessageHandlerGui_databaseProblem_title;
    public static String ErrorMessageHandlerGui_errorAtLine;
    public static String ErrorMessageHandlerGui_exportError_text;
    public static String ErrorMessageHandlerGui_exportError_title;
    public static String ErrorMessageHandlerGui_importError_text;
    public static String ErrorMessageHandlerGui_importError_title;
    public static String ErrorMessageHandlerGui_importError2_text;
    public static String ErrorMessageHandlerGui_importError2_title;
    public static String ErrorMessageHandlerGui_invalidCSV_text;
    public static String ErrorMessageHandlerGui_invalidCSV_title;
    public static String ErrorMessageHandlerGui_invalidExcel_text;
    public static String ErrorMessageHandlerGui_invalidExcel_title;
    public static String ErrorMessageHandlerGui_invalidLicense_text;
    public static String ErrorMessageHandlerGui_invalidLicense_title;
    public static String ErrorMessageHandlerGui_invalidXML_text;
    public static String ErrorMessageHandlerGui_invalidXML_title;
    public static String ErrorMessageHandlerGui_itemAddError_text;
    public static String ErrorMessageHandlerGui_itemAddError_title;
    public static String ErrorMessageHandlerGui_itemRemoveError_text;
    public static String ErrorMessageHandlerGui_itemRemoveError_title;
    public static String ErrorMessageHandlerGui_itemRemoveError2_text;
    public static String ErrorMessageHandlerGui_itemRemoveError2_title;
    public static String ErrorMessageHandlerGui_removeCreditorIDError_text;
    public static String ErrorMessageHandlerGui_removeCreditorIDError_title;
    public static String ErrorMessageHandlerGui_unhandledError_text;
    public static String ErrorMessageHandlerGui_unhandledError_title;
    public static String ExportProfileDialog_choseFile;
    public static String ExportProfileDialog_title_text;
    public static String ExportedFile_AlgorithmNotSupported_text;
    public static String ExportedFileValidator_CannotReadExportedFile;
    public static String ExportedFileValidator_CannotValidateWithSha256;
    public static String ExportedFileValidator_ExportedFileHasChanged;
    public static String ExportedFileValidator_XmlFileNotSaved;
    public static String Fop_Checksums;
    public static String Fop_DateFooter;
    public static String Fop_EndOfDocument;
    public static String Fop_NumberOfPages;
    public static String Fop_Page;
    public static String GuiGroup_AddressGroup_text;
    public static String GuiGroup_BankAccountGroup_text;
    public static String GuiGroup_BatchInfoGroup_text;
    public static String GuiGroup_CreditorAgtInCtiGroup_text;
    public static String GuiGroup_CreditTransferGroup_text;
    public static String GuiGroup_CreditorGroup_text;
    public static String GuiGroup_CreditorGroup_tabName_text;
    public static String GuiGroup_CreditorInCtiGroup_text;
    public static String GuiGroup_DebtorGroup_text;
    public static String GuiGroup_DebtorInCtiGroup_text;
    public static String GuiGroup_DirectDebitGroup_text;
    public static String GuiGroup_GroupGroup_text;
    public static String GuiGroup_OwnBankAccountSettingsGroup_text;
    public static String GuiGroup_SctDefaults_text;
    public static String GuiGroup_TransactionGroup_text;
    public static String HelpComposite_DownloadQuickSupport_text;
    public static String HelpComposite_RemoteAssistance;
    public static String HelpComposite_StartAssistance_text;
    public static String HelpComposite_StartAssistance_title;
    public static String HelpComposite_StartAssistanceFailed_text;
    public static String HelpComposite_StartAssistanceFailed_title;
    public static String IbanValidator_InvalidDataType;
    public static String IbanValidator_InvalidIBAN;
    public static String IbanValidator_RequiredField;
    public static String ImportProfileDialog_allFiletypes;
    public static String ImportProfileDialog_choseFile;
    public static String ImportProfileDialog_importFile;
    public static String ImportProfileDialog_title_text;
    public static String ImportProfileViewer_close;
    public static String ImportProfileViewer_columnTranslations;
    public static String ImportProfileViewer_confirmRemove_text;
    public static String ImportProfileViewer_confirmRemove_title;
    public static String ImportProfileViewer_dateExamples;
    public static String ImportProfileViewer_dateFormat_text;
    public static String ImportProfileViewer_decimalSeparator_text;
    public static String ImportProfileViewer_importProfile;
    public static String ImportProfileViewer_inputFormat;
    public static String ImportProfileViewer_name;
    public static String ImportProfileViewer_new;
    public static String ImportProfileViewer_newProfile;
    public static String ImportProfileViewer_profileExists_text;
    public static String ImportProfileViewer_profileExists_title;
    public static String ImportProfileViewer_remove;
    public static String ImportProfileViewer_saveProfile;
    public static String ImportProfileViewer_searchProfile;
    public static String ImportProfileViewer_selectProfile_text;
    public static String ImportProfileViewer_selectProfile_title;
    public static String ImportProfileViewer_separator_text;
    public static String ImportProfileViewer_worksheet_text;
    public static String IngBicValidator_InvalidBic;
    public static String IngIbanValidator_InvalidIban;
    public static String LicenseComposite_importLicense;
    public static String LicenseComposite_removeLicense;
    public static String LicenseComposite_removeLicense_text;
    public static String LicenseComposite_removeLicense_title;
    public static String LicenseDialog_clientLicense_text;
    public static String LicenseDialog_clientLicense_title;
    public static String LicenseDialog_invalidLicense_text;
    public static String LicenseDialog_invalidLicense_title;
    public static String LicenseDialog_licenseActivated_text;
    public static String LicenseDialog_licenseActivated_title;
    public static String LicenseTransferDialog_confirmEmail_text;
    public static String LicenseTransferDialog_emailAddressFormatError_text;
    public static String LicenseTransferDialog_emailAddressFormatError_title;
    public static String LicenseTransferDialog_emailAddressMismatch_text;
    public static String LicenseTransferDialog_emailAddressMismatch_title;
    public static String LicenseTransferDialog_explanation_text;
    public static String LicenseTransferDialog_nameEmptyError_text;
    public static String LicenseTransferDialog_nameEmptyError_title;
    public static String LicenseTransferDialog_organization_text;
    public static String LicenseTransferDialog_passwordLenError_text;
    public static String LicenseTransferDialog_passwordLenError_title;
    public static String LicenseTransferNotSupportedDialog_text;
    public static String LicenseTransferNotSupportedDialog_title;
    public static String Lookup_title_text;
    public static String MainWindow_addToBatch;
    public static String MainWindow_backupFailedText;
    public static String MainWindow_backupFailedTitle;
    public static String MainWindow_backupNotificationLocal_text;
    public static String MainWindow_backupNotificationOnline_text;
    public static String MainWindow_backupNotification_title;
    public static String MainWindow_backupSaveFailed_text;
    public static String MainWindow_backupSaveFailed_title;
    public static String MainWindow_backupSaveSuccessful_text;
    public static String MainWindow_backupSaveSuccessful_title;
    public static String MainWindow_backupSuccessfulText;
    public static String MainWindow_backupSuccessfulTitle;
    public static String MainWindow_btnArchive_text;
    public static String MainWindow_btnDuplicate_text;
    public static String MainWindow_btnEdit_text;
    public static String MainWindow_btnImport_text;
    public static String MainWindow_btnHideArchived_text;
    public static String MainWindow_btnNew_text;
    public static String MainWindow_btnRemove_text;
    public static String MainWindow_btnUnArchive_text;
    public static String MainWindow_cannotDuplicateBatch_text;
    public static String MainWindow_confirmArchive_text;
    public static String MainWindow_confirmArchive_title;
    public static String MainWindow_confirmUnarchive_text;
    public static String MainWindow_confirmUnarchive_title;
    public static String MainWindow_convert;
    public static String MainWindow_done;
    public static String MainWindow_duplicateIndicator;
    public static String MainWindow_importDuplicateIdsFound_text;
    public static String MainWindow_importDuplicateIdsFound_title;
    public static String MainWindow_importRoundingDetected_text;
    public static String MainWindow_importRoundingDetected_title;
    public static String MainWindow_importedOn;
    public static String MainWindow_incorrectFormat_text;
    public static String MainWindow_incorrectFormat_title;
    public static String MainWindow_incorrectTransactions_text;
    public static String MainWindow_incorrectTransactions_title;
    public static String MainWindow_invalidBTL91Import_text;
    public static String MainWindow_invalidBTL91Import_title;
    public static String MainWindow_invalidXML2_text;
    public static String MainWindow_invalidXML_text;
    public static String MainWindow_invalidXML_title;
    public static String MainWindow_licenseExpired_text;
    public static String MainWindow_licenseExpired_title;
    public static String MainWindow_licenseTransferCompleted_text;
    public static String MainWindow_licenseTransferCompleted_title;
    public static String MainWindow_licenseTransferFailed_text;
    public static String MainWindow_licenseTransferFailed_title;
    public static String MainWindow_licenseTransferWarning_text;
    public static String MainWindow_licenseTransferWarning_title;
    public static String MainWindow_limitReached_text;
    public static String MainWindow_limitReached_title;
    public static String MainWindow_rebuildingTransactionHistory;
    public static String MainWindow_supportUrl_text;
    public static String MainWindow_readFile;
    public static String MainWindow_selectBackupDirectoryTitle;
    public static String MainWindow_selectItem_text;
    public static String MainWindow_selectItem_title;
    public static String MainWindow_unsupportedCurrenciesFound_text;
    public static String MainWindow_unsupportedCurrenciesFound_title;
    public static String MainWindow_unsupportedFormat_text;
    public static String MainWindow_unsupportedFormat_title;
    public static String MainWindow_waitAMoment;
    public static String MainWindow_windowTitle;
    public static String MainWindow_windowTitle_noLicense;
    public static String MainWindow_writeToDatabase;
    public static String MandateEditor_confirmRemove_text;
    public static String MandateEditor_confirmRemove_title;
    public static String MandateIdValidator_FrstToRcurNotConfirmed;
    public static String MandateIdValidator_InvalidCharacters;
    /**
     * Keys without a class prefix, such as this one and Yes, are fetched with
     * getTranslation(String) or read directly. A key declared in no registered bundle comes back
     * uppercased and is logged. For example, a lookup of Foo_bar would return FOO_BAR.
     */
    public static String No;
    public static String NotEmpty_RequiredField;
    public static String OwnBankAccountEditorDialog_btnLimits_text;
    public static String OwnBankAccountPage_description;
    public static String OwnBankAccountPage_helpText;
    public static String OwnBankAccountPage_title;
    public static String OwnBankAccounts_maximumReached_text;
    public static String OwnBankAccounts_maximumReached_title;
    public static String OwnBankAccounts_ownBankAccountUsedInTask_text;
    public static String OwnBankAccounts_ownBankAccountUsedInTask_title;
    public static String PasswordDialog_forgotPasswordHelp_text;
    public static String PasswordDialog_forgotPasswordLink_text;
    public static String PasswordDialog_forgotPasswordUrl_text;
    public static String PaymentGroupInformationDialog_title;
    public static String PeerBankAccountEditor_btnAgtAddress_text;
    public static String PeerBankAccountEditor_grpGroups_text;
    public static String PeerBankAccountEditor_mandates_text;
    public static String PeerBankAccountEditor_transactionHistory_text;
    public static String PeerBankAccountGroupMemberEditor_allSelectedBankAccounts_text;
    public static String PeerBankAccountGroupMemberEditor_btnExport;
    public static String PeerBankAccountGroupMemberEditor_btnImport;
    public static String PeerBankAccountGroupMemberEditor_btnMove;
    public static String PeerBankAccountGroupMemberEditor_importFailed_text;
    public static String PeerBankAccountGroupMemberEditor_importFailed_title;
    public static String PeerBankAccountGroupMemberEditor_tabMembers_text;
    public static String PeerBankAccountGroupMemberEditor_grpMembers_text;
    public static String PeerBankAccountGroupMemberEditor_importSucceeded_text;
    public static String PeerBankAccountGroupMemberEditor_importSucceeded_title;
    public static String PeerBankAccountGroupMemberEditor_moveFailed_text;
    public static String PeerBankAccountGroupMemberEditor_moveFailed_title;
    public static String PeerBankAccountGroupsComposite_groupUsedInTask_text;
    public static String PeerBankAccountGroupsComposite_groupUsedInTask_title;
    public static String PeerBankAccountGroupsDialog_title_text;
    public static String PeerBankAccountGroupsEditor_btnAdd_text;
    public static String PeerBankAccountGroupsEditor_cannotAddGroup_text;
    public static String PeerBankAccountGroupsEditor_cannotAddGroup_title;
    public static String PeerBankAccountGroupsEditor_cannotRemoveGroup_text;
    public static String PeerBankAccountGroupsEditor_cannotRemoveGroup_title;
    public static String PeerBankAccountGroupsEditor_removeFromGroup_text;
    public static String PeerBankAccountGroupsEditor_removeFromGroup_title;
    public static String PeerBankAccountsDialog_title_text;
    public static String PeerBankAccounts_confirmIngImport_text;
    public static String PeerBankAccounts_confirmIngImport_title;
    public static String PeerBankAccounts_confirmIngImportSettings_text;
    public static String PeerBankAccounts_confirmIngImportSettings_title;
    public static String PeerBankAccounts_confirmIngImportSettingsNoCreditorId_text;
    public static String PeerBankAccounts_confirmIngMandateGeneration_text;
    public static String PeerBankAccounts_confirmIngMandateGeneration_title;
    public static String PeerBankAccounts_downloadFromIbanBic_text;
    public static String PeerBankAccounts_downloadFromIbanBic_title;
    public static String PeerBankAccounts_exportDone_text;
    public static String PeerBankAccounts_exportFailedCsv_title;
    public static String PeerBankAccounts_exportFailedCsv_text;
    public static String PeerBankAccounts_exportDone_title;
    public static String PeerBankAccounts_exportToIbanBicService;
    public static String PeerBankAccounts_importFromIbanBicService;
    public static String PeerBankAccounts_ingImportResults_text;
    public static String PeerBankAccounts_ingImportResults_title;
    public static String PeerBankAccounts_ingImportResultsSave_text;
    public static String PeerBankAccounts_importIbanBicServiceResult_text;
    public static String PeerBankAccounts_importIbanBicServiceResult_title;
    public static String PeerBankAccounts_importResult2_text;
    public static String PeerBankAccounts_importResult_text;
    public static String PeerBankAccounts_importResult_title;
    public static String PeerBankAccounts_overwriteIbans_text;
    public static String PeerBankAccounts_overwriteIbans_title;
    public static String PeerBankAccounts_unsupportedFiletype_text;
    public static String PeerBankAccounts_unsupportedFiletype_title;
    public static String PeerBankAccountImportProfileDialog_AllowUniqueIdUpdate_text;
    public static String PeerBankAccountImportProfileDialog_CreateNewOnly_text;
    public static String PeerBankAccountImportProfileDialog_UpdateExisting_text;
    public static String PeerBankAccountImportProfileDialog_UpdateExistingWithEmpty_text;
    public static String Punctuation_Comma_Text;
    public static String Punctuation_Period_Text;
    public static String Punctuation_Semicolon_Text;
    public static String Punctuation_Tab_Text;
    public static String ReconciliationStatusSelectionDialog_title_text;
    public static String ReconciliationStatusStatsController_chartAmountTitle_text;
    public static String ReconciliationStatusStatsController_chartNumberTitle_text;
    public static String RegisterComposite_ConnectionProblem_text;
    public static String RegisterComposite_ConnectionProblem_title;
    public static String RegisterComposite_ExistingLicense_text;
    public static String RegisterComposite_ExistingLicense_title;
    public static String RegisterComposite_InvalidUserKey_text;
    public static String RegisterComposite_InvalidUserKey_title;
    public static String RegisterComposite_InvalidTransferKey_text;
    public static String RegisterComposite_InvalidTransferKey_title;
    public static String RegisterComposite_Key_text;
    public static String RegisterComposite_PleaseFillIn_text;
    public static String RegisterComposite_TransferKey_text;
    public static String RegisterComposite_TransferKey_title;
    public static String RegisterDialog_title;
    public static String RmtInfStrdValidator_InvalidCreditorReference;
    public static String ScheduledTaskComposite_btnCreateBatchForSelection_text;
    public static String ScheduledTaskComposite_btnOpenBatch;
    public static String ScheduledTaskComposite_btnHideArchived_text;
    public static String ScheduledTaskComposite_groupEmpty_text;
    public static String ScheduledTaskComposite_groupEmpty_title;
    public static String ScheduledTaskComposite_groupNotDefined_text;
    public static String ScheduledTaskComposite_groupNotDefined_title;
    public static String ScheduledTaskComposite_obaNotDefined_text;
    public static String ScheduledTaskComposite_obaNotDefined_title;
    public static String ScheduledTaskComposite_regenerateBatch_text;
    public static String ScheduledTaskComposite_regenerateBatch_title;
    public static String ScheduledTaskComposite_validationError;
    public static String ScheduledTaskTemplateValidator_groupNotCreditTransfer;
    public static String ScheduledTaskTemplateValidator_groupNotDirectDebit;
    public static String SettingsComposite_about_text;
    public static String SettingsComposite_btnSave_text;
    public static String SettingsComposite_checkForUpdates_text;
    public static String SettingsComposite_expired_text;
    public static String SettingsComposite_licenseTransfer_text;
    public static String SettingsComposite_messages_text;
    public static String SettingsComposite_renewal_text;
    public static String SettingsComposite_settingsChanged_title;
    public static String SettingsComposite_settingsChanged_text;
    public static String ShortcutPanel_linkAddressBook_text;
    public static String ShortcutPanel_linkBackups_text;
    public static String ShortcutPanel_linkBankStatements_text;
    public static String ShortcutPanel_linkCreditTransfer_text;
    public static String ShortcutPanel_linkDirectDebit_text;
    public static String ShortcutPanel_linkDirectDebitContracts_text;
    public static String ShortcutPanel_linkExit_text;
    public static String ShortcutPanel_linkGroups_text;
    public static String ShortcutPanel_linkHelp_text;
    public static String ShortcutPanel_linkMandates_text;
    public static String ShortcutPanel_linkManual_text;
    public static String ShortcutPanel_linkOwnBankAccounts_text;
    public static String ShortcutPanel_linkScheduledTasks_text;
    public static String ShortcutPanel_linkSettings_text;
    public static String SnapshotComposite_backupNotFound_text;
    public static String SnapshotComposite_backupNotFound_title;
    public static String SnapshotComposite_backupUploadAlreadyUploaded_text;
    public static String SnapshotComposite_backupUploadAlreadyUploaded_title;
    public static String SnapshotComposite_backupUploadCompleted_text;
    public static String SnapshotComposite_backupUploadCompleted_title;
    public static String SnapshotComposite_backupUploadFailed_text;
    public static String SnapshotComposite_backupUploadFailed_title;
    public static String SnapshotComposite_btnChangePassword_text;
    public static String SnapshotComposite_btnCreate_text;
    public static String SnapshotComposite_btnDelete_text;
    public static String SnapshotComposite_btnImportList_text;
    public static String SnapshotComposite_btnRestore_text;
    public static String SnapshotComposite_btnUpload_text;
    public static String SnapshotComposite_changePasswordFailed_text;
    public static String SnapshotComposite_changePasswordFailed_title;
    public static String SnapshotComposite_changePasswordSuccess_text;
    public static String SnapshotComposite_changePasswordSuccess_title;
    public static String SnapshotComposite_deleteConfirm_text;
    public static String SnapshotComposite_deleteConfirm_title;
    public static String SnapshotComposite_deleteFailed_text;
    public static String SnapshotComposite_deleteFailed_title;
    public static String SnapshotComposite_emptyPasswordForbidden_text;
    public static String SnapshotComposite_emptyPasswordForbidden_title;
    public static String SnapshotComposite_importFailed_text;
    public static String SnapshotComposite_importFailed_title;
    public static String SnapshotComposite_invalidPassword_text;
    public static String SnapshotComposite_invalidPassword_title;
    public static String SnapshotComposite_masterKeyCommunicationProblem_text;
    public static String SnapshotComposite_masterKeyCommunicationProblem_title;
    public static String SnapshotComposite_restoreCompleted_text;
    public static String SnapshotComposite_restoreCompleted_title;
    public static String SnapshotComposite_restoreConfirm_text;
    public static String SnapshotComposite_restoreConfirm_title;
    public static String SnapshotComposite_restoreDecryptFailed_text;
    public static String SnapshotComposite_restoreDecryptFailed_title;
    public static String SnapshotComposite_restoreFailed_text;
    public static String SnapshotComposite_restoreFailed_title;
    public static String SnapshotComposite_restoreFileNotFound_text;
    public static String SnapshotComposite_restoreFileNotFound_title;
    public static String SctIbanValidator_nonSepaAccount;
    public static String SddIbanValidator_nonSepaAccount;
    public static String StartupWizard_bankContractInvalid_text;
    public static String StartupWizard_bankContractInvalid_title;
    public static String StartupWizard_bankContractNotSaved_text;
    public static String StartupWizard_bankContractNotSaved_title;
    public static String StartupWizard_cancelWizard_text;
    public static String StartupWizard_cancelWizard_title;
    public static String StartupWizard_changesSaved_text;
    public static String StartupWizard_changesSaved_title;
    public static String StartupWizard_configuration;
    public static String StartupWizard_ownBankAccountInvalid_text;
    public static String StartupWizard_ownBankAccountInvalid_title;
    public static String StartupWizard_ownBankAccountNotSaved_text;
    public static String StartupWizard_ownBankAccountNotSaved_title;
    public static String TransactionHistoryViewer_rebuildHistory;
    public static String TransactionImportProfileViewer_importObaInTx_text;
    public static String TransactionImportProfileViewer_ownBankAccountLabel_text;
    public static String TransactionValidator_AmountExceedsMax;
    public static String UpdateConfirmationDialog_currentVersion_text;
    public static String UpdateConfirmationDialog_allowedVersion_text;
    public static String UpdateConfirmationDialog_latestVersion_text;
    public static String UpdateConfirmationDialog_updateMessageNewVersion_text;
    public static String UpdateConfirmationDialog_updateMessageNoUpdate_text;
    public static String UpdateConfirmationDialog_latestVersionMesssage_text;
    public static String UpdateConfirmationDialog_title_text;
    public static String Validator_CannotBeZeroOrNegative;
    public static String Validator_CityMax35Char;
    public static String Validator_ErrorFetchingProperties;
    public static String Validator_InvalidDataType;
    public static String Validator_PostalCodeMax16Char;
    public static String Yes;

    /**
     * Maps an enum class to the translator that getEnumTranslation and getEnumTranslationLong use,
     * keyed by the exact runtime class. It is initialized here, above the static block that
     * registers translators, because Java runs static initializers in source order. If it were
     * moved below that block, it would still be null when registerEnumTranslator runs, and class
     * initialization would fail.
     */
    protected static final Map<Class<?>, EnumTranslator> enumTranslators = new HashMap<>();

	/**
	 * These fields come after the map but are still messages. getMessageFields reflects over all
	 * declared fields regardless of position, and none of the message fields has an initializer.
	 * Source order therefore cannot overwrite what NLS.initializeMessages loaded. An initializer
	 * on a message field declared below the loading block would replace the loaded text when
	 * initialization reached it.
	 */
	public static String UsernamePasswordDialog_portLabel_text;
	public static String UsernamePasswordDialog_usernameLabel_text;
	public static String UsernamePasswordDialog_passwordLabel_text;
	public static String UsernamePasswordDialog_serverLabel_text;
	public static String UsernamePasswordDialog_title;

    /**
     * Bundle classes searched by every getTranslation variant, in insertion order. Messages is
     * added first by the static block right below, so its fields take precedence. registerBundle
     * appends further NLS classes. Their fields are read as they are, because placeholder
     * expansion runs only over the fields of Messages.
     */
    private static List<Class<? extends NLS>> registeredBundles = Collections
            .synchronizedList(new ArrayList<Class<? extends NLS>>());
    static {
        // This block sits above the loading block, so Messages is the first entry no matter what
        // registerBundle adds later.
        registeredBundles.add(Messages.class);
    }

    static {
        // Fills every message field from the bundle named by BUNDLE_NAME. This call must come
        // before the expansion block further down, which reads and rewrites the loaded values; run
        // earlier, that block would see unloaded fields.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);

        // The three country-code enums each get their own instance of the same translator class,
        // so getEnumTranslation on any of them bypasses Enum_ keys. The map is keyed by exact
        // runtime class, so each enum class must be registered separately, as these three lines
        // do. One registration does not cover the others.
        registerEnumTranslator(CountryCode.class, new CountryCodeTranslator());
        registerEnumTranslator(CountryCodeIBAN.class, new CountryCodeTranslator());
        registerEnumTranslator(CountryCodeSEPA.class, new CountryCodeTranslator());
        // With a translator registered, constants of this enum, and of the UiLanguage enum on the
        // next line, are never looked up under Enum_ keys. Adding Enum_Currency_* fields here
        // would therefore have no effect.
        registerEnumTranslator(Currency.class, new CurrencyTranslator());
        registerEnumTranslator(UiLanguage.class, new LanguageCodeTranslator());
        // Identity registration: constants of these two enums are shown as their name(), and no
        // bundle key is consulted, so they need no Enum_ fields.
        registerEnumTranslatorIdentity(LicenseTransferStatus.class);
        registerEnumTranslatorIdentity(PaymentMethod3Code.class);
    }

    /**
     * Maps each field name to its final message text. It is filled once, by the static block
     * below, after all placeholders are expanded. It holds only the fields of Messages, not those
     * of other registered bundles. getTranslationMap hands out this same instance.
     */
    private final static Map<String, String> translationMap = new HashMap<>();

    /**
     * Matches a placeholder made of three opening braces, a run of word characters and three
     * closing braces; group 1 is the referenced field name. Single-brace argument slots such as
     * {0} do not match, so they stay in the text untouched.
     */
    private final static Pattern varPattern = Pattern.compile("\\{\\{\\{(\\w*?)\\}\\}\\}");
    /**
     * Fields whose value is already fully expanded. The set is shared across all resolveVariables
     * calls, so each field is expanded once, however many other fields reference it.
     */
    private final static Set<Field> resolvedFields = new HashSet<>();

    static {
        // getDeclaredFields returns fields in no guaranteed order, so the resolution order can
        // vary. The resolvedFields memo makes the outcome independent of that order. A field first
        // reached as a reference is expanded then, and is returned straight from the memo when its
        // own turn in this loop comes.
        List<Field> fields = getMessageFields();
        for (Field f : fields) {
            resolveVariables(f);
        }
        // The second pass starts only after every field has been expanded, so each map entry
        // receives the final text rather than a raw value containing placeholders.
        for (Field f : fields) {
            try {
                // Static fields are read with a null receiver. A failure is logged and rethrown
                // unchecked, which makes class initialization fail with
                // ExceptionInInitializerError and leaves Messages unusable for the rest of the
                // run.
                translationMap.put(f.getName(), (String) f.get(null));
            } catch (IllegalArgumentException | IllegalAccessException e) {
                log.error("Cannot initialize message field (should never happen)", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the live map built during class initialization, not a copy. Entries changed through
     * the returned map are seen by every other caller of this method.
     */
    public static Map<String, String> getTranslationMap() {
        return translationMap;
    }

    /**
     * Selects message fields by modifier and type: public, static, not final, and of type String.
     * This leaves out the logger, BUNDLE_NAME and the maps. A new message field is picked up
     * automatically, with no list to maintain.
     */
    private final static List<Field> getMessageFields() {
        Field[] declaredFields = Messages.class.getDeclaredFields();
        List<Field> msgFields = new ArrayList<>();
        for (Field f : declaredFields) {
            if (Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers())
                    && !Modifier.isFinal(f.getModifiers()) && f.getType().equals(String.class)) {
                msgFields.add(f);
            }
        }
        return msgFields;
    }

    /**
     * Expands the placeholders of one field depth-first and writes the result back into the field.
     * resolvedFields is the memo of finished fields. visitedFields holds every field entered
     * during the current top-level call. Finished fields return through the memo before the
     * visited check, so meeting a field that is in visitedFields means it is still being expanded
     * further up the call chain, which is a cycle. visitedPath keeps the entry order for the cycle
     * report.
     */
    private static String resolveVariables_rec(final Field f, final Set<Field> visitedFields, final List<Field> visitedPath) {
        try {
            // Finished fields return their stored value immediately. This check must come before
            // the cycle check. visitedFields is never pruned, so without it a field referenced
            // twice in one expansion tree would be reported as a cycle on its second reference.
            if (resolvedFields.contains(f)) {
                return (String) f.get(null);
            }
            // Worked case: A holds "x {{{B}}}" and B holds "{{{A}}}". Expanding A records A, finds
            // B and recurses. B records B and finds A, which is unfinished and already visited, so
            // this branch runs with f equal to A.
            if (visitedFields.contains(f)) {
                log.error("Cycle in translations detected: " + f.getName());
                log.error("--- START OF CYCLE ---");
                boolean startFound = false;
                // Prints the fields recorded from f's first entry onward, then f once more. In the
                // example above, the log shows A, B and then A between the start and end markers.
                for (Field visited : visitedPath) {
                    if (visited.equals(f)) {
                        startFound = true;
                    }
                    if (startFound) {
                        log.error(visited.getName());
                    }
                }
                log.error(f.getName());
                log.error("--- END OF CYCLE ---");
                // The bare exception is wrapped again by the catch of each enclosing frame and
                // finally fails class initialization. A cyclic bundle therefore leaves every
                // message of this class unavailable, not just the fields in the cycle.
                throw new RuntimeException();
            }
            // Recorded before the scan, so a reference back to this field, directly or through
            // other fields, is caught as a cycle.
            visitedFields.add(f);
            visitedPath.add(f);
            // The value as currently stored, which is the loaded text, since expanded fields
            // return earlier through the memo. A null value would make the matcher call throw, and
            // the catch below turns that into a RuntimeException.
            String translation = (String) f.get(null);
            // The matcher scans the original string while translation is rebuilt, so expanded text
            // is never rescanned here. No rescan is needed, because each expansion comes back from
            // the recursive call already fully resolved.
            Matcher matcher = varPattern.matcher(translation);
            while (matcher.find()) {
                // A placeholder can name only a field declared on Messages itself; fields of other
                // registered bundles are out of reach. An unknown name raises
                // NoSuchFieldException, which the catch wraps. A misspelled placeholder therefore
                // fails class initialization instead of appearing as literal text.
                Field ref = Messages.class.getDeclaredField(matcher.group(1));
                String expanded = resolveVariables_rec(ref, visitedFields, visitedPath);
                // StringUtils.replace substitutes every occurrence of the whole placeholder, not
                // just the current match. With A = "{{{B}}} and {{{B}}}" and B = "x", the first
                // match already gives "x and x". The second match resolves B again through the
                // memo and replaces nothing.
                translation = StringUtils.replace(translation, matcher.group(), expanded);
            }
            // Writing back into the static field means direct readers of the field and the
            // reflective reads in getTranslation both see the expanded text. The field is marked
            // resolved only after the write, so later references reuse the final value.
            f.set(null, translation);
            resolvedFields.add(f);
            return translation;
        } catch (Exception e) {
            // Every failure, including reflection errors, a null value and the cycle signal,
            // leaves as an unchecked exception so that it can propagate out of the static
            // initializer.
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts one top-level expansion with a fresh visited set and path, so cycle detection covers
     * only the references reachable from f. The shared resolvedFields memo persists across calls.
     */
    private static void resolveVariables(final Field f) {
        Set<Field> visitedFields = new HashSet<>();
        List<Field> visitedPath = new ArrayList<>();
        resolveVariables_rec(f, visitedFields, visitedPath);
    }

    /**
     * Builds the label key for a model class and property: Domain_ plus the simple name, then
     * _property when the property is neither null nor empty, then _text. A class with simple name
     * DirectDebitInitiation and property dbtrCity gives
     * Domain_DirectDebitInitiation_dbtrCity_text. With property null or "", it gives
     * Domain_DirectDebitInitiation_text. Only the simple name is used, so two model classes with
     * the same simple name in different packages share keys.
     */
    protected static String getGuiKey(Class<? extends AbstractModelObject> clazz, String property) {
        String guiKey = "Domain_" + clazz.getSimpleName();
        if (property != null && !property.isEmpty()) {
            guiKey += "_" + property;
        }
        guiKey += "_text";
        return guiKey;
    }

    /**
     * Same construction as getGuiKey but with the suffix _hint. For example, DirectDebitInitiation
     * and dbtrCity give Domain_DirectDebitInitiation_dbtrCity_hint. Null and empty properties are
     * treated alike, giving a class-level hint key.
     */
    protected static String getHintKey(Class<? extends AbstractModelObject> clazz, String property) {
        String guiKey = "Domain_" + clazz.getSimpleName();
        if (property != null && !property.isEmpty()) {
            guiKey += "_" + property;
        }
        guiKey += "_hint";
        return guiKey;
    }

    /**
     * Resolves a model property label. It tries the key for clazz, then the key for each
     * superclass in turn, until a lookup returns non-empty text. The three-argument overload
     * signals "try the superclass" by returning "" on a miss while the current class's superclass
     * is still assignable to AbstractModelObject. Worked case: Sub extends Base, Base's superclass
     * is outside that hierarchy, and the property is p. Domain_Sub_p_text misses and gives "",
     * then Domain_Base_p_text misses and gives DOMAIN_BASE_P_TEXT.
     */
    public static String getTranslation(Class<? extends AbstractModelObject> clazz,
            String property) {
        Class<? extends AbstractModelObject> translationClass = clazz;
        String translation = "";
        // A bundle value that is itself empty also counts as a miss here. An empty translation for
        // a subclass therefore falls through to the superclass label.
        while (translation.isEmpty()) {
            String guiKey = getGuiKey(translationClass, property);
            // A fresh iterator at each class level restarts the bundle scan, so every level is
            // searched in every registered bundle, Messages first, before the walk moves up.
            translation = getTranslation(guiKey, registeredBundles.iterator(),
                    translationClass);
            // Stops once the superclass is outside the AbstractModelObject hierarchy, so the walk
            // never builds keys for a class that is not a model class. A miss at this level has
            // already produced the uppercased key of the current class.
            if (!(AbstractModelObject.class.isAssignableFrom(translationClass.getSuperclass()))) {
                break;
            }
            // The unchecked cast holds because the check just above has confirmed that the
            // superclass is assignable to AbstractModelObject.
            @SuppressWarnings("unchecked") final Class<? extends AbstractModelObject> tmp =
                    (Class<? extends AbstractModelObject>) translationClass.getSuperclass();
            translationClass = tmp;
        }
        return translation;
    }

    /**
     * Scans all registered bundles for guiKey with a class context. A miss returns "" or the
     * uppercased key, following the superclass rule of the three-argument overload, and is never
     * logged. Callers that want the superclass fallback have to walk the hierarchy themselves, as
     * getTranslation(Class, String) does.
     */
    protected static String getTranslation(String guiKey, Class<?> translationClass) {
        return getTranslation(guiKey, registeredBundles.iterator(), translationClass);
    }

    /**
     * Tries one bundle per call and consumes the shared iterator, so the recursion depth equals
     * the number of bundles scanned before a hit. On a hit, the field's current value is returned
     * as it is. Once the iterator is empty, a non-null translationClass yields "" when its
     * superclass is assignable to AbstractModelObject, and the uppercased key otherwise. A null
     * class logs the key and returns it uppercased; for example, Foo_bar becomes FOO_BAR.
     */
    protected static String getTranslation(String guiKey, Iterator<Class<? extends NLS>> iterator,
            Class<?> translationClass) {
        // The miss result is computed up front so the base case can return it. A successful read
        // in the try block overwrites it.
        String guiText = guiKey.toUpperCase();
        try {
            // Base case: every registered bundle has been tried without finding the key.
            if (!iterator.hasNext()) {
                if (null != translationClass) {
                    // This test is what lets getTranslation(Class, String) move to the superclass.
                    // The empty result is its cue, and the uppercased key ends the walk.
                    if (AbstractModelObject.class.isAssignableFrom(translationClass.getSuperclass())) {
                        return "";
                    } else {
                        return guiText;
                    }
                } else {
                    log.error("Cannot find translation for key: " + guiKey);
                    return guiText;
                }
            }
            // Each call takes exactly one bundle from the iterator. The recursive call below
            // continues with the same iterator, so no bundle is tried twice within one scan.
            Class<? extends NLS> clazz = iterator.next();
            // getDeclaredField sees only fields declared in that exact class, not inherited ones.
            // A bundle class must therefore declare each key itself to be found.
            Field textField = clazz.getDeclaredField(guiKey);
            // A null receiver reads the static field. For Messages this is the text after
            // placeholder expansion; for other bundles it is the value their own initialization
            // left.
            guiText = (String) textField.get(null);
        } catch (NoSuchFieldException | SecurityException | IllegalAccessException e) {
            // Any of these exceptions means this bundle cannot supply the key, for example because
            // it has no such field or the field is not accessible. The search then moves on to the
            // next bundle with the same iterator.
            guiText = getTranslation(guiKey, iterator, translationClass);
        }
        return guiText;
    }

    /**
     * Used for keys that belong to no model class, such as the Enum_ keys from getEnumTranslation
     * and plain keys like Yes. Unlike the class-aware overloads, it never returns "" for a missing
     * key, and every miss is logged.
     */
    public static String getTranslation(String guiKey) {
        return getTranslation(guiKey, registeredBundles.iterator(), null);
    }

    /**
     * Prefers the registered translator's long form. Enums without a translator have no separate
     * long text and get the same result as getEnumTranslation. The value must be non-null, because
     * its runtime class is read first.
     */
    public static String getEnumTranslationLong(Enum<?> value) {
        if (enumTranslators.containsKey(value.getClass())) {
            return enumTranslators.get(value.getClass()).getTranslationLong(value);
        }
        return getEnumTranslation(value);
    }

    /**
     * A registered translator takes precedence over bundle keys. Otherwise the key is Enum_ plus
     * the simple class name, an underscore, name() and _text, resolved through
     * getTranslation(String). A missing key is therefore logged and shown uppercased, for example
     * ENUM_BATCHSTATUS_DRAFT_TEXT if no bundle declared that field.
     */
    public static String getEnumTranslation(Enum<?> value) {
        if (enumTranslators.containsKey(value.getClass())) {
            return enumTranslators.get(value.getClass()).getTranslation(value);
        }
        String guiKey = "Enum_" + value.getClass().getSimpleName() + "_"
                + value.name() + "_text";
        return getTranslation(guiKey);
    }

    /**
     * Appends a further NLS class to the lookup order. It is searched after Messages and after
     * bundles registered earlier, so it can add keys but cannot override a key that an earlier
     * bundle declares. Registering the same class twice only adds a second scan that can never hit
     * where the first missed.
     */
    public static void registerBundle(Class<? extends NLS> clazz) {
        registeredBundles.add(clazz);
    }

    /**
     * The map keeps one entry per class, so a later registration for the same class replaces the
     * earlier translator. For example, a call for CountryCode after class initialization overrides
     * the one made in the static block.
     */
    public static void registerEnumTranslator(Class<?> enumClass, EnumTranslator enumTranslator) {
        enumTranslators.put(enumClass, enumTranslator);
    }

    /**
     * EnumTranslator is supplied as a lambda, so it has a single abstract method. Here that method
     * returns the constant's declared name unchanged, with no bundle lookup.
     */
    public static void registerEnumTranslatorIdentity(Class<?> enumClass) {
        registerEnumTranslator(enumClass, e -> e.name());
    }
}

/*
 * Manages SEPA direct debit batches. It exports a batch to pain.008 XML files and then marks the
 * batch, its scheduled tasks, its mandates and its peer accounts accordingly. It also builds
 * transactions from a peer-account group template, clones a batch as a new draft, and summarizes
 * payment groups read back from an exported file in either pain.008.001.02 or .08. It completes a
 * single transaction from stored own accounts, peer accounts and mandates. fixTimeLineProblems
 * only queues per-mandate corrections of sequence types and collection dates in a TimeLineFixes
 * object, and the queued corrections take effect when the caller runs apply. Methods marked
 * @Transactional roll back on any Exception, and every database access goes through the injected
 * DAOs and the EntityManager provider.
 */
package com.zennofen.service;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.DirectDebitBatchDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.DirectDebitMandateDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.AddGroupTemplate;
import com.zennofen.domain.Batch;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.BatchStatus;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ReconciliationStatus;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTaskStatus;
import com.zennofen.domain.ScheduledTask_;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.SddPainVersion;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domain.Visibility;
import com.zennofen.gui.Messages;
import com.zennofen.license.FeatureManager;
import com.zennofen.sepa.Converter;
import com.zennofen.sepa.SepaDdiExporterBase;
import com.zennofen.sepa.pain_008_001_02.SepaDdiExporter;
import com.zennofen.sepa.pain_008_001_02.SepaDdiImporter;
import com.zennofen.validation.DirectDebitInitiationValidator;

import iso.std.iso._20022.tech.xsd.pain_008_001.CustomerDirectDebitInitiationV02;
import iso.std.iso._20022.tech.xsd.pain_008_001.DirectDebitTransactionInformation9;
import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;
import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.CustomerDirectDebitInitiationV08;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.DirectDebitTransactionInformation23;
import iso.std.iso._20022.tech.xsd.pain_008_001_08.PaymentInstruction29;

import jakarta.persistence.Column;
import jakarta.persistence.EntityManager;
import jakarta.persistence.FlushModeType;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Extends BatchService, which receives the own-account DAO and the EntityManager provider and
 * supplies the inherited helpers used here for the omit-BIC flag and amount totals.
 */
public class DirectDebitBatchService extends BatchService {

    /**
     * Used whenever the batch's own account is unknown or has no pain version configured.
     */
    private static final SddPainVersion DEFAULT_SDD_PAIN_VERSION =
        SddPainVersion.PAIN_008_001_02;

    /**
     * Resolved through get() at each use rather than held as a single EntityManager instance.
     */
    private final Provider<EntityManager> em;

    /**
     * Used for replacing exported files during export, while the second DirectDebitBatchDao field,
     * batchDao, is used only for generating message ids when cloning.
     */
    private final DirectDebitBatchDao directDebitBatchDao;
    private final DirectDebitMandateDao directDebitMandateDao;
    private final FeatureManager        featureManager;
    private final SepaMandateService    sepaMandateService;
    private final ExportedFileNameService exportedFileNameService;
    private final PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;
    private final DirectDebitBatchDao   batchDao;
    private final AmendXmlService       amendXmlService;

    private final OwnBankAccountDao ownBankAccountDao;
    private final PeerBankAccountDao peerBankAccountDao;
    private final PeerBankAccountService peerBankAccountService;
    private final ScheduledTaskDao scheduledTaskDao;

    /**
     * Guice constructor injection supplies every dependency.
     */
    @Inject
    public DirectDebitBatchService(final DirectDebitBatchDao          directDebitBatchDao,
                                   final DirectDebitMandateDao        directDebitMandateDao,
                                   final OwnBankAccountDao            ownBankAccountDao,
                                   final PeerBankAccountDao           peerBankAccountDao,
                                   final PeerBankAccountService       peerBankAccountService,
                                   final Provider<EntityManager>      em,
                                   final FeatureManager               featureManager,
                                   final SepaMandateService           sepaMandateService,
                                   final ExportedFileNameService      exportedFileNameService,
                                   final PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao,
                                   final DirectDebitInitiationDao directDebitInitiationDao,
                                   final DirectDebitBatchDao batchDao,
                                   final AmendXmlService amendXmlService,
                                   final ScheduledTaskDao scheduledTaskDao
                                   ) {
        // The superclass receives the own-account DAO and the EntityManager provider, and the same
        // references are also kept in this class's own fields.
        super(ownBankAccountDao, em);
        this.directDebitBatchDao       = directDebitBatchDao;
        this.directDebitMandateDao     = directDebitMandateDao;
        this.ownBankAccountDao         = ownBankAccountDao;
        this.peerBankAccountDao        = peerBankAccountDao;
        this.peerBankAccountService    = peerBankAccountService;
        this.em                        = em;
        this.featureManager            = featureManager;
        this.sepaMandateService        = sepaMandateService;
        this.exportedFileNameService   = exportedFileNameService;
        this.peerBankAccountGroupMembershipDao = peerBankAccountGroupMembershipDao;
        this.batchDao                  = batchDao;
        this.amendXmlService           = amendXmlService;
        this.scheduledTaskDao = scheduledTaskDao;
    }

    /**
     * Exports the batch and records the consequences in one transaction. It picks a pain version
     * and exporter, clears old files, exports, names and persists the new files, and sets the
     * status to EXPORTED. It then marks related scheduled tasks DONE, updates mandate statuses and
     * links each transaction to its stored peer account, so any exception undoes all of it.
     */
    @Transactional(rollbackOn = Exception.class)
    public void exportDirectDebitBatch(DirectDebitBatch batch, boolean useTransactionLimits) throws Exception {
        final SddFormat format = batch.getExportFormat();
        final OwnBankAccount oba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());
        // Precedence: the default first, then the own account's configured version, and finally
        // the ING_DE formats, which force 02. For example, an account set to 08 exporting with
        // ING_DE_003 still yields PAIN_008_001_02.
        SddPainVersion painVersion = DEFAULT_SDD_PAIN_VERSION;

        if (oba != null && oba.getSddPainVersion() != null)
          painVersion = oba.getSddPainVersion();

        if (format == SddFormat.ING_DE || format == SddFormat.ING_DE_003)
          painVersion = SddPainVersion.PAIN_008_001_02;

        // A switch expression over an enum must cover every constant, so adding an SddPainVersion
        // value requires a new case here before the code compiles.
        SepaDdiExporterBase<?> exp =
                switch (painVersion) {
                    case PAIN_008_001_02 -> SepaDdiExporter.create(format);
                    case PAIN_008_001_08 -> com.zennofen.sepa.pain_008_001_08.SepaDdiExporter.create(format);
                };

        // Without a matching own account, the exporter keeps its own defaults for BIC omission and
        // structured address fields.
        if (null != oba) {
            exp.setOmitBicInSepaPayments(oba.isOmitBicInSepaPayments());
            exp.setUseStructuredAddressFieldsForOwnAccount(oba.isUseStructuredAddressFieldsForOwnAccountSdd());
            exp.setUseStructuredAddressFieldsForPeerAccount(oba.isUseStructuredAddressFieldsForPeerAccountSdd());
        }
        // The amend service and the mandate-type override function are set for every export,
        // whether or not an own account was found.
        exp.setAmendXmlService(amendXmlService);
        exp.setOverrideMandateTypeFunction(featureManager.getOverrideMandateTypeFunction());

        // remove all old exported files.
        directDebitBatchDao.replaceExportedFiles(batch, null);

        // The exporter receives the feature-dependent export limit and, only when requested and an
        // own account exists, that account's transaction limits; otherwise it gets null.
        int limit = featureManager.getExportLimit();
        TransactionLimits transactionLimits;
        if (useTransactionLimits && oba != null) {
            transactionLimits = oba.getTransactionLimits();
            // This assert runs only when assertions are enabled; otherwise a null value passes to
            // the exporter unchecked.
            assert null != transactionLimits;
        } else {
            transactionLimits = null;
        }
        List<ExportedSepaXmlFile> exportedFiles = exp.exportDirectDebitBatchToFile(batch, limit, transactionLimits);

        // Each file is named from the batch and persisted before replaceExportedFiles links the
        // list to the batch.
        for (ExportedSepaXmlFile exportedFile : exportedFiles) {
            exportedFileNameService.setName(exportedFile, batch);
            em.get().persist(exportedFile);
        }

        directDebitBatchDao.replaceExportedFiles(batch, exportedFiles);
        batch.setStatus(BatchStatus.EXPORTED);
        // merge returns the managed instance, and reassigning batch makes the task query, the
        // mandate update and the entry loop below work on that managed copy.
        batch = em.get().merge(batch);

        // Every scheduled task that references this batch is marked DONE, because the export it
        // waited for has now happened.
        List<ScheduledTask> relatedTasks = scheduledTaskDao.findByProperty(ScheduledTask_.batch, batch);
        for (ScheduledTask relatedTask : relatedTasks) {
            relatedTask.setScheduledTaskStatus(ScheduledTaskStatus.DONE);
            em.get().merge(relatedTask);
        }

        // With COMMIT flush mode, the lookups inside the loop do not flush the pending batch and
        // task changes first. The finally block restores the previous mode even when an update
        // throws.
        FlushModeType curFlushModeType = em.get().getFlushMode();
        try {
            em.get().setFlushMode(FlushModeType.COMMIT);

            // batch is now exported: update the status of the corresponding mandates
            sepaMandateService.updateMandateStatus(batch);

            // find PeerBankAccount for the individual DDI and add the DDI to the PeerBankAccount (if existent)
            for (DirectDebitInitiation tx : batch.getEntries()) {
                // Transactions whose peer IBAN matches no stored peer account are skipped.
                PeerBankAccount peerBankAccount = peerBankAccountDao.getByIban(tx.getPeerIban());
                if (null != peerBankAccount) {
                    peerBankAccount.addDirectDebitInitiation(tx);
                    em.get().merge(peerBankAccount);
                }
            }
        } finally {
            em.get().setFlushMode(curFlushModeType);
        }
    }

    /**
     * Creates one transaction per membership of the template's group, capped at the feature's
     * batch limit. limitReached is only ever set to true, so the caller supplies its starting
     * value. For example, with a limit of 100 and 120 memberships, the flag becomes true and only
     * the first 100 memberships, in DAO order, are used.
     */
    @Transactional(rollbackOn = Exception.class)
    public void addTransactionsForGroupTemplate(final DirectDebitBatch batch,
                                                final AddGroupTemplate template,
                                                AtomicReference<Boolean> limitReached) throws Exception {

        // Without a group, nothing is added and the batch is not merged.
        if (template.getGroup() == null) return;

        List<PeerBankAccountGroupMembership> memberships = peerBankAccountGroupMembershipDao.getMemberships(template.getGroup());

        if (featureManager.getBatchLimit() < memberships.size()) {
            limitReached.set(true);
        }
        // subList returns a view, so the DAO's ordering decides which memberships fall beyond the
        // limit.
        memberships = memberships.subList(0, Math.min(featureManager.getBatchLimit(), memberships.size()));

        for (final PeerBankAccountGroupMembership membership : memberships) {

            final DirectDebitInitiation tx = new DirectDebitInitiation();

            // Creditor data is copied only when the template names an own account.
            if (template.getOwnBankAccount() != null) {
                tx.copyCreditorInformation(template.getOwnBankAccount());
            }

            // Debtor data comes from the membership's peer account, and BIC omission follows the
            // batch's flag.
            tx.copyDebtorInformation(membership.getPeerBankAccount(), getOmitBicFlag(batch));

            if (template.getExecutionDate() != null) {
                tx.setReqdColltnDt(template.getExecutionDate());
            }

            // The membership's amount and currency are the defaults, and the template replaces
            // them only when it has both. For example, a template with amount 50 but no currency
            // leaves the membership's values unchanged.
            tx.setInstdAmt_Ccy(membership.getSddCurrency());
            tx.setInstdAmt(membership.getSddAmount());
            if (template.getAmount() != null && null != template.getCurrency()) {  // the template's amount overrides the membership's amount
                tx.setInstdAmt(template.getAmount());
                tx.setInstdAmt_Ccy(template.getCurrency());
            }

            tx.setRmtInfStrd(membership.getSddRmtInfStrd());
            tx.setRmtInfUstrd(membership.getSddDescription());

            // A non-blank template text replaces the membership's unstructured remittance and
            // drops its structured remittance, so only the template text remains.
            if (StringUtils.isNotBlank(template.getRmtInfUstrd())) {
                tx.setRmtInfUstrd(template.getRmtInfUstrd());
                tx.setRmtInfStrd(null);
            }

            // The transaction is added to the batch and given its end-to-end id before the mandate
            // lookup, which receives the fully populated transaction.
            batch.addDirectDebitInitiation(tx);

            tx.createEndToEndId();

            // A mandate bound to the membership counts as unique. Otherwise a unique match is
            // tried first and a non-unique one second, and that choice is passed on as
            // uniqueMandate.
            DirectDebitMandate mandate = membership.getDirectDebitMandate();
            boolean uniqueMandate;
            if (null == mandate) {
                // no mandate bound to the membership: look up a valid one, preferring a unique match
                mandate = sepaMandateService.findValidMandate(membership.getPeerBankAccount(), tx, true);
                if (null != mandate) {
                    uniqueMandate = true;
                } else {
                    uniqueMandate = false;
                    mandate = sepaMandateService.findValidMandate(membership.getPeerBankAccount(), tx, false);
                }
            } else {
                uniqueMandate = true;
            }
            // If no mandate is found, the transaction keeps no mandate data.
            if (mandate != null) {
                tx.copyMandateInformation(mandate, uniqueMandate, getOmitBicFlag(batch));
            }
        }

        // The batch is merged once, after all new transactions have been attached.
        em.get().merge(batch);
    }

    /**
     * Creates a DRAFT copy of the batch and of each of its transactions, with new identity and
     * ids. It prefixes the description with the duplicate indicator, persists the copies, and
     * leaves the original batch as it was.
     */
    @Transactional(rollbackOn = Exception.class)
    public void cloneBatch(final DirectDebitBatch batch) throws Exception {
        EntityManager em = this.em.get();
        DirectDebitBatch batchCopy = null;

        // cloneBean copies bean properties through their getters and setters, so the copy starts
        // out sharing the original's collections. The lines below give it fresh sets and reset its
        // identity fields.
        batchCopy = (DirectDebitBatch) BeanUtils.cloneBean(batch);

        batchCopy.setId(null);
        batchCopy.setCreDtTm(LocalDateTime.now());
        batchCopy.setEntries(new HashSet<>());
        batchCopy.setExportedFiles(new HashSet<>());
        batchCopy.setMsgId(null);
        // The message id is cleared first so the DAO generates a new one for the copy.
        batchDao.generateBatchMsgId(batchCopy);
        batchCopy.setStatus(BatchStatus.DRAFT);
        // A null description becomes empty so that the contains check and String.format below
        // never see null.
        if (null == batchCopy.getDescription()) {
            batchCopy.setDescription("");
        }
        // The indicator is added only once, so cloning a clone does not stack prefixes. For
        // example, "Rent" becomes "(<indicator>) Rent", and cloning that result leaves it
        // unchanged.
        if (! batchCopy.getDescription().contains(Messages.MainWindow_duplicateIndicator)) {
            String newDescr = String.format("(%s) %s", Messages.MainWindow_duplicateIndicator, batchCopy.getDescription());
            // The maximum length is read from the @Column annotation on Batch's description field,
            // and the prefixed text is cut to that length. A missing field makes getDeclaredField
            // throw, which rolls back the clone.
            int maxlen = Batch.class.getDeclaredField("description").getAnnotation(Column.class).length();
            newDescr = StringUtils.left(newDescr, maxlen);
            batchCopy.setDescription(newDescr);
        }

        Collection<DirectDebitInitiation> entriesCopy = batchCopy.getEntries();

        // The loop iterates over a snapshot of the original entries because each entry's batch
        // reference is changed temporarily during the loop.
        final ImmutableList<DirectDebitInitiation> entries = ImmutableList.copyOf(batch.getEntries());

        for (DirectDebitInitiation tx : entries) {

            // The batch reference is removed before cloning so the copy does not point at the
            // original batch, and it is restored right after.
            DirectDebitBatch savedBatch = tx.getBatch();
            tx.setBatch(null);
            DirectDebitInitiation txCopy = (DirectDebitInitiation) BeanUtils.cloneBean(tx);
            tx.setBatch(savedBatch);
            txCopy.setId(null);
            txCopy.setBatch(null);
            txCopy.setBatch(batchCopy);
            // The end-to-end id and payment-information id are cleared and reconciliation is
            // reset, so the copy is treated as a new, unreconciled transaction.
            txCopy.setEndToEndId(null);
            txCopy.setPmtInfId(null);
            txCopy.setReconciliationStatus(ReconciliationStatus.NONE);

            // Each copied transaction is added to the copy's fresh entry set and persisted before
            // the batch copy itself.
            entriesCopy.add(txCopy);
            em.persist(txCopy);
        }

        // setMissingValues is called only after all copied entries are attached, and the copy is
        // made VISIBLE before it is persisted.
        batchCopy.setMissingValues();
        batchCopy.setVisibility(Visibility.VISIBLE);
        em.persist(batchCopy);
    }


    /**
     * Tries the 02 reader first and the 08 reader second. A reader returns null when the bytes do
     * not parse as its version or have no CstmrDrctDbtInitn, and it returns an empty list when
     * there is no PmtInf. A 02 file with no payment groups therefore yields an empty list without
     * the 08 reader being tried.
     */
    @Override
    public List<PaymentGroupInformationModelTemplate> getPaymentGroups(ExportedFile file) {
        List<PaymentGroupInformationModelTemplate> groupsV02 = getPaymentGroupsV02(file);
        if (null != groupsV02) {
            return groupsV02;
        }
        List<PaymentGroupInformationModelTemplate> groupsV08 = getPaymentGroupsV08(file);
        if (null != groupsV08) {
            return groupsV08;
        }
        // return empty list if neither Version could be determined
        return new ArrayList<PaymentGroupInformationModelTemplate>();
    }

    /**
     * Builds one summary per non-null PmtInf of a pain.008.001.02 document, holding its id,
     * collection date, transaction count, creditor IBAN and a total-amount string.
     */
    private List<PaymentGroupInformationModelTemplate> getPaymentGroupsV02(ExportedFile file) {

        SepaDdiImporter importer = new SepaDdiImporter();
        Converter converter = new Converter();
        List<PaymentGroupInformationModelTemplate> groups = new ArrayList<PaymentGroupInformationModelTemplate>();

        // Only failures raised while parsing are caught and turned into null.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(file.getContent());
        Document document;
        CustomerDirectDebitInitiationV02 cstmrDrctDbtInitn;
        PaymentGroupInformationModelTemplate group;
        String totalAmounts;
        
        try {
          document = importer.fromInputStream(inputStream).getValue();
        }
        catch (Exception e) {
          return null;
        }

        cstmrDrctDbtInitn = document.getCstmrDrctDbtInitn();
        if (null == cstmrDrctDbtInitn) {
            return null;
        }

        // A document without PmtInf gives an empty list rather than null, so the caller accepts it
        // as version 02.
        List<PaymentInstructionInformation4> pmtInfs = cstmrDrctDbtInitn.getPmtInf();
        if (null == pmtInfs) {
            return groups;
        }
        for (PaymentInstructionInformation4 pmtInf : pmtInfs) {
            // Null entries in the list are skipped and produce no group.
            if (null == pmtInf) continue;
            group = new PaymentGroupInformationModelTemplate();
            if (null != pmtInf.getPmtInfId()) {
                group.setPaymentGroupName(pmtInf.getPmtInfId());
            }
            if (null != pmtInf.getReqdColltnDt()) {
                group.setExecutionDate(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdColltnDt()));
            }
            if (null != pmtInf.getDrctDbtTxInf()) {
                group.setAmtTransactions(pmtInf.getDrctDbtTxInf().size());
            }
            if (null != pmtInf.getCdtrAcct() && null != pmtInf.getCdtrAcct().getId() &&
                null != pmtInf.getCdtrAcct().getId().getIBAN()){
                group.setIBANOwnAccount(pmtInf.getCdtrAcct().getId().getIBAN());
            }

            List<DirectDebitTransactionInformation9> drctDbtTxInfs =  pmtInf.getDrctDbtTxInf();
            Collection<com.zennofen.domain.BatchElement> ddis = new ArrayList<BatchElement>();
            for (final DirectDebitTransactionInformation9 drctDbtTxInf : drctDbtTxInfs) {
                // Transactions without an amount or value are left out of the total but still
                // counted in the transaction count set above.
                if (null != drctDbtTxInf.getInstdAmt() && null != drctDbtTxInf.getInstdAmt().getValue()) {
                    String ccy = drctDbtTxInf.getInstdAmt().getCcy();
                    if (null == ccy) {  // no currency set, assume Euro
                        ccy = "EUR";
                    }
                    String finalCcy = ccy;
                    // A transient DirectDebitInitiation, built through an instance initializer,
                    // carries only the currency and amount needed by the inherited total helpers;
                    // it is never persisted.
                    ddis.add(new com.zennofen.domain.DirectDebitInitiation() {{
                        setInstdAmt_Ccy(finalCcy);
                        setInstdAmt(drctDbtTxInf.getInstdAmt().getValue());
                    }});
                }
            }
            // The inherited helpers sum the collected amounts and format them into the displayed
            // total.
            totalAmounts = getTotalAmountString(getTotalTransactionsAmount(ddis));
            group.setTotalAmounts(totalAmounts);
            groups.add(group);

        }
        return groups;
    }

    /**
     * Follows the same steps as the 02 reader, using the pain.008.001.08 types
     * PaymentInstruction29 and DirectDebitTransactionInformation23.
     */
    private List<PaymentGroupInformationModelTemplate> getPaymentGroupsV08(ExportedFile file) {

        com.zennofen.sepa.pain_008_001_08.SepaDdiImporter importer = new com.zennofen.sepa.pain_008_001_08.SepaDdiImporter();
        Converter converter = new Converter();
        List<PaymentGroupInformationModelTemplate> groups = new ArrayList<PaymentGroupInformationModelTemplate>();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(file.getContent());
        iso.std.iso._20022.tech.xsd.pain_008_001_08.Document document;
        CustomerDirectDebitInitiationV08 cstmrDrctDbtInitn;
        PaymentGroupInformationModelTemplate group;
        String totalAmounts;
        
        try {
          document = importer.fromInputStream(inputStream).getValue();
        } catch (Exception e) {
          return null;
        }

        cstmrDrctDbtInitn = document.getCstmrDrctDbtInitn();
        if (null == cstmrDrctDbtInitn) {
            return null;
        }

        List<PaymentInstruction29> pmtInfs = cstmrDrctDbtInitn.getPmtInf();
        if (null == pmtInfs) {
            return groups;
        }
        for (PaymentInstruction29 pmtInf : pmtInfs) {
            if (null == pmtInf) continue;
            group = new PaymentGroupInformationModelTemplate();
            if (null != pmtInf.getPmtInfId()) {
                group.setPaymentGroupName(pmtInf.getPmtInfId());
            }
            if (null != pmtInf.getReqdColltnDt()) {
                group.setExecutionDate(converter.xmlGregorianCalendarToLocalDate(pmtInf.getReqdColltnDt()));
            }
            if (null != pmtInf.getDrctDbtTxInf()) {
                group.setAmtTransactions(pmtInf.getDrctDbtTxInf().size());
            }
            if (null != pmtInf.getCdtrAcct() && null != pmtInf.getCdtrAcct().getId() &&
                null != pmtInf.getCdtrAcct().getId().getIBAN()){
                group.setIBANOwnAccount(pmtInf.getCdtrAcct().getId().getIBAN());
            }

            List<DirectDebitTransactionInformation23> drctDbtTxInfs =  pmtInf.getDrctDbtTxInf();
            Collection<com.zennofen.domain.BatchElement> ddis = new ArrayList<BatchElement>();
            for (final DirectDebitTransactionInformation23 drctDbtTxInf : drctDbtTxInfs) {
                if (null != drctDbtTxInf.getInstdAmt() && null != drctDbtTxInf.getInstdAmt().getValue()) {
                    String ccy = drctDbtTxInf.getInstdAmt().getCcy();
                    if (null == ccy) {  // no currency set, assume Euro
                        ccy = "EUR";
                    }
                    String finalCcy = ccy;
                    ddis.add(new com.zennofen.domain.DirectDebitInitiation() {{
                        setInstdAmt_Ccy(finalCcy);
                        setInstdAmt(drctDbtTxInf.getInstdAmt().getValue());
                    }});
                }
            }
            totalAmounts = getTotalAmountString(getTotalTransactionsAmount(ddis));
            group.setTotalAmounts(totalAmounts);
            groups.add(group);

        }
        return groups;
    }

    /**
     * Gives the batch its own-account data from the transaction's own IBAN, but only while the
     * batch has no IBAN, so later transactions do not overwrite it. A null transaction, a missing
     * batch or an unknown IBAN changes nothing.
     */
    @Transactional(rollbackOn = Exception.class)
    public void updateOwnBankAccount(DirectDebitInitiation tx) throws Exception {
        if (null == tx || null == tx.getBatch())
            return;
        if (StringUtils.isBlank(tx.getBatch().getAcct_Id_IBAN())) {
            final OwnBankAccount oba = ownBankAccountDao.getByIban(tx.getOwnIban());
            if (null != oba) {
                tx.getBatch().copyOwnBankAccount(oba);
            }
        }
    }

    /**
     * Completes one transaction in memory. It finds the debtor's peer account and the creditor's
     * own account, decides BIC omission from the batch's account, then finds a mandate and copies
     * the mandate and debtor data. A transaction without a batch is left untouched, and this
     * method does not save anything.
     */
    public void fillInElement(DirectDebitInitiation tx) {

        DirectDebitBatch batch = tx.getBatch();
        if (batch == null) {
            return;
        }

        PeerBankAccount pba = null;
        // Lookup order for the peer account: unique id (only when the feature is on and the id is
        // set), then IBAN, then the service's search by transaction.
        boolean useUniqueId = featureManager.isUniqueId();

        if (useUniqueId && StringUtils.isNotBlank(tx.getDbtrUniqueId())) {
            pba = peerBankAccountDao.getByUniqueId(tx.getDbtrUniqueId());
        }

        if (pba == null) {
            pba = peerBankAccountDao.getByIban(tx.getDbtrAcct_Id_IBAN());
        }

        if (pba == null) {
            pba = peerBankAccountService.findByDdi(tx);
        }

        // we will enforce the uniqueId rule
        if (useUniqueId) {
            // pba fail the uniqueId filter
            if (pba != null && StringUtils.isNotBlank(tx.getDbtrUniqueId()) && StringUtils.isNotBlank(pba.getUniqueId()) && !tx.getDbtrUniqueId().equals(pba.getUniqueId())) {
                // When the unique-id feature is on, a found account is discarded if both sides
                // have a non-blank unique id and they differ. For example, a transaction with id A
                // whose IBAN matches an account with id B loses that account, and the mandate is
                // then looked up by reference instead.
                pba = null;
            }
            // pba fail the IBAN filter
            if (pba != null && StringUtils.isNotBlank(tx.getDbtrAcct_Id_IBAN()) && StringUtils.isNotBlank(pba.getIban()) && !tx.getDbtrAcct_Id_IBAN().equals(pba.getIban())) {
                // The same rule applies to IBANs: two non-blank, different IBANs discard the found
                // account.
                pba = null;
            }
        }

        // The creditor account is looked up by IBAN first, then by the domestic account details
        // derived from the transaction.
        OwnBankAccount oba = ownBankAccountDao.getByIban(tx.getCdtrAcct_Id_IBAN());
        if (oba == null) {
            oba = ownBankAccountDao.getByDomesticBankAccount(tx.toOwnDomesticBankAccount());
        }

        // BIC omission follows the batch's own account and defaults to true when no such account
        // is stored.
        final OwnBankAccount batchOba = ownBankAccountDao.getByIban(batch.getAcct_Id_IBAN());

        boolean omitBic;
        if (batchOba != null)
          omitBic = batchOba.isOmitBicInSepaPayments();
        else
          omitBic = true;

        // Creditor data is copied only when an own account was found.
        if (oba != null) {
            tx.copyCreditorInformation(oba);
        }

        // With a peer account, a unique mandate match is tried before a non-unique one. Without
        // one, the transaction's mandate reference is looked up, treated as unique, and its debtor
        // becomes the peer account whose data is copied below, without passing through the filters
        // above.
        DirectDebitMandate mandate = null;
        boolean uniqueMandate;
        if (null != pba) {
            mandate = sepaMandateService.findValidMandate(pba, tx, true);
            if (null != mandate) {
                uniqueMandate = true;
            } else {
                uniqueMandate = false;
                mandate = sepaMandateService.findValidMandate(pba, tx, false);
            }
        } else {
            mandate = directDebitMandateDao.getByMandateReference(tx.getMndtId());
            uniqueMandate = true;
            if (null != mandate) {
                pba = mandate.getDebtor();
            }
        }

        // Debtor data is copied after mandate data, so where both write the same fields, the peer
        // account's values win.
        if (null != mandate) {
            tx.copyMandateInformation(mandate, uniqueMandate, omitBic);
        }
        if (pba != null) {
            tx.copyDebtorInformation(pba, omitBic);
        }
    }

    /**
     * Holds corrections as Runnables, so nothing in a batch changes until apply runs them in the
     * order they were added. hasAny lets the caller check whether anything was queued, and calling
     * apply twice runs every correction again.
     */
    public class TimeLineFixes {
        private List<Runnable> fixes = new ArrayList<>();

        public boolean hasAny() {
            return fixes.size() > 0;
        }

        public void apply() {
            for (Runnable r : fixes) {
                r.run();
            }
        }

        /**
         * Only code inside the enclosing service can add corrections.
         */
        private void addFix(Runnable r) {
            fixes.add(r);
        }
    }

    /**
     * Groups entries that have a date, an effective sequence type and a mandate id by that mandate
     * id, and checks only groups with more than one entry. Within a group sorted by the
     * validator's time-line comparator, the first entry sets the sequence type expected for the
     * rest and the earliest allowed next date. Later entries get queued corrections.
     */
    public TimeLineFixes fixTimeLineProblems(DirectDebitBatch batch) {
        TimeLineFixes fixes = new TimeLineFixes();

        Map<String, List<DirectDebitInitiation>> mandateMap = batch.getEntries()
                .stream()
                .filter(e -> e.getReqdColltnDt() != null && e.getEffectiveSeqTp() != null && e.getMndtId() != null)
                .collect(Collectors.groupingBy(DirectDebitInitiation::getMndtId));

        Map<String, DirectDebitMandate> mandateCache = new HashMap<>();

        mandateMap.entrySet()
                .stream()
                .filter(e -> e.getValue().size() > 1)
                .forEach(e -> {
                    final String mandateId = e.getKey();

                    DirectDebitMandate mandate = null;
                    if (mandateCache.containsKey(mandateId)) {
                        mandate = directDebitMandateDao.getByMandateReference(mandateId);
                    } else {
                        mandate = directDebitMandateDao.getByMandateReference(mandateId);
                        mandateCache.put(mandateId, mandate);
                    }

                    // If the mandate id matches no stored mandate, the group is left unchanged.
                    if (null != mandate) {
                        List<DirectDebitInitiation> txs = e.getValue();

                        // Sorting changes only the grouping list, not the order of the batch's
                        // entry collection.
                        txs.sort(DirectDebitInitiationValidator.timeLineComparator);

                        SequenceType1Code remainder = SequenceType1Code.RCUR;

                        // The first entry's date starts the minimum, and a FRST first entry moves
                        // it one day later.
                        LocalDate minNextDate = txs.get(0).getReqdColltnDt();
                        // A FRST or RCUR first entry has its sequence type set immediately, not
                        // queued. For example, a FRST entry on 1 March makes the remainder RCUR
                        // and requires later entries on 2 March or after.
                        switch (mandate.getEffectiveSeqTp(txs.get(0))) {
                            case FRST:
                                txs.get(0).setSeqTp(SequenceType1Code.FRST);
                                remainder = SequenceType1Code.RCUR;
                                minNextDate = minNextDate.plusDays(1L);
                                break;
                            case RCUR:
                                txs.get(0).setSeqTp(SequenceType1Code.RCUR);
                                remainder = SequenceType1Code.RCUR;
                                break;
                            // A FNAL first entry keeps its type and makes FNAL the type expected
                            // for the following entries.
                            case FNAL:
                                remainder = SequenceType1Code.FNAL;
                                break;
                            // For any other type, such as OOFF, the first entry stays unchanged
                            // and RCUR remains expected.
                            default:
                                break;
                        }

                        int last = txs.size() -1;
                        for (int i = 1; i <= last; i++) {
                            DirectDebitInitiation tx = txs.get(i);

                            // An entry whose own effective type is FNAL must fall strictly after
                            // the previous entry's current date; otherwise it is queued to move to
                            // the day after. The previous date is read before any queued
                            // correction runs.
                            if (tx.getEffectiveSeqTp() == SequenceType1Code.FNAL) {
                                if (tx.getReqdColltnDt().isAfter(txs.get(i-1).getReqdColltnDt())) {
                                    // no change
                                } else {
                                    LocalDate date = txs.get(i-1).getReqdColltnDt().plusDays(1L);
                                    fixes.addFix(() -> tx.setReqdColltnDt(date));
                                }
                                // A FNAL entry that is not last goes on to the sequence-type and
                                // minimum-date checks below.
                                if (i == last) {
                                    continue; // no further fixes for the last transaction
                                }
                            } else if (mandate.getEffectiveSeqTp(tx) == SequenceType1Code.OOFF) {
                                // An entry that the mandate treats as one-off is queued to lose
                                // its mandate id. It skips the remaining checks and does not
                                // advance the minimum date.
                                fixes.addFix(() -> tx.setMndtId(null));
                                continue;
                            }

                            // Lambdas can capture only effectively final locals, so the current
                            // remainder and minimum date are copied into final variables before
                            // being captured.
                            SequenceType1Code finalRemainder = remainder;
                            if (tx.getSeqTp() != finalRemainder) {
                                fixes.addFix(() -> tx.setSeqTp(finalRemainder));
                            }
                            // Continuing the FRST example, an entry on 1 March is queued to move
                            // to 2 March, the minimum stays 2 March, and a following entry on 5
                            // March raises the minimum to 5 March.
                            if (tx.getReqdColltnDt().isBefore(minNextDate)) {
                                LocalDate finalMinNextDate = minNextDate;
                                fixes.addFix(() -> tx.setReqdColltnDt(finalMinNextDate));
                            }

                            // Queued fixes have not run yet, so a date queued to move counts here
                            // with the value it will be moved to.
                            if (!tx.getReqdColltnDt().isBefore(minNextDate)) {
                                minNextDate = tx.getReqdColltnDt();
                            }
                        }
                    }
                });

        // The returned object holds all queued corrections, while the first entries' sequence
        // types may already have been changed.
        return fixes;
    }
}

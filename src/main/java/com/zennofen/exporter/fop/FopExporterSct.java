/*
 * Credit-transfer version of the FO exporter: it groups batch entries by payment-information ID,
 * sorts each group with the current comparator, and adds creditor account and agent details to
 * each transaction row. For each exported XML file it parses the content as pain.001.001.03,
 * falling back to pain.001.001.09 when that yields no credit transfer initiation. From the parsed
 * file it collects batch booking, service level and category purpose per payment information.
 * setComparator must be called before export for a row order other than IBAN.
 */
package com.zennofen.exporter.fop;

import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.PDFExportComparator;
import com.zennofen.domain.ServiceLevelCode;
import com.zennofen.gui.Messages;
import com.zennofen.sepa.pain_001_001_03.SepaCtiImporter;

import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.stringtemplate.v4.ST;

/**
 * Credit transfer exporter; the exported XML files are read back as pain.001.001.03 or .09 documents.
 */
public class FopExporterSct extends AbstractFopExporter<CreditTransferBatch, CreditTransferInitiation> {

    /**
     * Get payment information parameters for a file
     *
     * @param f exported file reference to the SEPA XML
     * @return null if the file is not an XML file, otherwise
     *         key=PmtInfId payment information ID,
     *         value=batch booking, service level and category purpose of that payment information
     * @throws JAXBException
     * @throws IOException
     */
    @Override
    protected Map<String, AbstractFopExporter<CreditTransferBatch, CreditTransferInitiation>.PaymentInfoSummary> getPmtInfIds(
            ExportedSepaXmlFile f) throws JAXBException, IOException {
        // Non-XML files yield null, which the base export treats as no filtering for that file.
        if (!f.getName().endsWith(".xml")) {
            return null;
        }
        Map<String, AbstractFopExporter<CreditTransferBatch, CreditTransferInitiation>.PaymentInfoSummary> pmtInfIds = new HashMap<String, AbstractFopExporter<CreditTransferBatch, CreditTransferInitiation>.PaymentInfoSummary>();
        SepaCtiImporter importer = new SepaCtiImporter();
        // Parses the stored content bytes; a null document is rejected with
        // IllegalArgumentException.
        Document doc = importer.fromInputStream(new ByteArrayInputStream(f.getContent())).getValue();
        if (null == doc) {
            throw new IllegalArgumentException("SEPA XML not available");
        }
        if (null == doc.getCstmrCdtTrfInitn()) {
            // not a pain.001.001.03 file: read it as pain.001.001.09
            var doc09 = new com.zennofen.sepa.pain_001_001_09.SepaCtiImporter()
                    .fromInputStream(new ByteArrayInputStream(f.getContent())).getValue();
            for (var pmtInf : doc09.getCstmrCdtTrfInitn().getPmtInf()) {
                var s = new PaymentInfoSummary();
                s.batchBooking = pmtInf.isBtchBookg();
                var pmtTpInf = pmtInf.getPmtTpInf();
                if (null != pmtTpInf) {
                    // Version 09 holds service levels as a list. A code is taken only when exactly
                    // one entry is present, so zero or several entries leave the field null.
                    s.serviceLevel = pmtTpInf.getSvcLvl().size() == 1 ? pmtTpInf.getSvcLvl().get(0).getCd() : null;
                    s.categoryPurpose = pmtTpInf.getCtgyPurp() != null ? pmtTpInf.getCtgyPurp().getCd() : null;
                }
                // A repeated PmtInfId replaces the earlier summary in the map.
                pmtInfIds.put(pmtInf.getPmtInfId(), s);
            }
            return pmtInfIds;
        }
        for (PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
            var s = new PaymentInfoSummary();
            s.batchBooking = pmtInf.isBtchBookg();
            var pmtTpInf = pmtInf.getPmtTpInf();
            if (null != pmtTpInf) {
                // Version 03 has a single optional service level, so a missing one leaves the
                // field null.
                s.serviceLevel = pmtTpInf.getSvcLvl() != null ? pmtTpInf.getSvcLvl().getCd() : null;
                s.categoryPurpose = pmtTpInf.getCtgyPurp() != null ? pmtTpInf.getCtgyPurp().getCd() : null;
            }
            pmtInfIds.put(pmtInf.getPmtInfId(), s);
        }
        return pmtInfIds;
    }

    @Override
    protected String getBatchText() {
        return Messages.Domain_CreditTransferBatch_text;
    }

    @Override
    protected String getIbanOwnAccount(CreditTransferInitiation tx) {
        return tx.getDbtrAcct_Id_IBAN_UsingBatch();
    }

    @Override
    protected LocalDate getExecutionDate(CreditTransferInitiation tx) {
        return tx.getReqdExctnDt();
    }

    @Override
    protected Map<?, List<CreditTransferInitiation>> getGroupedTransactions() {
        // Entries without a PmtInfId (the batch was never exported) form one group.
        var groups = getBatch().getEntries().stream()
                .collect(Collectors.groupingBy(tx -> StringUtils.defaultString(tx.getPmtInfId())));
        // The TreeMap orders groups by PmtInfId, so the empty-key group comes first. Each list
        // created by groupingBy is sorted in place with the current comparator, which leaves the
        // batch's own entry list order unchanged.
        SortedMap<String, List<CreditTransferInitiation>> sortedGroups = new TreeMap<>();
        for (Map.Entry<String, List<CreditTransferInitiation>> entry : groups.entrySet()) {
            Collections.sort(entry.getValue(), this.comparator);
            sortedGroups.put(entry.getKey(), entry.getValue());
        }
        return sortedGroups;
    }

    @Override
    protected void setSddRootFields(ST root, CreditTransferBatch batch) {
        // not implemented
    }

    @Override
    protected void addTypeSpecificData(BatchElement<?> tx, ST txST) {
        // Column headers are set per row, naming the creditor account number and creditor name.
        txST.add("accountNumberHeader", Messages.Domain_CreditTransferInitiation_cdtrAccountNumber_text);
        txST.add("Domain_Nm_text", Messages.Domain_CreditTransferInitiation_cdtr_Nm_text);
        CreditTransferInitiation cti = (CreditTransferInitiation) tx;
        ExtraTransactionInfo txExtraInfo = new ExtraTransactionInfo();
        txExtraInfo.isCreditTransfer = true;
        txExtraInfo.accountNumber = cti.getCdtrAccountNumber();
        // Creditor agent details (BIC, bank code, name and address) are filled in only when the
        // transfer is not SEPA compliant, its service level is not SEPA, or the batch is
        // multi-bank. For a SEPA single-bank transfer they stay null.
        if (!cti.sepaCompliant() || cti.getSvcLvlCd() != ServiceLevelCode.SEPA || cti.getBatch().isMultiBank()) {
            txExtraInfo.bic = cti.getCdtrAgt_FinInstnId_BIC();
            txExtraInfo.bankCode = cti.getCdtrDba_bankCode();
            txExtraInfo.agtNm = cti.getCdtrAgtNm();
            txExtraInfo.agtStreet = cti.getCdtrAgtStreet();
            txExtraInfo.agtPostalCode = cti.getCdtrAgtPostalCode();
            txExtraInfo.agtCity = cti.getCdtrAgtCity();
        }
        // Country, category purpose and charge bearer are translated whenever they are set,
        // independent of the SEPA check above.
        if (null != cti.getCdtrDba_country()) {
            txExtraInfo.agtCountry = Messages.getEnumTranslation(cti.getCdtrDba_country());
        }
        if (null != cti.getCtgyPurp()) {
            txExtraInfo.categoryPurpose = Messages.getEnumTranslation(cti.getCtgyPurp());
        }
        if (null != cti.getChrgBr()) {
            txExtraInfo.chargeBearer = Messages.getEnumTranslation(cti.getChrgBr());
        }
        txST.add("txExtraInfo", txExtraInfo);
    }

    /**
     * Replaces the comparator that getGroupedTransactions reads during export; any value other
     * than the four listed falls back to IBAN order.
     */
    public void setComparator(PDFExportComparator comparator) {
        switch (comparator) {
        case Amount:
            this.comparator = getAmountComparator();
            break;
        case Description:
            this.comparator = getDescriptionComparator();
            break;
        case EndToEndId:
            this.comparator = getEndToEndIdComparator();
            break;
        case Name:
            this.comparator = getNameComparator();
            break;
        default:
            this.comparator = getIBANComparator();
            break;
        }
    }
}

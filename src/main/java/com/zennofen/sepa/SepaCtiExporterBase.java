/*
 * Abstract base for credit-transfer exporters that fixes SepaExporter's element type to
 * CreditTransferInitiation. It holds an optional AmendXmlService and a category purpose code
 * override, both set through setters, and leaves turning a batch into exported files to
 * subclasses.
 */
package com.zennofen.sepa;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.service.AmendXmlService;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.util.List;

/**
 * Base for all exporter version-specific classes.
 * 
 *
 * @param <DocType>
 */
public abstract class SepaCtiExporterBase<DocType> extends SepaExporter<CreditTransferInitiation, DocType> {
    protected AmendXmlService amendXmlService = null;

    public void setAmendXmlService(final AmendXmlService amendXmlService) {
        this.amendXmlService = amendXmlService;
    }

    /**
     * Has no default, unlike the mandate type override for direct debits, so it stays null until
     * it is set.
     */
    protected Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction;

    public void setOverrideCategoryPurposeCodeFunction(
            final Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
        this.overrideCategoryPurposeCodeFunction = overrideCategoryPurposeCodeFunction;
    }

    /**
     * Returns a list of exported files for one batch and may report limit violations through
     * TransactionLimitExceededException.
     */
    public abstract List<ExportedSepaXmlFile> exportCreditTransferBatchToFile(
            final CreditTransferBatch batch,
            final Integer maxNbOfTxs,
            final TransactionLimits transactionLimits,
            final Predicate<CreditTransferInitiation> failOnLimitFunction,
            final String biprChgIdForSinglePaymentPerBatch
    ) throws IOException, JAXBException, TransactionLimitExceededException;
}

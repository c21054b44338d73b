/*
 * Abstract base for direct-debit exporters that fixes SepaExporter's element type to
 * DirectDebitInitiation. It holds an optional AmendXmlService and a mandate type override
 * function, and leaves turning a batch into exported files to subclasses.
 */
package com.zennofen.sepa;

import com.google.common.base.Function;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.MandateType;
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
public abstract class SepaDdiExporterBase<DocType> extends SepaExporter<DirectDebitInitiation, DocType> {
    protected AmendXmlService amendXmlService = null;

    public void setAmendXmlService(final AmendXmlService amendXmlService) {
        this.amendXmlService = amendXmlService;
    }

    /**
     * The default maps a missing mandate type to CORE and passes any other value through, e.g.
     * null gives CORE and a set type stays as it is.
     */
    protected Function<MandateType, MandateType> overrideMandateTypeFunction = new Function<MandateType, MandateType>() {
        @Override
        public MandateType apply(MandateType t) {
            if (t == null) {
                return MandateType.CORE;
            } else {
                return t;
            }
        }
    };

    /**
     * A replacement drops the null-to-CORE default, so it must handle null itself if null can
     * reach it.
     */
    public void setOverrideMandateTypeFunction(final Function<MandateType, MandateType> overrideMandateType) {
        this.overrideMandateTypeFunction = overrideMandateType;
    }

    /**
     * Unlike the credit-transfer export, this takes no fail predicate or charge id; it returns a
     * list of files for one batch.
     */
    public abstract List<ExportedSepaXmlFile> exportDirectDebitBatchToFile(final DirectDebitBatch batch,
                                                                           final Integer maxNbOfTxs,
                                                                           final TransactionLimits transactionLimits
    ) throws IOException, JAXBException, TransactionLimitExceededException;

    public Function<MandateType, MandateType> getOverrideMandateTypeFunction() {
        return overrideMandateTypeFunction;
    }
}

/*
 * Exports pain.001.001.09 credit transfers directly on SepaCtiExporter with mixed grouping forced.
 * It then walks every transaction of every payment instruction and drops the creditor agent when
 * its other-identification id is "NOTPROVIDED". Transactions whose agent carries any other id keep
 * it. The returned list is the one built by the base exporter, modified in place.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.google.common.base.Predicate;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001_09.CreditTransferTransaction34;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * A SEPA credit transfer exporter using the
 * <em>pain.001.001.09</em> schema, specifically for ING Germany.
 * </p>
 */
public class SepaCtiExporterIng_DE_001 extends SepaCtiExporter {

    /**
     * Public, and the requested mode is ignored in favour of MIXD.
     */
    @Override
    public List<ExportResult<Document>> exportCreditTransferBatch(
            CreditTransferBatch ctb, GrpgMode mode,
            Integer limit, final TransactionLimits transactionLimits, Predicate<CreditTransferInitiation> filter, String suffix ) throws TransactionLimitExceededException
    {

        // Always use mixed grouping, whatever mode was requested
        List<ExportResult<Document>> results = super.exportCreditTransferBatch( ctb, GrpgMode.MIXD, limit, transactionLimits, filter, suffix );

        for ( ExportResult<Document> r : results )
        {
            Document doc = r.document;
            for ( PaymentInstruction30 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf() )
            {
                for ( CreditTransferTransaction34 tx : pmtInf.getCdtTrfTxInf() )
                {
                    // Remove Creditor Agent in case it is NotProvided
                    try
                    {
                        // StringUtils.equals is null-safe, so a null id simply does not match. If
                        // CdtrAgt, FinInstnId or Othr is null, the chain throws
                        // NullPointerException. The catch below swallows it, that transaction
                        // keeps its agent, and the loop continues with the next one.
                        if ( StringUtils.equals( "NOTPROVIDED", tx.getCdtrAgt().getFinInstnId().getOthr().getId() ) )
                        {
                            tx.setCdtrAgt( null );
                        }
                    }
                    catch ( Exception ex )
                    {
                        // Do Nothing
                    }
                }
            }
        }

        return results;

    }

}

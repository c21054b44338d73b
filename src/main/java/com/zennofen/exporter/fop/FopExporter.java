package com.zennofen.exporter.fop;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;

/**
 * A FO PDF exporter
 *
 * @param <TransactionBatch>
 */
public interface FopExporter<TransactionBatch> {
    /**
     * Must be set before export, since export reads the batch without a null check.
     */
    void setBatch(TransactionBatch batch);

    void setShowAdvancedFields(boolean show);

    /**
     * Export PDF/image file
     *
     * @param out    Output stream
     * @param format FOP output format
     * @throws JAXBException  Cannot read an exported SEPA XML file
     * @throws FOPException   FOP library had an error
     * @throws IOException    I/O error
     * @throws TransformerException
     * @throws URISyntaxException
     */
    void export(OutputStream out, String format) throws JAXBException, IOException, FOPException, TransformerException, URISyntaxException;
}

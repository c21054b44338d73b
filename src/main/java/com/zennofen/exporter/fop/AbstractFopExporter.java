/*
 * Builds an XSL-FO document from StringTemplate templates for one transaction batch and hands it
 * to Apache FOP, which writes the requested output format to a stream. Callers set the batch, and
 * optionally the advanced-fields flag, before calling export. Export asks the subclass for grouped
 * transactions and for per-file payment-information summaries. It then renders one block per
 * exported file that lists the matching payment groups with per-currency totals, followed by the
 * transaction tables split into chunks, and finally the root template. Subclass hooks add
 * type-specific fields, and the comparator field is available to subclasses for ordering rows.
 */
package com.zennofen.exporter.fop;

import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.Currency;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.PaymentGroupInformationModelTemplate;
import com.zennofen.domain.TransactionBatch;
import com.zennofen.gui.Messages;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.stringtemplate.v4.NumberRenderer;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroupDir;
import org.stringtemplate.v4.StringRenderer;

/**
 * Abstract base class for FO PDF exports
 * 
 * @param <BatchType>
 *     a batch object like {@link CreditTransferBatch}
 * @param <ElementType>
 *     a transaction element object in the list of a BatchType
 */
public abstract class AbstractFopExporter<BatchType extends TransactionBatch<ElementType>, ElementType extends BatchElement<BatchType>>
        implements FopExporter<BatchType> {

    /**
     * Row order defaults to peer IBAN; subclasses read this field when building groups and can
     * replace it before export.
     */
    protected Comparator<ElementType> comparator = getIBANComparator(); // this is the default for all exporters

    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Translation key dependent batch name
     */
    abstract protected String getBatchText();

    /**
     * Batch being exported; it must be set before export, which reads its exported files, message
     * ID and root data from it.
     */
    private BatchType batch;

    public BatchType getBatch() {
        return batch;
    }

    @Override
    public void setBatch(BatchType batch) {
        this.batch = batch;
    }

    /**
     * Passed to every exported-file template so it can show additional fields; false unless set.
     */
    private boolean showAdvancedFields = false;

    public boolean isShowAdvancedFields() {
        return showAdvancedFields;
    }

    @Override
    public void setShowAdvancedFields(boolean showAdvancedFields) {
        this.showAdvancedFields = showAdvancedFields;
    }

    /**
     * Matches every character except the last, so the string renderer can insert a character after
     * each of them.
     */
    private static Pattern pattern = Pattern.compile(".(?!$)");

    /**
     * Export the current batch in the given FOP output format
     * 
     * @param out
     *     OutputStream where file should be written to.
     * @param fopOutputFormat
     *     Format as string, see {@link FopFactory#newFop(String, OutputStream)}
     * @throws JAXBException
     *     if an exported SEPA XML file cannot be read
     * @throws FOPException
     *     if a FOP exception occurred while processing the FO nodes
     * @throws IOException
     *     if access to a resource fails or an I/O error occurred
     * @throws TransformerException
     *     if transformer configuration fails
     * @throws URISyntaxException
     *     if config path cannot be detected
     */
    @Override
    public void export(OutputStream out, String fopOutputFormat) throws JAXBException, IOException, URISyntaxException,
            FOPException, TransformerException {

        // One default-locale NumberFormat is shared by the BigDecimal renderer and the group
        // totals. Both reset its fraction digits before each use, so a value's scale decides its
        // decimals: 12.5 with scale 2 prints as 12.50 in an English locale.
        NumberFormat format = NumberFormat.getInstance();

        try {
            // Templates are loaded from the resource directory named after this package, with $ as
            // both the start and end delimiter of template expressions.
            STGroupDir groupDir = new STGroupDir(FopExporterSct.class.getPackage().getName().replace('.', '/'), '$',
                    '$');
            groupDir.registerRenderer(String.class, new StringRenderer() {
                @Override
                public String toString(Object o, String formatString, Locale locale) {
                    // Without a format string the base renderer is used unchanged.
                    if (null == formatString) {
                        return super.toString(o, formatString, locale);
                    }
                    String s = (String) o;
                    // For "abc" the pattern matches a and b but not the last c, giving a, ZWSP, b,
                    // ZWSP, c. A zero-width space is a line-break opportunity, so long values
                    // without spaces can wrap.
                    if (formatString.equals("xml-encode")) {
                        // Zero-width spaces are inserted before the base renderer's xml-encode
                        // escaping runs. This way entities such as "&amp;" are never split.
                        s = pattern.matcher(s).replaceAll("$0\u200B");
                    }
                    return super.toString(s, formatString, locale);
                }
            });
            groupDir.registerRenderer(LocalDate.class, new LocalDateRenderer());
            groupDir.registerRenderer(LocalDateTime.class, new LocalDateTimeRenderer());
            // Ignores the template's format string and locale: amounts are printed through the
            // shared format with exactly as many decimals as their scale.
            groupDir.registerRenderer(BigDecimal.class, new NumberRenderer() {
                @Override
                public String toString(Object o, String formatString, Locale locale) {
                    BigDecimal bd = (BigDecimal) o;
                    format.setMinimumFractionDigits(bd.scale());
                    format.setMaximumFractionDigits(bd.scale());
                    return format.format(bd);
                }
            });

            // Collects the rendered block of every exported file; it is wrapped later by the
            // exportedFiles template.
            StringBuilder exportedFilesXml = new StringBuilder();
            // Fetched once and reused by both passes, so the subclass groups and sorts only once
            // per export.
            var groupedTransactions = getGroupedTransactions();
            for (ExportedSepaXmlFile f : getBatch().getExportedFiles()) {
                ST exportedFile = groupDir.getInstanceOf("exportedFile");
                exportedFile.add("msg", Messages.getTranslationMap());
                exportedFile.add("file", f);
                exportedFile.add("showAdvancedFields", isShowAdvancedFields());

                {
                    // The multi-bank attribute is only added for credit transfer batches; for
                    // other batch types it stays unset.
                    TransactionBatch<?> batch = getBatch();
                    if (batch instanceof CreditTransferBatch b) {
                        if (b.isMultiBank()) {
                            exportedFile.add("multiBank", Messages.Yes);
                        }
                        else {
                            exportedFile.add("multiBank", Messages.No);
                        }
                    }
                }

                // Null, as for a non-XML file, means this file's groups are not filtered by
                // payment-information ID.
                var pmtInfIds = getPmtInfIds(f);

                StringBuilder pmtInfXml = new StringBuilder();
                String pmtInfId = null;
                // A file whose name contains -BTL91- is matched to a single group by name:
                // "x-BTL91-7.txt" keeps only the group whose PmtInfId is "x-BTL91-7".
                if (StringUtils.contains(f.getName(), "-BTL91-")) {
                    pmtInfId = f.getName().replaceAll("\\.txt$", "");
                }
                // Keys are copied and sorted by natural order, so file summaries list groups in
                // key order whatever the map type; the keys must be mutually comparable.
                var keys = groupedTransactions.keySet().stream().sorted()
                        .collect(Collectors.toCollection(ArrayList::new));
                for (var g : keys) {
                    List<ElementType> txs = groupedTransactions.get(g);
                    // The first transaction stands for the whole group, supplying its PmtInfId,
                    // execution date and own IBAN; get(0) needs a non-empty list.
                    ElementType tx = txs.get(0);
                    // A group is listed under a file only if both filters pass. Its PmtInfId must
                    // appear in the file's parsed summaries, unless none were parsed. It must also
                    // equal the BTL91-derived ID, unless none was derived.
                    if ((pmtInfIds == null || pmtInfIds.containsKey(tx.getPmtInfId()))
                            && (pmtInfId == null || StringUtils.equals(pmtInfId, tx.getPmtInfId()))) {
                        // Totals per currency: 10.00 EUR, 5.50 EUR and 3.00 CHF give EUR 15.50 and
                        // CHF 3.00. The TreeMap keeps currencies in their natural order.
                        Map<Currency, BigDecimal> sums = new TreeMap<Currency, BigDecimal>();
                        for (BatchElement<?> t : txs) {
                            if (!sums.containsKey(t.getInstdAmt_Ccy())) {
                                sums.put(t.getInstdAmt_Ccy(), BigDecimal.ZERO);
                            }
                            sums.put(t.getInstdAmt_Ccy(), sums.get(t.getInstdAmt_Ccy()).add(t.getInstdAmt()));
                        }
                        ST pmtInf = groupDir.getInstanceOf("pmtInf");
                        pmtInf.add("msg", Messages.getTranslationMap());
                        setSddFields(pmtInf, tx);
                        PaymentGroupInformationModelTemplate pg = new PaymentGroupInformationModelTemplate();
                        pg.setAmtTransactions(txs.size());
                        List<String> amountList = new ArrayList<String>();
                        for (var e : sums.entrySet()) {
                            var currency = e.getKey();
                            var totalAmount = e.getValue();
                            // This assertion is checked only when assertions are enabled; it
                            // expects each total's scale to equal the currency's default fraction
                            // digits.
                            assert currency.getDefaultFractionDigits() == totalAmount.scale();
                            format.setMinimumFractionDigits(totalAmount.scale());
                            format.setMaximumFractionDigits(totalAmount.scale());
                            // Each total becomes text such as "15.50 EUR"; all totals are then
                            // joined with "; " into one string.
                            amountList.add(format.format(totalAmount) + " " + currency.name());
                        }
                        pg.setTotalAmounts(StringUtils.join(amountList, "; "));
                        pg.setPaymentGroupName(tx.getPmtInfId());
                        pg.setExecutionDate(getExecutionDate(tx));
                        pg.setIBANOwnAccount(getIbanOwnAccount(tx));
                        // Batch booking comes from the parsed file. If the file leaves it unset,
                        // or the group has no summary, the bank-agreement text is shown; otherwise
                        // Yes or No.
                        if (pmtInfIds != null && pmtInfIds.containsKey(tx.getPmtInfId())) {
                            var summary = pmtInfIds.get(tx.getPmtInfId());
                            var batchBooking = summary.batchBooking;
                            pg.setServiceLevel(summary.serviceLevel);
                            pmtInf.add("categoryPurpose", summary.categoryPurpose);
                            if (null == batchBooking) {
                                pg.setBatchBooking(Messages.AbstractFopExporter_bankAgreement_text);
                            }
                            else if (batchBooking.booleanValue()) {
                                pg.setBatchBooking(Messages.Yes);
                            }
                            else {
                                pg.setBatchBooking(Messages.No);
                            }
                        }
                        else {
                            pg.setBatchBooking(Messages.AbstractFopExporter_bankAgreement_text);
                        }
                        pmtInf.add("g", pg);
                        pmtInfXml.append(pmtInf.render());
                    }
                }
                exportedFile.add("groups", pmtInfXml);
                exportedFilesXml.append(exportedFile.render());
            }

            // create XML
            log.info("Creating XML for PDF");
            // Current time in the default locale's long date and medium time style, used in the
            // footer text.
            SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG,
                    DateFormat.MEDIUM);
            // NLS.bind puts the formatted timestamp into the footer message's placeholder, with
            // the batch message ID and " - " placed in front.
            var exportDate = NLS.bind(
                    getBatch().getMsgId() + " - " + Messages.Fop_DateFooter,
                    tf.format(new Date()));
            StringBuilder txXml = new StringBuilder();
            // isLast is set to true only on the final chunk of the group that comes last in the
            // map's iteration order.
            int lastGroupNr = groupedTransactions.keySet().size() - 1;
            int groupNr = 0;
            // Iterates the map's own key order, not the sorted copy used above, so the subclass's
            // map decides the order of the transaction tables.
            for (var g : groupedTransactions.keySet()) {
                List<ElementType> txs = groupedTransactions.get(g);
                if (txs.size() < 1) {
                    continue;
                }
                ElementType groupTx = txs.get(0);
                ST txGroup = null;
                // Groups are split into template chunks of 1000 rows. 2500 transactions give
                // chunks of 1000, 1000 and 500: the first two are rendered inside the loop with
                // isLast false, and the last one after the loop.
                final int pageSize = 1000;
                int i = 0;
                // Row i uses bgColors[i % 2], so rows alternate white and lightgrey. Because i
                // restarts for each group, every group starts with white.
                String[] bgColors = { "white", "lightgrey" };
                log.info("Iterating over transactions for XML");
                for (BatchElement<?> tx : txs) {
                    if (i % pageSize == 0) {
                        // txGroup is null on the first row, so the first chunk is only created,
                        // not flushed.
                        if (txGroup != null) {
                            log.info("Created new page-sequence, i = " + i);
                            txGroup.add("isLast", false);
                            txXml.append(txGroup.render());
                        }
                        txGroup = groupDir.getInstanceOf("transactionGroup");
                        txGroup.add("dateStr", exportDate);
                        txGroup.add("msg", Messages.getTranslationMap());
                        txGroup.add("groupName", groupTx.getPmtInfId());
                        setTransactionGroupTranslations(txGroup, groupTx);
                    }
                    ST txST = groupDir.getInstanceOf("transaction");
                    txST.add("msg", Messages.getTranslationMap());
                    txST.add("tx", tx);
                    txST.add("bgColor", bgColors[i % bgColors.length]);
                    // Subclass hook that adds type-specific attributes to the row template before
                    // it is rendered.
                    addTypeSpecificData(tx, txST);
                    txGroup.add("transactions", txST.render());
                    i++;
                }
                if (groupNr == lastGroupNr) {
                    txGroup.add("isLast", true);
                }
                txXml.append(txGroup.render());
                ++groupNr;
            }

            ST exportedFiles = groupDir.getInstanceOf("exportedFiles");
            exportedFiles.add("msg", Messages.getTranslationMap());
            exportedFiles.add("fileInfoList", exportedFilesXml);

            // The root template combines the file summary blocks, all transaction chunks and the
            // footer text into the markup that FOP parses.
            ST root = groupDir.getInstanceOf("root");
            root.add("msg", Messages.getTranslationMap());
            root.add("Domain_Batch_text", getBatchText());
            root.add("batch", getBatch());
            root.add("exportedFiles", exportedFiles);
            root.add("transactionGroups", txXml);
            root.add("dateStr", exportDate);

            setSddRootFields(root, getBatch());

            // Relative resource references in the FO are resolved against the current working
            // directory URI.
            FopFactory fopFactory = FopFactory.newInstance(new URI("."));

            // Construct fop with desired output format
            Fop fop = fopFactory.newFop(fopOutputFormat, out);

            // The rendered template text is already FO, so the identity transform only parses it
            // and streams its SAX events into FOP, which writes to out.
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(); // identity transformer

            // Setup input and output for XSLT transformation
            // Setup input stream
            Source src = new StreamSource(new ByteArrayInputStream(root.render().getBytes(StandardCharsets.UTF_8)));

            // Resulting SAX events (the generated FO) must be piped through to FOP
            Result res = new SAXResult(fop.getDefaultHandler());

            // Start XSLT transformation and FOP processing
            transformer.transform(src, res);
        }
        catch (JAXBException | IOException | URISyntaxException | FOPException | TransformerException e) {
            // Each listed checked exception is logged and then rethrown unchanged.
            log.error("Cannot export batch to PDF", e);
            throw e;
        }
        finally {
            // The stream is closed on success and on failure alike, so callers cannot write to it
            // after export.
            out.close();
        }
    }

    /**
     * Hook for subclass fields on the root template; it runs after all standard root attributes
     * have been added.
     */
    protected abstract void setSddRootFields(ST root, BatchType batch);

    /**
     * Add transaction type specific data to template
     * 
     * @param tx
     *     transaction element
     * @param txST
     *     template
     */
    protected abstract void addTypeSpecificData(BatchElement<?> tx, ST txST);

    /**
     * Hook for subclasses to add group specific translations; does nothing by default.
     * 
     * @param txGroup
     * @param groupTx
     */
    protected void setTransactionGroupTranslations(ST txGroup, ElementType groupTx) {
    }

    /**
     * Maps each payment-information ID in a file to its summary. Returning null turns off
     * filtering for that file, so every group is listed under it.
     */
    protected abstract Map<String, PaymentInfoSummary> getPmtInfIds(ExportedSepaXmlFile f)
            throws JAXBException, IOException;

    /**
     * Per-payment-information values read from a file. A null field means the file had no value; a
     * null batchBooking renders the bank-agreement text.
     */
    protected class PaymentInfoSummary {
        public Boolean batchBooking = null;
        public String serviceLevel = null;
        public String categoryPurpose = null;
    }

    /**
     * Groups of transactions to print. Each list's first element supplies the values shared by its
     * group, and the keys are sorted by natural order for the file summaries.
     */
    protected abstract Map<?, List<ElementType>> getGroupedTransactions();

    protected abstract LocalDate getExecutionDate(ElementType tx);

    protected abstract String getIbanOwnAccount(ElementType tx);

    /**
     * Hook for group-level fields on each payment-information template; it does nothing by
     * default.
     */
    protected void setSddFields(ST pmtInf, ElementType tx) {
    }

    /**
     * Orders by instructed amount using compareTo, so 1.0 and 1.00 count as equal; a null element
     * compares equal to anything.
     */
    protected Comparator<ElementType> getAmountComparator() {
        return (o1, o2) -> (null == o1) || (null == o2) ? 0 : o1.getInstdAmt().compareTo(o2.getInstdAmt());
    }

    /**
     * Compares unstructured remittance text ignoring case; null or blank text counts as empty and
     * sorts first.
     */
    protected Comparator<ElementType> getDescriptionComparator() {
        return (o1, o2) -> {
            if (null == o1 || null == o2) {
                return 0;
            }
            String description1 = StringUtils.defaultIfBlank(o1.getRmtInfUstrd(), "");
            String description2 = StringUtils.defaultIfBlank(o2.getRmtInfUstrd(), "");
            return description1.compareToIgnoreCase(description2);
        };
    }

    /**
     * Compares peer IBANs ignoring case; null or blank counts as empty and sorts first.
     */
    protected Comparator<ElementType> getIBANComparator() {
        return (o1, o2) -> {
            if (null == o1 || null == o2) {
                return 0;
            }
            String iban1 = StringUtils.defaultIfBlank(o1.getPeerIban(), "");
            String iban2 = StringUtils.defaultIfBlank(o2.getPeerIban(), "");
            return iban1.compareToIgnoreCase(iban2);
        };
    }

    /**
     * Compares peer names ignoring case; null or blank counts as empty and sorts first.
     */
    protected Comparator<ElementType> getNameComparator() {
        return (o1, o2) -> {
            if (null == o1 || null == o2) {
                return 0;
            }
            String iban1 = StringUtils.defaultIfBlank(o1.getPeerName(), "");
            String iban2 = StringUtils.defaultIfBlank(o2.getPeerName(), "");
            return iban1.compareToIgnoreCase(iban2);
        };
    }

    /**
     * Compares end-to-end IDs ignoring case; null or blank counts as empty and sorts first.
     */
    protected Comparator<ElementType> getEndToEndIdComparator() {
        return (o1, o2) -> {
            if (null == o1 || null == o2) {
                return 0;
            }
            String endToEndId1 = StringUtils.defaultIfBlank(o1.getEndToEndId(), "");
            String endToEndId2 = StringUtils.defaultIfBlank(o2.getEndToEndId(), "");
            return endToEndId1.compareToIgnoreCase(endToEndId2);
        };
    }
}

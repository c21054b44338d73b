/*
 * Shared base for SEPA XML exporters over batch elements of type T. It cleans text down to an
 * allowed character set, marshals a document into a string via XmlExporterBase, converts dates
 * through a shared Converter, and holds switches for address and BIC output. It also checks
 * grouped transactions against limits whose values come from abstract hooks each subclass
 * implements. validateLimits either collects counts of violations or throws on the first one.
 */
package com.zennofen.sepa;

import com.google.common.collect.ImmutableSet;
import com.zennofen.domain.BatchElement;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.StructuredRemittanceInformationTypeIssuer;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.util.TransactionUtils;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;

public abstract class SepaExporter<T extends BatchElement<?>, DocType> extends XmlExporterBase<DocType> {

    /**
     * Allowed set: ASCII letters, digits, space, comma and . / ? : ( ) ' - +; every other
     * character is matched.
     */
    private static Pattern stripPattern = Pattern.compile("[^A-Za-z0-9\\./\\?:()'\\-\\+, ]");

    /**
     * Accents are removed first, so "Müller & Co" becomes "Muller   Co": only the ampersand is
     * replaced by a blank, while the ü keeps its letter as u.
     */
    public static String strip(String str) {
        if (str == null) {
            return null;
        }
        // remove accents
        str = StringUtils.stripAccents(str);
        // replace every character outside the allowed set with a blank
        str = stripPattern.matcher(str).replaceAll(" ");
        // A value made only of disallowed characters, e.g. "€€", turns into blanks and is returned
        // as null rather than as spaces.
        if (StringUtils.isBlank(str)) {
            return null;
        }
        return str;
    }

    /**
     * Marshals through XmlExporterBase into an in-memory writer, so the whole document is held as
     * one string.
     */
    protected String documentToString(final DocType doc, final QName qname, Class<DocType> clazz)
            throws JAXBException, IOException {
        // write document to an in-memory XML string
        final StringWriter sw = new StringWriter();
        marshal(doc, sw, qname, clazz);
        return sw.toString();
    }

    /**
     * A fixed, immutable set of CH and GB for subclasses to test against.
     */
    protected static Set<CountryCode> nonEuSepaCountries = ImmutableSet.of(CountryCode.CH, CountryCode.GB);

    private boolean omitBicInSepaPayments;

    public boolean isOmitBicInSepaPayments() {
        return omitBicInSepaPayments;
    }

    public void setOmitBicInSepaPayments(boolean omitBicInSepaPayments) {
        this.omitBicInSepaPayments = omitBicInSepaPayments;
    }

    /**
     * Limit hooks read by validateLimits: isUseLimits turns checking on, isUseFileLimits checks
     * all groups as one list, and a null maximum skips that check.
     */
    protected abstract boolean isUseLimits(final TransactionLimits transactionLimits);

    protected abstract boolean isUseFileLimits(final TransactionLimits transactionLimits);

    protected abstract Integer getMaxNrTransactionsPerBatch(final TransactionLimits transactionLimits);

    protected abstract BigDecimal getMaxAmountPerBatch(final TransactionLimits transactionLimits);

    protected abstract BigDecimal getMaxAmountPerTransaction(final TransactionLimits transactionLimits);

    /**
     * One Converter per exporter; its factory is cached inside it after first use.
     */
    protected final Converter converter = new Converter();

    /**
     * If true, then our own IBAN inside patterns such as the following will be written as a structured address, with
     * address line fields containing country etc:
     *
     * <pre>
     * {@code
     * <Dbtr>
     *   <Nm>XYZ</Nm>
     *   <PstlAdr>
     *     <Ctry>DE</Ctry>
     *     <AdrLine>...</AdrLine>
     *   </PstlAdr>
     *   ...
     * </Dbtr>
     * }
     * </pre>
     */
    private boolean useStructuredAddressFieldsForOwnAccount = false;

    public boolean isUseStructuredAddressFieldsForOwnAccount() {
        return useStructuredAddressFieldsForOwnAccount;
    }

    public void setUseStructuredAddressFieldsForOwnAccount(boolean useStructuredAddressFieldsForOwnAccount) {
        this.useStructuredAddressFieldsForOwnAccount = useStructuredAddressFieldsForOwnAccount;
    }

    /**
     * If true, then the peer account's address will be written as a structured address, with address line fields
     * containing country etc.
     */
    private boolean useStructuredAddressFieldsForPeerAccount = false;

    public boolean isUseStructuredAddressFieldsForPeerAccount() {
        return useStructuredAddressFieldsForPeerAccount;
    }

    public void setUseStructuredAddressFieldsForPeerAccount(boolean useStructuredAddressFieldsForPeerAccount) {
        this.useStructuredAddressFieldsForPeerAccount = useStructuredAddressFieldsForPeerAccount;
    }

    /**
     * Filled by validateLimits: error is set on any violation, and each counter counts one
     * violation of its kind.
     */
    public static class TransactionLimitsResult {
        public boolean error = false;
        public int batchNumberExceeded = 0;
        public int batchAmountExceeded = 0;
        public int transactionAmountExceeded = 0;
    }

    /**
     * Checks each group, or all groups merged when file limits apply, against limits on count,
     * total amount and single amount. With exceptionOnViolation it throws at the first breach,
     * carrying the counts up to that point; otherwise it checks everything and returns the counts.
     */
    protected TransactionLimitsResult validateLimits(
            final SortedMap<? extends Object, List<T>> groupedTransactions,
            final TransactionLimits transactionLimits, final boolean exceptionOnViolation)
            throws TransactionLimitExceededException {

        final TransactionLimitsResult result = new TransactionLimitsResult();
        // Test if transactionlimits should not be checked
        if (null == transactionLimits || !isUseLimits(transactionLimits)) {
            return result;
        }

        final List<List<T>> validationList = new ArrayList<List<T>>();
        // Groups are merged in the map's key order into one list, so groups of 60 and 50 against a
        // maximum of 100 make one violation, where separate checks would pass.
        if (isUseFileLimits(transactionLimits)) {
            final List<T> singleList = new ArrayList<T>();
            groupedTransactions.values().forEach(list -> singleList.addAll(list));
            validationList.add(singleList);
        } else {
            groupedTransactions.values().forEach(list -> {
                final List<T> group = new ArrayList<T>();
                group.addAll(list);
                validationList.add(group);
            });
        }

        for (final List<T> txList : validationList) {
            // Max no of transactions per batch
            final Integer maxNrTransactionPerBatch = getMaxNrTransactionsPerBatch(transactionLimits);
            if (maxNrTransactionPerBatch != null) {
                // A limit is exceeded only when strictly larger: 100 transactions pass a maximum
                // of 100, while 101 count once.
                if (txList.size() > maxNrTransactionPerBatch.intValue()) {
                    result.batchNumberExceeded++;
                    result.error = true;
                    if (exceptionOnViolation) {
                        throw new TransactionLimitBatchNumberExceededException(result);
                    }
                }
            }

            // Max batch amount
            if (getMaxAmountPerBatch(transactionLimits) != null) {
                // Elements without an amount are left out of the sum; a group whose amounts are
                // all null sums to zero.
                final BigDecimal sum = txList.stream().filter(e -> e.getInstdAmt() != null).map(BatchElement::getInstdAmt)
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                if (sum.compareTo(getMaxAmountPerBatch(transactionLimits)) > 0) {
                    result.batchAmountExceeded++;
                    result.error = true;
                    if (exceptionOnViolation) {
                        throw new TransactionLimitBatchAmountExceededException(result);
                    }
                }
            }

            // Max per transaction
            final BigDecimal maxAmountPerTransaction = getMaxAmountPerTransaction(transactionLimits);
            if (null != maxAmountPerTransaction) {
                // Counts each offending transaction separately, so two over the limit in one group
                // add 2.
                for (final T tx : txList) {
                    if (tx.getInstdAmt() != null) {
                        if (tx.getInstdAmt()
                                .compareTo(maxAmountPerTransaction) > 0) {
                            result.transactionAmountExceeded++;
                            result.error = true;

                            if (exceptionOnViolation) {
                                throw new TransactionLimitTransactionAmountExceededException(result);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Derives the structured remittance issuer from the peer's country and the structured
     * remittance information through TransactionUtils.
     */
    protected StructuredRemittanceInformationTypeIssuer getTpIssr(final T tx) {
        return TransactionUtils.getStructuredRemittanceInformationTypeIssuer(tx.getPeerDba_country(),
                tx.getRmtInfStrd());
    }
}

package com.zennofen.sepa.pain_001_001_09;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.TransactionLimits;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.sepa.ExportResult;
import com.zennofen.sepa.GrpgMode;
import com.zennofen.sepa.TransactionLimitExceededException;

import iso.std.iso._20022.tech.xsd.pain_001_001_09.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.CreditTransferTransaction34;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PartyIdentification135;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentInstruction30;
import iso.std.iso._20022.tech.xsd.pain_001_001_09.PaymentMethod3Code;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * SEPA credit transfer exporter for Italy according to the
 * <em>CBI Payment Request 00.04.01</em> format.
 * Note that this is not plain <em>pain.001.001.09</em>,
 * but rather it is derived from the schema with some changes.
 * </p>
 */
public class SepaCtiExporterCBI extends SepaCtiExporter {

  /**
   * List of category purpose codes allowed for Italy.
   */
  private static final List<CategoryPurposeCode> itCategoryPurposeCodeList = Arrays.asList(
      CategoryPurposeCode.ADVA,
      CategoryPurposeCode.CASH,
      CategoryPurposeCode.INTC,
      CategoryPurposeCode.OTHR,
      CategoryPurposeCode.SALA,
      CategoryPurposeCode.SUPP,
      CategoryPurposeCode.TAXS
  );


  /**
   * Supplementary function for writing the provided <code>Document</code>
   * JAXB to the text <code>Writer</code>.
   *
   * @param doc    <code>Document</code> JAXB object
   * @param writer text <code>Writer</code> to write the document to
   * @throws JAXBException if marshalling fails
   */
  @Override
  protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {

    // Goes through documentToString so the CBI root and wrapper rewrites also reach writer output.
    String xml = documentToString(doc);

    writer.write(xml
    );
  }

  /**
   * Supplementary function for writing the provided <code>Document</code>
   * JAXB to the output stream as UTF-8.
   *
   * @param doc <code>Document</code> JAXB object
   * @param os  output stream to write XML document to
   * @throws JAXBException if marshalling fails
   * @throws IOException   if writing fails
   */
  @Override
  protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {

    String xml = documentToString(doc);

    // Encodes explicitly as UTF-8 rather than in the platform default charset.
    os.write(xml
        .getBytes(StandardCharsets.UTF_8)
    );

  }

  /**
   * Quoted so dots and quotes match literally. The root is renamed only if the marshaller emits
   * exactly this tag with no other attributes; otherwise the XML passes through unchanged.
   */
  private static String docTagRegex = Pattern.quote("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.09\">");
  private static String docTagCloseRegex = Pattern.quote("</Document>");
  private static String cstmrCstmrCdtTrfInitnTag = Pattern.quote("<CstmrCdtTrfInitn>");
  private static String cstmrCstmrCdtTrfInitnCloseTag = Pattern.quote("</CstmrCdtTrfInitn>");

  @Override
  public String documentToString(Document doc) throws JAXBException, IOException {
    String xml = super.documentToString(doc);

    String docNorm;
    // Renames the root to CBIPaymentRequest with the CBI namespaces. A '$' or backslash added to
    // the replacement text would be read as a group reference or escape.
    docNorm = xml.replaceFirst(docTagRegex,
        "<CBIPaymentRequest xmlns=\"urn:CBI:xsd:CBIPaymentRequest.00.04.01\" xmlns:MSG=\"urn:CBI:xsd:CBIPaymentRequestMsg.00.04.01\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

    String docNorm2;
    docNorm2 = docNorm.replaceFirst(docTagCloseRegex,
        "</CBIPaymentRequest>");

    // Removes the first CstmrCdtTrfInitn start and end tags, so GrpHdr and PmtInf become direct
    // children of the CBI root.
    docNorm = docNorm2.replaceFirst(cstmrCstmrCdtTrfInitnTag,
        "");

    docNorm2 = docNorm.replaceFirst(cstmrCstmrCdtTrfInitnCloseTag,
        "");

    // Drop self-closing (empty) elements
    xml = docNorm2.replaceAll("\\s*<.*?/>\\r?\\n", "\n");
    // Only self-closing elements that sit on one line and end in a line break are removed. The
    // lazy .*? cannot cross newlines, and a final line without a break is kept.
    return xml;
  }

  /**
   * Returns list of category purpose codes
   * <p>
   * supported by this exporter.
   * </p>
   *
   * @return list of category purpose codes
   */
  @Override
  public List<CategoryPurposeCode> getSupportedCtgryPurp() {
    // This is the shared static list from Arrays.asList. Add and remove throw, and set would
    // change it for every caller.
    return itCategoryPurposeCodeList;
  }

  @Override
  public List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode,
                                                                Integer limit, TransactionLimits transactionLimits,
                                                                Predicate<CreditTransferInitiation> filter,
                                                                String suffix)
      throws TransactionLimitExceededException {
    // Always uses GRPD grouping, unlike the exporters here that force MIXD, so the mode argument
    // is ignored. Documents are edited in place.
    List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.GRPD, limit, transactionLimits, filter, suffix);

    ObjectFactory factory = new ObjectFactory();

    for (ExportResult<Document> result : results) {
      Document doc = result.document;

      PartyIdentification135 initPty = doc.getCstmrCdtTrfInitn().getGrpHdr().getInitgPty();
      // Any failure in the chain, such as a missing Id or OrgId, an empty Othr list or another
      // element type, is swallowed and leaves the issuer unchanged. Only the first Othr entry is
      // updated.
      if (null != initPty) {
        // Set the Issuer of the Other party ID to CBI
        try {
          initPty.getId().getOrgId().getOthr().get(0).setIssr("CBI");
        } catch (Exception ignored) {
        }
      }

      for (PaymentInstruction30 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
        // Remove Payment Instruction Level Category Purpose (put propagated category purpose into a variable)
        String ctgPurp = null;
        // The code is read before clearing so it can be copied onto each transaction below.
        if (pmtInf.getPmtTpInf() != null && pmtInf.getPmtTpInf().getCtgyPurp() != null) {
          ctgPurp = pmtInf.getPmtTpInf().getCtgyPurp().getCd();
          pmtInf.getPmtTpInf().setCtgyPurp(null);
        }

        // Clear SvcLvl in case of Chk
        if (pmtInf.getPmtMtd() == PaymentMethod3Code.CHK) {
          // Cheque instructions are assumed to have PmtTpInf. The service level list is emptied,
          // not removed.
          pmtInf.getPmtTpInf().getSvcLvl().clear();
        }

        // Remove ControlSum & NumberOfTransactions
        pmtInf.setCtrlSum(null);
        pmtInf.setNbOfTxs(null);

        // Remove debtor account currency for SEPA transfers
        if(result.isSepa) {
          // Non-SEPA results keep the debtor account currency.
          pmtInf.getDbtrAcct().setCcy(null);
        }

        // Remove BIC of Debtor Agent
        pmtInf.getDbtrAgt().getFinInstnId().setBICFI(null);

        // Ensure Member ID of Debtor Agent is set
        String mmbId = "";
        // An absent ClrSysMmbId and a blank MmbId are treated the same, and both trigger
        // derivation from the debtor IBAN.
        ClearingSystemMemberIdentification2 clrSysMmbId = pmtInf.getDbtrAgt().getFinInstnId().getClrSysMmbId();
        if (null != clrSysMmbId) {
          mmbId = clrSysMmbId.getMmbId();
        }
        if (StringUtils.isBlank(mmbId)) {
          // If the IBAN maps to no domestic account, dba is null and the member ID stays as it
          // was, possibly blank.
          DomesticBankAccount dba = AccountDef.toDomesticBankAccount(pmtInf.getDbtrAcct().getId().getIBAN());
          if (null != dba) {
            if (null == clrSysMmbId) {
              // Created only when missing, so an existing element is reused.
              pmtInf.getDbtrAgt().getFinInstnId().withClrSysMmbId(factory.createClearingSystemMemberIdentification2());
            }
            pmtInf.getDbtrAgt().getFinInstnId().getClrSysMmbId().setMmbId(dba.getBankCode());
          }
        }

        for (CreditTransferTransaction34 tx : pmtInf.getCdtTrfTxInf()) {
          // Remove Purpose
          tx.setPurp(null);

          // Set Instruction Identification equal to End-to-End Identification
          tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId());

          // Propagate Category Purpose to transaction level
          if (null != ctgPurp) {
            if (tx.getPmtTpInf() == null) {
              // Created only when absent, so type information already on the transaction is kept.
              tx.setPmtTpInf(factory.createPaymentTypeInformation26());
            }
            tx.getPmtTpInf().withCtgyPurp(
                factory.createCategoryPurpose1Choice().withCd(ctgPurp));
          }

          // Remove Creditor Agent in case it is NotProvided
          try {
            // The match is exact and case-sensitive. A missing element anywhere in the chain
            // throws, is swallowed and keeps the creditor agent.
            if (StringUtils.equals("NOTPROVIDED", tx.getCdtrAgt().getFinInstnId().getOthr().getId())) {
              tx.setCdtrAgt(null);
            }
          } catch (Exception ignored) {
          }
        }
      }
    }

    return results;
  }

  /**
   * Applies the category purpose override and defaults a missing category purpose
   * to SUPP before grouping.
   */
  @Override
  public SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupAndSortTransactions(CreditTransferBatch ctb,
                                                                                             int limit, Predicate<CreditTransferInitiation> filter,
                                                                                             Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
    // Entries are changed in place, so the override and the SUPP default stay on ctb after the
    // call.
    for (CreditTransferInitiation e : ctb.getEntries()) {
      if (null != overrideCategoryPurposeCodeFunction) {
        // Applied before the null check, so an override returning null still ends up as SUPP.
        e.setCtgyPurp(overrideCategoryPurposeCodeFunction.apply(e.getCtgyPurp()));
      }
      if (null == e.getCtgyPurp()) {
        e.setCtgyPurp(CategoryPurposeCode.SUPP);
      }
    }
    // Null is passed because the override has already been applied to every entry above.
    return groupAndSortTransactionsInternal(ctb, limit, filter, null);
  }
}

/*
 * Supplies the direct-debit parts of a FOP PDF export of a DirectDebitBatch, as hooks overridden
 * from AbstractFopExporter: it fills StringTemplate attributes for the root, for each payment-info
 * group and for each transaction, and it reads payment-info ids and batch-booking flags back from
 * an exported SEPA XML file. getGroupedTransactions groups the batch's transactions and orders
 * each group with the inherited comparator field. setComparator sets that field, so it changes
 * only the exports run after it is called.
 */
package com.zennofen.exporter.fop;

import com.zennofen.domain.BatchElement;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.ExportedSepaXmlFile;
import com.zennofen.domain.PDFExportComparatorSDD;
import com.zennofen.gui.Messages;
import com.zennofen.sepa.pain_008_001_02.SepaDdiExporter;
import com.zennofen.sepa.pain_008_001_02.SepaDdiGroupKey;
import com.zennofen.sepa.pain_008_001_02.SepaDdiImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.Document;
import iso.std.iso._20022.tech.xsd.pain_008_001.PaymentInstructionInformation4;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;
import org.stringtemplate.v4.ST;

public class FopExporterSdd extends AbstractFopExporter<DirectDebitBatch,DirectDebitInitiation> {


  @Override
  protected Map<String, PaymentInfoSummary> getPmtInfIds(ExportedSepaXmlFile f) throws JAXBException, IOException {
    // Keyed by PmtInfId; if the file repeats an id, only the last payment-info block's summary is
    // kept.
    Map<String, PaymentInfoSummary> pmtInfIds = new HashMap<String, PaymentInfoSummary>();
    SepaDdiImporter importer = new SepaDdiImporter();
    // Each parse reads the content through a fresh in-memory stream, so the same byte array can be
    // parsed a second time below.
    Document doc = importer.fromInputStream(new ByteArrayInputStream(f.getContent())).getValue();
    // A null document is rejected with an IllegalArgumentException rather than yielding an empty
    // map.
    if(null == doc)
      throw new IllegalArgumentException("SEPA XML not available");
    if(null == doc.getCstmrDrctDbtInitn()) {
      // not a pain.008.001.02 file: read it as pain.008.001.08
      var doc08 = new com.zennofen.sepa.pain_008_001_08.SepaDdiImporter()
          .fromInputStream(new ByteArrayInputStream(f.getContent())).getValue();
      for(var pmtInf: doc08.getCstmrDrctDbtInitn().getPmtInf()) {
        // Only the batch-booking flag is filled in; any other PaymentInfoSummary fields keep their
        // defaults.
        PaymentInfoSummary s = new PaymentInfoSummary();
        s.batchBooking = pmtInf.isBtchBookg();
        pmtInfIds.put(pmtInf.getPmtInfId(), s);
      }
      return pmtInfIds;
    }
    for(PaymentInstructionInformation4 pmtInf: doc.getCstmrDrctDbtInitn().getPmtInf()) {
      PaymentInfoSummary s = new PaymentInfoSummary();
      s.batchBooking = pmtInf.isBtchBookg();
      pmtInfIds.put(pmtInf.getPmtInfId(), s);
    }
    return pmtInfIds;
  }


  @Override
  protected void setTransactionGroupTranslations(ST txGroup,
      DirectDebitInitiation groupTx) {
    // Appends the local instrument code and the effective sequence type to the group heading in
    // the form " - (code/sequenceType)".
    txGroup.add("extraInfo", " - ("+groupTx.getLclInstrm_Cd().name()+"/"+groupTx.getEffectiveSeqTp()+")");
  }


  @Override
  protected String getBatchText() {
    return Messages.Domain_DirectDebitBatch_text;
  }


  @Override
  protected String getIbanOwnAccount(DirectDebitInitiation tx) {
    return tx.getCdtrAcct_Id_IBAN_UsingBatch();
  }


  @Override
  protected LocalDate getExecutionDate(DirectDebitInitiation tx) {
    return tx.getReqdColltnDt();
  }


  @Override
  protected void setSddFields(ST pmtInf, DirectDebitInitiation tx) {
    // The sequence type is shown translated and followed by its enum name in brackets; the local
    // instrument shows only its enum name.
    pmtInf
    .add("seqTp", Messages.getEnumTranslation(tx.getEffectiveSeqTp())+
            " ("+tx.getEffectiveSeqTp().name()+")")
    .add("lclInstrm_Cd", tx.getLclInstrm_Cd().name())
    .add("creditorId", tx.getCdtrSchmeId_Id_UsingBatch());
  }


  @Override
  protected SortedMap<?, List<DirectDebitInitiation>> getGroupedTransactions() {
    // The groups come back ordered by SepaDdiGroupKey; below, only the order inside each group is
    // changed, in place, by the current comparator.
    SortedMap<SepaDdiGroupKey, List<DirectDebitInitiation>> groups =
        SepaDdiExporter.groupAndSortTransactionsStatic(getBatch(), Integer.MAX_VALUE, null);
    // Sort each group using the comparator
    for (Map.Entry<SepaDdiGroupKey, List<DirectDebitInitiation>> entry : groups.entrySet()) {
      Collections.sort(entry.getValue(), comparator);
    }
    return groups;
  }


  @Override
  protected void setSddRootFields(ST root, DirectDebitBatch batch) {
    // The creditorId attribute stays unset when the batch or its creditor scheme id is null.
    if(null != batch && null!= batch.getCdtrSchmeId_Id())
      root.add("creditorId", batch.getCdtrSchmeId_Id());
  }


  @Override
  protected void addTypeSpecificData(BatchElement<?> tx, ST txST) {
    // Any element that is not a DirectDebitInitiation makes this cast throw a ClassCastException.
    DirectDebitInitiation ddi = (DirectDebitInitiation) tx;
    txST
    .add("mndtId", ddi.getMndtId())
    .add("accountNumberHeader", Messages.Domain_DirectDebitInitiation_dbtrAcct_Id_IBAN_text)
    .add("Domain_Nm_text", Messages.Domain_DirectDebitInitiation_dbtr_Nm_text);
  }


  protected Comparator<DirectDebitInitiation> getMandateIdComparator() {
    // A null transaction compares as equal to anything, and blank or null mandate ids become the
    // empty string, so they sort first. For example, the ids " ", "b7" and "A3" sort as " ", "A3",
    // "b7" because case is ignored.
    return (o1, o2) -> {
      if (o1 == null || o2 == null)
        return 0;
      String mandateId1 = StringUtils.defaultIfBlank(o1.getMndtId(), "");
      String mandateId2 = StringUtils.defaultIfBlank(o2.getMndtId(), "");
      return mandateId1.compareToIgnoreCase(mandateId2);
    };
  }



  public void setComparator(PDFExportComparatorSDD comparator) {
    // Each listed option picks its own comparator, and any other value falls back to IBAN order; a
    // null argument throws a NullPointerException from the switch.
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
      case MandateId:
        this.comparator = getMandateIdComparator();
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

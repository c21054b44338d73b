/*
 * Turns pain.001.001.03 credit transfer exports into the CBI payment request format.
 * groupAndSortTransactions first fills in category purpose codes on the batch entries, and
 * exportCreditTransferBatch builds the documents in grouped mode, then edits each payment block
 * and transaction to CBI rules. Both marshal overrides go through documentToString, which rewrites
 * the serialized XML text to swap the root element, drop the CstmrCdtTrfInitn wrapper and strip
 * empty elements. getSupportedCtgryPurp limits category purposes to seven codes.
 */
package com.zennofen.sepa.pain_001_001_03;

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

import iso.std.iso._20022.tech.xsd.pain_001_001.ClearingSystemMemberIdentification2;
import iso.std.iso._20022.tech.xsd.pain_001_001.CreditTransferTransactionInformation10;
import iso.std.iso._20022.tech.xsd.pain_001_001.Document;
import iso.std.iso._20022.tech.xsd.pain_001_001.GenericOrganisationIdentification1;
import iso.std.iso._20022.tech.xsd.pain_001_001.ObjectFactory;
import iso.std.iso._20022.tech.xsd.pain_001_001.PartyIdentification32;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentInstructionInformation3;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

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
 * Specializzazione di SepaCtiExporter per le specifiche CBI.
 */
public class SepaCtiExporterCBI extends SepaCtiExporter {

  /**
   * The seven category purpose codes reported as supported for this format.
   */
  private final static List<CategoryPurposeCode> itCategoryPurposeCodeList = Arrays.asList(
      CategoryPurposeCode.ADVA, 
      CategoryPurposeCode.CASH, 
      CategoryPurposeCode.INTC, 
      CategoryPurposeCode.OTHR, 
      CategoryPurposeCode.SALA, 
      CategoryPurposeCode.SUPP, 
      CategoryPurposeCode.TAXS);

  /**
   * Serializes through documentToString so the CBI text rewriting is applied before writing.
   */
  @Override
  protected void marshal(Document doc, Writer writer) throws JAXBException, IOException {
    String xml = this.documentToString(doc);
    writer.write(xml);
  }

  @Override
  protected void marshal(Document doc, OutputStream os) throws JAXBException, IOException {
    // The rewritten XML is encoded as UTF-8 for byte output.
    String xml = this.documentToString(doc);
    os.write(xml.getBytes(StandardCharsets.UTF_8));
  }
  
  /**
   * These are quoted literal patterns, so the tags must appear exactly like this in the parent's
   * output for the replacements to take effect.
   */
  private static String docTagRegex = Pattern.quote("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">"); 
  private static String docTagCloseRegex = Pattern.quote("</Document>"); 
  private static String cstmrCstmrCdtTrfInitnTag = Pattern.quote("<CstmrCdtTrfInitn>"); 
  private static String cstmrCstmrCdtTrfInitnCloseTag = Pattern.quote("</CstmrCdtTrfInitn>"); 
  
  /**
   * Sostituisce il tag Document con CBIPaymentRequest e aggiunge gli attributi speciali.
   * Rimuove il tag CstmrCdtTrfInitn e gli elementi vuoti.
   */
  @Override
  public String documentToString(Document doc) throws JAXBException, IOException {
    // The parent's XML is rewritten as plain text, not through JAXB.
    String xml = super.documentToString(doc);
    
    // Only the first match is replaced; the CBI root carries its own namespaces in place of the
    // pain.001 one.
    xml = xml.replaceFirst(docTagRegex, "<CBIPaymentRequest xmlns=\"urn:CBI:xsd:CBIPaymentRequest.00.04.00\" xmlns:MSG=\"urn:CBI:xsd:CBIPaymentRequestMsg.00.04.00\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
    
    xml = xml.replaceFirst(docTagCloseRegex, "</CBIPaymentRequest>");
    
    // Removing both wrapper tags lifts GrpHdr and PmtInf directly under the new root.
    xml = xml.replaceFirst(cstmrCstmrCdtTrfInitnTag, "");
    xml = xml.replaceFirst(cstmrCstmrCdtTrfInitnCloseTag, "");
    
    // Removes every self-closing element that ends a line, together with the whitespace before it,
    // so a line holding only "<Ustrd/>" disappears and a single line break remains.
    xml = xml.replaceAll("\\s*<.*?/>\\r?\\n", "\n");
    
    return xml;
  }
  
  @Override
  public List<CategoryPurposeCode> getSupportedCtgryPurp() {
    return itCategoryPurposeCodeList;
  }

  /**
   * Adatta i documenti al formato CBI: il <CtrlSum> e il <NbOfTxs> dei blocchi
   * <PmtInf> vengono rimossi, la CtgyPurp passa dal <PmtInf> alle singole
   * transazioni e <PmtId><InstrId> riporta l'<EndToEndId>.
   */
  @Override
  public List<ExportResult<Document>> exportCreditTransferBatch(CreditTransferBatch ctb, GrpgMode mode, Integer limit, TransactionLimits transactionLimits, 
      Predicate<CreditTransferInitiation> filter, String suffix) throws TransactionLimitExceededException {

    // The mode argument is ignored; GRPD is always used.
    List<ExportResult<Document>> results = super.exportCreditTransferBatch(ctb, GrpgMode.GRPD, limit, transactionLimits, filter, suffix);
    
    ObjectFactory factory = new ObjectFactory();
    
    for (ExportResult<Document> result : results) {
      Document doc = result.document;
      
      PartyIdentification32 initPty = doc.getCstmrCdtTrfInitn().getGrpHdr().getInitgPty();
      if (null!=initPty) {
        // setta il campo 'Emittente' 
        try {
          // Only the first Othr of the organisation id gets issuer CBI; a missing path or an empty
          // list throws and is ignored.
          GenericOrganisationIdentification1 org = initPty.getId().getOrgId().getOthr().get(0);
          org.setIssr("CBI");
        } catch (Exception e) {}
      }
      
      for(PaymentInstructionInformation3 pmtInf : doc.getCstmrCdtTrfInitn().getPmtInf()) {
        String ctgPurp = null;
        // The block's category purpose is remembered and removed here so that it can be set on
        // each transaction below.
        if (null!=pmtInf.getPmtTpInf() && null!=pmtInf.getPmtTpInf().getCtgyPurp()) {
          ctgPurp = pmtInf.getPmtTpInf().getCtgyPurp().getCd();
          pmtInf.getPmtTpInf().setCtgyPurp(null);
        }
        
        
        if (pmtInf.getPmtMtd()==PaymentMethod3Code.CHK) {
          // CHK è un assegno e non riceve il blocco <svcLvl>
          pmtInf.getPmtTpInf().setSvcLvl(null);
        }
        
        // CtrlSum and NbOfTxs are cleared on every payment block.
        pmtInf.setCtrlSum(null);
        pmtInf.setNbOfTxs(null);

        if (result.isSepa)
          // se sepa, rimuove la Currency del conto del debitore
          pmtInf.getDbtrAcct().setCcy(null);

        // il <BIC> della banca del debitore non viene compilato
        pmtInf.getDbtrAgt().getFinInstnId().setBIC(null);
        
        {
          // se il ClrSysMmbId e` vuoto, vi inserisce il codice banca
          // ricavato dall'IBAN del conto del debitore.
          String mmbId = "";
          ClearingSystemMemberIdentification2 clrSysMmbId = pmtInf.getDbtrAgt().getFinInstnId().getClrSysMmbId();
          if (null!=clrSysMmbId)
            mmbId = clrSysMmbId.getMmbId();
          if (StringUtils.isBlank(mmbId)) {
            // The bank code comes from the debtor IBAN; when AccountDef returns null, the member
            // id stays as it was.
            DomesticBankAccount dba = AccountDef.toDomesticBankAccount(pmtInf.getDbtrAcct().getId().getIBAN());
            if (null!=dba) {
              // A missing ClrSysMmbId is created first so that setMmbId has a target.
              if (null==clrSysMmbId)
                pmtInf.getDbtrAgt().getFinInstnId().withClrSysMmbId(factory.createClearingSystemMemberIdentification2());
              pmtInf.getDbtrAgt().getFinInstnId().getClrSysMmbId().setMmbId(dba.getBankCode());
            }
          }
        }
          
        for(CreditTransferTransactionInformation10 tx : pmtInf.getCdtTrfTxInf()) {
          // rimuove il campo Purp
          tx.setPurp(null);
          
          // InstrId takes the EndToEndId value.
          tx.getPmtId().setInstrId(tx.getPmtId().getEndToEndId());
          
          // The block's code is copied to each transaction, with PmtTpInf created first when
          // absent.
          if (null!=ctgPurp) {
            if (tx.getPmtTpInf()==null)
              tx.setPmtTpInf(factory.createPaymentTypeInformation19());
            
            tx.getPmtTpInf().withCtgyPurp(factory.createCategoryPurpose1Choice().withCd(ctgPurp));
          }
          
          // Regole IT
          try {
            // Se la banca del creditore riporta OTHR/Id 'NOTPROVIDED'
            // il campo CdtrAgt viene rimosso.
            if (StringUtils.equals("NOTPROVIDED", tx.getCdtrAgt().getFinInstnId().getOthr().getId()))
              tx.setCdtrAgt(null);
          } catch(Exception e) {}
          
        }
        
      }
    }
    
    return results;
  }

  /**
   * Changes the batch entries before grouping: the override function, when given, is applied to
   * each entry's category purpose, and any entry still without one gets SUPP. The entries keep
   * these values after the call.
   */
  @Override
  public SortedMap<SepaCtiGroupKey, List<CreditTransferInitiation>> groupAndSortTransactions(
      CreditTransferBatch ctb, int limit, Predicate<CreditTransferInitiation> filter, Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction) {
    
    // Se il campo PmtTpInf/CtgyPurp manca, questo deve essere inizializzato a 'SUPP'
    for (CreditTransferInitiation e : ctb.getEntries()) {
      if (null!=overrideCategoryPurposeCodeFunction)
        e.setCtgyPurp(overrideCategoryPurposeCodeFunction.apply(e.getCtgyPurp()));
      if (null==e.getCtgyPurp())
        e.setCtgyPurp(CategoryPurposeCode.SUPP);
    }
    
    // The override was already applied above, so null is passed to avoid applying it twice.
    return SepaCtiExporter.groupAndSortTransactionsInternal(ctb, limit, filter, null);
  }

    
  
}

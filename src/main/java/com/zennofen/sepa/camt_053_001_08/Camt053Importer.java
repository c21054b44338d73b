/*
 * Reads a camt.053 version 08 bank statement XML through JAXB and flattens it into one
 * BankStatementEntry per reported entry. fromFile and fromResource open and close a stream and
 * pass it to fromInputStream, which only unmarshals. getBankStatementEntries then walks each
 * statement and, for every entry, calls importEntry to set defaults, then importEntryDetails to
 * read batch or transaction details, and determineType last. Missing optional XML parts are mostly
 * absorbed by empty catch blocks, so the fields they would fill stay null. No database objects are
 * touched.
 */
package com.zennofen.sepa.camt_053_001_08;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntryType;
import com.zennofen.sepa.Converter;

import iso.std.iso._20022.tech.xsd.camt_053_001.CreditDebitCode;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.AccountStatement9;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.BankToCustomerStatementV08;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.BatchInformation2;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.CashAccount38;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.Document;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.EntryDetails9;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.EntryTransaction10;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.PartyIdentification135;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.PostalAddress24;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.ReportEntry10;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.StructuredRemittanceInformation16;
import iso.std.iso._20022.tech.xsd.camt_053_001_08.TransactionReferences6;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Classe per l'importazione dei documenti camt053. Parsa l'intero contenuto 
 * del file xml. Non opera direttamente sugli oggetti DB.</p> 
 */
public class Camt053Importer {
  private static final Logger log = LoggerFactory.getLogger(Camt053Importer.class);
  /**
   * Placeholder EndToEndId value that importEntryDetails compares without regard to case and then
   * turns into null.
   */
  private static final String ENDTOENDID_NOTPROVIDED = "NOTPROVIDED";
  /**
   * Used by importEntry to turn the booking date into a LocalDate; each importer has its own
   * instance.
   */
  private final Converter converter = new Converter();

  /**
   * Effettua il parsing dell'InputStream.
   * 
   * @param inputStream InputStream dal quale legggere i dati da importare.
   * @return Il Document popolato.
   * @throws JAXBException
   * @throws IOException
   */
  public JAXBElement<Document> fromInputStream(InputStream inputStream) throws JAXBException, IOException {
    JAXBElement<Document> doc = null;
    // create unmarshaller context 
    JAXBContext jc = JAXBContext.newInstance(Document.class);
    Unmarshaller unmarshaller = jc.createUnmarshaller();
    // DTD support and external entity resolution are turned off on the factory before the reader
    // is created, so the reader the unmarshaller consumes is made with both settings off.
    XMLInputFactory xif = XMLInputFactory.newInstance();
    xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    XMLStreamReader streamReader;
    try {
      streamReader = xif.createXMLStreamReader(inputStream);
    } catch (XMLStreamException xse) {
      // A StAX failure is wrapped so callers only deal with JAXBException and IOException; the
      // stream is not closed here and stays owned by the caller.
      throw new JAXBException(xse);
    }
    // Binds the root element to Document by declared type and returns it wrapped in a JAXBElement;
    // callers take the Document with getValue().
    doc = unmarshaller.unmarshal(streamReader, Document.class);
    return doc;
  }

  /**
   * Effettua il parsing del file specificato.
   * 
   * @param file File da parsare.
   * @return Il Document popolato.
   * @throws JAXBException
   * @throws IOException
   */
  public JAXBElement<Document> fromFile(File file) throws JAXBException, IOException {
    ByteSource input = Files.asByteSource(file);
    // try-with-resources closes the file stream after parsing, also when unmarshalling throws.
    try (InputStream is = input.openStream()) {
      return this.fromInputStream(is);
    }
  }

  /**
   * Effettua il parsing della risorsa specificata.
   * 
   * @param resource Risorsa da parsare.
   * @return Il Document popolato.
   * @throws JAXBException
   * @throws IOException
   */
  public JAXBElement<Document> fromResource(URL resource) throws JAXBException, IOException {
    ByteSource input = Resources.asByteSource(resource);
    // Same pattern as fromFile: the resource stream is closed here whatever fromInputStream does.
    try (InputStream is = input.openStream()) {
      return this.fromInputStream(is);
    }
  }
  
  /**
   * Estrae i BankStatementEntries dal Document.
   * 
   * @param doc Il Document da cui estrarre i BankStatementEntries.
   * @return Una lista comprendente tutti i BankStatementEntries trovati all'interno del documento.
   */
  public List<BankStatementEntry> getBankStatementEntries(Document doc) {
    List<BankStatementEntry> result = new ArrayList<BankStatementEntry>();

    BankToCustomerStatementV08 bkToCstmrStmt = doc.getBkToCstmrStmt();

    List<AccountStatement9> getStmt = bkToCstmrStmt.getStmt();

    // Entries of all statements go into one flat list in document order; each one carries its
    // statement id and own account so they can be told apart.
    for (AccountStatement9 stmt : getStmt) {
      
      String accountId = null;
      String stmtId = null;
      try {
        stmtId = stmt.getId();
      } catch (Exception e) {
        log.error("Cannot find Stmt ID");
        // If reading the statement id throws, the whole statement and all its entries are left out
        // of the result.
        continue;
      }
      
      try {
        // In alcuni casi (ad esempio istanze formato CBI)
        // l'id del conto e' indicato come <Othr>.
        accountId = stmt.getAcct().getId().getIBAN();
        // When no IBAN is given, it falls back to Othr/Id; a missing Acct, Id or Othr throws
        // inside the try and leaves accountId null.
        if (null==accountId) {
          accountId = stmt.getAcct().getId().getOthr().getId();
        }
      } catch (Exception e) {}
      
      List<ReportEntry10> ntries = stmt.getNtry();
      
      for (ReportEntry10 entry : ntries) {
        BankStatementEntry e = new BankStatementEntry();
        
        // The statement id is cut to at most 35 characters; a null id stays null.
        e.setStmt_Id(StringUtils.left(stmtId, 35));
        e.setOwnIban(accountId);

        // Order matters: importEntry sets the defaults (not batch, one transaction, entry amount)
        // that importEntryDetails may overwrite, and determineType must run last because it reads
        // fields that both of them set.
        importEntry(entry, e);

        importEntryDetails(entry, e);
        
        determineType(e);
        
        result.add(e);
      }
      
    }
    
    return result;
  }

  /**
   * Chooses the entry type: a mandate id means SDD, a non-batch entry is SCT, and a batch entry is
   * SDD when credited and SCT when debited; for example, a batch credit with no mandate id becomes
   * SDD.
   */
  private void determineType(BankStatementEntry e) {
    if (null!=e.getMndtId()) {
      e.setType(BankStatementEntryType.SDD);
      return;
    }
    if (!e.isBatch()) {
      e.setType(BankStatementEntryType.SCT);
      return;
    }
    switch (e.getCdtDbtInd()) {
    case CRDT:
      e.setType(BankStatementEntryType.SDD);
      break;
    case DBIT:
      e.setType(BankStatementEntryType.SCT);
      break;
    // Any other indicator value leaves the type unset.
    default:
      break;
    }
  }

  /**
   * Each batch block sets batch data; otherwise each TxDtls is read in turn into the same
   * BankStatementEntry, so with several transactions a later one overwrites fields an earlier one
   * set. After the loop, AddtlNtryInf fills the unstructured remittance if it is still blank.
   */
  private void importEntryDetails(ReportEntry10 entry, BankStatementEntry e) {
    List<EntryDetails9> entryDetailsList = entry.getNtryDtls();
    for (EntryDetails9 ntryDtls : entryDetailsList) {

      BatchInformation2 batch = ntryDtls.getBtch();
      
      if (null!=batch) {
        // batch
        e.setBatch(true);
        e.setPmtInfId(StringUtils.trim(batch.getPmtInfId()));
        try {
          // Long.parseLong also throws NumberFormatException for null, so a missing or non-numeric
          // NbOfTxs keeps the value already set: 1 from importEntry, unless an earlier batch block
          // changed it.
          e.setNbOfTxs(Long.parseLong(batch.getNbOfTxs(), 10));
        } catch (NumberFormatException nfe) {
          // numero di transazioni non valido: resta il valore precedente
        }
        
        // The batch total replaces the amount and currency that importEntry took from the entry.
        if (null!=batch.getTtlAmt()) {
          e.setCcy(batch.getTtlAmt().getCcy());
          e.setAmt(batch.getTtlAmt().getValue());
        }
      
      } else {
        // singolo bonifico

        List<EntryTransaction10> txDtlsList = ntryDtls.getTxDtls();
        
        for (EntryTransaction10 txDtls : txDtlsList) {
          
          // Refs
          TransactionReferences6 refs = txDtls.getRefs();
          
          // A blank EndToEndId leaves any value set by an earlier transaction untouched.
          if (null!=refs && StringUtils.isNotBlank(refs.getEndToEndId())) {
            e.setEndToEndId(refs.getEndToEndId());
            // "NOTPROVIDED", in any case, is stored as null.
            if (StringUtils.equalsIgnoreCase(ENDTOENDID_NOTPROVIDED, e.getEndToEndId()))
              e.setEndToEndId(null);
          }
          
          // Peer Account		  
          if (null!=txDtls.getRltdPties()) {
            CashAccount38 acct = null;
            PartyIdentification135 dbtrOrCdtrPty = null;
            // For a credit the peer is the debtor, for a debit the creditor; with any other
            // indicator acct and dbtrOrCdtrPty stay null and the guarded calls below fail
            // silently.
            switch(entry.getCdtDbtInd()) {
            case CRDT:
              acct = txDtls.getRltdPties().getDbtrAcct();
              dbtrOrCdtrPty = null == txDtls.getRltdPties().getDbtr() ? null : txDtls.getRltdPties().getDbtr().getPty();
              break;
            case DBIT:
              acct = txDtls.getRltdPties().getCdtrAcct();
              dbtrOrCdtrPty = null == txDtls.getRltdPties().getCdtr() ? null : txDtls.getRltdPties().getCdtr().getPty();
              break;
            }
                
            // Each field is read in its own try, so a missing account, name or address does not
            // stop the others from being set.
            try {
              e.setPeerIbanOrAcct(acct.getId().getIBAN());
            } catch (Exception ex) {}
            
            try {
              e.setPeerName(dbtrOrCdtrPty.getNm());
            } catch (Exception ex) {}
            
            try {
              PostalAddress24 pstlAdr = dbtrOrCdtrPty.getPstlAdr();
              e.setPeerAddress(getAddress(pstlAdr));
            } catch (Exception ex) {}
            
            // When the IBAN was absent or blank, the Othr/Id of the same account is used instead.
            if (StringUtils.isBlank(e.getPeerIbanOrAcct())) {
              try {
                // ritenta prendendo dalla componente <Othr>
                e.setPeerIbanOrAcct(acct.getId().getOthr().getId());
              } catch (Exception ex) {}
            }
            
          }
          
          // MandateId
          if (null!=refs && StringUtils.isNotBlank(refs.getMndtId())) {
            e.setMndtId(refs.getMndtId());
          }
          
          // Reversal Indicator
          e.setRvslInd(entry.isRvslInd()!=null?entry.isRvslInd():false);
        
          // Return
          String ustrd = "";
          // ustrd starts empty for each transaction and collects the return prefix first.
          if (null!=txDtls.getRtrInf()) {
            if (null!=txDtls.getRtrInf().getRsn())
              e.setRtrInf_Rsn_Cd(txDtls.getRtrInf().getRsn().getCd());
            // AddtlInf lines are joined with no separator and followed by ": "; for example,
            // AddtlInf ["Account closed"] with Ustrd ["INV 12"] gives "Account closed: INV 12".
            if (txDtls.getRtrInf().getAddtlInf()!=null && txDtls.getRtrInf().getAddtlInf().size()>0)
              ustrd += StringUtils.join(txDtls.getRtrInf().getAddtlInf(), "") + ": ";
          }
          
          // Remittance info
          if (null!=txDtls.getRmtInf()) {
            if (null!=txDtls.getRmtInf().getUstrd()) {
              // The prefix and the joined Ustrd lines are cut to 140 characters together; the
              // prefix is stored only when RmtInf and its Ustrd are present.
              ustrd = StringUtils.left(ustrd+StringUtils.join(txDtls.getRmtInf().getUstrd(), ""), 140);
              e.setRmtInfUstrd(ustrd);
            }
            if (null!=txDtls.getRmtInf().getStrd()) {
              StringBuffer strd = new StringBuffer();
              // References of all structured blocks are concatenated with no separator; a block
              // without CdtrRefInf throws and is skipped by the catch.
              for (StructuredRemittanceInformation16 s : txDtls.getRmtInf().getStrd()) {
                try {
                  strd.append(s.getCdtrRefInf().getRef());
                } catch (Exception ex) {}
              }
              if (StringUtils.isNotBlank(strd))
                e.setRmtInfStrd(strd.toString());
            }
          }  
        }
        
      }
    }
    // This fallback runs once per entry, after all details, and uses AddtlNtryInf trimmed and cut
    // to 140 characters.
    if (StringUtils.isBlank(e.getRmtInfUstrd()) && StringUtils.isNotBlank(entry.getAddtlNtryInf())) {
      e.setRmtInfUstrd(StringUtils.left(entry.getAddtlNtryInf().trim(), 140));
    }
  }

  /**
   * Fills the entry-level fields before details are read: booking date, credit or debit indicator,
   * amount, and the single-transaction defaults that importEntryDetails builds on.
   */
  private void importEntry(ReportEntry10 entry, BankStatementEntry e) {

    LocalDate bookgDt = null;
    // Without BookgDt or its Dt, the booking date is set to null.
    if (null!=entry.getBookgDt() && null!=entry.getBookgDt().getDt()) {
      XMLGregorianCalendar dt = entry.getBookgDt().getDt();
      bookgDt = converter.xmlGregorianCalendarToLocalDate(dt);
    }
    e.setBookgDt(bookgDt);

    // The indicator is translated by its XML value into the CreditDebitCode type stored on
    // BankStatementEntry.
    e.setCdtDbtInd(CreditDebitCode.fromValue(entry.getCdtDbtInd().value()));
    
    e.setBatch(false);
    e.setNbOfTxs(1L);
    if (null!=entry.getAmt()) {
      e.setCcy(entry.getAmt().getCcy());
      e.setAmt(entry.getAmt().getValue());
    }
  }

  /**
   * Builds a one-line address from the AdrLine parts joined with spaces, then the country, trimmed
   * and cut to 140 characters; for example, ["Via Roma 1", "Milano"] with country IT gives "Via
   * Roma 1 Milano IT". A null address gives an empty string.
   */
  private String getAddress(PostalAddress24 pstlAdr) {
    if (null!=pstlAdr) {
      String addr = "";
      if (null!=pstlAdr.getAdrLine()) {
        addr += StringUtils.join(pstlAdr.getAdrLine(), " ");
      }
      if (null!=pstlAdr.getCtry()) {
        addr += " "+pstlAdr.getCtry();
      }
      return StringUtils.left(StringUtils.trimToEmpty(addr), 140);
    } else {
      return "";
    }
  }


}

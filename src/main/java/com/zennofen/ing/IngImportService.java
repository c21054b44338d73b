/*
 * Reads and writes the address book as pipe-separated ISO-8859-1 text, and imports its rows as
 * peer bank accounts, groups, group memberships and, for direct-debit rows, new mandates.
 * getAddressRecords parses a file into AddressRecord beans, and saveAddressRecords writes them
 * back in the same column order. importRecords feeds the rows to importRecordBatch in
 * transactional batches, which maps each row through getPeerBankAccount and
 * getPeerBankAccountGroup. Existing accounts and groups are reused before everything is merged.
 * The header array, columnMap and the write method must keep the same ten columns.
 */
package com.zennofen.ing;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;
import com.zennofen.dao.PeerBankAccountDao;
import com.zennofen.dao.PeerBankAccountGroupDao;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.importer.CsvImporter;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.EntityManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IngImportService {
    
    /**
     * Fetched per imported record, so the merges use the EntityManager of the transaction opened
     * around importRecordBatch.
     */
    private final Provider<EntityManager> em;
    private final PeerBankAccountDao peerBankAccountDao;
    private final PeerBankAccountGroupDao peerBankAccountGroupDao;
    private final PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao;

    private static final Logger log = LoggerFactory.getLogger( IngImportService.class );

    /**
     * Maps each header column to the AddressRecord property that CsvImporter fills, so keys must
     * equal the header entries.
     */
    private final static Map<String,String> columnMap
            = new HashMap<String,String>();
    
    @Inject
    public IngImportService( Provider<EntityManager> em, PeerBankAccountDao peerBankAccountDao, PeerBankAccountGroupDao peerBankAccountGroupDao, PeerBankAccountGroupMembershipDao peerBankAccountGroupMembershipDao ) {
        super();
        this.em = em;
        this.peerBankAccountDao = peerBankAccountDao;
        this.peerBankAccountGroupDao = peerBankAccountGroupDao;
        this.peerBankAccountGroupMembershipDao = peerBankAccountGroupMembershipDao;
    }
    
    static {
        columnMap.put("NAAM", "naam");
        columnMap.put("TEGENREKENING", "tegenrekening");
        columnMap.put("NAAM_BIJ_ING", "naamBijIng");
        columnMap.put("BEDRAG", "bedrag");
        columnMap.put("BETALINGSKENMERK", "betalingskenmerk");
        columnMap.put("MEDEDELING", "mededeling");
        columnMap.put("ADRES_SOORT", "adressoort");
        columnMap.put("ADRESGROEPNAAM", "adresgroepnaam");
        columnMap.put("IBAN", "iban");
        columnMap.put("BIC", "bic");
    }
    
    /**
     * Reads ISO-8859-1 text with '|' between fields and '.' as the decimal separator. Reflection
     * failures from filling the beans are rethrown as IOException, so callers see only I/O errors.
     */
    public List<AddressRecord> getAddressRecords(URL url) throws IOException, InterruptedException {
        
        try {
            CsvImporter<AddressRecord> importer = new CsvImporter<>(
                    url,
                    FIELD_SEPARATOR,
                    (char) 0,
                    DECIMAL_SEPARATOR,
                    null,
                    "dd-MM-yyyy",
                    columnMap,
                    AddressRecord.class
                    );
            importer.parse(StandardCharsets.ISO_8859_1);
            return importer.getBeans();
        } catch (IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            throw new IOException(e);
        }
        
    }
    
    /**
     * A blank IBAN, BIC or account number becomes null rather than an empty string. The country is
     * always set to NL.
     */
    public PeerBankAccount getPeerBankAccount(AddressRecord addressRecord) {
    	PeerBankAccount pba = new PeerBankAccount();
        if (StringUtils.isNotBlank(addressRecord.getIban())) {
            pba.setIban(addressRecord.getIban());
        } else {
            pba.setIban(null);
        }
        if (StringUtils.isNotBlank(addressRecord.getBic())) {
            pba.setBic(addressRecord.getBic());
        } else {
            pba.setBic(null);
        }
        pba.setName(addressRecord.getNaam());
        if (StringUtils.isNotBlank(addressRecord.getTegenrekening())) {
        	pba.setAccountNumber(addressRecord.getTegenrekening());
        } else {
        	pba.setAccountNumber(null);
        }
    	pba.setDba_country(CountryCode.NL);
        return pba;
    }

    /**
     * Returns null when the group name is blank. Otherwise the suffix keeps the kinds apart:
     * "Leden" with adressoort "I" becomes "Leden (incasso)", with "B" it becomes "Leden
     * (betaling)", and anything else becomes "Leden (onbekend)" with both uses off.
     */
    public PeerBankAccountGroup getPeerBankAccountGroup(AddressRecord addressRecord) {
		if (StringUtils.isBlank(addressRecord.getAdresgroepnaam())) {
			return null;
		} else {
		    PeerBankAccountGroup group = new PeerBankAccountGroup();
		    if ("I".equalsIgnoreCase(addressRecord.getAdressoort())) {
		        group.setName(addressRecord.getAdresgroepnaam() + " (incasso)");
		        
		        group.setUseInCreditTransfer(false);
		        group.setUseInDirectDebit(true);
            } else if ("B".equalsIgnoreCase(addressRecord.getAdressoort())) {
                group.setName(addressRecord.getAdresgroepnaam() + " (betaling)");
	            
                group.setUseInCreditTransfer(true);
                group.setUseInDirectDebit(false);
            } else {
		        group.setName(addressRecord.getAdresgroepnaam() + " (onbekend)");

		        group.setUseInCreditTransfer(false);
		        group.setUseInDirectDebit(false);
            }
		    return group;
        }
	}

    /**
     * Uses the same charset and separator as getAddressRecords, so a saved file can be read back
     * in.
     */
    public void saveAddressRecords(Path target, List<AddressRecord> addressRecords) throws IOException {
        try (BufferedWriter writer = Files.newBufferedWriter(target, StandardCharsets.ISO_8859_1)) {
            writeHeader(writer);
            for (AddressRecord addressRecord : addressRecords) {
                write(addressRecord, writer);
            }
        }
    }
    
    /**
     * Only turns null into an empty string, so a missing value still takes its column and the row
     * keeps ten fields.
     */
    private String filterSep(String s) {
        if (s == null) return "";
        return s;
    }
    
    /**
     * Column order must match header: nine trailing separators, then BIC with no separator before
     * the line end.
     */
    protected void write(AddressRecord record, Writer w) throws IOException {
        w.write(filterSep(record.getNaam())+FIELD_SEPARATOR);
        w.write(filterSep(record.getTegenrekening())+FIELD_SEPARATOR);
        w.write(filterSep(record.getNaamBijIng())+FIELD_SEPARATOR);
        w.write(filterSep(record.getBedrag())+FIELD_SEPARATOR);
        w.write(filterSep(record.getBetalingskenmerk())+FIELD_SEPARATOR);
        w.write(filterSep(record.getMededeling())+FIELD_SEPARATOR);
        w.write(filterSep(record.getAdressoort())+FIELD_SEPARATOR);
        w.write(filterSep(record.getAdresgroepnaam())+FIELD_SEPARATOR);
        w.write(filterSep(record.getIban())+FIELD_SEPARATOR);
        w.write(filterSep(record.getBic()));
        w.write(System.lineSeparator());
    }
    
    /**
     * Imports in batches of 100, each in its own transaction. If a batch fails, it is rolled back
     * and retried one record at a time, so only the failing records land in notImported. On
     * cancel, i still points at the first unprocessed batch. With 250 records cancelled before the
     * third batch, rows 200 to 249 are added by the trailing loop. The result is false whenever
     * notImported is non-empty, including entries the caller put there beforehand.
     */
    public boolean importRecords(List<AddressRecord> addressRecords, DirectDebitContract sddContract, List<AddressRecord> notImported, Monitor monitor) {

        // One generator is shared by all records so that mandate references come from a single
        // random stream.
        Random random = new Random();
        
        int batchSize = 100;
        int i=0;

        for (; i<addressRecords.size(); i+=batchSize) {
            
            if (monitor.isCanceled()) {
                log.info("Address book import has been cancelled");
                break;
            }
            
            List<AddressRecord> batch = addressRecords.subList(i, Math.min(i+batchSize, addressRecords.size()));
            try {
                importRecordBatch(batch,sddContract,random);
                monitor.worked(batch.size());
        	} catch(Exception e) {
        	    for (int j=0; j<batch.size(); j++) {
        	        AddressRecord record = batch.get(j);
        	        try {
                        importRecordBatch(batch.subList(j,j+1), sddContract,random);
        	        } catch (Exception ex) {
        	            notImported.add(record);
        	            log.error( "", ex );
        	        }
                    // Progress is reported per retried record whether or not it succeeded, so the
                    // total still reaches the number of processed rows.
                    monitor.worked(1);        	        
        	    }
        	}
        }
        for (; i<addressRecords.size(); i++) {
            notImported.add(addressRecords.get(i));
        }
        
        if (notImported.size() >0) 
            return false;
        return true;
    }

    /**
     * Must stay non-private and be called through the injected instance for Guice to intercept it.
     * rollbackOn=Exception.class also rolls back on checked exceptions, which the default does
     * not.
     */
    @Transactional(rollbackOn=Exception.class)
    protected void importRecordBatch( List<AddressRecord> addressRecords, DirectDebitContract sddContract, Random random ) throws Exception {
        for(int i=0; i<addressRecords.size(); i++)
        {
            AddressRecord addressRecord = addressRecords.get(i);
            importAdressRecord( sddContract, random, addressRecord );
        }
    }

    /**
     * Looks up an existing account first by IBAN, then by NL domestic account number, and reuses a
     * group with the same suffixed name. It always creates a new membership, and for "I" rows with
     * a contract a new mandate. It merges the account, then the group and then the membership.
     */
    private void importAdressRecord( DirectDebitContract sddContract, Random random, AddressRecord addressRecord ) throws Exception {
        PeerBankAccount pba = getPeerBankAccount(addressRecord);
        PeerBankAccountGroup group = getPeerBankAccountGroup(addressRecord);
        boolean isSdd = false;
        boolean isSct = false;
        
        String groupName = null;
        if (group != null) {
        	groupName = group.getName();
        }

        if ("I".equalsIgnoreCase(addressRecord.getAdressoort())) {
            isSdd = true;
        } else if ("B".equalsIgnoreCase(addressRecord.getAdressoort())) {
            isSct = true;
        }
        
        PeerBankAccount knownPba = peerBankAccountDao.getByIban(pba.getIban());
        if (null == knownPba) {
            DomesticBankAccount dba = new DomesticBankAccount(pba.getAccountNumber(), CountryCode.NL);
            knownPba = peerBankAccountDao.getByDomesticBankAccount(dba);
        }
        if (null != knownPba) {
        	pba = knownPba;
        }
        
        PeerBankAccountGroup knownGroup = peerBankAccountGroupDao.getByName(groupName);
        if (null != knownGroup) {
            group = knownGroup;
        }
        
        PeerBankAccountGroupMembership membership = null;
        String descr = StringUtils.trim(addressRecord.getMededeling());
        
		membership = new PeerBankAccountGroupMembership();
		membership.setPeerBankAccount(pba);
		membership.setPeerBankAccountGroup(group);
        
        // A blank or non-numeric bedrag leaves amount null. Parsing stops at the first character
        // it can't use, so "12.50" gives 12.50 and "12,50" gives 12. A parsed amount is stored as
        // the credit-transfer amount even for "I" rows.
        BigDecimal amount = null;
        try {
        	amount = (BigDecimal) df.parseObject(addressRecord.getBedrag());
            membership.setSctCurrency(Currency.EUR);
            membership.setSctAmount(amount);
        } catch(Exception e) {
            // ok, no amount  
        }
        
        if (isSct) {
            membership.setSctCurrency(Currency.EUR);
            membership.setSctAmount(amount);
            membership.setSctDescription(descr);
            membership.setSctRmtInfStrd(addressRecord.getBetalingskenmerk());
        }
        if (isSdd) {
            membership.setSddCurrency(Currency.EUR);
        	membership.setSddAmount(amount);
            membership.setSddDescription(descr);
            membership.setSddRmtInfStrd(addressRecord.getBetalingskenmerk());
        }
                
		
		// nrMemberships counts the existing memberships for the found group and account. With two
		// already present, the description becomes "descr (3)" on both the membership and the
		// mandate.
		if (isSdd && sddContract!=null) {
		    
			int nrMemberships = peerBankAccountGroupMembershipDao.getMemberships(knownGroup, knownPba).size();

		    DirectDebitMandate newMandate = new DirectDebitMandate();
		    newMandate.setDefaultAmount(amount);
            membership.setDirectDebitMandate(newMandate);
		    
		    if (nrMemberships>0) {
		        String uniqDescr = descr + " (" + (nrMemberships+1) + ")";
		        membership.setSddDescription(uniqDescr);
                newMandate.setDefaultDescription(uniqDescr);
		    } else {
                newMandate.setDefaultDescription(descr);
		    }
		    newMandate.setDefaultRmtInfStrd(addressRecord.getBetalingskenmerk());
		    
		    newMandate.setDirectDebitContract(sddContract);
            newMandate.setSeqTp(SequenceType1Code.FRST);
            newMandate.setMandateType(MandateType.CORE);
            
            // make a unique random UMRN
            newMandate.setMandateReference(StringUtils.right(new BigInteger(128, random).toString(10),35));
		    newMandate.setSignatureDate(DirectDebitMandate.legacySignatureDate);
		
			pba.addMandate(newMandate);
		    
		}

		
		// With no group, no membership is saved (see the return below), so a credit-transfer row's
		// amount, description and reference are stored as defaults on the account itself.
		if (group == null && isSct) {
			pba.setDefaultAmount(amount);
			pba.setDefaultDescription(descr);
			pba.setDefaultRmtInfStrd(addressRecord.getBetalingskenmerk());
		}
        
        // merge returns managed copies, so the membership is pointed at the merged account and
        // group before it is merged itself.
        final EntityManager em = this.em.get();
		pba = em.merge(pba);
        
        if (group == null) return;
		
		group = em.merge(group);
        membership.setPeerBankAccount(pba);
        membership.setPeerBankAccountGroup(group);

        em.merge(membership);
		
		
	}
    
    /**
     * Shared by reading, writing and the header line; changing either alters the file format both
     * ways.
     */
    private static final Character FIELD_SEPARATOR = '|';
    private static final Character DECIMAL_SEPARATOR = '.';
    

    /**
     * Order matches write() and the keys of columnMap.
     */
    private static final String[] header = new String[] { "NAAM"
            , "TEGENREKENING"
            , "NAAM_BIJ_ING"
            , "BEDRAG"
            , "BETALINGSKENMERK"
            , "MEDEDELING"
            , "ADRES_SOORT"
            , "ADRESGROEPNAAM"
            , "IBAN"
            , "BIC"
    };


    public static String[] getHeader() {
        return header;
    }

    /**
     * Parses into BigDecimal with '.' as the decimal point and no grouping. The two-digit maximum
     * only affects formatting, not parsing.
     */
    private static final DecimalFormat df;
    
    static {
        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(0);
        df.setParseBigDecimal(true);
        
        DecimalFormatSymbols newSymbols = new DecimalFormatSymbols();
        newSymbols.setDecimalSeparator(DECIMAL_SEPARATOR);
        df.setDecimalFormatSymbols(newSymbols);
        df.setGroupingUsed(false);
    }
    
    public void writeHeader(Writer w) throws IOException {
        w.write(StringUtils.join(header, FIELD_SEPARATOR.charValue()) + System.lineSeparator());
    }

    /**
     * worked receives the size of a successful batch, or 1 per record during a retry. isCanceled
     * is checked once before each batch.
     */
    public interface Monitor {
        void worked(int nPeerBankAccounts);
        boolean isCanceled();
    }
    
}

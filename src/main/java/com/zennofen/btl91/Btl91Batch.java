/*
 * Holds one batch of BTL91 payment records and converts it in two directions. write and toString
 * turn the batch into CRLF-terminated US-ASCII text: the voorloop record, four lines per payment,
 * the per-currency total records and then the sluit record. parse turns the payment records into
 * CreditTransferInitiation entries of a new CreditTransferBatch. computeTotaalRecords and
 * computeSluitRecord derive records from the current payment list but return new objects, which
 * the caller stores through the setters. Set the totals first, because the sluit count reads the
 * totaalRecords field.
 */
package com.zennofen.btl91;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.importer.BatchImporter;
import com.zennofen.validation.IbanValidator;

import java.beans.IntrospectionException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles '(private) BTL91' records for a single batch
 *
 */
public class Btl91Batch implements BatchImporter<CreditTransferBatch, CreditTransferInitiation> {

	private VoorloopRecord voorloopRecord = new VoorloopRecord();
	private List<BetaalRecord> betaalRecords = new ArrayList<BetaalRecord>();
	private List<TotaalRecord> totaalRecords = new ArrayList<TotaalRecord>();
	private SluitRecord sluitRecord = new SluitRecord();
	/**
	 * Passed to filterAlphaNumeric for every line that write emits.
	 */
	private boolean useUppercase = true;
	/**
	 * Set by parse when a payment record's currency is not allowed; parse never clears it, so it
	 * stays true across later calls.
	 */
	private boolean containsUnsupportedCurr = false;
    /** zennofen specific */
    private String pmtInfId;

    //constructors
    public Btl91Batch() {
    	// Defaults to upper-case output.
    	this(true);
    }
    
    public Btl91Batch(boolean useUppercase) {
    	this.useUppercase = useUppercase;
    	// Only EUR is accepted until setAllowedCurrencies replaces this set.
    	allowedCurrencies = new HashSet<String>();
    	allowedCurrencies.add(Currency.EUR.name());
    }
    //getters and setters
    public VoorloopRecord getVoorloopRecord() {
        return voorloopRecord;
    }

    public void setVoorloopRecord(VoorloopRecord voorloopRecord) {
        this.voorloopRecord = voorloopRecord;
    }

    public List<BetaalRecord> getBetaalRecords() {
        // Returns the list held by the batch itself, so changes made through it affect write and
        // both compute methods.
        return betaalRecords;
    }

    public void setBetaalRecords(List<BetaalRecord> betaalRecords) {
        this.betaalRecords = betaalRecords;
    }

    public void addBetaalRecord(BetaalRecord betaalRecord) {
        betaalRecords.add(betaalRecord);
    }

    public List<TotaalRecord> getTotaalRecords() {
        return totaalRecords;
    }

    public void setTotaalRecords(List<TotaalRecord> totaalRecords) {
        this.totaalRecords = totaalRecords;
    }

    public void addTotaalRecord(TotaalRecord totaalRecord) {
        totaalRecords.add(totaalRecord);
    }

    public SluitRecord getSluitRecord() {
        return sluitRecord;
    }

    public void setSluitRecord(SluitRecord sluitRecord) {
        this.sluitRecord = sluitRecord;
    }

    /**
     * Every record line ends in a carriage return plus line feed, whatever the platform.
     */
    private void writeNewline(OutputStream os) throws IOException {
    	os.write((byte)'\r');
    	os.write((byte)'\n');
    }
    
    public void write(OutputStream os) throws IOException {
        // Each line is filtered before being encoded as US-ASCII; the order written here is the
        // same line count that toString sizes its buffer for.
        Charset charSet = Charset.forName("US-ASCII");
        String s = Btl91Utils.filterAlphaNumeric(getVoorloopRecord().toString(), useUppercase);
        os.write(s.getBytes(charSet));
        writeNewline(os);
        for (BetaalRecord betaalRec : getBetaalRecords()) {
            s = Btl91Utils.filterAlphaNumeric(betaalRec.getBetaalRecord1().toString(), useUppercase);
            os.write(s.getBytes(charSet));
        	writeNewline(os);
            s = Btl91Utils.filterAlphaNumeric(betaalRec.getBetaalRecord2().toString(), useUppercase);
            os.write(s.getBytes(charSet));
            writeNewline(os);
            s = Btl91Utils.filterAlphaNumeric(betaalRec.getBetaalRecord3().toString(), useUppercase);
            os.write(s.getBytes(charSet));
            writeNewline(os);
            s = Btl91Utils.filterAlphaNumeric(betaalRec.getBetaalRecord4().toString(), useUppercase);
            os.write(s.getBytes(charSet));
            writeNewline(os);
        }
        for (TotaalRecord totaalRec : getTotaalRecords()) {
            s = Btl91Utils.filterAlphaNumeric(totaalRec.toString(), useUppercase);
            os.write(s.getBytes(charSet));
            writeNewline(os);
        }
        s = Btl91Utils.filterAlphaNumeric(getSluitRecord().toString(), useUppercase);
        os.write(s.getBytes(charSet));
        writeNewline(os);
    }

    private static Logger log = LoggerFactory.getLogger(Btl91Batch.class);
    @Override
    public String toString() {
        //INITIALIZE CAPACITY!
        int lines = 2 + betaalRecords.size() * 4 + totaalRecords.size();
        //Find n for 2^(n-1) <= (lines*194) < 2^(n)
        Integer size = lines*194;
        // Subtracting from 32 gives the bit length of size, so 1<<size is the smallest power of
        // two above it: for one payment and one total, lines is 7, 7*194 = 1358, the bit length is
        // 11 and the buffer is 2048.
        size = Integer.numberOfLeadingZeros(0) - Integer.numberOfLeadingZeros(size);
        //So our size will be
        size = 1<<size;
        ByteArrayOutputStream bos=null;
        try {
        	bos = new ByteArrayOutputStream(size);
            write(bos);
            bos.flush();
            String s = bos.toString("US-ASCII");
            return s;
        } catch (IOException e) {
            log.error("Error while converting BTL91 batch to String", e);
            return "";
        } finally {
        	if( bos!=null ) {
        		try { bos.close(); } catch (IOException ex) { }
        	}
        }
    }
    
    public List<TotaalRecord> computeTotaalRecords() {
    	Map<String,BigDecimal> compTotaalRecords = new HashMap<String, BigDecimal>();
    	Map<String,Long> compTotalTransactions = new HashMap<String, Long>();
    	// HashMap keeps no order, so this list records currencies as they first appear, and the
    	// totals come out in that order.
    	List<String> ccyOrdered = new ArrayList<String>();
    	//Iterate through list of all Batchrecords
    	for(BetaalRecord btlRec:betaalRecords) {
    		BetaalRecord1 btlRec1 = btlRec.getBetaalRecord1();
    		String ccy = btlRec1.getAanleveringsmuntsoort();
    		if(!compTotaalRecords.containsKey(ccy)) {
    			//new ccy
    			compTotaalRecords.put(ccy, new BigDecimal(0));
    			compTotalTransactions.put(ccy, 0l);
    			ccyOrdered.add(ccy);
    		}
    		BigDecimal totAmount = compTotaalRecords.get(ccy);
    		// For payments of EUR 10, USD 5 and EUR 2.50, the result is EUR 12.50 over 2 payments
    		// and USD 5 over 1, with EUR emitted first.
    		totAmount = totAmount.add(btlRec1.getOpdrachtbedrag());
    		compTotaalRecords.put(ccy, totAmount);
    		//Add to counter
    		compTotalTransactions.put(ccy, compTotalTransactions.get(ccy) + 1);
    	}
    	//Generate the totaal Record objects
    	List<TotaalRecord> totaalRecords = new ArrayList<TotaalRecord>();
    	for(String ccy:ccyOrdered) {
	    	TotaalRecord totaalRecord = new TotaalRecord();
	    	totaalRecord.setTotaalMuntcode(ccy);
	    	totaalRecord.setTotaalbedragMuntsoort(compTotaalRecords.get(ccy));
	    	totaalRecord.setAantalBetaalopdrachten(compTotalTransactions.get(ccy));
	    	totaalRecords.add(totaalRecord);
    	}
    	// The result is not stored in the totaalRecords field; callers set it themselves.
    	return totaalRecords;
    }
    
    public SluitRecord computeSluitRecord() {
    	long nrRecords = 0l;
    	long txRecords = 0l;
    	//Count nr of records
    	if(voorloopRecord!=null) {
    		nrRecords++;
    	}
    	if(totaalRecords!=null) {
    		// Each payment accounts for four record lines, the same as in write.
    		nrRecords=nrRecords + betaalRecords.size() * 4;
    	}
    	if(totaalRecords!=null) {
    		nrRecords = nrRecords + totaalRecords.size();
    	}
    	nrRecords++; //Add one for this SluitRecord
    	//Generate SluitRecord
    	SluitRecord sluitRecord = new SluitRecord();
    	// With 3 payments and 1 total record: 1 + 12 + 1 + 1 = 15.
    	sluitRecord.setTotaalAantalRecords(nrRecords);
    	//Count number of transactions
    	txRecords = betaalRecords.size();
    	sluitRecord.setTotaalAantalTransactierecord(txRecords);
    	return sluitRecord;
    }

    /** transient properties, not included in toString */
    private CreditTransferBatch batch = null;
    private Set<String> allowedCurrencies;

	@Override
	public Collection<CreditTransferInitiation> getBeans() {
		// Null until parse has run.
		return null == batch ? null : batch.getEntries();
	}
	
	private final static IbanValidator ibanValidator = new IbanValidator();

	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, IOException, NoSuchMethodException {
		// Each call starts a fresh batch, and the result of any earlier call is dropped.
		batch = new CreditTransferBatch();
		boolean first = true;

		for (BetaalRecord btlRec : getBetaalRecords()) {
			CreditTransferInitiation tx = new CreditTransferInitiation();

			BetaalRecord1 b1 = btlRec.getBetaalRecord1();
			BetaalRecord2 b2 = btlRec.getBetaalRecord2();
			BetaalRecord3 b3 = btlRec.getBetaalRecord3();
			BetaalRecord4 b4 = btlRec.getBetaalRecord4();

			// A skipped record adds no transaction and does not consume the first flag, so the
			// batch-level fields come from the first accepted record.
			if (!allowedCurrencies.contains(b1.getAanleveringsmuntsoort())) {
				containsUnsupportedCurr = true;
				continue;
			}
			tx.setCdtr_Nm(b2.getNaamBegunstigde().trim());
			try {
				// valueOf throws for a code that is not a CountryCode constant; the creditor
				// country is then left unset.
				CountryCode cc = CountryCode.valueOf(b2.getLandcodeBegunstigde());
				tx.setCdtr_PstlAdr_Ctry(cc);
			} catch (Exception e) {
				//pass
			}
			String acct = b2.getRekeningnummerBegunstigde().trim();
			// A value that validates as an IBAN goes into the IBAN field; anything else is kept as
			// a plain account number.
			if (ibanValidator.validate(acct).isOK()) {
				tx.setCdtrAcct_Id_IBAN(acct);
			} else {
				tx.setCdtrAccountNumber(acct);
			}
			tx.setCdtrAgt_FinInstnId_BIC(b3.getSwiftAdresBankBegunstigde().trim());
			try {
				// Characters five and six of a BIC are its country code; a BIC shorter than six
				// characters or an unknown code throws, and the exception is ignored.
				CountryCode cc = CountryCode.valueOf(tx.getCdtrAgt_FinInstnId_BIC().substring(4, 6));
				tx.setCdtrDba_country(cc);
			} catch (Exception e) {
				//pass
			}
			tx.setCdtrCity(b2.getWoonplaatsBegunstigde().trim());
			tx.setCdtrStreet(b2.getAdresBegunstigde().trim());
			tx.setInstdAmt_Ccy(b1.getAanleveringsmuntsoort());
			tx.setInstdAmt(b1.getOpdrachtbedrag());
			try {
				// An unparseable date leaves the requested execution date unset.
				tx.setReqdExctnDt(LocalDate.parse(b1.getGewensteVerwerkingsdatum(), Btl91Utils.dateFormatter));
			} catch (DateTimeParseException e) {
				//pass
			}
			tx.setDbtrAccountNumber(b1.getRekeningnummerOpdrachtgever());
			tx.setDbtrDba_country(CountryCode.NL);
			tx.setDbtrDba_bankCode(voorloopRecord.getDeviezenBank());
			try {
				// An unknown account currency leaves the debtor account currency unset.
				tx.setDbtrAcct_Ccy(Currency.valueOf(b1.getMuntsoortRekeningnummer()));
			} catch (Exception e) {
				//pass
			}
			//Using DomesticBankAccount to derive the debtor IBAN and BIC
			DomesticBankAccount dba = new DomesticBankAccount(tx.getDbtrAccountNumber(), tx.getDbtrDba_country(), tx.getDbtrDba_bankCode());
			tx.setDbtrAcct_Id_IBAN(dba.toIban());
			tx.setDbtrAgt_FinInstnId_BIC(dba.toBic());
			
			// Only the first record that is taken into the batch fills the batch-level account
			// fields.
			if (first) {
				first = false;
				//first creditTransferInitiation
				batch.setAcct_Ccy(Currency.EUR);
				batch.setAcct_Id_IBAN(tx.getDbtrAcct_Id_IBAN());
				batch.setNm(tx.getDbtr_Nm());
				batch.setAgt_FinInstnId_BIC(tx.getDbtrAgt_FinInstnId_BIC());
			}
			
			// The four remittance parts are joined, trimmed and cut to at most 140 characters.
			String rmtInf = b4.getRedenVanBetaling1() + b4.getRedenVanBetaling2() + b4.getRedenVanBetaling3() + b4.getRedenVanBetaling4();
			rmtInf = StringUtils.left(rmtInf.trim(), 140);
			tx.setRmtInfUstrd(rmtInf);
			
			batch.addCreditTransferInitiation(tx);
		}
		
	}

	@Override
	public String getTableProperty(CreditTransferInitiation element, String property) {
		// Always returns null.
		return null;
	}

	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}

	@Override
	public Integer getErrorRow() {
		// Always returns null.
		return null;
	}
	
	public void setAllowedCurrencies(Collection<Currency> allowedCurrencies) {
		// Replaces the set with the enum names, which parse compares against each record's
		// currency code text.
		this.allowedCurrencies = new HashSet<>();
		allowedCurrencies.forEach(e -> this.allowedCurrencies.add(e.name()));
	}
	
	public boolean getContainsUnsupportedCurr() {
		return containsUnsupportedCurr;
	}

	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		this.pmtInfId = pmtInfId;
	}
}

/*
 * Turns the parser's callbacks for a CLIEOP file into a DirectDebitBatch of DirectDebitInitiation
 * entries. The parser drives the calls: startTransaction opens a new initiation, but only while
 * the superclass reports that transactions are accepted. The parsedXxx callbacks fill that
 * initiation while it exists. endTransaction completes it from the superclass's collected state,
 * adds it to the batch and clears it. The batch is created once in the constructor, and getBatch
 * and getBeans both read it. Run parse first, because the batch is empty until then.
 */
package com.zennofen.clieop;

import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.importer.BatchImporter;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ClieopToDirectDebitBatch extends ClieopParserEventHandlerAdapter implements BatchImporter<DirectDebitBatch, DirectDebitInitiation>{

	/**
	 * Owned by this handler and filled during parse; getBatch and getBeans expose it directly.
	 */
	private DirectDebitBatch batch;
	/**
	 * Non-null only between an accepted startTransaction and its endTransaction; the parsedXxx
	 * callbacks rely on this to drop data from other transactions.
	 */
	private DirectDebitInitiation currentDdi = null;
	
	public ClieopToDirectDebitBatch(){
		batch = new DirectDebitBatch();
	}
	
	@Override
	public boolean acceptTransactieGroep(String group){
		// Only transaction group "10" is accepted. A null group throws NullPointerException.
		if ( group.equals("10") ) return true;
		return false;
	}
	
	@Override
	public void parsedBestandVoorloopRecord(Date aanmaakDatum, String bestandsNaam){
		// Uses the parser's file name instead of the record's own name and creation date.
		// trimToEmpty turns a null name into an empty suffix.
		batch.setDescription("CLIEOP: " + StringUtils.trimToEmpty(getParser().getFileName()));
	}
	
	@Override
	public void startTransaction(){
		super.startTransaction();
		if ( isAcceptTransactions() ){
			// The parsed records carry no country, so all four country fields default to NL.
			currentDdi = new DirectDebitInitiation();    		
			currentDdi.setCdtr_PstlAdr_Ctry(CountryCode.NL);
			currentDdi.setCdtrDba_country(CountryCode.NL);
			currentDdi.setDbtr_PstlAdr_Ctry(CountryCode.NL);
			currentDdi.setDbtrDba_country(CountryCode.NL);
		}
	}
	
	@Override
	public void endTransaction(){
		super.endTransaction();
		if ( isAcceptTransactions() ){
			String desc = getDescription();
			// Description, requested date and own account come from superclass state built up
			// while the transaction's records were parsed.
			currentDdi.setRmtInfUstrd(desc);
            // The Date is converted in the JVM's default time zone, so that zone decides the
            // calendar day. A null requested date would throw here.
            currentDdi.setReqdColltnDt(getReqExecDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());    
            // This overwrites the creditor name and account set earlier by parsedNaamBegunstigde
            // and parsedTransactie with the file's own account data.
            currentDdi.setCdtr_Nm(getOwnBankAccountName());
            currentDdi.setCdtrAccountNumber(getOwnBankAccountNr());
        	batch.addDirectDebitInitiation(currentDdi);
        	// Clearing the reference makes callbacks that arrive before the next accepted
        	// transaction no-ops.
        	currentDdi = null;
		}
	}
	
	@Override
	public void parsedTransactie(BigDecimal bedrag, String rekeningNummerBetaler, String rekeningNummerBegunstigde, String transactieSoort){
		if ( currentDdi!= null ){
			// Currency is always EUR; the callback carries only the amount.
			currentDdi.setInstdAmt_Ccy(Currency.EUR);
			currentDdi.setInstdAmt(bedrag);
			currentDdi.setDbtrAccountNumber(rekeningNummerBetaler);
			currentDdi.setCdtrAccountNumber(rekeningNummerBegunstigde);
		}
	}
	
	@Override
	public void parsedNaamBetaler(String naamBetaler){
		if ( currentDdi!= null ){
			currentDdi.setDbtr_Nm(naamBetaler);
		}
	}
	
	@Override
	public void parsedWoonplaatsBetaler(String woonplaatsBetaler){
		if ( currentDdi!= null ){
			currentDdi.setDbtrCity(woonplaatsBetaler);
		}		
	}
	
	
	@Override
	public Collection<DirectDebitInitiation> getBeans() {		
		return batch.getEntries();
	}


	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, NoSuchMethodException {
		try {
			getParser().parse();
		} catch (Exception e) {				
			// Any parser failure is rethrown as an IllegalArgumentException with no message, so
			// callers see only that type.
			throw new IllegalArgumentException();
		}		
	}

	@Override
	public void parsedNaamBegunstigde(String naamBegunstigde) {
		if ( currentDdi!= null ){
			currentDdi.setCdtr_Nm(naamBegunstigde);
		}
	}

	@Override
	public void parsedWoonplaatsBegunstigde(String woonplaatsBegunstigde) {
		if ( currentDdi!= null ){
			currentDdi.setCdtrCity(woonplaatsBegunstigde);			
		}
	}
	
	@Override
	public DirectDebitBatch getBatch(){
		return batch;
	}
	
	@Override
	public String getTableProperty(DirectDebitInitiation element, String property){
		return null;
	}

	@Override
	public Integer getErrorRow() {
		return null;
	}
}

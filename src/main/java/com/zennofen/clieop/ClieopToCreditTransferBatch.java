/*
 * Turns CLIEOP payment batches into CreditTransferInitiation entries of one CreditTransferBatch.
 * Only batches with group 00 are accepted. startTransaction creates currentCti for accepted
 * batches, the record events fill it, and endTransaction adds batch-level data and appends it to
 * the batch. setParser must be given a ClieopParser whose handler is this object before parse or
 * parsedBestandVoorloopRecord is called, because both use getParser(). getBeans returns the
 * entries built so far.
 */
package com.zennofen.clieop;

import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.importer.BatchImporter;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ClieopToCreditTransferBatch extends ClieopParserEventHandlerAdapter implements
		BatchImporter<CreditTransferBatch, CreditTransferInitiation> {

	private CreditTransferBatch batch;
	private CreditTransferInitiation currentCti = null;	//current PmtTxInf
	
	public ClieopToCreditTransferBatch()  {
		batch = new CreditTransferBatch();
	}
	
	@Override
	public boolean acceptTransactieGroep(String group) {
		// Batches with group 10 are rejected, so their transactions count as found but not as
		// valid, and no entry is built for them.
		if (group.equals(ClieopParser.ZAKELIJKE_BETALINGEN_TAG)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void parsedBestandVoorloopRecord(Date aanmaakDatum, String bestandsNaam) {
		// Without a file name this gives just "CLIEOP: ", because trimToEmpty turns null into "".
		batch.setDescription("CLIEOP: " + StringUtils.trimToEmpty(getParser().getFileName()));
	}

	@Override
	public void startTransaction() {
		super.startTransaction();
		
		//housekeeping
		if (isAcceptTransactions()) {
			// currentCti stays null in rejected batches, which makes every fill-in handler below
			// ignore their records.
			currentCti = new CreditTransferInitiation();
			
			//default these ISO fields to NL
			currentCti.setCdtr_PstlAdr_Ctry(CountryCode.NL);
			currentCti.setCdtrDba_country(CountryCode.NL);
			currentCti.setDbtr_PstlAdr_Ctry(CountryCode.NL);
			currentCti.setDbtrDba_country(CountryCode.NL);
		}
	}

	@Override
	public void endTransaction() {
		super.endTransaction();
		
		if (isAcceptTransactions()) {
			// Uses the reference and fixed and transaction descriptions gathered by the base
			// class, cut to 105 characters.
			String desc = getDescription();
			currentCti.setRmtInfUstrd(desc);
			
			// The requested date comes from the batch's 0030 record and is converted to a
			// LocalDate in the system default time zone.
			currentCti.setReqdExctnDt(getReqExecDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
			// These run after the record events, so the ordering party's name and account replace
			// any debtor name or account set from the 0110 or 0100 records.
			currentCti.setDbtr_Nm(getOwnBankAccountName());
			currentCti.setDbtrAccountNumber(getOwnBankAccountNr());
			
			//inject into encompassing container
			batch.addCreditTransferInitiation(currentCti);
			// Cleared so that detail records outside a transaction have nothing to change.
			currentCti = null;
		}
	}

	@Override
	public void parsedTransactie(BigDecimal bedrag, String rekeningNummerBetaler, String rekeningNummerBegunstigde, String transactieSoort) {
		if (currentCti != null) {
			currentCti.setInstdAmt_Ccy(Currency.EUR);
			currentCti.setInstdAmt(bedrag);
			currentCti.setDbtrAccountNumber(rekeningNummerBetaler);
			currentCti.setCdtrAccountNumber(rekeningNummerBegunstigde);
			
			//set category purpose, based on transaction code
			if (StringUtils.equals("0003", transactieSoort)
					|| StringUtils.equals("0008", transactieSoort)) {
				currentCti.setCtgyPurp(CategoryPurposeCode.SALA);
			}
		}
	}

	@Override
	public void parsedNaamBetaler(String naamBetaler) {
		if (currentCti != null) {
			currentCti.setDbtr_Nm(naamBetaler);
		}
	}

	@Override
	public void parsedWoonplaatsBetaler(String woonplaatsBetaler) {
		if (currentCti != null) {
			currentCti.setDbtrCity(woonplaatsBetaler);
		}
	}

	@Override
	public Collection<CreditTransferInitiation> getBeans() {
		return batch.getEntries();
	}
	
	@Override
	public void parse() throws IntrospectionException, InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, IOException, NoSuchMethodException {
		// Any failure, including ClieopParserException and ParseException, is rethrown as
		// IllegalArgumentException.
		try {
			getParser().parse();
		} catch (Exception e) {
			//propagate
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String getTableProperty(CreditTransferInitiation element, String property) {
		//we don't support this directly
		return null;
	}
	
	@Override
	public Integer getErrorRow() {
		//we don't support this directly
		return null;
	}
	
	@Override
	public void parsedNaamBegunstigde(String naamBegunstigde) {

		if (currentCti != null) {
			currentCti.setCdtr_Nm(naamBegunstigde);
		}
	}

	@Override
	public void parsedWoonplaatsBegunstigde(String woonplaatsBegunstigde) {
		if (currentCti != null) {
			currentCti.setCdtrCity(woonplaatsBegunstigde);;
		}
	}
	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}
}

/*
 * Base handler that keeps per-batch and per-transaction state for subclasses. Each batch header
 * decides, through acceptTransactieGroep and the currency, whether the batch's transactions are
 * accepted. Each transaction is bracketed by startTransaction and endTransaction, which reset the
 * text fields and update the counters. getDescription combines the collected texts into one line.
 * Record types that this class has no use for get empty handlers.
 */
package com.zennofen.clieop;

import com.zennofen.importer.CloseableParser;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ClieopParserEventHandlerAdapter implements ClieopParserEventHandler {
	/**
	 * nrTxFound counts every transaction; nrTxValid counts only those in accepted batches.
	 */
	private int nrTxValid		= 0;
	private int nrTxFound	= 0;
	
	/**
	 * False until the first batch header, then set again by each batch header.
	 */
	private boolean acceptTransactions	= false;
	private String ownBankAccountNr;
	private String fixedDescription;
	private Date reqExecDate;
	private String ownBankAccountName;
	private String description;
	private ClieopParser parser;
	private String betalingsKenmerk;
	
	/**
	 * Hook to allow sub-classes to accept or reject certain sub-types
	 */
	protected boolean acceptTransactieGroep(String group) {
		return true;
	}
	
	@Override
	public void parsedBestandVoorloopRecord(Date aanmaakDatum, String bestandsNaam) {
		
	}

	@Override
	public void parsedBatchVoorloopRecord(String transactieGroep, String rekeningNummerOpdrachtgever, String aanleveringsMuntSoort) {
		//housekeeping
		acceptTransactions = true;
		
		//check for applicable transaction group
		if (!acceptTransactieGroep(transactieGroep)) {
			acceptTransactions = false;
			return;
		}
		
		//currency uses ISO 4217 code
		if (!aanleveringsMuntSoort.equals("EUR")) {
			acceptTransactions = false;
			return;
		}
		
		//account number of the ordering party
		ownBankAccountNr = rekeningNummerOpdrachtgever;
		// Reset only for accepted batches, so fixed descriptions from the 0020 records are
		// gathered per batch.
		fixedDescription = "";
	}

	@Override
	public void parsedVasteOmschrijving(String vasteOmschrijving) {
		// Records are joined with no separator; "ABC" then "DEF" gives "ABCDEF".
		fixedDescription += vasteOmschrijving;
	}

	@Override
	public void parsedOpdrachtGever(Date gewensteVerwerkingsDatum, String naamOpdrachtgever) {
		this.reqExecDate = gewensteVerwerkingsDatum;
		ownBankAccountName = naamOpdrachtgever;
	}

	@Override
	public void startTransaction() {
		nrTxFound++;
		description = "";
		// Cleared so that a reference from the previous transaction is not reused when this one
		// has none.
		betalingsKenmerk="";		//clear this for certain
	}
	
	/**
	 * Joins reference, fixed description and the transaction's own description with newlines, then
	 * turns newlines into spaces and cuts to 105 characters; for example, reference "123", fixed
	 * "Huur" and description "jan\nfeb" give "Kenmerk: 123 Huur jan feb".
	 */
	protected String getDescription() {
		String desc = "";
		if (StringUtils.isNotBlank(betalingsKenmerk)) {
			desc += betalingsKenmerk + "\n";
		}
		if (StringUtils.isNotBlank(fixedDescription)) {
			desc += fixedDescription + "\n";
		}
		desc += description;
		
		//trailing and leading spaces
		desc = desc.trim();
		//remove carriage returns
		desc = StringUtils.replace(desc, "\r", "");
		//newlines become spaces
		desc = StringUtils.replace(desc, "\n", " ");
		if (desc.length() > 105) {
			desc = desc.substring(0, 105);		//cut down to max
		}
		return desc;
	}
	
	@Override
	public void endTransaction() {
		if (isAcceptTransactions()) {
			nrTxValid++;
		}
	}

	@Override
	public void parsedTransactie(BigDecimal bedrag, String rekeningNummerBetaler, String rekeningNummerBegunstigde, String transactieSoort) {

	}

	@Override
	public void parsedNaamBetaler(String naamBetaler) {

	}

	@Override
	public void parsedWoonplaatsBetaler(String woonplaatsBetaler) {

	}

	@Override
	public void parsedBetalingsKenmerk(String betalingsKenmerk) {
		this.betalingsKenmerk = "Kenmerk: " + betalingsKenmerk;
	}
	
	@Override
	public void parsedOmschrijving(String omschrijving) {
		// Only accepted batches collect descriptions; successive 0160 lines are joined with
		// newlines.
		if (isAcceptTransactions()) {
			if (StringUtils.isNotBlank(description)) {
				description += "\n";
			}
			description += omschrijving;
		}
	}

	@Override
	public void parsedNaamBegunstigde(String naamBegunstigde) {

	}

	@Override
	public void parsedWoonplaatsBegunstigde(String woonplaatsBegunstigde) {
		
	}
		
	public boolean isAcceptTransactions() {
		return acceptTransactions;
	}

	public Date getReqExecDate() {
		return reqExecDate;
	}

	public String getOwnBankAccountNr() {
		return ownBankAccountNr;
	}

	public String getOwnBankAccountName() {
		return ownBankAccountName;
	}

	public ClieopParser getParser() {
		return parser;
	}

	/**
	 * Any other CloseableParser is ignored and the previous value is kept.
	 */
	public void setParser(CloseableParser parser) {
		if (parser instanceof ClieopParser) {
			this.parser = (ClieopParser) parser;
		}
	}

	public int getNrTxValid() {
		return nrTxValid;
	}

	public int getNrTxFound() {
		return nrTxFound;
	}

}

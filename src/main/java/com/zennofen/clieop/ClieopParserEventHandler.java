/*
 * Callbacks fired by ClieopParser in file order: one file-header event; for each batch a header,
 * any fixed descriptions and the ordering-party event; then for each transaction startTransaction,
 * the transaction and detail-record events, and endTransaction. Amounts arrive in euros with cents
 * as decimals.
 */
package com.zennofen.clieop;

import java.math.BigDecimal;
import java.util.Date;

public interface ClieopParserEventHandler {
	public void parsedBestandVoorloopRecord(Date aanmaakDatum, String bestandsNaam);
	public void parsedBatchVoorloopRecord(String transactieGroep, String rekeningNummerOpdrachtgever, String aanleveringsMuntSoort);
	public void parsedVasteOmschrijving(String vasteOmschrijving);
	public void parsedOpdrachtGever(Date gewensteVerwerkingsDatum, String naamOpdrachtgever);
	public void startTransaction();
	public void endTransaction();
	public void parsedTransactie(BigDecimal bedrag, String rekeningNummerBetaler, String rekeningNummerBegunstigde, String transactieSoort);
	public void parsedNaamBetaler(String naamBetaler);
	public void parsedWoonplaatsBetaler(String woonplaatsBetaler);
	public void parsedBetalingsKenmerk(String betalingsKenmerk);
	public void parsedOmschrijving(String omschrijving);
	public void parsedNaamBegunstigde(String naamBegunstigde);
	public void parsedWoonplaatsBegunstigde(String woonplaatsBegunstigde);
}

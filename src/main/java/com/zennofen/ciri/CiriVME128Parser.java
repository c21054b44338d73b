/*
 * Reads a fixed-width VME file into a CiriFile: a header line starting with "0", then groups of
 * lines that share the number at zero-based positions 1-4, then a line starting with "9". A group
 * is parsed only when its first line starts with "1". Positions 5-6 of each line pick a handler
 * that copies fields into the CiriTransaction128 held in currentTx. Handlers depend on each
 * other's order: record 01 can drop the whole group by nulling currentTx, and 07 appends to the
 * address from 06. Groups that still hold a transaction are added to the file, and close is called
 * even when parsing throws.
 */
package com.zennofen.ciri;

import com.zennofen.importer.CloseableParser;
import com.zennofen.validation.IbanValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CiriVME128Parser extends CiriFBF128Parser implements CloseableParser {
	/**
	 * Set before each parseTransactionVME call; that method keeps consuming lines only while their
	 * positions 1-4 equal this value.
	 */
	private String currentVolgnummer = null;															// gemeenschappelijk volgnummer van de opname delen
	
	public CiriVME128Parser(final LineNumberReader reader) {
		super(reader);
	}
	
	public CiriVME128Parser(final File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * The first readLine loads the header into currentLine, because every step inspects
	 * currentLine before it advances.
	 */
	@Override public void parse() throws IOException, CiriParserException, ParseException {
        try {
    		readLine();
    		
    		parseBeginOpname();
    		parseTransactionsVME();	/* verschillende record types dragen bij aan de opbouw van 1 transactie */
    		parseEindOpname();
        }
    	finally {
    		close();	
    	}
	}

	private void parseEindOpname() throws CiriParserException {
		if (!currentLine.startsWith("9")) throw new CiriParserException();
	}
		
	private void parseTransactionsVME() throws IOException {
		while (!currentLine.startsWith("9")) {															// record 9 sluit de opnames af
			currentVolgnummer = currentLine.substring(1,5);												// ophalen tbv opbouw opname
			parseTransactionVME();
			// currentTx is null when the group began with a non-"1" line or record 01 dropped it,
			// so such groups add nothing.
			if (null!=currentTx) getCiriFBF128().addTransaction(currentTx);
		}
	}

	private void parseTransactionVME() throws IOException {
		
		// A non-"1" line is skipped on its own; the outer loop then reads the next line's number
		// as a new group.
		if (!currentLine.startsWith("1")) {																// enkel records van type 1 worden verwerkt
			currentTx = null;
			readLine();
			return;
		}												
		
		currentTx = new CiriTransaction128(); 					
		
		GegevensOpname128_1 rec   = new GegevensOpname128_1	();
		GegevensOpname128_2 rec2  = new GegevensOpname128_2	();
		currentTx.setGegevensOpname128_1(rec);
		currentTx.setGegevensOpname128_2(rec2);
				
		while (true) {		
			// The first pass always matches, since currentVolgnummer came from this same line. The
			// first line with another number stops the loop and stays in currentLine for the outer
			// loop.
			String volgnummer=currentLine.substring(1,5);
			if (!StringUtils.equals(volgnummer, currentVolgnummer)) break;									// volgende opname begint
			String onderAfdeling=currentLine.substring(5,7);
			// Any other code, such as 05, is read past without effect.
			switch (onderAfdeling){
				case "01": parseGegevensOpname01(); break;
				case "02": parseGegevensOpname02(); break;	
				case "03": parseGegevensOpname03(); break;	
				case "04": parseGegevensOpname04(); break;	
				case "06": parseGegevensOpname06(); break;	
				case "07": parseGegevensOpname07(); break;		
				case "08": parseGegevensOpname08(); break;
			}
			readLine();
		} 																									
	}

	private void parseGegevensOpname02() {
		// Every handler has this guard, so once record 01 nulls currentTx, the group's remaining
		// lines are ignored.
		if (null==currentTx) return;	// not interested in this tx
		currentTx.getGegevensOpname128_1().setNaamOpdrachtGever(	currentLine.substring( 7, 41).trim() );
		currentTx.getGegevensOpname128_1().setAdresOpdrachtGever(	currentLine.substring(42, 77).trim() );
	}
	
	private void parseGegevensOpname03() {
		if (null==currentTx) return;	// not interested in this tx
		try {
			String adres = currentLine.substring(7, 41).trim();
			// Keeps the text before the first comma: "AAA, BBB" gives "AAA". An empty field gives
			// an empty array, so [0] throws and the catch leaves the locality unset.
			String plaats = StringUtils.split(adres,',')[0];
			currentTx.getGegevensOpname128_1().setLokaliteitOpdrachtGever(plaats);	
		}
		catch (Exception e) {
		}
	}
	
	private void parseGegevensOpname08() {
		if (null==currentTx) return;	// not interested in this tx
		// Appends three 35-character slices with no separator, and a null earlier message counts
		// as empty, so the first 08 record yields 105 characters. Lines shorter than 112
		// characters make substring throw.
		currentTx.getGegevensOpname128_1().setMededeling( StringUtils.join( 
			new String[] {currentTx.getGegevensOpname128_1().getMededeling(),
			              currentLine.substring( 7, 42),
			              currentLine.substring(42, 77),
			              currentLine.substring(77,112)}
			) );
	}

	private void parseGegevensOpname07() {
		if (null==currentTx) return;	// not interested in this tx
		// Joins the address stored by record 06 and positions 7-41 with one space; if no address
		// was stored, the result starts with that space.
		currentTx.getGegevensOpname128_2().setAdresBegunstigde( 
			StringUtils.join( new String[] {	StringUtils.trim(currentTx.getGegevensOpname128_2().getAdresBegunstigdeRaw()),
		               							currentLine.substring(7, 42).trim()   }, ' '
		));
      
		try {
			String adres =currentLine.substring(42, 77);
			String plaats = StringUtils.split(adres,',')[0];
			currentTx.getGegevensOpname128_2().setLokaliteitBegunstigde(plaats);	
		}	
		catch (Exception e) {
		}
        
		// Replaces the message, so text from earlier 08 records is dropped, while 08 records after
		// this one append to it.
		currentTx.getGegevensOpname128_1().setMededeling(currentLine.substring(87,122)); 
	}	

	private IbanValidator ibanValidator = new IbanValidator();
	
	private void parseGegevensOpname06() {		
		if (null==currentTx) return;	// not interested in this tx
		
		String iban = currentLine.substring(7,41).trim();
		// iban of lokaal rekeningnummer
		if (ibanValidator.validate(iban).isOK()) 
		{
			currentTx.getGegevensOpname128_1().setRekeningNrBegunstigde(iban);
		}
		else 
		{
			// A value that fails IBAN validation is taken as the local account number in columns
			// 17-28. Only EUR transactions get here: record 01 drops any other currency.
			currentTx.getGegevensOpname128_1().setRekeningNrBegunstigde(currentLine.substring(17, 29));
		}
		
		currentTx.getGegevensOpname128_1().setNaamBegunstigde(	currentLine.substring(41,76));   					    					
		currentTx.getGegevensOpname128_2().setAdresBegunstigde(	currentLine.substring(76,111));   					    					
	}	

	private void parseGegevensOpname04() {
		if (null==currentTx) return;	// not interested in this tx
		currentTx.getGegevensOpname128_1().setBic( currentLine.substring(87,98) ); 
	}

	private void parseGegevensOpname01() {
		if (null==currentTx) return;	// not interested in this tx
				
		Date uitvoerDatum = null; try { uitvoerDatum = dateFormat.parse(currentLine.substring(7,13)); } catch (ParseException e) { }
		currentTx.setUitvoerDatum(uitvoerDatum);
		
		String isoCur = currentLine.substring(29, 32);														// ISO munteenheid, zou zelfde moeten zijn als die in 50,53
		String isoCur2= currentLine.substring(50, 53);
		
		// Nulling currentTx is how the group is dropped: later handlers return early and the group
		// is not added.
		if ( ! (StringUtils.equals(isoCur, "EUR")) ) {														// enkel EUR transacties worden verwerkt
			currentTx = null;
			return;
		}
		if ( StringUtils.isNotBlank( isoCur2)  
				&&
			!StringUtils.equals(isoCur, isoCur2)) {
			currentTx = null;																				// afwijkende munteenheid, niet verwerken
			return;
		}
		
		
		String amountStr = currentLine.substring(34,49);
		// Positions 34-48 hold the amount in cents: "000000000012345" becomes 123.45. Non-numeric
		// text throws NumberFormatException out of parse, but only after the currency checks pass.
		BigDecimal amount = new BigDecimal(amountStr);
		amount = amount.movePointLeft(2);

		currentTx.getGegevensOpname128_1().setBedrag(amount);
		
		currentTx.getGegevensOpname128_1().setRekeningNrOpdrachtGever(currentLine.substring(59, 71));
	}

	private void parseBeginOpname() throws CiriParserException, IOException {
		if (!currentLine.startsWith("0")) throw new CiriParserException();
	
		// Each parse starts a new CiriFile, replacing any earlier result.
		setCiriFBF128(new CiriFile());
		BeginOpname128 beginRec = new BeginOpname128();
		getCiriFBF128().setBeginOpname128(beginRec);
	    
		String dateStr = currentLine.substring(1,7);
		Date opmaakDatum = null; try { opmaakDatum = dateFormat.parse(dateStr); } catch (ParseException e) { }
		beginRec.setDatumOpmaak(opmaakDatum);
	    beginRec.setBestandsRef(currentLine.substring(24,34));
	    readLine();
	}
}

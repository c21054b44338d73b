/*
 * Turns a list of text lines in the BTL91 layout into a Btl91Batch by moving one index forward
 * through the list. It finds the first 11 header line, then groups each 21 line with any 22, 23
 * and 24 lines that directly follow it, then collects consecutive 31 total lines, and finally
 * requires a 41 closing line. Each line is padded to 192 characters and cut at fixed column
 * offsets into the matching record object, whose setters reformat the values. Lines before the
 * header and lines between sections are skipped, and anything after the 41 line is ignored.
 */
package com.zennofen.btl91;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Btl91Parser {

	/**
	 * Returns null for a null or empty list. Throws ParseException, with the current line index as
	 * error offset, when no 11 line exists or no 41 line follows the totals. Number and date
	 * errors in fields that a parse method does not catch itself propagate to the caller.
	 */
	public Btl91Batch parse(List<String> lines) throws ParseException {

		if (lines == null || lines.size() == 0) {
			return null;
		}

		// Lines before the first one starting with 11 are skipped, so leading blank or foreign
		// lines are tolerated.
		int i = 0;
		while (i < lines.size() && !lines.get(i).startsWith("11")) {
			i++;
		}

		VoorloopRecord vlpRec = null;
		if (i < lines.size() && lines.get(i).startsWith("11")) {
			vlpRec = parseVoorloopRecord(lines.get(i));
			i++;
		} else {
			// Reached only when the scan ran off the end, so the offset equals lines.size().
			throw new ParseException("Expected BTL91 voorlooprecord (11)", i);
		}

		List<BetaalRecord> betaalRecords = new ArrayList<BetaalRecord>();
		// A group takes 22, 23 and 24 only in that order. A line out of order is skipped, and
		// payment parsing continues with the next 21 group.
		while (i < lines.size() && !lines.get(i).startsWith("31")) {
			if (!lines.get(i).startsWith("21")) {
				i++;
				continue;
			}
			String rec1 = lines.get(i);
			i++;
			
			String rec2 = null;
			String rec3 = null;
			String rec4 = null;
			
			if (i < lines.size()	&& lines.get(i).startsWith("22")) {
				rec2 = lines.get(i);
				i++;
			}

			if (i < lines.size() && lines.get(i).startsWith("23")) {
				rec3 = lines.get(i);
				i++;
			}

			if (i < lines.size() && lines.get(i).startsWith("24")) {
				rec4 = lines.get(i);
				i++;
			}

			// Missing 22, 23 or 24 lines reach their parse methods as null and become null parts
			// of the BetaalRecord; rec1 is never null here.
			BetaalRecord betaalRecord = new BetaalRecord();
			betaalRecord.setBetaalRecord1(parseBetaalRecord1(rec1));
			betaalRecord.setBetaalRecord2(parseBetaalRecord2(rec2));
			betaalRecord.setBetaalRecord3(parseBetaalRecord3(rec3));
			betaalRecord.setBetaalRecord4(parseBetaalRecord4(rec4));

			betaalRecords.add(betaalRecord);
		}

		// spool to first totaal record
		while (i < lines.size() && !lines.get(i).startsWith("31")) {
			i++;
		}

		List<TotaalRecord> totaalRecords = new ArrayList<TotaalRecord>();
		// The payment loop stops only at a 31 line or at the end. A file without any 31 line
		// therefore runs to the end and fails at the 41 check below.
		while (i < lines.size() && lines.get(i).startsWith("31")) {
			TotaalRecord totaalRecord = parseTotaalRecord(lines.get(i));
			totaalRecords.add(totaalRecord);
			i++;
		}

		// spool to sluit record
		while (i < lines.size() && !lines.get(i).startsWith("41")) {
			i++;
		}

		SluitRecord sluitRecord = null;
		if (i < lines.size() && lines.get(i).startsWith("41")) {
			sluitRecord = parseSluitRecord(lines.get(i));
			i++;
		} else {
			throw new ParseException("Expected BTL91 sluitrecord (41)", i);
		}

		Btl91Batch batch = new Btl91Batch(false);
		batch.setVoorloopRecord(vlpRec);
		batch.setBetaalRecords(betaalRecords);
		batch.setTotaalRecords(totaalRecords);
		batch.setSluitRecord(sluitRecord);
		return batch;
	}

	private SluitRecord parseSluitRecord(String rec) {
		// Padding to 192 lets substring read past the end of short lines, but padded blanks in a
		// numeric field still make Long.parseLong throw NumberFormatException.
		rec = StringUtils.rightPad(rec, 192);
		
		SluitRecord sluitRec = new SluitRecord();
		
		sluitRec.setTotaalAantalRecords(Long.parseLong(rec.substring(2, 8)));
		sluitRec.setTotaalAantalTransactierecord(Long.parseLong(rec.substring(8, 12)));
		try {
			// A blank or non-numeric hash leaves hashCode unset, and SluitRecord then prints 24
			// zeros for it.
			sluitRec.setHashCode(new BigInteger(rec.substring(12, 36)));	
		} catch(Exception x) {
			// no hashcode available, ignore
		}
		return sluitRec;
	}
	
	private TotaalRecord parseTotaalRecord(String rec) {
		rec = StringUtils.rightPad(rec, 192);
		
		TotaalRecord totaalRec = new TotaalRecord();
		totaalRec.setTotaalMuntcode(rec.substring(2, 5));
		
		// Fifteen digits with three implied decimals, e.g. 000000000012500 becomes 12.500; the
		// TotaalRecord setter shifts it back.
		BigDecimal bd = new BigDecimal(rec.substring(5, 20)).movePointLeft(3);
		totaalRec.setTotaalbedragMuntsoort(bd);
		totaalRec.setAantalBetaalopdrachten(Long.parseLong(rec.substring(20, 24)));
		
		return totaalRec;
	}
	
	
	private BetaalRecord1 parseBetaalRecord1(String rec1) throws ParseException {
		rec1 = StringUtils.rightPad(rec1, 192);

		BetaalRecord1 btlRec = new BetaalRecord1();

		btlRec.setOpdrachtnummer(Long.parseLong(rec1.substring(2, 6)));
		btlRec.setMuntsoortRekeningnummer(rec1.substring(6, 9));
		btlRec.setRekeningnummerOpdrachtgever(rec1.substring(9, 19));
		btlRec.setAanleveringsmuntsoort(rec1.substring(19, 22));
		// Unlike the total amount, the payment amount stays an unscaled long, e.g. 000000000012500
		// gives 12500.
		btlRec.setOpdrachtbedrag(Long.valueOf(Long.parseLong(rec1.substring(22, 37))));
		// Dates are read as yyyyMMdd through the shared formatter, and text it cannot parse raises
		// ParseException.
		btlRec.setGewensteVerwerkingsdatum(Btl91Utils.dateFormat.parse(rec1.substring(37, 45)));

		// Each one-character code becomes null when it is a space or any non-digit, instead of
		// failing the parse.
		try {
			btlRec.setCodeKostenBnl(Long.parseLong(rec1.substring(45, 46)));
		}
		catch(NumberFormatException x) {
			btlRec.setCodeKostenBnl(null);
		}

		try {
			btlRec.setCodeKostenCorr(Long.parseLong(rec1.substring(46, 47)));
		}
		catch(NumberFormatException x) {
			btlRec.setCodeKostenCorr(null);
		}

		try {
			btlRec.setCodeSoortOpdracht(Long.parseLong(rec1.substring(47, 48)));
		}
		catch(NumberFormatException x) {
			btlRec.setCodeSoortOpdracht(null);
		}

		try {
			btlRec.setCodeSoortUitvoering(Long.parseLong(rec1.substring(48, 49)));
		}
		catch(NumberFormatException x) {
			btlRec.setCodeSoortUitvoering(null);
		}
		
		// From here on, fields are copied as raw text, including trailing spaces.
		btlRec.setCodeChequesCrossen(rec1.substring(49, 50));
		btlRec.setCodeVerzCheques(rec1.substring(50, 51));
		btlRec.setCodeBetalingsinstructie1(rec1.substring(51, 53));
		btlRec.setCodeBetalingsinstructie2(rec1.substring(53, 55));
		btlRec.setCodeBetalingsinstructie3(rec1.substring(55, 57));
		btlRec.setCodeBetalingsinstructie4(rec1.substring(57, 59));
		btlRec.setCodeBetalingBetreft(rec1.substring(59, 60));
		btlRec.setOmschrijvingAardVanDeBetaling1(rec1.substring(60, 100));
		btlRec.setOmschrijvingAardVanDeBetaling2(rec1.substring(100, 140));
		btlRec.setRegistratienummerDNB(rec1.substring(140, 148));
		btlRec.setCodeGoederen(rec1.substring(148, 150));
		btlRec.setArtikelnummer(rec1.substring(150, 152));
		btlRec.setHandelaarsnummer(rec1.substring(152, 156));
		btlRec.setInstructies(rec1.substring(156, 191));

		return btlRec;
	}

	private BetaalRecord2 parseBetaalRecord2(String rec2) {
		// record is optional
		if (rec2 == null) {
			return null;
		}
		// Padding matters here because the beneficiary fields run up to column 182 even when the
		// line was trimmed.
		rec2 = StringUtils.rightPad(rec2, 192);
		
		BetaalRecord2 btlRec = new BetaalRecord2();
		// Every payment record repeats the opdrachtnummer in columns 2 to 6.
		btlRec.setOpdrachtnummer(Long.parseLong(rec2.substring(2, 6)));
		btlRec.setRekeningnummerBegunstigde(rec2.substring(6, 40));
		btlRec.setNaamBegunstigde(rec2.substring(40, 75));
		btlRec.setAdresBegunstigde(rec2.substring(75, 110));
		btlRec.setWoonplaatsBegunstigde(rec2.substring(110, 145));
		btlRec.setLandcodeBegunstigde(rec2.substring(145, 147));
		btlRec.setLandnaamBegunstigde(rec2.substring(147, 182));
		return btlRec;
	}

	private BetaalRecord3 parseBetaalRecord3(String rec3) {
		// record is optional
		if (rec3 == null) {
			return null;
		}
		rec3 = StringUtils.rightPad(rec3, 192);
		
		BetaalRecord3 btlRec = new BetaalRecord3();
		btlRec.setOpdrachtnummer(Long.parseLong(rec3.substring(2, 6)));
		btlRec.setSwiftAdresBankBegunstigde(rec3.substring(6, 17));
		btlRec.setNaamBankBegunstigde(rec3.substring(17, 52));
		btlRec.setAdresBankBegunstigde(rec3.substring(52, 87));
		btlRec.setWoonplaatsBankBegunstigde(rec3.substring(87, 122));
		btlRec.setLandcodeBankBegunstigde(rec3.substring(122, 124));
		btlRec.setLandnaamBankBegunstigde(rec3.substring(124, 159));
		btlRec.setInstructies(rec3.substring(159, 192));
		return btlRec;
	}

	private BetaalRecord4 parseBetaalRecord4(String rec4) {
		// record is optional
		if (rec4 == null) {
			return null;
		}
		rec4 = StringUtils.rightPad(rec4, 192);
		
		BetaalRecord4 btlRec = new BetaalRecord4();
		btlRec.setOpdrachtnummer(Long.parseLong(rec4.substring(2, 6)));
		btlRec.setRedenVanBetaling1(rec4.substring(6, 41));
		btlRec.setRedenVanBetaling2(rec4.substring(41, 76));
		btlRec.setRedenVanBetaling3(rec4.substring(76, 111));
		btlRec.setRedenVanBetaling4(rec4.substring(111, 146));
		return btlRec;
	}

	private VoorloopRecord parseVoorloopRecord(String vlp) throws ParseException {
		vlp = StringUtils.rightPad(vlp, 192);

		VoorloopRecord vlpRec = new VoorloopRecord();
		vlpRec.setDeviezenBank(vlp.substring(2, 6));
		vlpRec.setMediumcode(vlp.substring(6, 7));
		// A blank version field throws NumberFormatException, unlike the optional bedrijfstak
		// below.
		vlpRec.setVersienummer(Long.parseLong(vlp.substring(7, 9)));
		vlpRec.setAanmaakdatumbestand(Btl91Utils.dateFormat.parse(vlp.substring(9, 17)));

		vlpRec.setBatchnummer(Long.valueOf(Long.parseLong(vlp.substring(17, 20))));
		vlpRec.setNaamOpdrachtgever(vlp.substring(20, 55));
		vlpRec.setAdresOpdrachtgever(vlp.substring(55, 90));
		vlpRec.setPostcodeEnWoonplaatsOpdrachtgever(vlp.substring(90, 125));
		vlpRec.setLandnaamOpdrachtgever(vlp.substring(125, 160));
		
		try {
			// On any failure bedrijfstak stays null, so VoorloopRecord later renders it as 0000.
			vlpRec.setBedrijfstak(Long.parseLong(vlp.substring(160, 164)));			
		} catch(Exception x) {
			// parameter is optional
		}
		vlpRec.setGewensteUitvoeringsdatum(Btl91Utils.dateFormat.parse(vlp.substring(164, 172)));
		return vlpRec;
	}
}

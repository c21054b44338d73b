/*
 * Reads MT940 bank statement text and turns each :61: statement line, together with the :86:
 * information lines that follow it, into a BankStatementEntry added to an internal list. Callers
 * construct it through injection, call setReader and setStmtId, run parse, then read
 * getBankStatementEntries. readLine keeps the shared currentLine holding one logical line, with
 * physically broken continuation lines joined on. Every parse step inspects currentLine and
 * advances it only when it consumed its tag. The :86: handling pulls end-to-end,
 * payment-information and mandate references, looks them up in the direct debit and credit
 * transfer DAOs through matchStmtAndTx, and sets the entry's type, batch flag, reversal flag and
 * peer account.
 */
package com.zennofen.mt940;

import com.google.inject.Inject;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.BankStatementEntry;
import com.zennofen.domain.BankStatementEntryType;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiation_;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiation_;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.validation.IbanValidator;

import iso.std.iso._20022.tech.xsd.camt_053_001.CreditDebitCode;

import java.io.IOException;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MT940Parser {
	
	private static final String TAG_AFSCHRIFTREGEL = ":61:";
	private static final String TAG_VORIG_BOEKSALDO = ":60F:";
	private static final String TAG_NIEUW_BOEKSALDO = ":62F:";
	private static final String TAG_BESCHIKBAAR_BOEKSALDO = ":64:";
	private static final String TAG_VOORUITLIGGEND_VALUTAIR_SALDO = ":65:";
	private static final String TAG_TRANSACTION_REF = ":20:";
	private static final String TAG_TRANSACTION_REF_RELATED = ":21:";
	
	private static final String TAG_ACCOUNT_ID = ":25:";
	/**
	 * Matches both ':28:' and a one-character variant such as ':28C:'.
	 */
	private static final String TAG_SEQNR_REGEX = "^:28.?:.*";
	private static final String TAG_INFORMATIE_VOOR_REKENINGHOUDER = ":86:";
	protected static final String TAG_START = ":940:";
	
	/**
	 * Tokens in unstructured :86: text shorter than this are not looked up as references.
	 */
	private static final int ENDTOENDID_MINLEN = 6;
	
	/**
	 * Set by setReader before parse; readLine relies on its mark and reset support to peek one
	 * line ahead.
	 */
	private LineNumberReader reader;
	
	/**
	 * The current logical line: one tagged line plus any continuation lines joined by readLine, or
	 * null once the input is exhausted.
	 */
	protected String currentLine;
	
	private Logger log = LoggerFactory.getLogger(MT940Parser.class);
	
	/**
	 * Entries from every parse call accumulate here; nothing in this class clears the list.
	 */
	private List<BankStatementEntry> stmts = new ArrayList<>();
	
	private final CreditTransferInitiationDao ctiDao;
	private final DirectDebitInitiationDao ddiDao;
	private final OwnBankAccountDao obaDao;
	private final IbanValidator ibanValidator;
	
	/**
	 * Loaded once in the constructor and used only for the substring fallback in parseRekeningId,
	 * so accounts added later are not seen by this instance.
	 */
	private final List<OwnBankAccount> ownBankAccounts;
	/**
	 * Placed after the own IBAN and a slash in each entry's Stmt_Id, so it should be set before
	 * parse.
	 */
	private String stmtId;
	
	private Pattern seqNrPattern = Pattern.compile(TAG_SEQNR_REGEX);
	/**
	 * Each reference pattern must match the whole line; the greedy lead picks the last occurrence
	 * of the tag and the group takes the text up to the next slash or line end, e.g.
	 * '/EREF/AB12/CNTP/X' yields 'AB12'.
	 */
	private Pattern erefPattern = Pattern.compile(".*/EREF/(.*?)($|/.*)");
	private Pattern prefPattern = Pattern.compile(".*/PREF/(.*?)($|/.*)");
	private Pattern rtrnPattern = Pattern.compile(".*/RTRN/(.*?)($|/.*)");
	private Pattern cntpPattern = Pattern.compile(".*/CNTP/(.*?)($|/.*)");
	private Pattern marfPattern = Pattern.compile(".*/MARF/(.*?)($|/.*)");
	
	/**
	 * Loads all own bank accounts immediately, so construction needs a working OwnBankAccountDao.
	 */
	@Inject
	public MT940Parser(CreditTransferInitiationDao ctiDao, DirectDebitInitiationDao ddiDao, OwnBankAccountDao obaDao,
			IbanValidator ibanValidator) {
		this.ctiDao = ctiDao;
		this.ddiDao = ddiDao;
		this.obaDao = obaDao;
		this.ibanValidator = ibanValidator;
		this.ownBankAccounts = obaDao.findAll();
	}

	public void setReader(LineNumberReader reader) {
		this.reader = reader;
		reader.setLineNumber(1);
	}
	
	/**
	 * The reference kind announced by the :61: line; it decides what parseStructured looks for in
	 * the following :86: lines.
	 */
	private enum RefType {
		EREF, PREF, MARF, NONREF
	}
	
	/**
	 * Skips to the first start tag, then handles one statement per :20: block until the input
	 * ends; a missing :25: or :60F: raises ParseException, and entries already added stay in the
	 * list.
	 */
	public void parse() throws IOException, ParseException {
		
		parseBegin();
		
		while (true) {
			// Lines outside a statement block, including trailer lines, are skipped until the next
			// :20: tag.
			while (null != currentLine && !StringUtils.startsWith(currentLine, TAG_TRANSACTION_REF)) {
				readLine();
			}
			if (null == currentLine) { // no more transactions
				break; 
			}
			parseTransactieRef();
			parseTransactieRefGerelateerd();
			parseRekeningId();
			parseVolgnummer();
			parseVorigBoekSaldo();
			// Future improvement: line below should be inside this loop
			Set<String> peerIbans = new HashSet<>(); 
			while (StringUtils.startsWith(currentLine, TAG_AFSCHRIFTREGEL)) {
				
				BankStatementEntry entry = new BankStatementEntry();
				// The own IBAN from the :25: line, a slash and the stmtId prefix, cut to 70
				// characters.
				entry.setStmt_Id(StringUtils.left(ownIban+"/"+ getStmtIdBase(), 70));
				entry.setOwnIban(ownIban);
				// Starts as NONREF; parseAfschriftRegel replaces it when the :61: line names a
				// reference kind.
				AtomicReference<RefType> refType = new AtomicReference<>(RefType.NONREF);
				peerIbans.clear();
				parseAfschriftRegel(entry, refType, peerIbans);
				// Consumes every :86: line after this :61: line, each one refining the same entry.
				while (parseInformatieRekeninghouder(entry, refType, peerIbans)) {}
				// A peer IBAN is set only when exactly one distinct candidate was collected; since
				// this runs after the :86: lines, it overrides a /CNTP/ value.
				if (peerIbans.size() == 1) {
					entry.setPeerIbanOrAcct(peerIbans.iterator().next());
				}
				stmts.add(entry);	
				
			}
			parseNieuwBoeksaldo();
			parseBeschikbaarSaldo();
			parseVooruitliggendValutairSaldo();
			// Trailing :86: lines after the closing balances belong to no entry and are only
			// skipped.
			while (parseInformatieRekeninghouder(null, null, null)) {}
				
		}
			
	}
	
	private void parseVooruitliggendValutairSaldo() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_VOORUITLIGGEND_VALUTAIR_SALDO)) { // not mandatory
			readLine();
		}
	}
	
	private void parseBeschikbaarSaldo() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_BESCHIKBAAR_BOEKSALDO)) { // not mandatory
			readLine();
		}
	}

	/**
	 * The closing balance lines are stepped over; their values are not read.
	 */
	private void parseNieuwBoeksaldo() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_NIEUW_BOEKSALDO)) { // not mandatory
			readLine();
		}
	}

	/**
	 * Returns true while currentLine is a :86: line and consumes it; with a null entry the line is
	 * just skipped.
	 */
	private boolean parseInformatieRekeninghouder(BankStatementEntry entry, AtomicReference<RefType> refType, Set<String> peerIbans) throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_INFORMATIE_VOOR_REKENINGHOUDER)) {
			if (null == entry) {
				readLine();
				return true;
			}
			
			// Structured tags are read first, so parseUnstructured can return early when they
			// already gave an end-to-end or payment information id.
			parseStructured(entry, refType, peerIbans);
			parseUnstructured(entry, refType, peerIbans);
			// Only the first :86: line of an entry supplies this text: characters 4 to 143, with
			// the tabs that readLine inserted at physical breaks removed.
			if (StringUtils.isBlank(entry.getRmtInfUstrd())) {
				entry.setRmtInfUstrd(StringUtils.replace(StringUtils.substring(currentLine, 4, 144),"\t",""));
			}
			readLine();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Fallback for :86: text without usable structured tags: each space-separated token may be a
	 * peer IBAN or a reference to look up, and the method stops at the first token that yields an
	 * end-to-end id or a payment information id.
	 */
	private void parseUnstructured(BankStatementEntry entry, AtomicReference<RefType> refType, Set<String> peerIbans) {
		
		if (StringUtils.isNotBlank(entry.getEndToEndId())) {
			return;
		}
		
		if (StringUtils.isNotBlank(entry.getPmtInfId())) {
			return;
		}
		
		String[] components = StringUtils.split(StringUtils.substring(currentLine, 4), " ");
		
		for (String c : components) {
			if (StringUtils.equals("NOTPROVIDED", c)) {
				continue;
			}
			// IBAN tokens are only collected as peer candidates, never looked up as references.
			if (ibanValidator.validate(c).isOK()) {
				peerIbans.add(c);
				continue;
			}
			
			if (StringUtils.length(c) < ENDTOENDID_MINLEN) {
				continue;
			}
			
			/*
			 * - endToEndId may span multiple lines
			 * - tabs must be removed
			 */
			
			String c1 = StringUtils.replace(c,"\t","");
			// The token is tried with the line breaks closed up, then with a hyphen at each break,
			// e.g. 'AB12<tab>CD34' is looked up as 'AB12CD34' and then as 'AB12-CD34'.
			matchStmtAndTx(entry, c1, peerIbans);
			if (StringUtils.isNotBlank(entry.getEndToEndId())) {
				return;
			}
			
			String c2 = StringUtils.replace(c,"\t","-");
			matchStmtAndTx(entry, c2, peerIbans);
			if (StringUtils.isNotBlank(entry.getEndToEndId())) {
				return;
			}
			
			// A batch match was found; if no type is set yet, direction decides it: credit gives
			// SDD, debit gives SCT.
			if (StringUtils.isNotBlank(entry.getPmtInfId())) {
				entry.setBatch(true);
				if (null != entry.getCdtDbtInd() && null == entry.getType()) {
					switch (entry.getCdtDbtInd()) {
					case CRDT:
						entry.setType(BankStatementEntryType.SDD);
						break;
					case DBIT:
						entry.setType(BankStatementEntryType.SCT);
						break;
					default:
						break;
					}
				}
				return;
			}
		}
	}

	/**
	 * Looks the key up first as an end-to-end id in both DAOs, then as a payment information id by
	 * count; returns true when it records a single or batch match on the entry, false when the key
	 * is ambiguous or unknown.
	 */
	protected boolean matchStmtAndTx(BankStatementEntry entry, String key, Set<String> peerIbans) {
		DirectDebitInitiation ddiTx = null;
		CreditTransferInitiation ctiTx = null;
		
		ddiTx = ddiDao.getByEndToEndId(key);
		ctiTx = ctiDao.getByEndToEndId(key);
		
		// A key found as both a direct debit and a credit transfer cannot be attributed, so
		// nothing is set.
		if (null != ddiTx && null != ctiTx) {
			log.error("EndToEndId does not specify a unique transaction");
			return false;
		}
		
		// A single-transaction match also needs an instructed amount on the initiation and a
		// parsed amount on the entry; otherwise the key falls through to the batch lookup.
		if (null != ddiTx && null != ddiTx.getInstdAmt() && null != entry.getAmt()) {
			
			entry.setEndToEndId(ddiTx.getEndToEndId());
			entry.setMndtId(ddiTx.getMndtId());
			peerIbans.add(ddiTx.getPeerIban());
			
			// A debit matched to a direct debit initiation is marked as a reversal with reason
			// code '????'; the credit transfer branch does the same for credits.
			if (entry.getCdtDbtInd() == CreditDebitCode.DBIT) {
				entry.setRvslInd(true);
				entry.setRtrInf_Rsn_Cd("????");
			}
			entry.setType(BankStatementEntryType.SDD);
			return true;
		}
		
		if (null != ctiTx && null != ctiTx.getInstdAmt() && null != entry.getAmt()) {
			
			entry.setEndToEndId(ctiTx.getEndToEndId());
			peerIbans.add(ctiTx.getPeerIban());
			
			if (entry.getCdtDbtInd() == CreditDebitCode.CRDT) {
				entry.setRvslInd(true);
				entry.setRtrInf_Rsn_Cd("????");
			}
			entry.setType(BankStatementEntryType.SCT);
			return true;
		}
		
		Long ddiCnt = ddiDao.getCountByProperty(DirectDebitInitiation_.pmtInfId, key);
		Long ctiCnt = ctiDao.getCountByProperty(CreditTransferInitiation_.pmtInfId, key);
		
		// don't know what type of initiation this is, won't be able to retrieve details anyway
		if (ddiCnt > 0 && ctiCnt > 0) { 
			return false;
		}
		// A payment information match only marks the entry as a batch of that type; no end-to-end
		// id, mandate or peer IBAN is taken from it.
		if (ddiCnt > 0) {
			entry.setPmtInfId(key);
			entry.setBatch(true);
			entry.setType(BankStatementEntryType.SDD);
			return true;
		}
		if (ctiCnt > 0) {
			entry.setPmtInfId(key);
			entry.setBatch(true);
			entry.setType(BankStatementEntryType.SCT);
			return true;
		}
		return false;
	}
	
	/**
	 * Which reference is read depends on the kind the :61: line announced, while RTRN, CNTP and
	 * MARF are checked on every :86: line.
	 */
	private void parseStructured(BankStatementEntry entry, AtomicReference<RefType> refType, Set<String> peerIbans) {
		switch (refType.get()) {
		// A MARF announcement still looks for an /EREF/ value here; the mandate id comes from the
		// /MARF/ check below.
		case EREF:
		case MARF:
			Matcher eref = erefPattern.matcher(currentLine);
			if (eref.matches()) {
				// The end-to-end id is kept even when matchStmtAndTx finds no initiation for it.
				entry.setEndToEndId(eref.group(1));
				matchStmtAndTx(entry, entry.getEndToEndId(), peerIbans);
			}
			break;
		case PREF:
			Matcher mpref = prefPattern.matcher(currentLine);
			if (mpref.matches()) {
				entry.setPmtInfId(mpref.group(1));
				entry.setBatch(true);
				
				// Credit gives SDD and debit gives SCT; with no direction the type stays unset.
				if (entry.getCdtDbtInd() == CreditDebitCode.CRDT) {
					entry.setType(BankStatementEntryType.SDD);
				} else if (entry.getCdtDbtInd() == CreditDebitCode.DBIT) {
					entry.setType(BankStatementEntryType.SCT);
				}
			}
			break;
		case NONREF:
			break;
		}
		
		Matcher rtrnRef = rtrnPattern.matcher(currentLine);
		if (rtrnRef.matches()) {
			// Only the first four characters of the return reason are kept.
			entry.setRtrInf_Rsn_Cd(StringUtils.left(rtrnRef.group(1), 4));
		}
		
		Matcher cntpRef = cntpPattern.matcher(currentLine);
		if (cntpRef.matches()) {
			entry.setPeerIbanOrAcct(StringUtils.strip(cntpRef.group(1)));
		}
		
		Matcher marfRef = marfPattern.matcher(currentLine);
		if (marfRef.matches()) {
			entry.setMndtId(marfRef.group(1));
			// A /MARF/ value sets the type to SDD even if an earlier branch set SCT.
			entry.setType(BankStatementEntryType.SDD);
		}
	}

	/**
	 * Two-digit years parse into 2000 to 2099.
	 */
	private DateTimeFormatter df = DateTimeFormatter.ofPattern("yyMMdd");
	/**
	 * Own account IBAN resolved from the latest :25: line and stamped on every entry that follows
	 * it.
	 */
	private String ownIban;
	
	/**
	 * Takes date, direction, reversal flag and amount from fixed and scanned positions, then the
	 * announced reference kind and any IBAN tokens; the line is consumed only when it carries the
	 * :61: tag.
	 */
	private void parseAfschriftRegel(BankStatementEntry entry, AtomicReference<RefType> refType, Set<String> peerIbans) throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_AFSCHRIFTREGEL)) {
			
			// Characters 4 to 9 hold the date as yyMMdd; an unparsable date leaves the booking
			// date unset.
			String valueDateStr = StringUtils.substring(currentLine, 4, 10);
			try {
				LocalDate valueDate = LocalDate.parse(valueDateStr, df);
				entry.setBookgDt(valueDate);
			} catch (DateTimeParseException e) {
				//cannot be present
			}
			
			String crdtDbitStr = StringUtils.substring(currentLine, 10, 16);
			// indexOfAny returns the earliest position of any flag, so for 'RC' the R at i wins
			// over the later C and s becomes 'RC'; amtOffset is the flag's length, 1 or 2.
			int i = StringUtils.indexOfAny(crdtDbitStr, "C", "D", "RC", "RD");
			int amtOffset = 0; // positions amount relative to crdtDbit flag string
			if (i>=0) {
				String s = StringUtils.substring(crdtDbitStr, i, i + 2);
				if (s.startsWith("C")) {
					entry.setCdtDbtInd(CreditDebitCode.CRDT);
					entry.setRvslInd(false);
					amtOffset = 1;
				} else if (s.startsWith("D")) {
					entry.setCdtDbtInd(CreditDebitCode.DBIT);
					entry.setRvslInd(false);
					amtOffset = 1;
				} else if (s.startsWith("RC")) {
					entry.setCdtDbtInd(CreditDebitCode.CRDT);
					entry.setRvslInd(true);
					amtOffset = 2;
				} else if (s.startsWith("RD")) {
					entry.setCdtDbtInd(CreditDebitCode.DBIT);
					entry.setRvslInd(true);
					amtOffset = 2;
				}
			}
			
			// With a flag found, the tested text starts at its last letter and cannot be numeric,
			// so this throws only when no flag was found (i = -1, start 9) and the line from there
			// on is all digits.
			if (StringUtils.isNumeric(StringUtils.substring(currentLine, (10+i+amtOffset)-1))) {
				throw new ParseException("Amount cannot be preceded by a numeric literal", (10+i+amtOffset)-1);
			}
			
			// The amount text starts right after the flag, or at index 9 without one, and leading
			// non-digits are skipped; text with no digit is kept unchanged.
			String amtStr = StringUtils.substring(currentLine, 10+i+amtOffset);
			for (i=0; i<=amtStr.length(); i++) {
				if (StringUtils.isNumeric(StringUtils.substring(amtStr, i, i+1))) {
					amtStr = StringUtils.substring(amtStr,i);
					break;
				}
			}
			
			// A comma is the decimal separator, with a dot as fallback; the fraction is the
			// longest digit run after it, e.g. '123,45NTRF' gives 123.45 and '100,' gives 100.
			int sepIdx = StringUtils.indexOf(amtStr, ",");
			if (sepIdx == -1) {
				sepIdx = StringUtils.indexOf(amtStr, ".");
			}
			if (sepIdx != -1) {
				String fraction = null;
				int end = sepIdx + 2;
				while (end <= amtStr.length()) {
					String f = StringUtils.substring(amtStr, sepIdx + 1, end);
					if (StringUtils.isNumeric(f)) {
						fraction = f;
					} else {
						break;
					}
					end++;
				}
				String bigDecStr = StringUtils.substring(amtStr, 0, sepIdx);
				if (null != fraction) {
					bigDecStr += "."+fraction;
				}
				try {
					entry.setAmt(new BigDecimal(bigDecStr));
				} catch (Exception e) {
					// An unparsable amount leaves the entry with a null amount, which later blocks
					// single-transaction matching in matchStmtAndTx.
					log.error("Cannot find amount for transaction {}", currentLine);
					entry.setAmt(null);
				}
				
			} else {
				log.error("Cannot find amount for transaction {}", currentLine);
				entry.setAmt(null);
			}
			
			// The kind is chosen by substring checks in this order over the line and any joined
			// continuation lines, so a line containing both EREF and PREF counts as EREF.
			String ref = StringUtils.trim(currentLine);
			if (ref.contains("EREF")) {
				refType.set(RefType.EREF);
			} else if (ref.contains("MARF")) {
				refType.set(RefType.MARF);
			} else if (ref.contains("PREF")) {
				refType.set(RefType.PREF);
			} else if (ref.contains("NONREF")) {
				refType.set(RefType.NONREF);
			}
			
			String[] components = StringUtils.split(StringUtils.substring(currentLine, 4));
			for (String c : components) {
				if (ibanValidator.validate(c).isOK()) {
					peerIbans.add(c);
				}
			}
			
			readLine();
			
		}
	}

	/**
	 * The opening balance is mandatory but only checked and skipped; a missing tag raises
	 * ParseException.
	 */
	private void parseVorigBoekSaldo() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_VORIG_BOEKSALDO)) {
			
		} else {
			expected(TAG_VORIG_BOEKSALDO);
		}
		readLine();
	}

	private void parseVolgnummer() throws ParseException, IOException {
		if (seqNrPattern.matcher(currentLine).matches()) { // not mandatory
			readLine();
		}
	}

	/**
	 * The id is the text after ":25:" up to the first space. It is returned if it is a valid IBAN.
	 * If not, a trailing Currency constant name is dropped and the IBAN check is retried.
	 * Otherwise the id (without that currency) is returned, for the lookups in parseRekeningId.
	 */
	protected String parseAccountId() {
		String accountId = null;
		// The first space anywhere in the line ends the id, which starts after the four-character
		// ':25:' tag.
		int i = StringUtils.indexOf(currentLine, ' ');
		if (i != -1) {
			accountId = StringUtils.substring(currentLine, 4, i);
		} else {
			accountId = StringUtils.substring(currentLine, 4);
		}
		
		if (ibanValidator.validate(accountId).isOK()) {
			return accountId;
		}
		
		if (StringUtils.length(accountId) >= 3) {
			String isoCurrencyCode = StringUtils.right(accountId, 3);
			try {
				// valueOf throws IllegalArgumentException when the suffix is no Currency constant,
				// and the whole id is then returned unchanged.
				Currency.valueOf(isoCurrencyCode);
				accountId = accountId.substring(0, accountId.length() - 3);
				if (ibanValidator.validate(accountId).isOK()) {
					return accountId;
				}
			} catch (IllegalArgumentException e) {
				return accountId;
			}
		}
		return accountId;
		
	}
	
	/**
	 * Resolves the own account by IBAN, then by domestic account number, then by any cached
	 * account whose IBAN contains the id, where the last match in the list wins; without a match
	 * the raw id is used.
	 */
	private void parseRekeningId() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_ACCOUNT_ID)) {
			
		} else {
			expected(TAG_ACCOUNT_ID);
		}
		String accountId = parseAccountId();
		
		OwnBankAccount oba = obaDao.getByIban(accountId);
		if (null == oba) {
			DomesticBankAccount dba = new DomesticBankAccount();
			dba.setBankAccountNumber(accountId);
			oba = obaDao.getByDomesticBankAccount(dba);
		}
		if (null == oba) {
			for (OwnBankAccount o : ownBankAccounts) {
				if (StringUtils.contains(o.getIban(), accountId)) {
					oba = o;
				}
			}
		}
		
		if (null != oba) {
			this.ownIban = oba.getIban();
		} else {
			this.ownIban = accountId;
		}
		
		readLine();
	}

	private void parseTransactieRefGerelateerd() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_TRANSACTION_REF_RELATED)) {
			readLine();
		}
	}
	
	private void parseTransactieRef() throws ParseException, IOException {
		if (StringUtils.startsWith(currentLine, TAG_TRANSACTION_REF)) {
			
		} else {
			expected(TAG_TRANSACTION_REF);
		}
		readLine();
	}

	/**
	 * Recognises the line that opens a message; parseBegin tests raw lines with it.
	 */
	protected boolean isStartTag() {
		
		if (StringUtils.startsWith(currentLine, "{4:")) { // Standard header
			return true;
		}
		
		if (StringUtils.startsWith(currentLine, "940")) { // non-standard header
			return true;
		}
		
		if (StringUtils.startsWith(currentLine, ":940")) {
			return true;
		}
		
		// can be extended with other allowed begin tags
		
		return false;
		
	}
	
	/**
	 * Reads raw lines, without continuation joining, until a start tag or end of input, then
	 * readLine moves to the first logical line after it; at end of input currentLine ends up null
	 * and parse finds no statement.
	 */
	private void parseBegin() throws IOException, ParseException {
		do {
			currentLine = reader.readLine();
		} while (!isStartTag() && null != currentLine);
		readLine();
	}
	
	/**
	 * The reported offset is the reader's line count, not a character position.
	 */
	private void expected(String tag) throws ParseException {
		throw new ParseException("Expected " + tag, reader.getLineNumber());
	}


	/**
	 * A tag line starts with a colon, two digits and a later colon, such as ':61:' or ':28C:'; any
	 * other line counts as a continuation.
	 */
	private Pattern tagPattern = Pattern.compile("^:\\d\\d.*?:.*$");
	
	/**
	 * Reads the next line, then peeks ahead and appends each following non-tag line, prefixed with
	 * a tab or, for lines starting 'BIC:', a space; the final reset un-reads the first tag line so
	 * the next call starts there.
	 */
	protected void readLine() throws IOException {
		currentLine = reader.readLine();
		// Each peek re-marks first, so reset returns to just before the last line read; that line
		// must fit within the 1024-character mark limit for reset to work.
		reader.mark(1024);
		String line = reader.readLine();
		while (line != null && !tagPattern.matcher(line).matches()) { // lines may be broken on (seemingly) random locations
			if (line.startsWith("BIC:")) {
				line = " "+line;
			} else {
				line = "\t" + line;
			}
			currentLine = currentLine + line;
			reader.mark(1024);
			line = reader.readLine();
		}
		reader.reset();
	}


	/**
	 * Returns the list itself, so later parse calls keep adding to what the caller holds.
	 */
	public List<BankStatementEntry> getBankStatementEntries() {
		return stmts;
	}


	public String getStmtIdBase() {
		return stmtId;
	}


	public void setStmtId(String stmtId) {
		this.stmtId = stmtId;
	}

}

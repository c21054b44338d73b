package com.zennofen.domesticaccount;

import com.zennofen.bic.BICTable;
import com.zennofen.bic.BICTableAT;
import com.zennofen.bic.BICTableBE;
import com.zennofen.bic.BICTableCH;
import com.zennofen.bic.BICTableCZ;
import com.zennofen.bic.BICTableDE;
import com.zennofen.bic.BICTableLU;
import com.zennofen.bic.BICTableNL;
import com.zennofen.bic.BICTablePT;
import com.zennofen.bic.BICTableSI;
import com.zennofen.bic.BICTableSK;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.validation.IbanValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class is used in conjunction with DomesticBankAccount and allows to convert
 * between the IBAN code and the domestic code.
 */
public class AccountDef {

	/**
	 * Marks an IBAN slot that no part has filled yet; getIban starts from a string made only of
	 * this character, and toIban gives up if any is still present after patching and the regex
	 * fallback.
	 */
	private static final String WILDCARD = "?";
	private static Logger log = LoggerFactory.getLogger(AccountDef.class);

	private CountryCode countryCode;//the country code works as key in accountDefs Map. Must be filled.
	private BankCodeDef bankCodeDef;
	private BranchCodeDef branchCodeDef;
	private NumberDef numberDef;
	private CheckCodeDef checkCodeDef;
	private boolean iban = true;//if the country supports the IBAN standard. US does not.

	/**
	 * Bank code position and length read only by getBicByIban, with -1 meaning unknown; a negative
	 * position makes that lookup return null. withBankCodeDef fills both from the BankCodeDef, and
	 * the two explicit setters override them for definitions without one.
	 */
	private int bankCodePosInIban = -1;
	private int bankCodeLen = -1;

	/**
	 * toIban adds the maxLen of every present part to this value to size the IBAN, so it must
	 * cover exactly the characters no part definition occupies.
	 */
	private int initialLen = 4;//the number of chars used in IBAN to specify the country code and check code.

	/**
	 * Alternative patterns for a formatted account number, tried in insertion order by toIban only
	 * when direct patching leaves a '?'; addAccountDefCopy hands the same list object to the copy.
	 */
	private List<NumberRegex> numberRegexes = new ArrayList<NumberRegex>();
	/**
	 * Used by getBicByIban; stays the empty table unless withBICTable is called, and
	 * addAccountDefCopy does not carry it over to a copy.
	 */
	private BICTable bicTable = BICTable.empty;

	/**
	 * get account definition based on the given country.
	 * 
	 * @return the account definition for the given country if found, otherwise null
	 */
	public static AccountDef getAccountDef(CountryCode cc) {
		// Plain HashMap lookup; once the static block has run, every CountryCode value has an
		// entry, so a null result comes only from a null argument.
		return accountDefs.get(cc);
	}

	public static IbanValidator ibanValidator = new IbanValidator();

	/**
	 * tries to create a DomesticBankAccount from a given IBAN code.
	 *
	 * @param iban the iban code to be parsed.
	 * @return the domestic account def if iban is valid, otherwise null.
	 */
	public static DomesticBankAccount toDomesticBankAccount(String iban) {
		if (null == iban) {
			return null;
		}
		// The whole string must pass IbanValidator.validateIban before anything is cut from it;
		// only then are the first two characters read as the country, and a code unknown to
		// CountryCode makes valueOf throw, which becomes null.
		if (!IbanValidator.validateIban(iban)) {
			return null;
		}
		CountryCode cc = null;
		try {
			cc = CountryCode.valueOf(StringUtils.left(iban, 2));
		} catch (Exception e) {
			return null;
		}
		AccountDef def = AccountDef.getAccountDef(cc);
		if (null == def) {
			log.error("Missing AccountDef for Country " + cc.name());
			return null;
		}
		// Definitions built with withIban(false), i.e. US and every country copied from it, have
		// no IBAN layout, so no account is produced for them.
		if (!def.iban) {
			return null;
		}
		DomesticBankAccount dba = new DomesticBankAccount();
		dba.setCountry(cc);
		// Each part present in the definition is taken as maxLen characters starting at its
		// posInIban, so values keep the padding toIban added; for DE89370400440532013000 the
		// number def (position 12, length 10) yields "0532013000". StringUtils.substring clips
		// indexes past the end instead of throwing, and parts without a def stay unset on the
		// result.
		int pos = -1;
		if (null != def.bankCodeDef) {
			pos = def.bankCodeDef.getPosInIban();
			dba.setBankCode(StringUtils.substring(iban, pos, pos
					+ def.bankCodeDef.getMaxLen()));
		}
		if (null != def.branchCodeDef) {
			pos = def.branchCodeDef.getPosInIban();
			dba.setBranchCode(StringUtils.substring(iban, pos, pos
					+ def.branchCodeDef.getMaxLen()));
		}
		if (null != def.numberDef) {
			pos = def.numberDef.getPosInIban();
			dba.setBankAccountNumber(StringUtils.substring(iban, pos, pos
					+ def.numberDef.getMaxLen()));
		}
		if (null != def.checkCodeDef) {
			pos = def.checkCodeDef.getPosInIban();
			dba.setCheckCode(StringUtils.substring(iban, pos, pos
					+ def.checkCodeDef.getMaxLen()));
		}
		return dba;
	}

	/**
	 * Also copies the def's position and max length into the fields read by getBicByIban,
	 * overwriting any earlier withBankCodePosInIban or withBankCodeLen call; bankCode must not be
	 * null because its getters are called at once.
	 */
	public AccountDef withBankCodeDef(BankCodeDef bankCode) {
		this.bankCodeDef = bankCode;
		this.bankCodePosInIban = bankCode.getPosInIban();
		this.bankCodeLen = bankCode.getMaxLen();
		return this;
	}

	/**
	 * Sets only the BIC lookup position, meant for definitions without a BankCodeDef; a later
	 * withBankCodeDef call overwrites it.
	 */
	public AccountDef withBankCodePosInIban(int pos) {
		this.bankCodePosInIban = pos;
		return this;
	}

	public AccountDef withBankCodeLen(int len) {
		this.bankCodeLen = len;
		return this;
	}

	public AccountDef withBranchCodeDef(BranchCodeDef branchCode) {
		this.branchCodeDef = branchCode;
		return this;
	}

	public AccountDef withNumberDef(NumberDef number) {
		this.numberDef = number;
		return this;
	}

	public AccountDef withCheckCodeDef(CheckCodeDef cc) {
		this.checkCodeDef = cc;
		return this;
	}

	public AccountDef withCountryCode(CountryCode cc) {
		this.countryCode = cc;
		return this;
	}

	/**
	 * 
	 * @param len number of digits in an IBAN code of the correspondent country, that are NOT a bank account number specific.
	 * @return this
	 */
	public AccountDef withInitialLen(int len) {
		this.initialLen = len;
		return this;
	}

	public AccountDef withIban(boolean iban) {
		this.iban = iban;
		return this;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate patterns in the order given,
	 * which is the order toIban tries them.
	 */
	private AccountDef withRegex(NumberRegex... regexes) {
		for (NumberRegex regex: regexes) {
			numberRegexes.add(regex);
		}
		return this;
	}

	private AccountDef withBICTable(BICTable table) {
		this.bicTable = table;
		return this;
	}

	/**
	 * @return the countryCode
	 */
	public CountryCode getCountryCode() {
		return countryCode;
	}

	/**
	 * @return the numberDef
	 */
	public NumberDef getNumberDef() {
		return numberDef;
	}

	/**
	 * @return the bankCodeDef
	 */
	public BankCodeDef getBankCodeDef() {
		return bankCodeDef;
	}

	/**
	 * @return the branchCodeDef
	 */
	public BranchCodeDef getBranchCodeDef() {
		return branchCodeDef;
	}

	/**
	 * @return the checkCodeDef
	 */
	public CheckCodeDef getCheckCodeDef() {
		return checkCodeDef;
	}

	/**
	 * @return the iban
	 */
	public boolean isIban() {
		return iban;
	}

	/**
	 * @return The requirements for this account definition as PREFERRED fields for searching
	 * in a repository. This means the ideal combination of fields to be used in a search query
	 * on the repository requested during a search.
	 * These structs give search providers a hint what to search.
	 */
	public List<SearchReq> getSearchRequirements() {
		// Returns the live list, not a copy: the static block clears and refills the US entry
		// through it, and definitions made by addAccountDefCopy share the list object, so a change
		// here changes them too.
		return searchRequirements;
	}

	/**
	 * converts a given DomesticBankAccount to an IBAN-Code
	 * @param dba account data to be converted.
	 * @returns the IBAN-Code matching the given account data or null
	 */
	public String toIban(DomesticBankAccount dba) {
		// A definition without a country cannot build an IBAN and throws; dba itself must be
		// non-null, and its country must be this definition's, otherwise the mismatch is only
		// logged and null is returned.
		if (null == countryCode) {
			throw new IllegalArgumentException("countryCode must be defined");
		}
		if (dba.getCountry() != countryCode) {
			log.error("CountryCode mismatch");
			return null;
		}
		if (!iban) {
			return null;
		}
		String iban = null;
		// The IBAN length is initialLen plus every present part's maxLen, which assumes the parts
		// tile the IBAN without gaps; for BE that is 4+3+7+2 = 16, with the number at 7 and the
		// check code at 14 ending exactly at 16.
		int len = initialLen;
		len += getDefLen(bankCodeDef);
		len += getDefLen(branchCodeDef);
		len += getDefLen(numberDef);
		len += getDefLen(checkCodeDef);
		// First attempt uses the four fields of the account as given; any field that is missing,
		// too short, too long or of the wrong content type leaves its slot as '?'.
		iban = getIban(dba.getBankCode(), dba.getBranchCode(), dba
				.getBankAccountNumber(), dba.getCheckCode(), len);

		// Fallback: each pattern is matched against the account number as given, with null treated
		// as "", and on failure again with all whitespace removed; a null Matcher means that
		// pattern does not apply.
		if (iban.contains(WILDCARD)) {
			for (NumberRegex regex : numberRegexes) {
				Matcher m = regex.match(StringUtils
						.defaultString(dba.getBankAccountNumber()));
				if (null == m) {
					m = regex.match(StringUtils
							.defaultString(StringUtils
									.deleteWhitespace(dba
											.getBankAccountNumber())));
				}
				if (null == m) {
					continue;
				}
				// The first pattern that matches rebuilds the IBAN only from its groups, ignoring
				// the account's separate bank, branch and check fields, and the loop stops there
				// even if slots remain '?'. For BE, number "123-4567890-12" is 14 characters, over
				// the max of 7, so direct patching fails; the pattern yields bank 123, number
				// 4567890 and check code 12.
				String bankCode = getGroup(m, regex.getBankCodeGroup());
				String branchCode = getGroup(m, regex.getBranchCodeGroup());
				String number = getGroup(m, regex.getNumberGroup());
				String checkCode = getGroup(m, regex.getCheckCodeGroup());
				iban = getIban(bankCode, branchCode, number, checkCode, len);
				break;
			}
		}
		// Any slot still unfilled means the data could not be laid out, so no IBAN is produced.
		if (iban.contains(WILDCARD)) {
			return null;
		}
		// At this point positions 2 and 3 hold "00" from getIban; the string from
		// getIbanWithCheckSum is returned only if it then passes validateIban, otherwise null.
		iban = IbanValidator.getIbanWithCheckSum(iban);
		if (IbanValidator.validateIban(iban)) {
			return iban;
		}
		return null;
	}

	public String toBic(String iban) {
		return null;
	}

	/**
	 * Group numbers of 0 or less yield null, so patchIban skips that part and its slot stays '?'.
	 * Otherwise every run of '/', '.' or '-' inside the group is removed, e.g. "12345678-00000000"
	 * becomes the 16 digits "1234567800000000"; whitespace is left for getIban to strip.
	 */
	private String getGroup(Matcher m, int group) {
		if (group <= 0) {
			return null;
		}
		return m.group(group).replaceAll(SEP, "");
	}

	/**
	 * Builds the IBAN in a fixed order: a string of len '?', then bank, branch, number and check
	 * code patched at their positions after whitespace removal, then the country code at 0-2 and
	 * "00" at 2-4. A rejected part simply leaves its '?' slot for the caller to detect.
	 */
	protected String getIban(String bankCode, String branch, String accountNumber, String checkCode, int len) {
		String iban = StringUtils.repeat(WILDCARD, len);
		iban = patchIban(iban, bankCodeDef, StringUtils.deleteWhitespace(bankCode));
		iban = patchIban(iban, branchCodeDef, StringUtils.deleteWhitespace(branch));
		iban = patchIban(iban, numberDef, StringUtils.deleteWhitespace(accountNumber));
		iban = patchIban(iban, checkCodeDef, StringUtils.deleteWhitespace(checkCode));
		// The country code and "00" are written last, so they overwrite whatever a part put there:
		// the first four characters of number defs that start at 0 (LV, LT, LU, MU, RO) and the PL
		// check code at 2-3.
		iban = StringUtils.overlay(iban, countryCode.name(), 0, 2);
		iban = StringUtils.overlay(iban, "00", 2, 4);
		return iban;
	}

	/**
	 * An absent part contributes 0 to the IBAN length.
	 */
	private int getDefLen(Component<?> def) {
		if (null == def) {
			return 0;
		}
		return def.getMaxLen();
	}

	/**
	 * Leaves the IBAN unchanged, and so its slot as '?', whenever the def or value is missing, the
	 * raw length lies outside minLen..maxLen, the padding returns null, or the padded value fails
	 * the content check. Otherwise the value is written over positions posInIban to
	 * posInIban+maxLen. Example: a 9-digit DE number fits 1..10 and is padded to 10 characters; an
	 * 11-digit one is rejected before padding.
	 */
	private static String patchIban(String iban, Component<?> def, String overlay) {
		if (null == def) {
			return iban;
		}
		if (null == overlay) {
			return iban;
		}
		int len = StringUtils.length(overlay);
		if (len < def.getMinLen()) {
			return iban;
		}
		if (len > def.getMaxLen()) {
			return iban;
		}
		// The def's Padding runs before the generic left-padding (SI plugs in PaddingBankCodeSI
		// here); a null result counts as a rejected value.
		String paddedOverlay = def.getPadding().pad(overlay);
		if (null == paddedOverlay) {
			return iban;
		}
		// Padding to exactly maxLen makes the overlay replace its own slot and nothing more, so
		// later parts and the total length do not shift; an empty CZ branch, allowed by minLen 0,
		// becomes six pad characters.
		paddedOverlay = StringUtils.leftPad(paddedOverlay, def.getMaxLen(), def.getLeftPad());
		if (def.isUpperCase()) {
			paddedOverlay = paddedOverlay.toUpperCase();
		}
		// The content check runs after padding and upper-casing, so pad characters are checked as
		// well; any content type other than these three skips the check.
		switch (def.getContentType()) {
		case ALPHA:
			if (!StringUtils.isAlpha(paddedOverlay)) {
				return iban;
			}
			break;
		case ALPHANUM:
			if (!StringUtils.isAlphanumeric(paddedOverlay)) {
				return iban;
			}
			break;
		case NUMERIC:
			if (!StringUtils.isNumeric(paddedOverlay)) {
				return iban;
			}
			break;
		default:
			break;
		}
		String patchedIban = StringUtils.overlay(iban, paddedOverlay, def
				.getPosInIban(), def.getPosInIban() + def.getMaxLen());
		return patchedIban;
	}

	/**
	 * Static initializers run in source order, so this map must stay above the static block that
	 * fills it; placed below, it would still be null when addAccountDef runs there.
	 */
	private static final Map<CountryCode, AccountDef> accountDefs = new HashMap<CountryCode, AccountDef>();

	/**
	 * Separator characters '/', '.' and '-': SEP needs at least one and is what getGroup strips
	 * from matched groups, while OPT_SEP allows none or many between digit groups.
	 */
	static final String SEP_SHARED = "[\\/\\.-]";
	static final String SEP = SEP_SHARED + "+";
	static final String OPT_SEP = SEP_SHARED + "*";

	static {
		// Each addAccountDef call registers one country and throws on a duplicate, which during
		// class initialization fails the whole class. Positions given with inIbanAt must follow on
		// from the maxLen of the part before them, since toIban sizes the IBAN by summing maxLens;
		// for AD the branch at 8 and the 12-character number at 12 give 4+4+4+12 = 24.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.AD)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(6).withMaxLen(12).withAlphaNum().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.AE)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withAlphaNum().inIbanAt(7))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.AL)
				.withBankCodeDef(new BankCodeDef().withMinLen(8).withMaxLen(8).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withAlphaNum().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.AZ)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withAlphaNum().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.AT)
				.withBankCodeDef(new BankCodeDef().withMinLen(5).withMaxLen(5).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(4).withMaxLen(11).inIbanAt(9))
				.withBICTable(BICTableAT.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.BA)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(7))
				.withNumberDef(new NumberDef().withMinLen(8).withMaxLen(8).withNumeric().inIbanAt(10))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(18))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.BE)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(7).withMaxLen(7).withNumeric().inIbanAt(7))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(14))
				.withRegex(new NumberRegex()
						.withPattern(_d(3) + OPT_SEP + _d(7) + OPT_SEP + _d(2))
						.withBankCodeGroup(1)
						.withNumberGroup(2)
						.withCheckCodeGroup(3))
				.withBICTable(BICTableBE.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.BG)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(10).withMaxLen(10).withAlphaNum().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.BH)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(14).withMaxLen(14).withAlphaNum().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.BR)
				.withBankCodeDef(new BankCodeDef().withMinLen(8).withMaxLen(8).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(5).withMaxLen(5).withNumeric().inIbanAt(12))
				.withNumberDef(new NumberDef().withMinLen(12).withMaxLen(12).withAlphaNum().inIbanAt(17))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.BY)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4)
						.withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withAlphaNum().inIbanAt(8))
				.withSearchReq(SearchReq.NUMBER)
				);
		// A bank code of three or four digits is left-padded to 5, so the number always starts at
		// 9 and the IBAN is 4+5+12 = 21 characters.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.CH)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(5).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(12).withAlphaNum().inIbanAt(9))
				.withBICTable(BICTableCH.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.CR)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(14).withMaxLen(14).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.CY)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(3).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(0).withMaxLen(5).withNumeric().inIbanAt(7))
				.withNumberDef(new NumberDef().withMinLen(7).withMaxLen(16).withNumeric().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.CZ)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(0).withMaxLen(6).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(2).withMaxLen(10).withNumeric().inIbanAt(14))
				.withRegex(
						new NumberRegex()
								.withPattern(_d(1, 6) + "-" + _d(2, 10) + "\\/" + _d(4))
								.withBankCodeGroup(3)
								.withBranchCodeGroup(1)
								.withNumberGroup(2),
						new NumberRegex()
								.withPattern("()" + _d(2, 10) + "\\/" + _d(4))
								.withBankCodeGroup(3)
								.withBranchCodeGroup(1)
								.withNumberGroup(2)
						)
				.withBICTable(BICTableCZ.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.DE)
				.withBankCodeDef(new BankCodeDef().withMinLen(8).withMaxLen(8).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(10).withNumeric().inIbanAt(12))
				.withBICTable(BICTableDE.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.DK)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.DO)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.EE)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(4).withMaxLen(14).withNumeric().inIbanAt(6))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.EG)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(17).withNumeric().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.ES)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(10).withAlphaNum().inIbanAt(14))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(12))
				.withRegex(new NumberRegex()
						.withPattern(_d(4) + _d(4) + _d(2) + _d(10))
						.withBankCodeGroup(1)
						.withBranchCodeGroup(2)
						.withNumberGroup(4)
						.withCheckCodeGroup(3))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.FI)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.AX)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.FO)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(10).withMaxLen(10).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.FR)
				.withBankCodeDef(new BankCodeDef().withMinLen(0).withMaxLen(5).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(0).withMaxLen(5).withNumeric().inIbanAt(9))
				.withNumberDef(new NumberDef().withMinLen(0).withMaxLen(11).withAlphaNum().inIbanAt(14))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(25))
				.withRegex(new NumberRegex()
						.withPattern(_d(5) + _d(5) + _ALPHANUM(11) + _d(2))
						.withBankCodeGroup(1)
						.withBranchCodeGroup(2)
						.withNumberGroup(3)
						.withCheckCodeGroup(4))
				);
		// Each copy gets FR's part defs, regex list and search requirement list as the same
		// objects, plus its iban flag, but default initialLen and bicTable; all must come after FR
		// is registered, since addAccountDefCopy reads the source from the map.
		addAccountDefCopy(CountryCode.BL, CountryCode.FR);//= St. Barthelemy
		addAccountDefCopy(CountryCode.GF, CountryCode.FR);//= French Guiana
		addAccountDefCopy(CountryCode.GP, CountryCode.FR);//= Guadeloupe
		addAccountDefCopy(CountryCode.MF, CountryCode.FR);//= St. Martin
		addAccountDefCopy(CountryCode.MQ, CountryCode.FR);//= Martinique
		addAccountDefCopy(CountryCode.PM, CountryCode.FR);//= St. Pierre and Miquelon
		addAccountDefCopy(CountryCode.RE, CountryCode.FR);//= French Reunion
		addAccountDefCopy(CountryCode.YT, CountryCode.FR);//= Mayotte
		addAccountDefCopy(CountryCode.NC, CountryCode.FR);//= New Caledonia
		addAccountDefCopy(CountryCode.PF, CountryCode.FR);//= French Polynesia
		addAccountDefCopy(CountryCode.TF, CountryCode.FR);//= French Southern Territories
		addAccountDefCopy(CountryCode.WF, CountryCode.FR);//= Wallis and Futuna Isl.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.GB)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlpha())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(6).withMaxLen(6).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(6).withMaxLen(8).withAlphaNum().inIbanAt(14))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.GE)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withNumeric().inIbanAt(6))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.GI)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlpha())
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(15).withAlphaNum().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.GL)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(10).withMaxLen(10).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.GR)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(3).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(1).withMaxLen(4).withNumeric().inIbanAt(7))
				.withNumberDef(new NumberDef().withMinLen(8).withMaxLen(16).withAlphaNum().inIbanAt(11))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.GT)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withAlphaNum().inIbanAt(8))
				);
		// The second group wraps two 8-digit blocks and any separator between them in one capture;
		// getGroup strips the separator, so "12345678-12345678-00000000" gives bank 12345678 and a
		// 16-digit number.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.HU)
				.withBankCodeDef(new BankCodeDef().withMinLen(8).withMaxLen(8).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withNumeric().inIbanAt(12))
				.withRegex(new NumberRegex()
							.withPattern(_d(8) + OPT_SEP + "(\\d{8}" + OPT_SEP + "\\d{8})")
							.withBankCodeGroup(1)
							.withNumberGroup(2)
						)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.HR)
				.withBankCodeDef(new BankCodeDef().withMinLen(7).withMaxLen(7).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(10).withMaxLen(10).withNumeric().inIbanAt(11))
				.withRegex(new NumberRegex()
						.withPattern(_d(7) + OPT_SEP + _d(10))
						.withBankCodeGroup(1)
						.withNumberGroup(2)
					)
					);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.IE)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlpha())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(6).withMaxLen(6).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(8).withMaxLen(8).withNumeric().inIbanAt(14))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.IL)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(3).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(7))
				.withNumberDef(new NumberDef().withMinLen(13).withMaxLen(13).withNumeric().inIbanAt(10))
				.withRegex(new NumberRegex()
						.withPattern(_d(3) + OPT_SEP + _d(3) + OPT_SEP + _d(8))
						.withBankCodeGroup(1)
						.withBranchCodeGroup(2)
						.withNumberGroup(3)
					)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.IQ)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(12).withMaxLen(12).withNumeric().inIbanAt(11))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.IS)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(1).withMaxLen(2).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(6).withNumeric().inIbanAt(10))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(1).withMaxLen(10).withNumeric().inIbanAt(16))
				.withRegex(new NumberRegex()
						.withPattern(_d(4) + OPT_SEP + _d(2) + OPT_SEP + _d(6) + OPT_SEP + "(\\d{6}" + OPT_SEP + "\\d{4})")
						.withBankCodeGroup(1)
						.withBranchCodeGroup(2)
						.withNumberGroup(3)
						.withCheckCodeGroup(4)
					)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.IT)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(5).withNumeric().inIbanAt(5))
				.withBranchCodeDef(new BranchCodeDef().withMinLen(1).withMaxLen(5).withNumeric().inIbanAt(10))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(12).withAlphaNum().inIbanAt(15))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(1).withMaxLen(1).withAlpha().inIbanAt(4))
				.withRegex(new NumberRegex()
						.withPattern(_W(1) + _d(5) + _d(5) + _ALPHANUM(12))
						.withBankCodeGroup(2)
						.withBranchCodeGroup(3)
						.withNumberGroup(4)
						.withCheckCodeGroup(1)
					)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.JO)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(18).withMaxLen(18).withAlphaNum().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.KW)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(8).withMaxLen(22).withAlphaNum().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.KZ)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(13).withMaxLen(13).withAlphaNum().inIbanAt(7))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.LB)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.LC)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(24).withMaxLen(24).withAlphaNum().inIbanAt(8))
				);
		// The first pattern needs whitespace between bank code and number, so it can only match on
		// the first, unstripped attempt; the second accepts '/', '.' or '-' instead.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.LI)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(5).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(12).withAlphaNum().inIbanAt(9))
				.withRegex(new NumberRegex()
						.withPattern(_d(3, 5) + "\\s+" + _ALPHANUM(1, 12))
						.withBankCodeGroup(1)
						.withNumberGroup(2),
					new NumberRegex()
							.withPattern(_d(3, 5) + SEP + _ALPHANUM(1, 12))
							.withBankCodeGroup(1)
							.withNumberGroup(2)
					)
				);
		// With initialLen 0 and the number at 0, the whole 21-character IBAN is one number slot,
		// whose first four characters getIban then overwrites with country code and "00"; LT, LU,
		// MU and RO follow the same scheme.
		addAccountDef(new AccountDef().withInitialLen(0).withCountryCode(CountryCode.LV)
				.withNumberDef(new NumberDef().withMinLen(21).withMaxLen(21).withAlphaNum().inIbanAt(0))
				);
		addAccountDef(new AccountDef().withInitialLen(0).withCountryCode(CountryCode.LT)
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withAlphaNum().inIbanAt(0))
				);
		// Without a BankCodeDef the BIC lookup position and length are set explicitly, so
		// getBicByIban reads three characters from position 4.
		addAccountDef(new AccountDef().withInitialLen(0).withCountryCode(CountryCode.LU)
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withAlphaNum().inIbanAt(0))
				.withBICTable(BICTableLU.getInstance())
				.withBankCodePosInIban(4)
				.withBankCodeLen(3)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.LY)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(7))
				.withNumberDef(new NumberDef().withMinLen(15).withMaxLen(15).withNumeric().inIbanAt(10))
				);
		// Reuses FR's part def objects, but unlike the copies above gets its own empty regex list
		// and search requirements derived by addAccountDef.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.MC)
				.withBankCodeDef(accountDefs.get(CountryCode.FR).bankCodeDef)
				.withBranchCodeDef(accountDefs.get(CountryCode.FR).branchCodeDef)
				.withNumberDef(accountDefs.get(CountryCode.FR).numberDef)
				.withCheckCodeDef(accountDefs.get(CountryCode.FR).checkCodeDef)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.MD)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(18).withMaxLen(18).withAlphaNum().inIbanAt(6))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.ME)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(13).withMaxLen(13).withNumeric().inIbanAt(7))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(20))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.MK)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(10).withMaxLen(10).withAlphaNum().inIbanAt(7))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(17))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.MR)
				.withBankCodeDef(new BankCodeDef().withMinLen(5).withMaxLen(5).withNumeric().inIbanAt(4))
				.withBranchCodeDef(new BranchCodeDef().withMinLen(5).withMaxLen(5).withNumeric().inIbanAt(9))
				.withNumberDef(new NumberDef().withMinLen(11).withMaxLen(11).withNumeric().inIbanAt(14))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(25))
				.withRegex(new NumberRegex()
						.withPattern(_d(5) + OPT_SEP + _d(5) + OPT_SEP + _d(11) + OPT_SEP + _d(2))
						.withBankCodeGroup(1)
						.withBranchCodeGroup(2)
						.withNumberGroup(3)
						.withCheckCodeGroup(4))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.MT)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlpha())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(5).withMaxLen(5).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(8).withMaxLen(18).withAlphaNum().inIbanAt(13))
				);
		addAccountDef(new AccountDef().withInitialLen(0).withCountryCode(CountryCode.MU)
				.withNumberDef(new NumberDef().withMinLen(30).withMaxLen(30).withAlphaNum().inIbanAt(0))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.NL)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlpha().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(10).withNumeric().inIbanAt(8))
				.withBICTable(BICTableNL.getInstance())
				.withSearchReq(SearchReq.NUMBER)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.NO)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(7).withMaxLen(7).withNumeric().inIbanAt(8))
				.withRegex(new NumberRegex()
						.withPattern(_d(4) + _d(7))
						.withBankCodeGroup(1)
						.withNumberGroup(2)
						)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.PK)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withAlphaNum().inIbanAt(8))
				);
		// initialLen 2 plus the 2-character check code still totals 28 (2+2+8+16); the check code
		// slot is positions 2-3, which getIban overwrites with "00". The pattern reads 26 digits
		// as 2 check, 8 bank and 16 number.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.PL).withInitialLen(2)
				.withBankCodeDef(new BankCodeDef().withMinLen(8).withMaxLen(8).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withNumeric().inIbanAt(12))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(2))
				.withRegex(new NumberRegex()
						.withPattern(_d(2) + _d(8) + _d(16))
						.withBankCodeGroup(2)
						.withNumberGroup(3)
						.withCheckCodeGroup(1)
						)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.PS)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(21).withMaxLen(21).withAlphaNum().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.PT)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(4).withNumeric().inIbanAt(4))
				.withBranchCodeDef(new BranchCodeDef().withMinLen(1).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(11).withNumeric().inIbanAt(12))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(23))
				.withRegex(new NumberRegex()
						.withPattern(_d(4) + OPT_SEP + _d(4) + OPT_SEP + _d(11) + OPT_SEP + _d(2))
						.withBankCodeGroup(1)
						.withBranchCodeGroup(2)
						.withNumberGroup(3)
						.withCheckCodeGroup(4))
				.withBICTable(BICTablePT.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.QA)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(21).withMaxLen(21).withAlphaNum().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withInitialLen(0).withCountryCode(CountryCode.RO)
				.withNumberDef(new NumberDef().withMinLen(24).withMaxLen(24).withAlphaNum().inIbanAt(0))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.RS)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(13).withMaxLen(13).withNumeric().inIbanAt(7))
				.withCheckCodeDef(new CheckCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(20))
				.withRegex(new NumberRegex()
						.withPattern(_d(3) + OPT_SEP + _d(13) + OPT_SEP + _d(2))
						.withBankCodeGroup(1)
						.withNumberGroup(2)
						.withCheckCodeGroup(3)
					)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SA)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withNumeric())
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(18).withAlphaNum().inIbanAt(6))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SC)
				.withBankCodeDef(new BankCodeDef().withMinLen(6).withMaxLen(6).withAlphaNum().inIbanAt(4))
				.withBranchCodeDef(new BranchCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(10))
				.withNumberDef(new NumberDef().withMinLen(19).withMaxLen(19).withAlphaNum().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SD)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withAlphaNum().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(12).withAlphaNum().inIbanAt(6))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SK)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(0).withMaxLen(6).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(2).withMaxLen(10).withNumeric().inIbanAt(14))
				.withRegex(
						new NumberRegex()
								.withPattern(_d(1, 6) + "-" + _d(2, 10) + "/" + _d(4))
								.withBankCodeGroup(3)
								.withBranchCodeGroup(1)
								.withNumberGroup(2),
						new NumberRegex()
								.withPattern("()" + _d(2, 10) + "/" + _d(4))
								.withBankCodeGroup(3)
								.withBranchCodeGroup(1)
								.withNumberGroup(2)
						)
				.withBICTable(BICTableSK.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SE)
				);
		// The bank code passes through PaddingBankCodeSI before being left-padded to 5; either
		// pattern splits "bank/number" at a required separator.
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SI)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(5).withNumeric().withPadding(new PaddingBankCodeSI()))
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(10).withNumeric().inIbanAt(9))
				.withRegex(
						new NumberRegex()
								.withPattern(_d(1, 5) + SEP + _d(1, 10))
								.withBankCodeGroup(1)
								.withNumberGroup(2),
						new NumberRegex()
								.withPattern(_d(5) + SEP + _d(10))
								.withBankCodeGroup(1)
								.withNumberGroup(2)
					)
				.withBICTable(BICTableSI.getInstance())
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SM)
				.withNumberDef(new NumberDef().withMinLen(23).withMaxLen(23).withAlphaNum().inIbanAt(4))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.ST)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withNumeric())
				.withBranchCodeDef(new BranchCodeDef().withMinLen(4).withMaxLen(4).withNumeric().inIbanAt(8))
				.withNumberDef(new NumberDef().withMinLen(13).withMaxLen(13).withNumeric().inIbanAt(12))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.SV)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlphaNum().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(20).withMaxLen(20).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.TL)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withNumeric().inIbanAt(7))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.TN)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(4))
				.withBranchCodeDef(new BranchCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(6))
				.withNumberDef(new NumberDef().withMinLen(15).withMaxLen(15).withNumeric().inIbanAt(9))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.TR)
				.withBankCodeDef(new BankCodeDef().withMinLen(5).withMaxLen(5).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(17).withMaxLen(17).withAlphaNum().inIbanAt(9))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.UA)
				.withBankCodeDef(new BankCodeDef().withMinLen(6).withMaxLen(6).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(19).withMaxLen(19).withAlphaNum().inIbanAt(10))
				.withSearchReq(SearchReq.NUMBER)
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.VA)
				.withBankCodeDef(new BankCodeDef().withMinLen(3).withMaxLen(3).withNumeric().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(15).withMaxLen(15).withNumeric().inIbanAt(7))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.VG)
				.withBankCodeDef(new BankCodeDef().withMinLen(4).withMaxLen(4).withAlpha().inIbanAt(4))
				.withNumberDef(new NumberDef().withMinLen(16).withMaxLen(16).withNumeric().inIbanAt(8))
				);
		addAccountDef(new AccountDef().withCountryCode(CountryCode.XK)
				.withBankCodeDef(new BankCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(4))
				.withBranchCodeDef(new BranchCodeDef().withMinLen(2).withMaxLen(2).withNumeric().inIbanAt(6))
				.withNumberDef(new NumberDef().withMinLen(12).withMaxLen(12).withNumeric().inIbanAt(8))
				);
		// Search requirements derived by addAccountDef ([BANKCODE, NUMBER]) are cut down to NUMBER
		// right after; this must happen before the loop below, because the copies share this list
		// object.
		AccountDef usAccountDef = addAccountDef(new AccountDef().withCountryCode(CountryCode.US)
				.withBankCodeDef(new BankCodeDef().withMinLen(1).withMaxLen(34).withAlphaNum())
				.withNumberDef(new NumberDef().withMinLen(1).withMaxLen(34).withAlphaNum())
				.withIban(false)
				);
		usAccountDef.getSearchRequirements().clear();
		usAccountDef.getSearchRequirements().add(SearchReq.NUMBER);

		//copy def for US for all other countries
		for (CountryCode cc: CountryCode.values()) {
			if (!accountDefs.containsKey(cc)) {
				addAccountDefCopy(cc, CountryCode.US);
			}
		}
	}

	/**
	 * Returns the live registry; changes made through it affect every later lookup.
	 */
	protected static Map<CountryCode, AccountDef> getAccountDefs() {
		return accountDefs;
	}

	/**
	 * src must already be registered, otherwise def is null, and its bank code def must be
	 * non-null for withBankCodeDef. Unlike addAccountDef this overwrites an existing entry without
	 * a check and derives no search requirements; part defs and both lists are shared with the
	 * source, while initialLen and bicTable keep their defaults.
	 */
	private static AccountDef addAccountDefCopy(CountryCode dst, CountryCode src) {
		AccountDef def = getAccountDef(src);
		AccountDef newDef = new AccountDef()
				.withCountryCode(dst)
				.withBankCodeDef(def.bankCodeDef)
				.withBranchCodeDef(def.branchCodeDef)
				.withNumberDef(def.numberDef)
				.withCheckCodeDef(def.checkCodeDef)
				.withIban(def.iban);
		newDef.numberRegexes = def.numberRegexes;
		newDef.searchRequirements = def.searchRequirements;
		accountDefs.put(dst, newDef);
		return newDef;
	}

	/**
	 * Rejects a second definition for the same country. If withSearchReq gave none, requirements
	 * are derived from the present defs in the order bank, branch, number, check: BE gets
	 * [BANKCODE, NUMBER, CHECKCODE], while BY, NL and UA keep the NUMBER they set. Returns the
	 * registered definition so the static block can adjust it.
	 */
	private static AccountDef addAccountDef(AccountDef accountDef) {
		if (accountDefs.containsKey(accountDef.countryCode)) {
			throw new IllegalStateException("AccountDef has already been defined for country " + accountDef.countryCode);
		}
		accountDefs.put(accountDef.countryCode, accountDef);
		if (accountDef.getSearchRequirements().isEmpty()) {
			if (null != accountDef.bankCodeDef) {
				accountDef.getSearchRequirements().add(SearchReq.BANKCODE);
			}
			if (null != accountDef.branchCodeDef) {
				accountDef.getSearchRequirements().add(SearchReq.BRANCHCODE);
			}
			if (null != accountDef.numberDef) {
				accountDef.getSearchRequirements().add(SearchReq.NUMBER);
			}
			if (null != accountDef.checkCodeDef) {
				accountDef.getSearchRequirements().add(SearchReq.CHECKCODE);
			}
		}
		return accountDef;
	}

	/**
	 * Each helper returns exactly one capturing group, so the group numbers given to a NumberRegex
	 * count helper calls left to right, plus explicit parentheses such as the "()" in CZ and SK or
	 * the wrapped groups in HU and IS.
	 */
	private static String _d(int min, int max) {
		return "(\\d{" + min + "," + max + "})";
	}

	private static String _d(int cnt) {
		return "(\\d{" + cnt + "})";
	}

	/**
	 * Matches upper-case ASCII letters only.
	 */
	private static String _W(int cnt) {
		return "([A-Z]{" + cnt + "})";
	}

	private static String _ALPHANUM(int cnt) {
		return "([A-Za-z0-9]{" + cnt + "})";
	}

	private static String _ALPHANUM(int min, int max) {
		return "([A-Za-z0-9]{" + min + "," + max + "})";
	}

	/**
	 * Instance field initializers run for every new AccountDef regardless of their place in the
	 * file, so each definition starts with its own empty list until addAccountDefCopy replaces it
	 * with the source's list.
	 */
	private List<SearchReq> searchRequirements = new ArrayList<SearchReq>();
	
	/**
	 * Adding any requirement here stops addAccountDef from deriving them from the part
	 * definitions.
	 */
	private AccountDef withSearchReq(SearchReq... requirements) {
		for (SearchReq req: requirements) {
			searchRequirements.add(req);
		}
		return this;
	}

	/**
	 * The IBAN is not validated first. A null or short input makes valueOf throw, which is
	 * swallowed and leaves country null, so the map lookup returns null. Definitions without a
	 * bank code position also give null; otherwise bankCodeLen characters from that position go to
	 * the definition's BICTable, which is the empty table unless one was set.
	 */
	public static String getBicByIban(String iban) {
		CountryCode country = null;
		try {
			country = CountryCode.valueOf(StringUtils.substring(iban, 0, 2));
		} catch (Exception e) {
		}
		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def) {
			return null;
		}
		int pos = def.getBankCodePosInIban();
		if (pos < 0) {
			return null;
		}
		String bc = StringUtils.substring(iban, pos, pos + def.getBankCodeLen());
		return def.getBicTable().getBIC(bc);
	}

	private int getBankCodePosInIban() {
		return bankCodePosInIban;
	}

	private int getBankCodeLen() {
		return bankCodeLen;
	}

	public BICTable getBicTable() {
		return bicTable;
	}

	/**
	 * True only for BY and UA; countryCode must be set, since switching on a null enum throws
	 * NullPointerException.
	 */
	public boolean isAllowNonIban() {
		switch (countryCode) {
		case BY:
		case UA:
			return true;
		default:
			return false;
		}
	}

}

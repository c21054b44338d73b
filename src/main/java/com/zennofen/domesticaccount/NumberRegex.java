/*
 * Pairs a compiled regular expression with the group numbers that capture the bank code, branch
 * code, number and check code. The with methods set these values, and match returns a Matcher only
 * for a full-string match. Callers then read each part with the group index from the matching
 * getter.
 */
package com.zennofen.domesticaccount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular Expressions to extract the different parts from a Bank Account Number
 * at different stages of preparation
 *
 */
public class NumberRegex {
	private Pattern pattern;
	/**
	 * The group indexes default to 0, and group 0 of a Matcher is the whole match.
	 */
	private int bankCodeGroup;
	private int numberGroup;
	private int checkCodeGroup;
	private int branchCodeGroup;

	public NumberRegex withPattern(String regex) {
		this.pattern = Pattern.compile(regex);
		return this;
	}

	public NumberRegex withBankCodeGroup(int i) {
		this.bankCodeGroup = i;
		return this;
	}

	public NumberRegex withBranchCodeGroup(int i) {
		this.branchCodeGroup = i;
		return this;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public int getBankCodeGroup() {
		return bankCodeGroup;
	}

	public int getNumberGroup() {
		return numberGroup;
	}

	public int getCheckCodeGroup() {
		return checkCodeGroup;
	}

	public int getBranchCodeGroup() {
		return branchCodeGroup;
	}

	public NumberRegex withNumberGroup(int i) {
		this.numberGroup = i;
		return this;
	}

	public NumberRegex withCheckCodeGroup(int i) {
		this.checkCodeGroup = i;
		return this;
	}

	public Matcher match(String bankAccountNumber) {
		// Throws NullPointerException if withPattern was never called.
		Matcher m = pattern.matcher(bankAccountNumber);
		// matches() needs the whole input to match, not a substring as with find(). A mismatch
		// returns null rather than an unmatched Matcher.
		if (!m.matches()) {
			return null;
		}
		return m;
	}
}

/*
 * Interface for looking up a BIC from a bank code, optionally with a branch code, where null means
 * no match.
 */
package com.zennofen.bic;

public interface BICTable {

	/**
	 * Fallback table whose lookups always return null, whatever the codes.
	 */
	public BICTable empty = new BICTable() {

		@Override
		public String getBIC(String bankCode) {
			return null;
		}

		@Override
		public String getBIC(String bankCode, String branchCode) {
			return null;
		}

	};

	public String getBIC(String bankCode);

	public String getBIC(String bankCode, String branchCode);

}

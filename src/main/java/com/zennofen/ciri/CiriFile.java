/*
 * Holds one parsed CIRI file: the header record, the transactions in file order and the trailer
 * record; the parser fills it and the converter reads it.
 */
package com.zennofen.ciri;

import java.util.ArrayList;
import java.util.List;

public class CiriFile {
	private BeginOpname128 beginOpname128;
	/**
	 * Starts empty; getTransactions returns this same list, so anything added through it changes
	 * the file.
	 */
	private List<CiriTransaction128> transactions = new ArrayList<>();
	private EindOpname128 eindOpname128;
	
	public BeginOpname128 getBeginOpname128() {
		return beginOpname128;
	}

	public void setBeginOpname128(BeginOpname128 beginOpname128) {
		this.beginOpname128 = beginOpname128;
	}

	public List<CiriTransaction128> getTransactions() {
		return transactions;
	}

	public void setTransactions(List<CiriTransaction128> transactions) {
		this.transactions = transactions;
	}

	public EindOpname128 getEindOpname128() {
		return eindOpname128;
	}

	public void setEindOpname128(EindOpname128 eindOpname128) {
		this.eindOpname128 = eindOpname128;
	}

	public void addTransaction(CiriTransaction128 tx) {
		transactions.add(tx);
	}

}

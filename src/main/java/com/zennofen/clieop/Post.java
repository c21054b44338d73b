/*
 * Groups the records of one transaction: one transaction record, any number of description records
 * and an optional beneficiary-name record. write emits them in that order. It writes the
 * transaction line first, then each description in list order, then the name record only when one
 * is set. The transaction record and the list start out non-null, so a fresh Post writes at least
 * one line.
 */
package com.zennofen.clieop;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Post {

	private TransactieRecord transactieRecord = new TransactieRecord();
	
	private List<OmschrijvingRecord> omschrijvingRecords = new ArrayList<OmschrijvingRecord>();
	
	/**
	 * Null means the transaction gets no beneficiary-name line.
	 */
	private NaamBegunstigdeRecord naamBegunstigdeRecord = null;

	public TransactieRecord getTransactieRecord() {
		return transactieRecord;
	}

	public void setTransactieRecord(TransactieRecord transactieRecord) {
		this.transactieRecord = transactieRecord;
	}

	public List<OmschrijvingRecord> getOmschrijvingRecords() {
		return omschrijvingRecords;
	}

	public void setOmschrijvingRecords(List<OmschrijvingRecord> omschrijvingRecords) {
		this.omschrijvingRecords = omschrijvingRecords;
	}

	public NaamBegunstigdeRecord getNaamBegunstigdeRecord() {
		return naamBegunstigdeRecord;
	}

	public void setNaamBegunstigdeRecord(
			NaamBegunstigdeRecord naamBegunstigdeRecord) {
		this.naamBegunstigdeRecord = naamBegunstigdeRecord;
	}
	
	
	public void write( OutputStream os ) throws IOException{
		getTransactieRecord().write(os);
		for ( OmschrijvingRecord r : getOmschrijvingRecords() ){
			r.write(os);
		}
		if ( getNaamBegunstigdeRecord() != null ) getNaamBegunstigdeRecord().write(os);		
	}
	
}

/*
 * Embeddable counter that issues a three-digit sequence number, restarting at 1 each calendar day,
 * and persists the last issue date and the last number.
 */
package com.zennofen.domain;

import com.zennofen.clieop.SeqNrProvider;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.time.LocalDate;

@Embeddable
public class Btl91SeqState extends AbstractModelObject implements SeqNrProvider {

	@Column
	private LocalDate latestExportDate;

	@Column
	private int seqNum;

	public LocalDate getLatestExportDate() {
		return latestExportDate;
	}

	public void setLatestExportDate(LocalDate latestExportDate) {
		final LocalDate oldValue = this.latestExportDate;
		this.latestExportDate = latestExportDate;
		firePropertyChange(Btl91SeqState_.LATEST_EXPORT_DATE, oldValue, latestExportDate);
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		final Integer oldValue = this.seqNum;
		this.seqNum = seqNum;
		firePropertyChange(Btl91SeqState_.SEQ_NUM, oldValue, seqNum);
	}

	@Override
	public Long getId() {
		return null;
	}

	@Override
	public String getSeqNr() {
		// Resets when no date is stored or the stored date is not today, and increments otherwise.
		// Each call changes state, so reading a number uses one up. Example: 001 and then 002 on
		// the same day; %03d pads but does not cap, so the 1000th call returns 1000.
		if ((null == latestExportDate) || (!latestExportDate.isEqual(LocalDate.now()))) {
			setLatestExportDate(LocalDate.now());
			setSeqNum(1);
			return String.format("%03d", seqNum);
		}
		setSeqNum((seqNum) + 1);
		return String.format("%03d", seqNum);
	}

}

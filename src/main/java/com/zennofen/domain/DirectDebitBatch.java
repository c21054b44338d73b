/*
 * Persists a direct-debit batch: a set of DirectDebitInitiation entries plus debit defaults copied
 * from an own bank account. Each setter declared here stores the new value and then calls
 * firePropertyChange with the old and new values, so observers of the batch see every change.
 * addDirectDebitInitiation keeps both sides of the batch–entry link consistent. copyOwnBankAccount
 * fills the batch's settings from one account before announcing the account change.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.ObaToDirectDebitBatchLookup;
import com.zennofen.gui.group.BankAccountGroup;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.OneToMany;

import java.util.HashSet;
import java.util.Set;

@Entity
public class DirectDebitBatch extends Batch<DirectDebitInitiation, DirectDebitBatch> {

	/**
	 * This is the inverse side of the link: per mappedBy, the batch field on DirectDebitInitiation
	 * owns it, so adding to this set alone writes nothing unless the entry's batch is set too.
	 * Persist, merge and remove cascade, so deleting a batch also deletes its entries.
	 */
	@OneToMany(mappedBy = "batch", cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REMOVE })
	private Set<DirectDebitInitiation> entries = new HashSet<DirectDebitInitiation>();

	@Enumerated(EnumType.STRING)
	private MandateType defaultLclInstrm_Cd;

	@Enumerated(EnumType.STRING)
	private SequenceType1Code defaultSeqTp;

	/**
	 * Starts false for a new batch; copyOwnBankAccount overwrites it from the account.
	 */
	private boolean useSeqTpFrst = false;

	/**
	 * The column holds at most 35 characters.
	 */
	@Column(length = 35)
	private String cdtrSchmeId_Id;

	@Enumerated(EnumType.STRING)
	private SddFormat exportFormat;

	@Override
	public Set<DirectDebitInitiation> getEntries() {
		return entries;
	}

	/**
	 * Replaces the set object rather than its contents and does not touch each entry's batch, so
	 * callers must keep the owning side in line themselves.
	 */
	public void setEntries(Set<DirectDebitInitiation> entries) {
		Set<DirectDebitInitiation> oldEntries = this.entries;

		this.entries = entries;
		firePropertyChange("entries", oldEntries, entries);
	}

	/**
	 * The contains check relies on DirectDebitInitiation equality. An entry already in the set is
	 * left untouched, so calling this twice with the same entry is harmless.
	 */
	public void addDirectDebitInitiation(DirectDebitInitiation ddi) {
		if (!getEntries().contains(ddi)) {

			getEntries().add(ddi);

			// remove the ddi from the current batch it is attached to
			if (ddi.getBatch() != null && ddi.getBatch() != this) {
				// This runs before setBatch below, while getBatch still returns the old batch.
				// Swapping the two steps would leave the entry listed in both batches' sets.
				ddi.getBatch().getEntries().remove(ddi);
			}

			// set this batch for the ddi
			ddi.setBatch(this);
		}
	}

	@Override
	public String getMsgIdDefaultPrefix() {
		// Overrides the message-id prefix inherited from Batch with "D" for direct-debit batches.
		return "D";
	}

	@Visualize(sortOrder = 150, group = BankAccountGroup.class, showInTableViewer = false, enabled = false)
	public String getCdtrSchmeId_Id() {
		return cdtrSchmeId_Id;
	}

	public void setCdtrSchmeId_Id(String cdtrSchmeId_Id) {
		String oldCdtrSchmeId_Id = this.cdtrSchmeId_Id;
		this.cdtrSchmeId_Id = cdtrSchmeId_Id;
		firePropertyChange("cdtrSchmeId_Id", oldCdtrSchmeId_Id, cdtrSchmeId_Id);
	}

	@Visualize(sortOrder = 40, enabled = false, group = BankAccountGroup.class, lookup = ObaToDirectDebitBatchLookup.class, showInTableViewer = false)
	@Override
	public String getAcct_Id_IBAN() {
		return super.getAcct_Id_IBAN();
	}

	@Visualize(sortOrder = 70, group = BankAccountGroup.class, enabled = false)
	public SddFormat getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(SddFormat exportFormat) {
		SddFormat oldExportFormat = this.exportFormat;
		this.exportFormat = exportFormat;
		firePropertyChange("exportFormat", oldExportFormat, exportFormat);
	}

	@Override
	public void copyOwnBankAccount(OwnBankAccount oba) {
		// A null account leaves the batch unchanged and fires no change event.
		if(null == oba) {
			// there is no one to copy
			return;
		}
		
		// The currency is set to EUR before the superclass copies the shared account fields.
		setAcct_Ccy(Currency.EUR);
		super.copyOwnBankAccount(oba);

		if (oba.getDirectDebitContract() != null) {
			// Copies the creditor id from the account's contract. With no contract the id is
			// cleared, so one left by a previous account does not remain.
			setCdtrSchmeId_Id(oba.getDirectDebitContract().getCreditorId());		
		} else {
			setCdtrSchmeId_Id(null);
		}

		setDefaultLclInstrm_Cd(oba.getDefaultLclInstrm_Cd());
		setDefaultSeqTp(oba.getDefaultSeqTp());
		setUseSeqTpFrst(oba.isUseSeqTpFrst());
		setBtchBookg(oba.getDefaultSddBtchBookg());
		setExportFormat(oba.getDefaultSddFormat());
		
		// Fired only after every field has been copied, so listeners see the complete new state.
		fireOwnBankAccountChanged();
		
	}

	public MandateType getDefaultLclInstrm_Cd() {
		return defaultLclInstrm_Cd;
	}

	public void setDefaultLclInstrm_Cd(MandateType defaultLclInstrm_Cd) {
		MandateType oldDefaultLclInstrm_Cd = this.defaultLclInstrm_Cd;
		this.defaultLclInstrm_Cd = defaultLclInstrm_Cd;
		firePropertyChange("defaultLclInstrm_Cd", oldDefaultLclInstrm_Cd, defaultLclInstrm_Cd);
	}

	public SequenceType1Code getDefaultSeqTp() {
		return defaultSeqTp;
	}

	public void setDefaultSeqTp(SequenceType1Code defaultSeqTp) {
		SequenceType1Code oldDefaultSeqTp = this.defaultSeqTp;
		this.defaultSeqTp = defaultSeqTp;
		firePropertyChange("defaultSeqTp", oldDefaultSeqTp, defaultSeqTp);
	}

	public boolean isUseSeqTpFrst() {
		return useSeqTpFrst;
	}

	public void setUseSeqTpFrst(boolean useSeqTpFrst) {
		// The primitive is boxed to Boolean so it can be passed as the old value.
		Boolean oldUseSeqTpFrst = this.useSeqTpFrst;
		this.useSeqTpFrst = useSeqTpFrst;
		firePropertyChange("useSeqTpFrst", oldUseSeqTpFrst, useSeqTpFrst);
	}

}

/*
 * Persists a batch of credit transfer initiations, together with the bank-account defaults it is
 * exported with: format, charge bearer, multi-bank flag and payment method. Copying an own bank
 * account into the batch fills these defaults and then signals the account change. Entries are
 * linked through addCreditTransferInitiation, which keeps each entry's batch reference in step
 * with the collection. Most setters fire a property change with the old and new values so bound
 * views can update. The Visualize annotations place the getters in GUI groups by sort order.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.HidePmtMtdField;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.ObaToCreditTransferBatchLookup;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.gui.group.BatchInfoGroup;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.OneToMany;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

@Entity

public class CreditTransferBatch extends Batch<CreditTransferInitiation, CreditTransferBatch>
{
	// Owner BankAccount
	//
	@Enumerated(EnumType.STRING)
	private SctFormat exportFormat;
	@Enumerated(EnumType.STRING)
	private PaymentMethod3Code pmtMtd = PaymentMethod3Code.TRF;
	@Enumerated(EnumType.STRING)
	private ChargeBearerType1Code chargeBearer = ChargeBearerType1Code.SLEV;
	@Column(nullable=false)
	private boolean multiBank = false;

	// Content
	//
	@OneToMany(mappedBy="batch", cascade={ CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REMOVE })
	private Collection<CreditTransferInitiation> entries = new HashSet<>();

	// OWN BANK ACCOUNT DATA ///////////////////////////////////////////////////
	///
	
	@Visualize(sortOrder=60, enabledFeature=FeatureIndicator.MultiCurrency.class, group=BankAccountGroup.class, showInTableViewer=false)
	@Override public Currency getAcct_Ccy()
	{
		return super.getAcct_Ccy();
	}

	@Visualize(sortOrder=40, enabled=false, group=BankAccountGroup.class, showInTableViewer=false, lookup=ObaToCreditTransferBatchLookup.class)
	@Override public String getAcct_Id_IBAN()
	{
		return super.getAcct_Id_IBAN();
	}
	
	@Visualize(sortOrder=70, group=BankAccountGroup.class, enabled=false, customAction=HidePmtMtdField.class)
	public SctFormat getExportFormat()
	{
		return exportFormat;
	}

	public void setExportFormat(SctFormat exportFormat)
	{
		SctFormat oldExportFormat = this.exportFormat;
		this.exportFormat = exportFormat;
		firePropertyChange("exportFormat", oldExportFormat, exportFormat);
	}
	
	@Visualize(sortOrder=80, feature=FeatureIndicator.MultiCurrency.class, group=BankAccountGroup.class, enabled=false, showInTableViewer=false)
	public ChargeBearerType1Code getChargeBearer()
	{
		return chargeBearer;
	}

	public void setChargeBearer(ChargeBearerType1Code chargeBearer)
	{
		ChargeBearerType1Code oldChargeBearer = this.chargeBearer;
		this.chargeBearer = chargeBearer;
		firePropertyChange("chargeBearer", oldChargeBearer, chargeBearer);
	}

	@Visualize(sortOrder=115, feature=FeatureIndicator.MultiCurrency.class, group=BatchInfoGroup.class, showInTableViewer=false)
	public boolean isMultiBank()
	{
		return multiBank;
	}
	
	public void setMultiBank(boolean multiBank)
	{
		Boolean oldMultiBank = this.multiBank;
		this.multiBank = multiBank;
		firePropertyChange("multiBank", oldMultiBank, multiBank);
	}
	
	@Override public void copyOwnBankAccount(OwnBankAccount oba)
	{
		// The currency is taken from the account only when the batch has none yet, or when the
		// batch's IBAN differs from the account's. Copying the same account again therefore keeps
		// a currency already chosen. The check runs before the super call, so it compares against
		// the batch's IBAN as it stood before copying.
		if (null == getAcct_Ccy() || !StringUtils.equals(getAcct_Id_IBAN(), oba.getIban()))
			setAcct_Ccy(oba.getCurrency());
		super.copyOwnBankAccount(oba);
		
		// Default format
		//
		setExportFormat(oba.getDefaultSctFormat());
		setBtchBookg(oba.getDefaultSctBtchBookg());
		setChargeBearer(oba.getDefaultCtChargeBearer());
		setMultiBank(oba.isMultiBankSct());

		// Fired last, after every account-derived field has been set, so listeners see the batch
		// with all of the new defaults in place.
		fireOwnBankAccountChanged();
	}
	
	// BATCH DATA //////////////////////////////////////////////////////////////
	///
	
	@Visualize(sortOrder=120, group=BatchInfoGroup.class, showInTableViewer=false)
	public PaymentMethod3Code getPmtMtd()
	{
		return pmtMtd;
	}

	public void setPmtMtd(PaymentMethod3Code pmtMtd)
	{
		this.pmtMtd = pmtMtd;
	}

	// ENTRIES /////////////////////////////////////////////////////////////////
	///
	
	@Override public Collection<CreditTransferInitiation> getEntries()
	{
		return entries;
	}
	
	/**
	 * Swaps in the given collection as it is and reports both the old and new collections to
	 * listeners.
	 */
	public void setEntries(Collection<CreditTransferInitiation> entries)
	{
		Collection<CreditTransferInitiation> oldEntries = this.entries;
		this.entries = entries;
		firePropertyChange("entries", oldEntries, entries);
	}
	
	public void addCreditTransferInitiation(CreditTransferInitiation cti)
	{
		// An entry already present, judged by its equals and hashCode in the HashSet, is left
		// alone, so adding it twice does nothing. Otherwise it is removed from any other batch and
		// pointed at this one. The entry's batch field is the side JPA stores, as mappedBy shows.
		if (!getEntries().contains(cti))
		{
			getEntries().add(cti);
			if (cti.getBatch() != null && cti.getBatch() != this)
				cti.getBatch().getEntries().remove(cti);
			cti.setBatch(this);
		}
	}

	@Override public String getMsgIdDefaultPrefix()
	{
		return "C";
	}
	
	public boolean isSepaCompliant()
	{
		// Stops at the first entry that is not SEPA compliant; an empty batch counts as compliant.
		for (CreditTransferInitiation cti : getEntries())
			if (!cti.sepaCompliant())
				return false;
		return true;
	}
}

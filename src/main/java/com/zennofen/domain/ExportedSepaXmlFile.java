package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Model for exporting to SEPA XML. Model properties (columns) can be visualized in GUI and contain some display meta-information.
 */
@Entity
public class ExportedSepaXmlFile extends ExportedFile
{
	public ExportedSepaXmlFile()
	{

	}

	/**
	 * The number of transactions.
	 */
	private Integer nbOfTxs;

	/**
	 * Control sum of the amounts, scaled to the fraction digits of the currency.
	 */
	@Column(precision = 23, scale = 5)
	private BigDecimal ctrlSum;

	/**
	 * Stored as the enum name. The column length of 3 limits names to three characters.
	 */
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency currency = Currency.EUR;

	@Visualize(sortOrder = 32, enabled = false)
	public Integer getNbOfTxs()
	{
		return nbOfTxs;
	}

	public void setNbOfTxs(Integer nbOfTxs)
	{
		Integer prevNbOfTxs = this.nbOfTxs;
		this.nbOfTxs = nbOfTxs;
		firePropertyChange("nbOfTxs", prevNbOfTxs, nbOfTxs);
	}

	@Visualize(sortOrder = 34, enabled = false)
	public BigDecimal getCtrlSum()
	{
		return ctrlSum;
	}

	public void setCtrlSum(BigDecimal ctrlSum)
	{
		BigDecimal prev = this.ctrlSum;
		this.ctrlSum = ctrlSum;
		// Scaled before the event, so listeners receive the scaled value.
		updateScale();
		firePropertyChange("ctrlSum", prev, this.ctrlSum);
	}

	@Visualize(sortOrder = 35, enabled = false)
	public Currency getCurrency()
	{
		return currency;
	}

	public void setCurrency(Currency currency)
	{
		this.currency = currency;
		// Rescales the existing sum for the new currency. Only a ctrlSum event fires.
		setCtrlSum(ctrlSum);
	}

	private void updateScale()
	{
		if (!isUpdateScaleEnabled())
			return;
		if (null != this.ctrlSum && null != this.currency)
		{
			// UNNECESSARY throws ArithmeticException when digits would be lost. With 2 fraction
			// digits, 10.5 becomes 10.50 but 10.005 fails.
			this.ctrlSum = ctrlSum.setScale(this.currency.getDefaultFractionDigits(), RoundingMode.UNNECESSARY);
		}
	}

	/**
	 * Called on save.
	 */
	@PrePersist
	@PreUpdate
	public void onSave()
	{
		// Save and load rescale too, so that exception can also arise during persistence.
		updateScale();
	}

	@PostLoad
	public void onLoad()
	{
		updateScale();
	}

}

/*
 * Embeddable set of boolean feature flags, all false by default, where each setter fires a
 * property change event. Gson's @Since marks the version in which each flag appears, and a Gson
 * instance built with a lower version skips that flag when writing and reading. Only five of the
 * flags carry @Visualize; appendHash and hashEncoding have none.
 */
package com.zennofen.domain;

import com.google.gson.annotations.Since;
import com.zennofen.gui.annotation.Visualize;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Transient;

import java.io.Serializable;

@Embeddable
public class Features extends AbstractModelObject implements Serializable
{

	private static final long serialVersionUID = -1998169453657100113L;

	/**
	 * Transient, so it is not one of the embedded columns.
	 */
	@Transient
	private Long id;

	/**
	 * 2.0027 is lower than the versions on the other flags, so this flag is still handled when a
	 * lower Gson version is configured.
	 */
	@Since(2.0027)
	private boolean reconciliation = false;

	@Since(2.0041)
	private boolean onlineBackup = false;

	@Since(2.0041)
	private boolean support = false;

	@Since(2.0041)
	private boolean updates = false;

	@Since(2.0043)
	private boolean multiCurrency = false;

	@Since(2.0043)
	private boolean appendHash = false;

	@Since(2.0043)
	private boolean hashEncoding = false;

	@Override
	public Long getId()
	{
		// Always null, whatever the id field holds; the flags are stored inside whichever entity
		// embeds them.
		return null;
	}

	public Features()
	{

	}

	@Visualize(sortOrder = 200)
	public boolean isReconciliation()
	{
		return reconciliation;
	}

	public void setReconciliation(boolean reconciliation)
	{
		Boolean prevReconciliation = this.reconciliation;
		this.reconciliation = reconciliation;
		firePropertyChange("reconciliation", prevReconciliation, reconciliation);
	}

	@Visualize(sortOrder = 100)
	public boolean isOnlineBackup()
	{
		return onlineBackup;
	}

	public void setOnlineBackup(boolean onlineBackup)
	{
		Boolean prevOnlineBackup = this.onlineBackup;
		this.onlineBackup = onlineBackup;
		firePropertyChange("onlineBackup", prevOnlineBackup, onlineBackup);
	}

	@Visualize(sortOrder = 300)
	public boolean isSupport()
	{
		return support;
	}

	public void setSupport(boolean support)
	{
		Boolean prevSupport = this.support;
		this.support = support;
		firePropertyChange("support", prevSupport, support);
	}

	@Visualize(sortOrder = 400)
	public boolean isUpdates()
	{
		return updates;
	}

	public void setUpdates(boolean updates)
	{
		Boolean prevUpdates = this.updates;
		this.updates = updates;
		firePropertyChange("updates", prevUpdates, updates);
	}

	@Visualize(sortOrder = 500)
	public boolean isMultiCurrency()
	{
		return multiCurrency;
	}

	public void setMultiCurrency(boolean multiCurrency)
	{
		Boolean prevMultiCurrency = this.multiCurrency;
		this.multiCurrency = multiCurrency;
		firePropertyChange("multiCurrency", prevMultiCurrency, multiCurrency);
	}

	public boolean isAppendHash()
	{
		return appendHash;
	}

	public void setAppendHash(boolean appendHash)
	{
		Boolean prevAppendHash = this.appendHash;
		this.appendHash = appendHash;
		firePropertyChange("appendHash", prevAppendHash, appendHash);
	}

	public boolean isHashEncoding()
	{
		return hashEncoding;
	}

	public void setHashEncoding(boolean hashEncoding)
	{
		Boolean prevHashEncoding = this.hashEncoding;
		this.hashEncoding = hashEncoding;
		firePropertyChange("hashEncoding", prevHashEncoding, hashEncoding);
	}

}

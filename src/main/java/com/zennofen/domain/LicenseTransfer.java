/*
 * Persisted record of one license transfer request, carrying the requester's name, email and UI
 * language, a Snapshot, a MasterKey and a LicenseTransferStatus. Each new instance gets its
 * creation time and a random UUID when constructed. Setters fire property changes with old and new
 * values, and toJson serializes through License's compact Gson.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.jaxws.LocalDateTimeXmlAdapter;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalDateTime;
import java.util.UUID;

@Entity
public class LicenseTransfer extends AbstractModelObject
{
	/**
	 * IDENTITY generation: the database assigns the id on insert, so it stays null until the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Set to the local time at construction; when an entity is loaded, the stored value replaces
	 * it.
	 */
	private LocalDateTime dateCreated=LocalDateTime.now();

	/**
	 * A fresh random UUID string per instance; the unique constraint rejects a second row with the
	 * same value.
	 */
	@Column(unique = true)
	private String uuid=UUID.randomUUID().toString();

	private String name;
	private String email;

	private Snapshot snapshot;
	private MasterKey masterKey;

	/**
	 * Stored by constant name, so reordering UiLanguage constants leaves stored rows valid, but
	 * renaming one does not.
	 */
	@Enumerated(EnumType.STRING)
	private UiLanguage language;

	/**
	 * Also stored by name, so stored statuses must match the LicenseTransferStatus constants
	 * exactly.
	 */
	@Enumerated(EnumType.STRING)
	private LicenseTransferStatus status;

	@Override
	public Long getId()
	{
		return id;
	}



	public void setId(Long id)
	{
		Long	oldId	= this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);	
	}

	@Visualize(sortOrder = 100)
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		String	oldName	= this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);	
	}

	@Visualize(sortOrder = 200)
	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		String	oldEmail	= this.email;
		this.email = email;
		firePropertyChange("email", oldEmail, email);	
	}

	public MasterKey getMasterKey()
	{
		return masterKey;
	}

	public void setMasterKey(MasterKey masterKey)
	{
		MasterKey	oldMasterKey	= this.masterKey;
		this.masterKey = masterKey;
		firePropertyChange("masterKey", oldMasterKey, masterKey);	
	}

	public Snapshot getSnapshot()
	{
		return snapshot;
	}

	public void setSnapshot(Snapshot snapshot)
	{
		Snapshot	oldSnapshot	= this.snapshot;
		this.snapshot = snapshot;
		firePropertyChange("snapshot", oldSnapshot, snapshot);	
	}

	public String toJson() {
		// Shares License's compact Gson, so dateCreated is written through its registered
		// LocalDateTime adapter.
		return License.getGsonCompact().toJson(this);
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		String	oldUuid	= this.uuid;
		this.uuid = uuid;
		firePropertyChange("uuid", oldUuid, uuid);	
	}

	@XmlJavaTypeAdapter(LocalDateTimeXmlAdapter.class)
	public LocalDateTime getDateCreated()
	{
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated)
	{
		LocalDateTime	oldDateCreated	= this.dateCreated;
		this.dateCreated = dateCreated;
		firePropertyChange("dateCreated", oldDateCreated, dateCreated);	
	}

	public LicenseTransferStatus getStatus()
	{
		return status;
	}

	public void setStatus(LicenseTransferStatus status)
	{
		LicenseTransferStatus	oldStatus	= this.status;
		this.status = status;
		firePropertyChange("status", oldStatus, status);	
	}

	public UiLanguage getLanguage()
	{
		return language;
	}

	public void setLanguage(UiLanguage language)
	{
		UiLanguage	oldLanguage	= this.language;
		this.language = language;
		firePropertyChange("language", oldLanguage, language);	
	}

}

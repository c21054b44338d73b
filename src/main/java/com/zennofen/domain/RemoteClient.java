/*
 * Persistent record of a client identified by a license serial, with a random UUID string assigned
 * when the object is built and an optional timestamp. Each setter stores the new value and then
 * reports the old and new values through firePropertyChange.
 */
package com.zennofen.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import java.time.LocalDateTime;
import java.util.UUID;

@Entity
public class RemoteClient extends AbstractModelObject {
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;		
	
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Each new instance gets a fresh random UUID here; setUUID can replace it.
	 */
	@Column
	private String uuid = UUID.randomUUID().toString();
	
	/**
	 * Must be present and distinct across all rows, so saving a second client with the same serial
	 * fails at the database.
	 */
	@Column(nullable = false, unique = true)
	private String licenseSerial;
	
	private LocalDateTime timestamp;
	
	public String getUUID() {
		return uuid;
	}
	
	public void setUUID(String uuid) {
		String oldValue = this.uuid;
		this.uuid = uuid;
		firePropertyChange("uuid", oldValue, uuid);
	}
	public String getLicenseSerial() {
		return licenseSerial;
	}
	
	public void setLicenseSerial(String serial) {
		String oldValue = licenseSerial;
		licenseSerial = serial;
		firePropertyChange("licenseSerial", oldValue, serial);
	}
	

	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);		
	}

	public LocalDateTime getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(LocalDateTime timestamp) {
		LocalDateTime oldValue = this.timestamp;
		this.timestamp = timestamp;
		firePropertyChange("timestamp", oldValue, timestamp);		
	}
	
}

/*
 * Single-row entity recording the schema version of the stored data. That version is compared with
 * CURRENT_VERSION, and the data must be migrated first when the two differ.
 */
package com.zennofen.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

@Entity
public class ModelVersion extends AbstractModelObject {

	@Id
	private Long id;

	/**
	 * Defaults to 0 and must never be null in the database.
	 */
	@Column(nullable = false)
	private Long version = Long.valueOf(0);

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		Long oldVersion = this.version;
		this.version = version;
		firePropertyChange("version", oldVersion, version);
	}

	/** If the version changes then the database needs to be migrated before 
	 * being able to use it. 
	 */
	public static final Long CURRENT_VERSION = Long.valueOf(63);

	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}
	@Override
	public Long getId() {
		return id;
	}
	
}

/*
 * Persistent record of a backup snapshot: its creation time, description, serial, local location
 * in plain and encrypted form, status, an md5 value, and the key and cipher settings kept for
 * restoring it. A new instance gets a random UUID, status FAILED and the current time, so it reads
 * as FAILED until code sets another status. Every setter reports the old and new value through
 * firePropertyChange. toJson serializes the object with the serializer returned by
 * License.getGson().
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

import org.eclipse.persistence.annotations.Index;

@Entity
public class Snapshot extends AbstractModelObject {
	
	/**
	 * Unlike RemoteClient and ScheduledTask, the id comes from a database identity column, so it
	 * is only assigned when the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;	
	
	/**
	 * Indexed; it starts as an empty string, so getSerial returns null only if setSerial is passed
	 * null.
	 */
	@Index
	private String serial = "";
	
	/**
	 * At most 64 characters and unique; a random UUID string has 36 characters, so generated
	 * values fit.
	 */
	@Column(length = 64, unique = true)
	@Index
	private String uuid;	
	private LocalDateTime dateCreated;
	private String description;
	private String localUrl;
	@Enumerated(EnumType.STRING)
	private SnapshotStatus status;
	
	private String localUrlEncrypted;
	
	/*
	 * Backup security settings. Used to restore
	 */
	private String keySalt;
	private String iv;
	private String keyHash;
	private String masterKeyHash;
	private String keyAlgorithm;
	/**
	 * keyIterations and keyLength are ints, so they read 0 until set, while the String settings
	 * read null.
	 */
	private int keyIterations;
	private String encryptionAlgorithm; 
	private int keyLength;
	private String cipherTransformation;	
	private String md5;
	
	{
		// The initializer runs before any constructor body, so every new Snapshot starts with
		// these values before any loaded or set values replace them.
		uuid = UUID.randomUUID().toString();
		status = SnapshotStatus.FAILED;
		dateCreated = LocalDateTime.now();
	}
			
	@Override
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {		
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);						
	}	
	
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {		
		String oldValue = this.uuid;
		this.uuid = uuid;
		firePropertyChange("uuid", oldValue, uuid);		
	}	
	
	/**
	 * @return the dateCreated
	 */
	@Visualize(sortOrder=100, enabled = false)
	@XmlJavaTypeAdapter(LocalDateTimeXmlAdapter.class)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	/**
	 * @param dateCreated the dateCreated to set
	 */
	public void setDateCreated(LocalDateTime dateCreated) {		
		LocalDateTime oldValue = this.dateCreated;
		this.dateCreated = dateCreated;
		firePropertyChange("dateCreated", oldValue, dateCreated);				
	}

	/**
	 * @return the description
	 */
	@Visualize(sortOrder = 200)
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		String oldValue = this.description;
		this.description = description;
		firePropertyChange("description", oldValue, description);		
	}
	
	/**
	 * @return the localUrl
	 */
	@Visualize(sortOrder = 400, showInTableViewer = false, enabled = false)
	public String getLocalUrl() {
		return localUrl;
	}
	
	/**
	 * @param localUrl the localUrl to set
	 */
	public void setLocalUrl(String localUrl) {
		String oldValue = this.localUrl;
		this.localUrl = localUrl;
		firePropertyChange("localUrl", oldValue, localUrl);		
	}
	
	/**
	 * @return the status
	 */
	@Visualize(sortOrder = 250, enabled = false)
	public SnapshotStatus getStatus() {
		return status;
	}
	
	/**
	 * @param status the status to set
	 */
	public void setStatus(SnapshotStatus status) {
		SnapshotStatus oldValue = this.status;
		this.status = status;
		firePropertyChange("status", oldValue, status);		
	}
	
	/**
	 * @return the encrypted local Url for the remote backup.
	 */
	public String getLocalUrlEncrypted() {
		return localUrlEncrypted;
	}
	
	/**
	 * @param localUrlEncrypted the encrypted local Url to set for the remote backup
	 */
	public void setLocalUrlEncrypted(String localUrlEncrypted) {		
		String oldValue = this.localUrlEncrypted;
		this.localUrlEncrypted = localUrlEncrypted;
		firePropertyChange("localUrlEncrypted", oldValue, localUrlEncrypted);		
	}
	
	public String getKeySalt() {
		return keySalt;
	}
	
	public void setKeySalt(String keySalt) {	
		String oldValue = this.keySalt;
		this.keySalt = keySalt;
		firePropertyChange("keySalt", oldValue, keySalt);				
	}
	
	public String getIv() {
		return iv;
	}
	
	public void setIv(String iv) {	
		String oldValue = this.iv;
		this.iv = iv;
		firePropertyChange("iv", oldValue, iv);				
	}
	
	public String getKeyHash() {
		return keyHash;
	}
	
	public void setKeyHash(String keyHash) {
		String oldValue = this.keyHash;
		this.keyHash = keyHash;
		firePropertyChange("keyHash", oldValue, keyHash);						
	}
	
	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}
	
	public void setKeyAlgorithm(String keyAlgorithm) {
		String oldValue = this.keyAlgorithm;
		this.keyAlgorithm = keyAlgorithm;
		firePropertyChange("keyAlgorithm", oldValue, keyAlgorithm);						
	}
	
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	
	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		String oldValue = this.encryptionAlgorithm;
		this.encryptionAlgorithm = encryptionAlgorithm;		
		firePropertyChange("encryptionAlgorithm", oldValue, encryptionAlgorithm);
	}
	
	public String getCipherTransformation() {
		return cipherTransformation;
	}
	
	public void setCipherTransformation(String cipherTransformation) {
		String oldValue = this.cipherTransformation;
		this.cipherTransformation = cipherTransformation;			
		firePropertyChange("cipherTransformation", oldValue, cipherTransformation);
	}
	
	public int getKeyIterations() {
		return keyIterations;
	}
	
	public void setKeyIterations(int keyIterations) {
		// Boxed to Integer so the old int can be passed as an object to firePropertyChange.
		Integer oldValue = this.keyIterations;
		this.keyIterations = keyIterations;			
		firePropertyChange("keyIterations", oldValue, keyIterations);
	}
	
	public int getKeyLength() {
		return keyLength;
	}
	
	public void setKeyLength(int keyLength) {
		Integer oldValue = this.keyLength;
		this.keyLength = keyLength;			
		firePropertyChange("keyLength", oldValue, keyLength);
	}
	
	public String getMd5() {
		return md5;
	}
	
	public void setMd5(String md5) {
		String oldValue = this.md5;
		this.md5 = md5;	
		firePropertyChange("md5", oldValue, md5);		
	}

	/**
	 * Serialize
	 * 
	 * @return this snapshot as JSON
	 */
	public String toJson() {		
		// Field names, null handling and date format in the output depend on how License.getGson()
		// configures the serializer.
		return License.getGson().toJson(this);
	}	
	
	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		String oldValue = this.serial;
		this.serial = serial;
		firePropertyChange("serial", oldValue, serial);								
	}	
	
	public String getMasterKeyHash() {
		return masterKeyHash;
	}
	
	public void setMasterKeyHash(String masterKeyHash) {
		String oldValue = this.masterKeyHash;
		this.masterKeyHash = masterKeyHash;
		firePropertyChange("masterKeyHash", oldValue, masterKeyHash);						
	}

	@Override
	public String toString() {
		// Prints only uuid and md5, each followed by a line separator, and leaves out the key
		// settings; an unset md5 prints as "md5: null".
		return "uuid: " + uuid + System.lineSeparator() +
			   "md5: " + md5 + System.lineSeparator(); 
	}
}

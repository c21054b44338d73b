/*
 * Holds the persisted header of a payment batch: message id, creation time, the own account with
 * its holder address, status, visibility and the files exported from it. Every setter except
 * setBtchBookg fires a property change under the matching name from Batch_. Subclasses supply the
 * entries through getEntries, which the base leaves null; setMissingValues and findOwnIban both
 * walk those entries. copyOwnBankAccount fills the account and address fields from an
 * OwnBankAccount in one pass, and a separate, non-persisted listener list is notified through
 * fireOwnBankAccountChanged.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.HideInitgPty_Id_OrgId_Othr_Id;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.AddressGroup;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.gui.group.BatchInfoGroup;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlTransient;

import java.beans.PropertyChangeListener;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

@MappedSuperclass
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@Entity
public abstract class Batch<ElementType extends AbstractModelObject & BatchElement<BatchType>, BatchType extends AbstractModelObject & TransactionBatch<ElementType>> extends AbstractModelObject implements TransactionBatch<ElementType> {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Set when the object is constructed, so a new batch carries its creation time without any
	 * setter call; a row loaded from the database overwrites it with the stored value.
	 */
	private LocalDateTime creDtTm = LocalDateTime.now();

	/**
	 * Required, unique across rows and at most 35 characters, so a second batch with the same
	 * message id fails on the database constraint when it is written.
	 */
	@Column(length = 35, unique = true, nullable = false)
	private String msgId;

	@Column(length = 70)
	private String initgPtyNm;

	@Column(length = 70)
	private String nm;

	//PmtInf / DbtrAcct / Acct / Id / IBAN : up to 34
	@Column(length = 34)
	private String acct_Id_IBAN;

	//PmtInf / DbtrAgt / FinInstnId / BIC : 8 or 11
	@Column(length = 11)
	private String agt_FinInstnId_BIC = "";

	//PmtInf / DbtrAcct / Acct / Ccy
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency acct_Ccy;

	@Enumerated(EnumType.STRING)
	private CountryCode pstlAdr_Ctry;

	@Column(length = 70)
	private String street;

	@Column(length = 29)
	private String postalCode;

	@Column(length = 50)
	private String city;

	@Column(length = 140)
	private String description;

	/**
	 * Defaults to true and the column rejects null; its setter fires no property change, so bound
	 * listeners do not see edits to this flag.
	 */
	@Column(nullable = false)
	private Boolean btchBookg = true;

	/**
	 * New batches start as DRAFT, the one status whose canBeReconciled returns false.
	 */
	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	private BatchStatus status = BatchStatus.DRAFT;

	@Column(length = 35)
	private String initgPty_Id_OrgId_Othr_Id;

	@Column(length = 35)
	private String agt_FinInstnId_ClrSysMmbId_MmbId; // PmtInf / DbtrAgt / FinInstnId / ClrSysMmbId / MmbId : up to 35

	/**
	 * New batches start as VISIBLE, and the column rejects null.
	 */
	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	private Visibility visibility = Visibility.VISIBLE;

	private int endToEndSeqNr = 1;

	/**
	 * Starts as an empty set, so callers can add exported files without a null check.
	 */
	@OneToMany
	private Set<ExportedSepaXmlFile> exportedFiles = new HashSet<>();

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		final Long oldValue = this.id;
		this.id = id;
		// The property names come from Batch_ and equal the field names, so listeners keyed on
		// those constants match these events.
		firePropertyChange(Batch_.ID, oldValue, id);
	}

	@Visualize(sortOrder = 10, enabled = false, group = BatchInfoGroup.class)
	public LocalDateTime getCreDtTm() {
		return creDtTm;
	}

	public void setCreDtTm(LocalDateTime creDtTm) {
		final LocalDateTime oldValue = this.creDtTm;
		this.creDtTm = creDtTm;
		firePropertyChange(Batch_.CRE_DT_TM, oldValue, creDtTm);
	}

	@Override
	@Visualize(sortOrder = 15, group = BatchInfoGroup.class)
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(String msgId) {
		final String oldValue = this.msgId;
		this.msgId = msgId;
		firePropertyChange(Batch_.MSG_ID, oldValue, msgId);
	}

	public String getInitgPtyNm() {
		return initgPtyNm;
	}

	public void setInitgPtyNm(String initgPtyNm) {
		final String oldValue = this.initgPtyNm;
		this.initgPtyNm = initgPtyNm;
		firePropertyChange(Batch_.INITG_PTY_NM, oldValue, initgPtyNm);
	}

	@Override
	@Visualize(sortOrder = 20, group = BatchInfoGroup.class, alwaysEditable = true)
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		final String oldValue = this.description;
		this.description = description;
		firePropertyChange(Batch_.DESCRIPTION, oldValue, description);
	}

	@Visualize(sortOrder = 110, group = BatchInfoGroup.class, showInTableViewer=false)
	public Boolean getBtchBookg() {
		return btchBookg;
	}

	public void setBtchBookg(Boolean btchBookg) {
		this.btchBookg = btchBookg;
	}

	@Override
	@Visualize(sortOrder = 30, enabled = false, group = BatchInfoGroup.class)
	public BatchStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(BatchStatus status) {
		final BatchStatus oldValue = this.status;
		this.status = status;
		firePropertyChange(Batch_.STATUS, oldValue, status);
	}

	@Override
	public int getEndToEndSeqNr() {
		return endToEndSeqNr;
	}

	@Override
	public void setEndToEndSeqNr(int endToEndSeqNr) {
		// Boxed so that firePropertyChange gets both numbers as objects; changing 1 to 2 reports
		// Integer 1 and Integer 2.
		final Integer oldValue = this.endToEndSeqNr;
		this.endToEndSeqNr = endToEndSeqNr;
		firePropertyChange(Batch_.END_TO_END_SEQ_NR, oldValue, endToEndSeqNr);
	}

	@Override
	@Visualize(sortOrder = 40, enabled = false, group = BankAccountGroup.class, showInTableViewer = false)
	public String getAcct_Id_IBAN() {
		return acct_Id_IBAN;
	}

	public void setAcct_Id_IBAN(String acct_Id_IBAN) {
		final String oldValue = this.acct_Id_IBAN;
		this.acct_Id_IBAN = acct_Id_IBAN;
		firePropertyChange(Batch_.ACCT__ID__I_B_A_N, oldValue, acct_Id_IBAN);
	}

	@Visualize(sortOrder = 70, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		final String oldValue = this.nm;
		this.nm = nm;
		firePropertyChange(Batch_.NM, oldValue, nm);
	}

	@Visualize(sortOrder = 50, enabled = false, group = BankAccountGroup.class, showInTableViewer = false)
	public String getAgt_FinInstnId_BIC() {
		return agt_FinInstnId_BIC;
	}

	public void setAgt_FinInstnId_BIC(String agt_FinInstnId_BIC) {
		final String oldValue = this.agt_FinInstnId_BIC;
		this.agt_FinInstnId_BIC = agt_FinInstnId_BIC;
		firePropertyChange(Batch_.AGT__FIN_INSTN_ID__B_I_C, oldValue, agt_FinInstnId_BIC);
	}

	@Override
	@XmlTransient
	public Set<ExportedSepaXmlFile> getExportedFiles() {
		// Returns the live set, so additions made through it change this batch without firing a
		// property change.
		return exportedFiles;
	}

	public void setExportedFiles(Set<ExportedSepaXmlFile> exportedFiles) {
		final Set oldValue = this.exportedFiles;
		this.exportedFiles = exportedFiles;
		firePropertyChange(Batch_.EXPORTED_FILES, oldValue, exportedFiles);
	}

	@Visualize(sortOrder = 110, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public CountryCode getPstlAdr_Ctry() {
		return pstlAdr_Ctry;
	}

	public void setPstlAdr_Ctry(CountryCode pstlAdr_Ctry) {
		final CountryCode oldValue = this.pstlAdr_Ctry;
		this.pstlAdr_Ctry = pstlAdr_Ctry;
		firePropertyChange(Batch_.PSTL_ADR__CTRY, oldValue, pstlAdr_Ctry);
	}

	@Visualize(sortOrder = 80, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		final String oldValue = this.street;
		this.street = street;
		firePropertyChange(Batch_.STREET, oldValue, street);
	}

	@Visualize(sortOrder = 90, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		final String oldValue = this.postalCode;
		this.postalCode = postalCode;
		firePropertyChange(Batch_.POSTAL_CODE, oldValue, postalCode);
	}

	@Visualize(sortOrder = 100, enabled = false, group = AddressGroup.class, showInTableViewer = false)
	public String getCity() {
		return city;
	}

	@Visualize(sortOrder = 160, enabled = false, group = BankAccountGroup.class, showInTableViewer = false, customAction = HideInitgPty_Id_OrgId_Othr_Id.class)
	public String getInitgPty_Id_OrgId_Othr_Id() {
		return initgPty_Id_OrgId_Othr_Id;
	}

	public void setInitgPty_Id_OrgId_Othr_Id(String initgPty_Id_OrgId_Othr_Id) {
		final String oldValue = this.initgPty_Id_OrgId_Othr_Id;
		this.initgPty_Id_OrgId_Othr_Id = initgPty_Id_OrgId_Othr_Id;
		firePropertyChange(Batch_.INITG_PTY__ID__ORG_ID__OTHR__ID, oldValue, initgPty_Id_OrgId_Othr_Id);
	}

	public void setCity(String city) {
		final String oldValue = this.city;
		this.city = city;
		firePropertyChange(Batch_.CITY, oldValue, city);
	}

	@Override
	public void copyOwnBankAccount(OwnBankAccount source) {
		setAcct_Id_IBAN(source.getIban());
		setAgt_FinInstnId_BIC(source.getBic());
		setAgt_FinInstnId_ClrSysMmbId_MmbId(source.getClrSysMmbId_MmbId());
		setNm(source.getName());
		setStreet(source.getStreet());
		setPostalCode(source.getPostalCode());
		setCity(source.getCity());
		setPstlAdr_Ctry(source.getCountry());
		setInitgPty_Id_OrgId_Othr_Id(source.getInitgPty_Id_OrgId_Othr_Id());
	}

	@Override
	public void setMissingValues() {
		for (final ElementType e : getEntries()) {
			e.setMissingValues();
			e.createEndToEndId();
		}
	}

	@Override
	public Collection<ElementType> getEntries() {
		// The base returns null, and both setMissingValues and findOwnIban iterate this result, so
		// a concrete batch must override it before either is called.
		return null;
	}

	@Override
	public String getMsgIdDefaultPrefix() {
		return null;
	}

	@Transient
	private List<PropertyChangeListener> obaCopyListeners = new CopyOnWriteArrayList<>();

	@Override
	public void removeCopyPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		obaCopyListeners.remove(propertyChangeListener);
	}

	@Override
	public void addCopyPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		// Adding the same listener twice makes it run twice per notification, and one remove call
		// drops only one of the copies.
		obaCopyListeners.add(propertyChangeListener);

	}

	protected void fireOwnBankAccountChanged() {
		for (final PropertyChangeListener listener : obaCopyListeners) {
			// Passes null instead of an event object, so a listener can treat the call only as a
			// signal and must not read the event.
			listener.propertyChange(null);

		}
	}

	@Override
	public String findOwnIban(boolean unique) {
		final HashSet<String> ibans = new HashSet<String>();
		for (final ElementType e : getEntries()) {
			final String iban = e.getOwnIban();
			if (null == iban) {
				continue;
			}
			ibans.add(iban);
		}
		if (ibans.isEmpty() || ((unique) && (ibans.size() != 1))) {
			return null;
		}
		return ibans.iterator().next();
	}

	public String getAgt_FinInstnId_ClrSysMmbId_MmbId() {
		return agt_FinInstnId_ClrSysMmbId_MmbId;
	}

	public void setAgt_FinInstnId_ClrSysMmbId_MmbId(String agt_FinInstnId_ClrSysMmbId_MmbId) {
		final String oldValue = this.agt_FinInstnId_ClrSysMmbId_MmbId;
		this.agt_FinInstnId_ClrSysMmbId_MmbId = agt_FinInstnId_ClrSysMmbId_MmbId;
		firePropertyChange(Batch_.AGT__FIN_INSTN_ID__CLR_SYS_MMB_ID__MMB_ID, oldValue, agt_FinInstnId_ClrSysMmbId_MmbId);
	}

	@Visualize(sortOrder = 60, enabled = false, group = BankAccountGroup.class, showInTableViewer = false)
	public Currency getAcct_Ccy() {
		return acct_Ccy;
	}

	public void setAcct_Ccy(Currency acct_Ccy) {
		final Currency oldValue = this.acct_Ccy;
		this.acct_Ccy = acct_Ccy;
		firePropertyChange(Batch_.ACCT__CCY, oldValue, acct_Ccy);
	}

	@Override
	@Visualize(sortOrder = 200, enabled = false, hideInDomainObjectEditor = true)
	public Visibility getVisibility() {
		return visibility;
	}

	@Override
	public void setVisibility(Visibility visibility) {
		final Visibility oldValue = this.visibility;
		this.visibility = visibility;
		firePropertyChange(Batch_.VISIBILITY, oldValue, visibility);
	}

	@Override
	public String toString() {
		// defaultString turns null into an empty string, so msgId M1 with no description prints
		// "M1 ()", and a batch with neither prints " ()".
		return StringUtils.defaultString(getMsgId()) + " (" + StringUtils.defaultString(getDescription()) + ")";
	}
}

/*
 * Persistent job for one execution date that ties an own bank account, a peer account group and an
 * optional batch together, with a task type and a processing status. The getters carry Visualize
 * sort orders and Validate rules, and several are marked enabled = false. Setters for id, date,
 * account and group report changes through firePropertyChange. Setters for batch, type, status and
 * description only assign the field.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.NotEmptyAsError;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;

import java.time.LocalDate;

/**
 * This class represent a job that must be executed on a given day. Type of bulk
 * depends on the ScheduledTaskType value. Allows to select account, description of the batch and group.
 * 
 */
@Entity
public class ScheduledTask extends AbstractModelObject implements IScheduledTask {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;	

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldValue = this.id;
		this.id = id;
		firePropertyChange("id", oldValue, id);				
	}

	/**
	 * Required column; the initializer block below sets it to today, so a new task holds the
	 * current date until setExecutionDate changes it.
	 */
	@Column(nullable = false)
	private LocalDate executionDate;
	{
		executionDate = LocalDate.now();
	}

	/**
	 * Required; persisting or merging a task also persists or merges the group it points to.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(nullable = false)
	private PeerBankAccountGroup group;

	@Visualize(sortOrder = 100)
	@Validate(validator = NotEmptyAsError.class)
	public LocalDate getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(LocalDate executionDate) {
		LocalDate oldValue = this.executionDate;
		this.executionDate = executionDate;
		firePropertyChange("executionDate", oldValue, executionDate);				
	}

	@Override
	@Visualize(sortOrder = 250, enabled = false)
	@Validate(validator = NotEmptyAsError.class)
	public PeerBankAccountGroup getGroup() {
		return group;
	}

	/**
	 * Required like group, with the same persist and merge cascade to the account.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(nullable = false)
	private OwnBankAccount ownBankAccount;	

	@Visualize(sortOrder = 200)
	@Validate(validator = NotEmptyAsError.class)
	public OwnBankAccount getOwnBankAccount() {
		return ownBankAccount;
	}

	public void setOwnBankAccount(OwnBankAccount ownBankAccount) {
		OwnBankAccount oldValue = this.ownBankAccount;
		this.ownBankAccount = ownBankAccount;
		firePropertyChange("ownBankAccount", oldValue, ownBankAccount);				
	}	

	public void setGroup(PeerBankAccountGroup group) {		
		PeerBankAccountGroup oldValue = this.group;
		this.group = group;
		firePropertyChange("group", oldValue, group);	
	}

	private String batchDescription;
	
	/**
	 * Not marked non-null, unlike group and account, so a task can be saved with no batch; persist
	 * and merge cascade to it.
	 */
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private Batch<?, ?> batch;		
	
	@Visualize(sortOrder = 400, enabled = false)
	public Batch<?, ?> getBatch() {
		return batch;
	}

	/**
	 * Fires no property change event, so listeners are not told of the new batch.
	 */
	public void setBatch(Batch<?, ?> batch) {
		this.batch = batch;
	}

	/**
	 * Stored by constant name, so renaming a ScheduledTaskType constant breaks rows already saved;
	 * new tasks default to DD.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	private ScheduledTaskType scheduledTaskType = ScheduledTaskType.DD;
	/**
	 * Also stored by name; every new task starts as PLANNED.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false)
	private ScheduledTaskStatus scheduledTaskStatus = ScheduledTaskStatus.PLANNED;

	@Override
	@Visualize(sortOrder = 300, enabled = false)
	@Validate(validator = NotEmptyAsError.class)
	public ScheduledTaskType getScheduledTaskType() {
		return scheduledTaskType;
	}

	public void setScheduledTaskType(ScheduledTaskType scheduledTaskType) {
		this.scheduledTaskType = scheduledTaskType;
	}

	/**
	 * Shares sort order 400 with getBatch, so that value does not order these two relative to each
	 * other.
	 */
	@Visualize(sortOrder = 400, enabled = false)
	@Validate(validator = NotEmptyAsError.class)
	public ScheduledTaskStatus getScheduledTaskStatus() {
		return scheduledTaskStatus;
	}

	public void setScheduledTaskStatus(ScheduledTaskStatus scheduledTaskStatus) {
		this.scheduledTaskStatus = scheduledTaskStatus;
	}	

	@Visualize(sortOrder = 350)
	@Validate(validator = NotEmptyAsError.class)
	public String getBatchDescription() {
		return batchDescription;
	}

	public void setBatchDescription(String batchDescription) {
		this.batchDescription = batchDescription;
	}	
}

/*
 * In-memory description of a recurring job: a frequency, start date, repeat count, own bank
 * account, peer group and task type, with no persistence annotations. getId always returns null,
 * as the class has no identifier field. Every setter reports the old and new values through
 * firePropertyChange. The getters' Visualize sort orders and Validate rules accompany each
 * property, and frequency also names ScheduledTaskTemplateCustomAction.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.scheduledtasks.ScheduledTaskTemplateCustomAction;
import com.zennofen.validation.IntegerGreaterThanZeroValidatorAsError;
import com.zennofen.validation.IntegerVerifyListener;
import com.zennofen.validation.NotEmptyAsError;

import java.time.LocalDate;

/**
 * This class represent a job to be executed into a programmed time, (once a
 * week, once a year). This class enables the setting of start date and
 * repetition.
 * 
 */
public class ScheduledTaskTemplate extends AbstractModelObject implements
		IScheduledTask {

	@Override
	public Long getId() {
		return null;
	}

	/**
	 * frequency and group have no default and stay null until their setters run.
	 */
	private ScheduledTaskFrequency frequency;
	private PeerBankAccountGroup group;

	@Visualize(sortOrder = 100, customAction = ScheduledTaskTemplateCustomAction.class)
	@Validate(validator = NotEmptyAsError.class)
	public ScheduledTaskFrequency getFrequency() {
		return frequency;
	}

	public void setFrequency(ScheduledTaskFrequency frequency) {
		ScheduledTaskFrequency oldValue = this.frequency;
		this.frequency = frequency;
		firePropertyChange("frequency", oldValue, frequency);			
	}

	/**
	 * Defaults to today through the initializer block below.
	 */
	private LocalDate startDate;
	{
		startDate = LocalDate.now();
	}

	@Visualize(sortOrder = 200)
	@Validate(validator = NotEmptyAsError.class)
	public LocalDate getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDate startDate) {
		LocalDate oldValue = this.startDate;
		this.startDate = startDate;
		firePropertyChange("startDate", oldValue, startDate);					
	}

	/**
	 * Starts at 1; the setter accepts any int, including zero or negatives, and leaves range
	 * checking to the validator named on the getter.
	 */
	private int numberOfRepeats = 1;
	@Visualize(sortOrder = 300)
	@Validate(verifyListener = IntegerVerifyListener.class, validator = IntegerGreaterThanZeroValidatorAsError.class)
	public int getNumberOfRepeats() {
		return numberOfRepeats;
	}

	public void setNumberOfRepeats(int numberOfRepeats) {
		// Boxed to Integer so the old int can be passed as an object to firePropertyChange.
		Integer oldValue = this.numberOfRepeats;
		this.numberOfRepeats = numberOfRepeats;
		firePropertyChange("numberOfRepeats", oldValue, numberOfRepeats);					
	}
		

	@Override
	@Visualize(sortOrder = 250)
	@Validate(validator = NotEmptyAsError.class)
	public PeerBankAccountGroup getGroup() {
		return group;
	}

	public void setGroup(PeerBankAccountGroup group) {
		PeerBankAccountGroup oldValue = this.group;
		this.group = group;
		firePropertyChange("group", oldValue, group);			
		
	}

	private OwnBankAccount ownBankAccount;	

	@Visualize(sortOrder = 150)
	@Validate(validator = NotEmptyAsError.class)
	public OwnBankAccount getOwnBankAccount() {
		return ownBankAccount;
	}

	public void setOwnBankAccount(OwnBankAccount ownBankAccount) {
		OwnBankAccount oldValue = this.ownBankAccount;
		this.ownBankAccount = ownBankAccount;
		firePropertyChange("ownBankAccount", oldValue, ownBankAccount);					
	}

	/**
	 * No default, unlike ScheduledTask, which starts at DD, so it is null until set.
	 */
	private ScheduledTaskType scheduledTaskType;
	
	@Override
	@Visualize(sortOrder = 175)
	@Validate(validator = NotEmptyAsError.class)
	public ScheduledTaskType getScheduledTaskType() {
		return scheduledTaskType;
	}

	public void setScheduledTaskType(ScheduledTaskType scheduledTaskType) {
		ScheduledTaskType oldValue = this.scheduledTaskType;
		this.scheduledTaskType = scheduledTaskType;
		firePropertyChange("scheduledTaskType", oldValue, scheduledTaskType);
	}
}

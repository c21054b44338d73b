package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

/*
 * Generated attributes
 * 
 * DO NOT EDIT THE FOLLOWING
 */
@StaticMetamodel(ScheduledTask.class)
public class ScheduledTask_ {
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String BATCH = "batch";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String BATCH_DESCRIPTION = "batchDescription";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String EXECUTION_DATE = "executionDate";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String GROUP = "group";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String ID = "id";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String OWN_BANK_ACCOUNT = "ownBankAccount";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String SCHEDULED_TASK_STATUS = "scheduledTaskStatus";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String SCHEDULED_TASK_TYPE = "scheduledTaskType";
    
	public static volatile EntityType<ScheduledTask> class_;
	public static volatile SingularAttribute<ScheduledTask, Batch> batch;
	public static volatile SingularAttribute<ScheduledTask, LocalDate> executionDate;
	public static volatile SingularAttribute<ScheduledTask, Long> id;
	public static volatile SingularAttribute<ScheduledTask, OwnBankAccount> ownBankAccount;
	public static volatile SingularAttribute<ScheduledTask, PeerBankAccountGroup> group;
	public static volatile SingularAttribute<ScheduledTask, ScheduledTaskStatus> scheduledTaskStatus;
	public static volatile SingularAttribute<ScheduledTask, ScheduledTaskType> scheduledTaskType;
	public static volatile SingularAttribute<ScheduledTask, String> batchDescription;

}

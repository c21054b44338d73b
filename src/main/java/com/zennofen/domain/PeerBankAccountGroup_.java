/*
 * Static metamodel for the group entity, giving criteria queries typed paths and name constants.
 * The two SetAttribute fields are collection-valued: groupMemberships leads back to the membership
 * entity that holds the group's required link, and scheduledTasks leads to ScheduledTask. Name and
 * the two Boolean flags are single-valued.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeerBankAccountGroup.class)
public class PeerBankAccountGroup_ {
	public static final String GROUP_MEMBERSHIPS = "groupMemberships";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String SCHEDULED_TASKS = "scheduledTasks";
	public static final String USE_IN_CREDIT_TRANSFER = "useInCreditTransfer";
	public static final String USE_IN_DIRECT_DEBIT = "useInDirectDebit";
	public static volatile EntityType<PeerBankAccountGroup> class_;
	public static volatile SetAttribute<PeerBankAccountGroup,PeerBankAccountGroupMembership> groupMemberships;
	public static volatile SetAttribute<PeerBankAccountGroup,ScheduledTask> scheduledTasks;
	public static volatile SingularAttribute<PeerBankAccountGroup,Boolean> useInCreditTransfer;
	public static volatile SingularAttribute<PeerBankAccountGroup,Boolean> useInDirectDebit;
	public static volatile SingularAttribute<PeerBankAccountGroup,Long> id;
	public static volatile SingularAttribute<PeerBankAccountGroup,String> name;

}

/*
 * JPA static metamodel for the membership entity. The provider fills the volatile attribute fields
 * when the persistence unit starts, and criteria queries then use them as type-checked paths. The
 * String constants spell the same attribute names for string-based lookups and must match the
 * entity's field names exactly, so renaming a field means changing its constant and attribute here
 * as well. The attribute fields stay null until an EntityManagerFactory has been created.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(PeerBankAccountGroupMembership.class)
public class PeerBankAccountGroupMembership_ {
	public static final String DIRECT_DEBIT_MANDATE = "directDebitMandate";
	public static final String ID = "id";
	public static final String PEER_BANK_ACCOUNT = "peerBankAccount";
	public static final String PEER_BANK_ACCOUNT_GROUP = "peerBankAccountGroup";
	public static final String SCT_AMOUNT = "sctAmount";
	public static final String SCT_CURRENCY = "sctCurrency";
	public static final String SCT_DESCRIPTION = "sctDescription";
	public static final String SCT_RMT_INF_STRD = "sctRmtInfStrd";
	public static final String SDD_AMOUNT = "sddAmount";
	public static final String SDD_CURRENCY = "sddCurrency";
	public static final String SDD_DESCRIPTION = "sddDescription";
	public static final String SDD_RMT_INF_STRD = "sddRmtInfStrd";
	/**
	 * Entity type handle for the membership, filled by the provider together with the attributes.
	 */
	public static volatile EntityType<PeerBankAccountGroupMembership> class_;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,BigDecimal> sctAmount;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,BigDecimal> sddAmount;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,Currency> sctCurrency;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,Currency> sddCurrency;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,DirectDebitMandate> directDebitMandate;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,Long> id;
	/**
	 * These two fields are typed to the related entities, so criteria joins from a membership to
	 * its account or its group start here.
	 */
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,PeerBankAccount> peerBankAccount;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,PeerBankAccountGroup> peerBankAccountGroup;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,String> sctDescription;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,String> sctRmtInfStrd;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,String> sddDescription;
	public static volatile SingularAttribute<PeerBankAccountGroupMembership,String> sddRmtInfStrd;

}

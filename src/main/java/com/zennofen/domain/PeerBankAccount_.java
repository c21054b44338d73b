/*
 * Static metamodel for the peer bank account entity, extending BankAccount_ for the inherited
 * bank-account attributes. Four SetAttribute fields name its collections: credit-transfer and
 * direct-debit initiations, mandates, and group memberships. Through the membership entity these
 * reach each group and the amounts set for that pair. Here the defaults are typed BigDecimal and
 * Currency, unlike the String fields of the import profile, and the volatile fields stay null
 * until the provider initializes the metamodel.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

@StaticMetamodel(PeerBankAccount.class)
public class PeerBankAccount_ extends BankAccount_ {
	public static final String CREDIT_TRANSFER_TRANSACTIONS = "creditTransferTransactions";
	public static final String DEFAULT_AMOUNT = "defaultAmount";
	public static final String DEFAULT_CURRENCY = "defaultCurrency";
	public static final String DEFAULT_DESCRIPTION = "defaultDescription";
	public static final String DEFAULT_RMT_INF_STRD = "defaultRmtInfStrd";
	public static final String DIRECT_DEBIT_TRANSACTIONS = "directDebitTransactions";
	public static final String GROUP_MEMBERSHIPS = "groupMemberships";
	public static final String MANDATES = "mandates";
	public static final String UNIQUE_ID = "uniqueId";
	public static volatile EntityType<PeerBankAccount> class_;
	public static volatile SetAttribute<PeerBankAccount,CreditTransferInitiation> creditTransferTransactions;
	public static volatile SetAttribute<PeerBankAccount,DirectDebitInitiation> directDebitTransactions;
	public static volatile SetAttribute<PeerBankAccount,DirectDebitMandate> mandates;
	/**
	 * Collection side of the account-to-membership association, so criteria joins from an account
	 * to its groups go through this attribute.
	 */
	public static volatile SetAttribute<PeerBankAccount,PeerBankAccountGroupMembership> groupMemberships;
	public static volatile SingularAttribute<PeerBankAccount,BigDecimal> defaultAmount;
	public static volatile SingularAttribute<PeerBankAccount,Currency> defaultCurrency;
	public static volatile SingularAttribute<PeerBankAccount,String> defaultDescription;
	public static volatile SingularAttribute<PeerBankAccount,String> defaultRmtInfStrd;
	public static volatile SingularAttribute<PeerBankAccount,String> uniqueId;


}

/*
 * JPA static metamodel for BankAccount: string constants give each persistent attribute name, and
 * static SingularAttribute fields give typed references that the persistence provider fills in
 * when it starts, for use in type-checked criteria queries.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.MappedSuperclassType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BankAccount.class)
public abstract class BankAccount_ {

	/**
	 * Metamodel type of BankAccount itself, stored as a mapped superclass type; like the attribute
	 * fields below it stays null until the provider initializes the metamodel, and volatile makes
	 * that assignment visible to other threads.
	 */
	public static volatile MappedSuperclassType<BankAccount> class_;
	/**
	 * Attribute names as plain strings, usable without an initialized metamodel; each must equal
	 * the matching field name in BankAccount, including the dba_ prefixes.
	 */
	public static final String ACCOUNT_NUMBER = "accountNumber";
	public static final String AGT_CITY = "agtCity";
	public static final String AGT_NAME = "agtName";
	public static final String AGT_POSTAL_CODE = "agtPostalCode";
	public static final String AGT_STREET = "agtStreet";
	public static final String BIC = "bic";
	public static final String CITY = "city";
	public static final String COUNTRY = "country";
	public static final String CURRENCY = "currency";
	public static final String DBA_BANK_CODE = "dba_bankCode";
	public static final String DBA_BRANCH_CODE = "dba_branchCode";
	public static final String DBA_CHECK_CODE = "dba_checkCode";
	public static final String DBA_COUNTRY = "dba_country";
	public static final String DBA_SALT = "dba_salt";
	public static final String EMAIL = "email";
	public static final String IBAN = "iban";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String POSTAL_CODE = "postalCode";
	public static final String STREET = "street";

	/**
	 * One typed attribute per persistent field, with the value type matching the field type:
	 * CountryCode, Currency, Long or String.
	 */
	public static volatile SingularAttribute<BankAccount, CountryCode> country;
	public static volatile SingularAttribute<BankAccount, CountryCode> dba_country;
	public static volatile SingularAttribute<BankAccount, Currency> currency;
	public static volatile SingularAttribute<BankAccount, Long> id;
	public static volatile SingularAttribute<BankAccount, String> accountNumber;
	public static volatile SingularAttribute<BankAccount, String> agtCity;
	public static volatile SingularAttribute<BankAccount, String> agtName;
	public static volatile SingularAttribute<BankAccount, String> agtPostalCode;
	public static volatile SingularAttribute<BankAccount, String> agtStreet;
	public static volatile SingularAttribute<BankAccount, String> bic;
	public static volatile SingularAttribute<BankAccount, String> city;
	public static volatile SingularAttribute<BankAccount, String> dba_bankCode;
	public static volatile SingularAttribute<BankAccount, String> dba_branchCode;
	public static volatile SingularAttribute<BankAccount, String> dba_checkCode;
	public static volatile SingularAttribute<BankAccount, String> dba_salt;
	public static volatile SingularAttribute<BankAccount, String> email;
	public static volatile SingularAttribute<BankAccount, String> iban;
	public static volatile SingularAttribute<BankAccount, String> name;
	public static volatile SingularAttribute<BankAccount, String> postalCode;
	public static volatile SingularAttribute<BankAccount, String> street;

}

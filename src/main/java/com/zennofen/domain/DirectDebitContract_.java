/*
 * Describes the contract entity's persistent attributes for type-safe criteria queries. The
 * persistence provider fills the static attribute fields when it initializes, so they are null
 * until then.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirectDebitContract.class)
public class DirectDebitContract_ {

    /**
     * These names match the strings the entity passes to firePropertyChange, so listeners and
     * queries can refer to properties without repeating literals.
     */
    public final static String ID = "id";
    public final static String CREDITOR_ID = "creditorId";
    public final static String NAME = "name";
    public final static String STREET = "street";
    public final static String POSTAL_CODE = "postalCode";
    public final static String CITY = "city";
    public final static String COUNTRY = "country";

    public static volatile EntityType<DirectDebitContract> class_;
    public static volatile SingularAttribute<DirectDebitContract, Long> id;
    public static volatile SingularAttribute<DirectDebitContract, String> creditorId;
    public static volatile SingularAttribute<DirectDebitContract, String> name;
    public static volatile SingularAttribute<DirectDebitContract, String> street;
    public static volatile SingularAttribute<DirectDebitContract, String> postalCode;
    public static volatile SingularAttribute<DirectDebitContract, String> city;
    public static volatile SingularAttribute<DirectDebitContract, CountryCode> country;

}

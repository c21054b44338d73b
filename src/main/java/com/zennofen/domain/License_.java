/*
 * JPA static metamodel for the License entity, giving type-checked attribute references for
 * criteria queries. The persistence provider fills the volatile fields when the persistence unit
 * starts, so they are null before then. The String constants hold the same attribute names as
 * plain text for string-based queries.
 */
package com.zennofen.domain;

import com.zennofen.license.Product;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDate;

@StaticMetamodel(License.class)
public class License_ {

	/**
	 * The entity type as a whole; the provider sets it alongside the attribute fields.
	 */
	public static volatile EntityType<License> class_;
	public static final String EMAIL = "email";
	public static final String FEATURES = "features";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PRODUCT = "product";
	public static final String SERIAL = "serial";
	public static final String SERVER_LICENSE = "serverLicense";
	public static final String SERVER_SERIAL = "serverSerial";
	public static final String SIGNATURE = "signature";
	public static final String SUPPORT_END_DATE = "supportEndDate";
	public static final String USER_KEY = "userKey";
	/**
	 * Each generic pair gives the owning entity and the Java type of that persistent attribute, so
	 * a criteria path built from it is checked by the compiler.
	 */
	public static volatile SingularAttribute<License, Boolean> serverLicense;
	public static volatile SingularAttribute<License, Features> features;
	public static volatile SingularAttribute<License, LocalDate> supportEndDate;
	public static volatile SingularAttribute<License, Long> id;
	public static volatile SingularAttribute<License, Product> product;
	public static volatile SingularAttribute<License, String> email;
	public static volatile SingularAttribute<License, String> name;
	public static volatile SingularAttribute<License, String> serial;
	public static volatile SingularAttribute<License, String> serverSerial;
	public static volatile SingularAttribute<License, String> userKey;
	public static volatile SingularAttribute<License, byte[]> signature;

}

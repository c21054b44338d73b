/*
 * JPA static metamodel for the Features embeddable, with name constants and provider-filled
 * attribute fields for the seven flags. The transient id has no entry, and each boolean flag
 * appears as a Boolean attribute.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Features.class)
public class Features_
{
	public static volatile EmbeddableType<Features> class_;
	public static final String APPEND_HASH = "appendHash";
	public static final String HASH_ENCODING = "hashEncoding";
	public static final String MULTI_CURRENCY = "multiCurrency";
	public static final String ONLINE_BACKUP = "onlineBackup";
	public static final String RECONCILIATION = "reconciliation";
	public static final String SUPPORT = "support";
	public static final String UPDATES = "updates";
	public static volatile SingularAttribute<Features, Boolean> appendHash;
	public static volatile SingularAttribute<Features, Boolean> hashEncoding;
	public static volatile SingularAttribute<Features, Boolean> multiCurrency;
	public static volatile SingularAttribute<Features, Boolean> onlineBackup;
	public static volatile SingularAttribute<Features, Boolean> reconciliation;
	public static volatile SingularAttribute<Features, Boolean> support;
	public static volatile SingularAttribute<Features, Boolean> updates;

}

/*
 * JPA static metamodel for ModelVersion, with typed references to id and version and their names
 * as constants.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ModelVersion.class)
public class ModelVersion_ {

	public static volatile EntityType<ModelVersion> class_;
	public static final String ID = "id";
	public static final String VERSION = "version";
	public static volatile SingularAttribute<ModelVersion, Long> id;
	public static volatile SingularAttribute<ModelVersion, Long> version;

}

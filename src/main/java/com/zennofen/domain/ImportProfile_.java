/*
 * JPA static metamodel for ImportProfile. The persistence provider fills the attribute fields at
 * startup, so criteria queries can refer to dateFormat, decimalSeparator, id, importProfileName
 * and separator as typed paths. The string constants give the same attribute names for lookups by
 * name.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.MappedSuperclassType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ImportProfile.class)
public abstract class ImportProfile_
{
	public static volatile SingularAttribute<ImportProfile, String>			dateFormat							;
	public static volatile SingularAttribute<ImportProfile, String>			decimalSeparator					;
	public static volatile SingularAttribute<ImportProfile, Long>			id									;
	public static volatile SingularAttribute<ImportProfile, String>			importProfileName					;
	public static volatile SingularAttribute<ImportProfile, String>			separator							;
	/**
	 * Describes ImportProfile itself as a mapped superclass type.
	 */
	public static volatile MappedSuperclassType<ImportProfile>				class_								;
	
	public static final String DATE_FORMAT        = "dateFormat";
	public static final String DECIMAL_SEPARATOR  = "decimalSeparator";
	public static final String ID                 = "id";
	public static final String IMPORT_PROFILE_NAME= "importProfileName";
	public static final String SEPARATOR          = "separator";
}

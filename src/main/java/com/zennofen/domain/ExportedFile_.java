/*
 * JPA static metamodel for ExportedFile: the string constants name its attributes for criteria
 * queries, and the persistence provider fills in the volatile attribute fields at startup. Only
 * persistent fields appear; hidePath, decompressed and hashPrintMode are transient and have no
 * entry. class_ is typed as a mapped superclass, in line with the annotation on ExportedFile.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.MappedSuperclassType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.net.URL;
import java.time.LocalDateTime;

@StaticMetamodel(ExportedFile.class)
public class ExportedFile_
{
	public static volatile MappedSuperclassType<ExportedFile> class_;
	public static final String AUDIT = "audit";
	public static final String CONTENT = "content";
	public static final String CONTENT_GZIP = "contentGzip";
	public static final String CREATION_DATE = "creationDate";
	public static final String ID = "id";
	public static final String MD5 = "md5";
	public static final String NAME = "name";
	public static final String SHA1 = "sha1";
	public static final String SHA256 = "sha256";
	public static final String URL = "url";
	public static volatile SingularAttribute<ExportedFile, LocalDateTime> creationDate;
	public static volatile SingularAttribute<ExportedFile, Long> id;
	public static volatile SingularAttribute<ExportedFile, String> md5;
	public static volatile SingularAttribute<ExportedFile, String> name;
	public static volatile SingularAttribute<ExportedFile, String> sha1;
	public static volatile SingularAttribute<ExportedFile, String> sha256;
	public static volatile SingularAttribute<ExportedFile, URL> url;
	public static volatile SingularAttribute<ExportedFile, byte[]> audit;
	public static volatile SingularAttribute<ExportedFile, byte[]> content;
	public static volatile SingularAttribute<ExportedFile, byte[]> contentGzip;

}

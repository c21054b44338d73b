package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

/*
 * Generated attributes
 * 
 * DO NOT EDIT THE FOLLOWING
 */
@StaticMetamodel(Snapshot.class)
public class Snapshot_ {
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String CIPHER_TRANSFORMATION = "cipherTransformation";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String DATE_CREATED = "dateCreated";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String DESCRIPTION = "description";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String ENCRYPTION_ALGORITHM = "encryptionAlgorithm";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String ID = "id";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String IV = "iv";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String KEY_ALGORITHM = "keyAlgorithm";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String KEY_HASH = "keyHash";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String KEY_ITERATIONS = "keyIterations";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String KEY_LENGTH = "keyLength";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String KEY_SALT = "keySalt";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String LOCAL_URL = "localUrl";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String LOCAL_URL_ENCRYPTED = "localUrlEncrypted";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String MASTER_KEY_HASH = "masterKeyHash";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String MD5 = "md5";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String SERIAL = "serial";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String STATUS = "status";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String UUID = "uuid";
    
	public static volatile EntityType<Snapshot> class_;
	public static volatile SingularAttribute<Snapshot, Integer> keyIterations;
	public static volatile SingularAttribute<Snapshot, Integer> keyLength;
	public static volatile SingularAttribute<Snapshot, LocalDateTime> dateCreated;
	public static volatile SingularAttribute<Snapshot, Long> id;
	public static volatile SingularAttribute<Snapshot, SnapshotStatus> status;
	public static volatile SingularAttribute<Snapshot, String> cipherTransformation;
	public static volatile SingularAttribute<Snapshot, String> description;
	public static volatile SingularAttribute<Snapshot, String> encryptionAlgorithm;
	public static volatile SingularAttribute<Snapshot, String> iv;
	public static volatile SingularAttribute<Snapshot, String> keyAlgorithm;
	public static volatile SingularAttribute<Snapshot, String> keyHash;
	public static volatile SingularAttribute<Snapshot, String> keySalt;
	public static volatile SingularAttribute<Snapshot, String> localUrl;
	public static volatile SingularAttribute<Snapshot, String> localUrlEncrypted;
	public static volatile SingularAttribute<Snapshot, String> masterKeyHash;
	public static volatile SingularAttribute<Snapshot, String> md5;
	public static volatile SingularAttribute<Snapshot, String> serial;
	public static volatile SingularAttribute<Snapshot, String> uuid;

}

package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

@StaticMetamodel(RemoteClient.class)
public class RemoteClient_ {

	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String ID = "id";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String TIMESTAMP = "timestamp";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String UUID = "uuid";
    
	/**
     * Metamodel attribute name -{@value}.
     */
    public static final String LICENSE_SERIAL = "licenseSerial";
    
	/*
	 * Generated attributes
	 * 
	 * DO NOT EDIT THE FOLLOWING
	 */
	
	public static volatile EntityType<RemoteClient> class_;
	public static volatile SingularAttribute<RemoteClient, LocalDateTime> timestamp;
	public static volatile SingularAttribute<RemoteClient, Long> id;
	public static volatile SingularAttribute<RemoteClient, String> licenseSerial;
	public static volatile SingularAttribute<RemoteClient, String> uuid;

}

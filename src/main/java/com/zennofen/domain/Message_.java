/*
 * JPA static metamodel for Message, with typed attribute references filled by the persistence
 * provider at startup and name constants matching the entity's field names.
 */
package com.zennofen.domain;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.LocalDateTime;

@StaticMetamodel(Message.class)
public class Message_ {

	public static volatile EntityType<Message> class_;
	public static final String DATE = "date";
	public static final String ID = "id";
	public static final String MESSAGE_JSON = "messageJson";
	public static final String MSG_READ = "msgRead";
	public static volatile SingularAttribute<Message, Boolean> msgRead;
	public static volatile SingularAttribute<Message, LocalDateTime> date;
	public static volatile SingularAttribute<Message, Long> id;
	public static volatile SingularAttribute<Message, byte[]> messageJson;

}

/*
 * An entity that stores a message as raw JSON bytes together with a creation time and a read flag.
 * Each accessor decodes the bytes as UTF-8 and parses them again on every call. Localized title
 * and content sit in an object under a language key, such as the one from getDefaultLocale. A
 * top-level requiredLicenseEndDate is parsed with the yyyy-MM-dd pattern. Missing or wrongly typed
 * parts give an empty string or null, while malformed JSON raises JsonSyntaxException.
 */
package com.zennofen.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
public class Message extends AbstractModelObject {

	private static final Logger log = LoggerFactory.getLogger(Message.class);

	// Format of the requiredLicenseEndDate attribute in the message JSON
	private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	/**
	 * One Gson instance with default settings, shared by all messages for parsing only.
	 */
	private static final Gson gson = new GsonBuilder().create();
	
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	private LocalDateTime date;

	@Column(nullable = false)
	private byte[] messageJson;

	@Column
	private boolean msgRead;

	public Message() {
		// Starts with an empty, non-null byte array because the messageJson column does not allow
		// null.
		this.messageJson = "".getBytes();
		this.date = LocalDateTime.now();
		this.msgRead = false;
	}

	public Message(byte[] messageJson, boolean msgRead) {
		this.messageJson = messageJson;
		this.msgRead = msgRead;
		this.date = LocalDateTime.now();
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}

	public LocalDateTime getDate() {
		return date;
	}

	public void setDate(LocalDateTime date) {
		LocalDateTime oldValue = this.date;
		this.date = date;
		firePropertyChange("date", oldValue, date);
	}

	public void setMessageJson(byte[] messageJson) {
		byte[] oldValue = this.messageJson;
		this.messageJson = messageJson;
		firePropertyChange("messageJson", oldValue, messageJson);
	}

	public void setMsgRead(boolean msgRead) {
		// Boxes the old flag so it can be passed to firePropertyChange together with the new
		// value.
		Boolean oldValue = this.msgRead;
		this.msgRead = msgRead;
		firePropertyChange("msgRead", oldValue, msgRead);
	}

	public byte[] getMessageJson() {
		return messageJson;
	}

	public boolean isMsgRead() {
		return msgRead;
	}

	/**
	 * Convenience method to get the typed JsonObject of the localized message for a language
	 * @param language
	 * @return The JsonObject for the localized message, or null if no message available for this language
	 */
	private JsonObject getLocalizedObject(String language) throws JsonSyntaxException{

		//first get a JsonObject
		String json = new String(messageJson, StandardCharsets.UTF_8);
		final JsonObject jsonObj = gson.fromJson(json, JsonObject.class);

		if (jsonObj == null) {
			return null;
		}

		// For {"de":{"title":"T","content":"C"}}, the language "de" returns the inner object. "en"
		// returns null because the key is missing, and {"de":"text"} also gives null because the
		// value is not an object.
		JsonElement element = jsonObj.get(language);
		if (null == element || !element.isJsonObject()) {
			return null;
		}

		return element.getAsJsonObject();
	}

	/**
	 * Get the title for a language
	 * @param language
	 * @return The mesage title. Empty String if no messages for this language available.
	 */
	public String getLocalizedTitle(String language) throws JsonSyntaxException {
		JsonObject localized = getLocalizedObject(language);
		
		if (localized == null) {
			return "";
		}
		
		// get the title
		final JsonElement title = localized.get("title");

		// Only a primitive title is returned, and a number becomes its text. An array, an object
		// or a JSON null yields an empty string.
		if (title == null || !title.isJsonPrimitive()) {
			return "";
		}

		return title.getAsString();
	}

	/**
	 * Get the message for a language
	 * @param language
	 * @return The mesage. Empty String if no messages for this language available.
	 */
	public String getLocalizedMessage(String language) throws JsonSyntaxException{
		JsonObject localized = getLocalizedObject(language);
		
		if (localized == null) {
			return "";
		}
		
		// get the message content
		final JsonElement content = localized.get("content");

		if (content == null || !content.isJsonPrimitive()) {
			return "";
		}

		return content.getAsString();
	}
	
	/**
	 * Get the date when we need to renew our license
	 * @return null if no date available
	 */
	public LocalDate getRequiredLicenseEndDate() throws JsonSyntaxException {
		// Returns null when no bytes are set, before any decoding is attempted.
		if(messageJson == null) {
			return null;
		}

		//first get a JsonObject
		String json = new String(messageJson, StandardCharsets.UTF_8);
		final JsonObject jsonObj = gson.fromJson(json, JsonObject.class);

		if (jsonObj == null) {
			return null;
		}

		final JsonElement requiredLicenseEndDateElement = jsonObj.get("requiredLicenseEndDate");
		if (requiredLicenseEndDateElement != null && requiredLicenseEndDateElement.isJsonPrimitive()) {
			try {
				// The value must match four-digit year, two-digit month and two-digit day exactly.
				// Any other layout is logged and gives null instead of an exception.
				return LocalDate.parse(requiredLicenseEndDateElement.getAsString(), dateFormatter);
			} catch(DateTimeParseException ex) {
				log.error("Cannot parse LocalDate from requiredLicenseEndDateElement");
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * @return The language of the default locale as ISO 639 alpha-2 or alpha-3 code 
	 */
	public static String getDefaultLocale() {
		// Returns the JVM default locale's language code, such as "de", which fits the language
		// keys used by getLocalizedTitle and getLocalizedMessage.
		return Locale.getDefault().getLanguage();
	}
	
}

/*
 * Shows a Message as read-only fields: its date as a LocalDate and its title in the language fixed
 * at construction. The setters drop their input. The no-arg constructor pairs a new Message with
 * the default locale.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Message;
import com.zennofen.gui.annotation.Visualize;

import java.time.LocalDate;

public class MessageView extends AbstractModelObject {

	private final Message message;
	private final String language;

	public MessageView() {
		message = new Message();
		language = Message.getDefaultLocale();
	}

	public MessageView(Message obj, String language) {
		message = obj;
		this.language = language;
	}

	@Override
	public Long getId() {
		return message.getId();
	}

	public void setId(Long id) {
		// do nothing ...
	}

	@Visualize(sortOrder = 15)
	public LocalDate getDate() {
		// A message without a date yields null instead of failing on toLocalDate.
		if (message.getDate() == null) return null;
		return message.getDate().toLocalDate();
	}

	public void setDate(LocalDate date) {
		// do nothing ...
	}

	@Visualize(sortOrder = 30)
	public String getTitle() {
		return message.getLocalizedTitle(this.language);
	}

	public void setTitle(String title) {
		// do nothing ...
	}
	
	public Message getMessage() {
		return message;
	}

}

/*
 * Serves messages to list views, either as entities or as language-specific views built from each
 * message's localized text.
 */
package com.zennofen.dao;

import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.Message;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.views.MessageView;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageDao extends GenericDao<Message> {
	@Inject
	public MessageDao(final Provider<EntityManager> em, final TypeLiteral<Message> tl) {
		super(em, tl);
	}

	public class All implements DomainObjectListProvider<Message> {
		@Override
		public List<Message> getList() {
			List<Message> list = findAll();
			return list;
		}
	}

	/**
	 * Each getList call reloads all messages and keeps only those with non-blank text in the given
	 * language. A message whose localized text raises JsonSyntaxException is left out without
	 * error, so bad data shrinks the list instead of failing it.
	 */
	public class AllViewLanguage implements DomainObjectListProvider<MessageView> {
		private final String language;
		public AllViewLanguage(final String language) {
			this.language = language;
		}
		@Override
		public List<MessageView> getList() {
			List<Message> list = findAll();
			List<MessageView> viewList = new ArrayList<>();
			for (Message message : list) {
				try {
					if (StringUtils.isNotBlank(message.getLocalizedMessage(language))) {
						// Messages with no text in this language are skipped, so the view list can
						// be shorter than the message table.
						viewList.add(new MessageView(message, language));
					}
				} catch (JsonSyntaxException e) {}				
			}
			return viewList;
		}
	}

	public DomainObjectListProvider<Message> getAll() {
		return new All();
	}

	public DomainObjectListProvider<MessageView> getAllAsViewForLanguage(final String language) {
		return new AllViewLanguage(language);
	}
}

/*
 * Lists the user's own bank accounts, capped at the number the feature manager allows.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;

import java.util.List;

public class OwnBankAccountDao extends BankAccountDao<OwnBankAccount> {

	private final FeatureManager featureManager;

	@Inject
	protected OwnBankAccountDao(final Provider<EntityManager> em, final TypeLiteral<OwnBankAccount> tl,
			final FeatureManager featureManager){
		super(em, tl);
		this.featureManager = featureManager;
	}


	public class All implements DomainObjectListProvider<OwnBankAccount> {
		@Override
		public List<OwnBankAccount> getList() {
			List<OwnBankAccount> list = findAll();
			// The limit is read on each call, so a change in licensed features shows up on the
			// next getList. Example: with 5 accounts and a limit of 3, the first three in findAll
			// order are returned.
			final int limit = featureManager.getOwnBankAccountLimit();
			if (list.size() > limit) {
				// subList returns a view backed by the full list, not a separate copy.
				list = list.subList(0, limit);
			}
			return list;
		}
	}

	public DomainObjectListProvider<OwnBankAccount> getAll() {
		return new All();
	}
}

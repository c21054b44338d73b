/*
 * Looks up peer bank accounts by unique id, lists all of them, and deletes one together with its
 * group memberships in a single transaction.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccount_;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;

import java.util.List;

public class PeerBankAccountDao extends BankAccountDao<PeerBankAccount> {
	
		private PeerBankAccountGroupMembershipDao membershipDao;

		@Inject
		protected PeerBankAccountDao(final Provider<EntityManager> em, final TypeLiteral<PeerBankAccount> tl, final PeerBankAccountGroupMembershipDao membershipDao){
			super(em, tl);
			this.membershipDao = membershipDao;
		}

		public PeerBankAccount getByUniqueId(final String uniqueId) {
			return getByUniqueProperty(PeerBankAccount_.uniqueId, uniqueId);
		}

		public class All implements DomainObjectListProvider<PeerBankAccount> {
			@Override
			public List<PeerBankAccount> getList() {
				return findAll();
			}
		}

		public DomainObjectListProvider<PeerBankAccount> getAll() {
			return new All();
		}				
			
		/**
		 * Memberships are deleted before the account so no membership row is left pointing at a
		 * deleted account. Any exception rolls back all of these removals together.
		 */
		@Transactional(rollbackOn = Exception.class)
		public void remove(PeerBankAccount pba) throws Exception {
			final List<PeerBankAccountGroupMembership> memberShips = membershipDao.getMemberships(pba);
			for (PeerBankAccountGroupMembership m : memberShips) {
					membershipDao.removeGeneric(m);
			} 	
			// Unlike the group DAO, this does not merge first, so pba must already be managed by
			// the current EntityManager; JPA rejects removing a detached entity.
			em.get().remove(pba);
		}
}

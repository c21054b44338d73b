/*
 * Manages peer bank account groups: it looks them up by name, lists them with optional exclusions,
 * and deletes a group after first removing its memberships inside one transaction.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.persist.Transactional;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccountGroup_;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PeerBankAccountGroupDao extends GenericDao<PeerBankAccountGroup> {
	
	private final PeerBankAccountGroupMembershipDao memberShipDao;

	@Inject
	protected PeerBankAccountGroupDao(final Provider<EntityManager> em, final TypeLiteral<PeerBankAccountGroup> tl, final PeerBankAccountGroupMembershipDao memberShipDao){
		super(em, tl);
		this.memberShipDao = memberShipDao;
	}
	
	/**
	 * A null exceptSet means no filtering. Exclusion relies on the groups' equals and hashCode,
	 * through Set.contains.
	 */
	public class AllExcept implements DomainObjectListProvider<PeerBankAccountGroup> {
		private Set<PeerBankAccountGroup> exceptSet;
		
		public AllExcept() {			
			exceptSet = null;
		}
		
		public AllExcept(final Set<PeerBankAccountGroup> exceptSet) {			
			this.exceptSet = exceptSet;
		}

		@Override
		public List<PeerBankAccountGroup> getList() {
			List<PeerBankAccountGroup> list = findAll();			
			if (null != exceptSet) {
				// Example: with groups G1, G2, G3 and an exceptSet of {G2}, the list is G1, G3,
				// kept in findAll order.
				list = list.stream().filter(e -> !exceptSet.contains(e)).collect(Collectors.toList());
			}
			return list;
		}
	}

	public DomainObjectListProvider<PeerBankAccountGroup> getAll() {
		return new AllExcept();
	}
	
	public DomainObjectListProvider<PeerBankAccountGroup> getAllExcept(final Set<PeerBankAccountGroup> exceptSet) {
		return new AllExcept(exceptSet);
	}
	

	public PeerBankAccountGroup getByName(final String name) {
		return getByUniqueProperty(PeerBankAccountGroup_.name, name);
	}
	
	/**
	 * Any exception rolls back the merge and every removal, so a group is never left half-deleted.
	 */
	@Transactional(rollbackOn = Exception.class)
	public void remove(PeerBankAccountGroup group) throws Exception {

		// merge to obtain a managed instance before removing it
	    group = em.get().merge(group);
		
		// Memberships are queried for the managed group and removed one by one before the group
		// itself, so none are left referencing the deleted group.
		final List<PeerBankAccountGroupMembership> memberShips = memberShipDao.getMemberships(group);
		for (PeerBankAccountGroupMembership m : memberShips) {
						
			memberShipDao.removeGeneric(m);
		} 	
		
		em.get().remove(group);
	}


}

/*
 * Manages the link rows that put peer bank accounts into groups. It answers lookups in both
 * directions, from an account to its groups and from a group to its accounts, and finds the links
 * for one pair. The account and group DAOs use getMemberships to remove links before deleting
 * either side.
 */
package com.zennofen.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.PeerBankAccountGroupMembership_;
import com.zennofen.listprovider.DomainObjectListProvider;

import jakarta.persistence.EntityManager;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.ArrayList;
import java.util.List;

public class PeerBankAccountGroupMembershipDao extends GenericDao<PeerBankAccountGroupMembership> {

	@Inject
	protected PeerBankAccountGroupMembershipDao(final Provider<EntityManager> em, final TypeLiteral<PeerBankAccountGroupMembership> tl){
		super(em, tl);
	}
	
	public class All implements DomainObjectListProvider<PeerBankAccountGroupMembership> {
		@Override
		public List<PeerBankAccountGroupMembership> getList() {
			return findAll();
		}
	}

	public DomainObjectListProvider<PeerBankAccountGroupMembership> getAll() {
		return new All();
	}	
	
	/**
	 * Maps each membership to its group, so a group appears once per link. If duplicate links
	 * exist for one account, the same group appears more than once. Order follows findByProperty.
	 */
	public List<PeerBankAccountGroup> getGroups(final PeerBankAccount peerBankAccount) {
		final List<PeerBankAccountGroupMembership> list = findByProperty(PeerBankAccountGroupMembership_.peerBankAccount, peerBankAccount);
		final List<PeerBankAccountGroup> groups = new ArrayList<PeerBankAccountGroup>();
		for (PeerBankAccountGroupMembership e : list) {
			groups.add(e.getPeerBankAccountGroup());				
		}		
		return groups;
	}
	
	
	/**
	 * The account and group variants are overloads chosen by argument type; both DAOs call them
	 * before deleting so that no links are left behind.
	 */
	public List<PeerBankAccountGroupMembership> getMemberships(final PeerBankAccount peerBankAccount) {
		final List<PeerBankAccountGroupMembership> list = findByProperty(PeerBankAccountGroupMembership_.peerBankAccount, peerBankAccount);
		return list;
	}
	
	public List<PeerBankAccountGroupMembership> getMemberships(final PeerBankAccountGroup group) {
		final List<PeerBankAccountGroupMembership> list = findByProperty(PeerBankAccountGroupMembership_.peerBankAccountGroup, group);
		return list;		
	}

	/**
	 * Like getGroups in reverse: one entry per membership, so duplicate links repeat an account.
	 */
	public List<PeerBankAccount> getPeerBankAccounts(final PeerBankAccountGroup group) {
		final List<PeerBankAccountGroupMembership> memberships = getMemberships(group);
		final List<PeerBankAccount> pbas = new ArrayList<>();
		for (PeerBankAccountGroupMembership e : memberships) {
			pbas.add(e.getPeerBankAccount());				
		}		
		return pbas;
	}	
	
	/**
	 * The attribute list and the value list are built in the same order, group then account, so
	 * each attribute lines up with its value by position. An empty result means the pair is not
	 * linked; more than one means duplicate links.
	 */
	public List<PeerBankAccountGroupMembership> getMemberships(PeerBankAccountGroup group, final PeerBankAccount pba) {
		final List<SingularAttribute<? super PeerBankAccountGroupMembership, ?>> columns = new ArrayList<>();
		columns.add(PeerBankAccountGroupMembership_.peerBankAccountGroup);
		columns.add(PeerBankAccountGroupMembership_.peerBankAccount);
		final List<Object> keys = new ArrayList<>();
		keys.add(group);
		keys.add(pba);
		final List<PeerBankAccountGroupMembership> results = findByProperties(columns, keys);	
	
		return results;		
	}

}

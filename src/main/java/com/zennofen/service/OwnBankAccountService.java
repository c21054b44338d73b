/*
 * Deletes own bank accounts in a single transaction, refusing or cascading depending on whether
 * scheduled tasks still reference them. The result enum tells the caller whether the deletion
 * happened.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.ScheduledTask;
import com.zennofen.domain.ScheduledTask_;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityTransaction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwnBankAccountService {

	private static final Logger log = LoggerFactory.getLogger(OwnBankAccountService.class);

	private final Provider<EntityManager> emProvider;
	private final ScheduledTaskDao scheduledTaskDao;

	@Inject
	public OwnBankAccountService(Provider<EntityManager> emProvider, ScheduledTaskDao scheduledTaskDao) {
		this.emProvider = emProvider;
		this.scheduledTaskDao = scheduledTaskDao;
	}

	public static enum RemoveOwnBankAccountsResult {
		OK, HAS_SCHEDULED_TASKS
	}

	/**
	 * All or nothing. Without force, the first account that still has scheduled tasks rolls back
	 * every removal made so far and returns HAS_SCHEDULED_TASKS. With force, that account's tasks
	 * are removed first. Any exception rolls back and is rethrown. An empty list commits an empty
	 * transaction and returns OK.
	 */
	public RemoveOwnBankAccountsResult removeOwnBankAccounts(List<OwnBankAccount> ownBankAccounts, boolean force) throws Exception {
		final EntityManager em = emProvider.get();
		final EntityTransaction transaction = em.getTransaction();
		transaction.begin();

		try {
			for (OwnBankAccount oba : ownBankAccounts) {
				if (force) {
					// remove all scheduled tasks
					final List<ScheduledTask> tasks = scheduledTaskDao.findByProperty(ScheduledTask_.ownBankAccount, oba);
					for (ScheduledTask task : tasks) {
						em.remove(task);
					}
				} else if (scheduledTaskDao.getCountByProperty(ScheduledTask_.ownBankAccount, oba) > 0) {
					transaction.rollback();
					return RemoveOwnBankAccountsResult.HAS_SCHEDULED_TASKS;
				}
				// The given account may be detached, and remove needs a managed instance, so it is
				// merged first.
				oba = em.merge(oba);
				em.remove(oba);
			}
		} catch (Exception e) {
			log.error("Exception during remove", e);
			transaction.rollback();
			throw e;
		}
		transaction.commit();
		return RemoveOwnBankAccountsResult.OK;

	}

}
